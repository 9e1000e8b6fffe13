/*
 * Shows one expense at a time from an ExpenseModel in an editable form, and lets the user create,
 * save or revert it. setModel attaches the frame to the model as property listener, momentum event
 * listener and validator, loads the model's categories into the combo box list, and binds the
 * selected expense. After that, selection changes and reverts rebind through bindFromModel. The
 * buttons call commit, addNewMomentum and revert on the model, and the model calls back into
 * validate, which delegates to the Validator given through setValidator and reports failures in a
 * dialog. Closing the frame destroys an attached model, and the model's modelDestroyed callback
 * disposes the frame.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueHolder;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.ExpenseModel;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.HeaderPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

@SuppressWarnings("serial")
public class ExpenseFrame extends JFrame implements ActionListener, PropertyChangeListener, MomentumValidator<Expense>, MomentumModelAware<Expense>, MomentumModelEventListener {
	/**
	 * Used only to log commits rejected by a ValidationException, at INFO level.
	 */
	private final static Logger log = Logger.getLogger(ExpenseFrame.class.getName());
	private static final long serialVersionUID = 2374483681703267943L;

	/**
	 * Short date and time format shared by the date field's formatter and the header text, so both
	 * show the same pattern.
	 */
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private HeaderPanel headerPanel;
    private JButton newButton;
    private JPanel mainPanel;
    private JButton saveButton;
    private JButton cancelButton;
    private JFormattedTextField amountField;
    private JComboBox categoryComboBox;
    private JTextField descriptionField;
    private JPanel detailPanel;
    private JFormattedTextField dateField;

    /**
     * Null until setModel is called; the button handlers and bindFromModel dereference it, so a
     * model must be set before the user acts on the form.
     */
    private ExpenseModel model;
    /**
     * Passed with the model to SecurityUtil.updateAllowed in bindFromModel; a new value only takes
     * effect at the next rebind, since setting it does not rebind.
     */
    private boolean allowUpdate;
    /**
     * Must be set before the model validates anything, because validate calls it without a null
     * check.
     */
    private Validator<Expense, Expense> validator;
    /**
     * Holds the edited Expense as its bean; the four form fields are bound to its properties, so
     * swapping the bean retargets all of them at once.
     */
    private PresentationModel<Expense> presentationModel;

    /**
     * Shared by the autocomplete support and the combo box binding, so replacing its contents in
     * setModel changes the selectable categories for both.
     */
    private EventList<ExpenseCategory> categories = new BasicEventList<ExpenseCategory>();
    
    
    public ExpenseFrame()
    {
        // Builds the Swing components first; the later init steps use the fields it assigns and
        // would hit null otherwise.
        $$$setupUI$$$();
		initComponents();
		initEventHandling();
		// Runs after initComponents, so the formatter factories are already installed on the
		// fields it binds.
		initBindings();
	}

	private void initComponents()
	{
		setTitle("Biaya");
		
		headerPanel.setIcon(
				new ImageIcon(getClass().getResource("/eclipse/image/wizban/newfile_wiz.gif")));
		
		// init formatters
		dateField.setFormatterFactory(
				new DefaultFormatterFactory(new TimestampFormatter(dateFormat)));
		// The integer format parses and shows whole numbers, and the Integer value class makes the
		// field hand Integer values to the bound amount property.
		NumberFormatter numberFormatter = new NumberFormatter(NumberFormat.getIntegerInstance());
		numberFormatter.setValueClass(Integer.class);
		amountField.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
		
		// Disposing on close is what makes windowClosed fire, and that handler releases the model.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setContentPane(mainPanel);
		// Pressing Enter triggers the new-expense action, which commits the current expense before
		// adding another.
		getRootPane().setDefaultButton(newButton);
		pack();
		
		// Typing in the combo box narrows the category list to entries containing the typed text
		// anywhere, not only at the start.
		AutoCompleteSupport.install(categoryComboBox, categories).setFilterMode(TextMatcherEditor.CONTAINS);
	}

	private void initEventHandling() {
		newButton.addActionListener(this);
		cancelButton.addActionListener(this);
		saveButton.addActionListener(this);
		
		// With a model attached, closing the window removes this frame's momentum event listener
		// and then destroys the model; with no model, closing does nothing more.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (model != null) {
					model.removeMomentumModelEventListener(ExpenseFrame.this);
					model.destroy();
				}
			}
		});
    }

	private void initBindings() {
		// The ValueHolder starts with no bean and checks identity, so setting a different Expense
		// instance rebinds the fields even when it equals the previous one.
		presentationModel = new PresentationModel<Expense>(new ValueHolder(null, true));
		
		// The combo box takes its choices from the shared categories list and writes the chosen
		// ExpenseCategory into the bean's category property.
		ComboBoxBinding
			.bind(categoryComboBox, presentationModel.getModel("category"), ExpenseCategory.class)
			.setChoices(categories);
		Bindings.bind(amountField, presentationModel.getModel("amount"));
		Bindings.bind(descriptionField, presentationModel.getModel("description"));
		Bindings.bind(dateField, presentationModel.getModel("date"));
    }

	public boolean isAllowUpdate() {
		return allowUpdate;
	}

	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public void setValidator(Validator<Expense, Expense> validator) {
		this.validator = validator;
    }
	
	/**
	 * Dispatches by comparing the event source with the three buttons by identity; any other
	 * source is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == newButton) {
			newButtonPerformed();
		} else if (source == saveButton) {
			saveButtonActionPerformed();
		} else if (source == cancelButton) {
			cancelButtonActionPerformed();
		}
	
	}

	public MomentumModel<Expense> getModel() {
		return model;
	}

	/**
	 * Clears the choices first, so they stay empty when null is passed. Example: switching from
	 * model A to B removes both listeners from A and resets its validator to null, so A no longer
	 * calls this frame; B's categories then fill the list and its selected expense is bound.
	 */
	public void setModel(ExpenseModel model) {
		categories.clear();
		if (this.model != null) {
			this.model.removePropertyChangeListener(this);
			this.model.removeMomentumModelEventListener(this);
			this.model.setValidator(null);
		}
		
		this.model = model;
		
		if (model != null) {
			model.addPropertyChangeListener(this);
			model.addMomentumModelEventListener(this);
			model.setValidator(this);
			categories.addAll(model.getCategories());
			bindFromModel();
		}
	}

	public void momentumCommitted(MomentumModelEvent event) {
		// do nothing
	}

	/**
	 * A revert changes the model's selected expense back, so the form is rebound to show it.
	 */
	public void momentumReverted(MomentumModelEvent event) {
		bindFromModel();
	}
	
	public void momentumAdded(MomentumModelEvent event) {
		// do nothing
	}
	
	public void momentumRemoved(MomentumModelEvent event) {
		// do nothing
	}

	/**
	 * Closes this frame when its model is destroyed.
	 */
	public void modelDestroyed() {
		dispose();
	}

	/**
	 * Called by the model with the expense to check. A null result from the validator means valid
	 * and returns true; any other result shows its error message in an error dialog and returns
	 * false.
	 */
	public boolean validate(Expense momentum) {
		ValidationResult<Expense> result = validator.validate(momentum);
		if (result != null) {
			JOptionPane.showMessageDialog(null, result.getErrorMessage(), 
					"Kesalahan", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Only "selectedMomentum" changes coming from the current model trigger a rebind; events from
	 * other sources or for other properties are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == model) {
			if ("selectedMomentum".equals(evt.getPropertyName())) {
				bindFromModel();
			}
		}
	}


    private void cancelButtonActionPerformed() {
		// Rebinds right after revert so the fields show the model's selected expense once revert
		// returns.
		model.revert();
		bindFromModel();
	}

	private void bindFromModel() {
    	// Three outcomes: a selected expense with update permission enables the detail fields and
    	// save/cancel, and the header says it is being changed; a selection without permission
    	// disables them, and the header says it is being viewed; no selection disables them, and
    	// the header invites adding a new expense.
    	Expense expense = model.getSelectedMomentum();
    	presentationModel.setBean(expense);
    	// enable or disable editing depending on selection and permission
		if (expense != null) {
			if (SecurityUtil.updateAllowed(allowUpdate, model)) {
				ContainerUtil.enable(detailPanel);
				saveButton.setEnabled(true);
				cancelButton.setEnabled(true);
				headerPanel.setDescription("Mengubah biaya bertanggal "
						+ dateFormat.format(expense.getDate()));
			} else {
				ContainerUtil.disable(detailPanel);
				saveButton.setEnabled(false);
				cancelButton.setEnabled(false);
				headerPanel.setDescription("Melihat biaya bertanggal "
						+ dateFormat.format(expense.getDate()));
			}
		} else {
			ContainerUtil.disable(detailPanel);
			saveButton.setEnabled(false);
			cancelButton.setEnabled(false);
			headerPanel.setDescription("Silakan menambah biaya baru");
		}
	}

	private void newButtonPerformed() {
		try {
			// A new expense is added only when the current one commits. If commit returns false,
			// nothing changes. If it throws ValidationException, the message is shown and logged,
			// and the current expense stays selected.
			if(model.commit()) {
				model.addNewMomentum();
			}
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), 
					"Kesalahan", JOptionPane.ERROR_MESSAGE);
			log.log(Level.INFO, "Cannot commit expense because of data validation error.", e);
		}
    }

	private void saveButtonActionPerformed() {
		try {
			// Nothing follows the commit here; a ValidationException is shown in an error dialog
			// and logged at INFO, as in newButtonPerformed.
			model.commit();
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), 
					"Kesalahan", JOptionPane.ERROR_MESSAGE);
			log.log(Level.INFO, "Cannot commit expense because of data validation error.", e);
		}
	}


    private void $$$setupUI$$$() {
        // Builds a three-row main panel holding the header, the detail panel and the button row.
        // The detail panel is a 4×2 grid with labels in column 0 and the date, amount, category
        // and description fields in rows 0 to 3 of column 1.
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        headerPanel = new HeaderPanel();
        headerPanel.setDescription("Mencatat biaya-biaya yang dikeluarkan");
        headerPanel.setName("headerPanel");
        headerPanel.setTitle("Biaya");
        mainPanel.add(headerPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        detailPanel = new JPanel();
        detailPanel.setLayout(new GridLayoutManager(4, 2, new Insets(10, 10, 0, 10), -1, -1));
        mainPanel.add(detailPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, null, new Dimension(500, 150), null, 0, false));
        amountField = new JFormattedTextField();
        amountField.setName("amountField");
        detailPanel.add(amountField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        categoryComboBox = new JComboBox();
        categoryComboBox.setName("categoryComboBox");
        detailPanel.add(categoryComboBox, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        descriptionField = new JTextField();
        descriptionField.setName("descriptionField");
        detailPanel.add(descriptionField, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Jumlah");
        detailPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Kategori");
        detailPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JLabel();
        label3.setText("Keterangan");
        detailPanel.add(label3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label4 = new JLabel();
        label4.setText("Tanggal");
        detailPanel.add(label4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        dateField = new JFormattedTextField();
        dateField.setName("dateField");
        detailPanel.add(dateField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JPanel panel1 = new JPanel();
        // The two trailing flags make the three button columns equal in width while leaving row
        // heights independent.
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(10, 0, 10, 10), -1, -1, true, false));
        mainPanel.add(panel1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        newButton = new JButton();
        newButton.setName("newButton");
        newButton.setText("Baru");
        newButton.setMnemonic('B');
        newButton.setDisplayedMnemonicIndex(0);
        panel1.add(newButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        saveButton = new JButton();
        // Save and cancel start disabled; bindFromModel enables them only when an expense is
        // selected and updates are allowed.
        saveButton.setEnabled(false);
        saveButton.setName("saveButton");
        saveButton.setText("Simpan");
        saveButton.setMnemonic('S');
        saveButton.setDisplayedMnemonicIndex(0);
        panel1.add(saveButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        cancelButton = new JButton();
        cancelButton.setEnabled(false);
        cancelButton.setName("cancelButton");
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('A');
        // The mnemonic letter is underlined at index 1, the label's second character.
        cancelButton.setDisplayedMnemonicIndex(1);
        panel1.add(cancelButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() { return mainPanel; }
}
