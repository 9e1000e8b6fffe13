/*
 * Provides a Swing window for editing one Bonus at a time from a BonusModel. The constructor
 * builds the layout, sets up the field formatters, wires the buttons and binds the date, amount
 * and salesman fields to a PresentationModel whose bean bindFromModel replaces. setModel registers
 * the frame as listener and validator of the model, refills the salesmen list behind the
 * auto-complete combo box, and shows the model's selected bonus. Selection changes and reverts
 * rebind the fields, model destruction disposes the frame, and closing the frame destroys the
 * model. The frame expects setModel to be called before a button is pressed or the window is
 * closed, since those paths use model without a null check.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.garrafen.panels.binding.ComboBoxBinding;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.BonusModel;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.HeaderPanel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class BonusFrame extends JFrame implements ActionListener,
		PropertyChangeListener, MomentumValidator<Bonus>, MomentumModelAware<Bonus>,
		MomentumModelEventListener {

	private static final Logger log = Logger.getLogger(BonusFrame.class.getName());

	private static final long serialVersionUID = 2374483681703267943L;

	/**
	 * Shared by the date field's formatter and the header description, so both show the same short
	 * date-and-time form.
	 */
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	private HeaderPanel headerPanel;
	private JButton newButton;
	private JPanel mainPanel;
	private JButton saveButton;
	private JButton cancelButton;
	private JFormattedTextField amountField;
	private JComboBox salesmanComboBox;
	private JPanel detailPanel;
	private JFormattedTextField dateField;

	/**
	 * Stays null until setModel is called.
	 */
	private BonusModel model;

	/**
	 * Combined with the model by SecurityUtil.updateAllowed in bindFromModel to choose edit mode
	 * or read-only mode; it starts false.
	 */
	private boolean allowUpdate;

	/**
	 * Must be set before any commit reaches validate, which calls it without a null check.
	 */
	private Validator<Bonus, Bonus> validator;

	private PresentationModel<Bonus> presentationModel;

	/**
	 * One list serves as the auto-complete source and as the combo binding's choices; setModel
	 * refills it under its write lock and windowClosed empties it.
	 */
	private final EventList<Salesman> salesmen = new BasicEventList<Salesman>();

    /**
     * setupUI must run first because the later steps use the components it creates, and the
     * bindings come last so they attach to fully configured fields.
     */
    public BonusFrame() {
    	setupUI();
		initComponents();
		initEventHandling();
		initBindings();
    }

	private void initComponents() {
		setTitle("Bonus");

		headerPanel.setIcon(new ImageIcon(getClass().getResource("/eclipse/image/wizban/newfile_wiz.gif")));

		this.newButton.setMnemonic(KeyEvent.VK_A);

		this.dateField.setFormatterFactory(new DefaultFormatterFactory(new TimestampFormatter(dateFormat)));
		// The amount field parses whole numbers only and yields Integer values, so the bound
		// amount property receives an Integer.
		NumberFormatter numberFormatter = new NumberFormatter(NumberFormat.getIntegerInstance());
		numberFormatter.setValueClass(Integer.class);
		this.amountField.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setContentPane(this.mainPanel);
		// Pressing Enter anywhere in the frame triggers the new button, which commits and then
		// adds a bonus.
		this.getRootPane().setDefaultButton(this.newButton);

		pack();

		// DISPOSE_ON_CLOSE makes windowClosed fire after disposal, where the frame releases the
		// model it was given.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				salesmen.clear();
				BonusFrame.this.model.removeMomentumModelEventListener(BonusFrame.this);
				BonusFrame.this.model.destroy();
			}
		});

		// CONTAINS filtering matches the typed text anywhere in a salesman's text, not just at the
		// start; AutoCompleteSupport.install must be called on the event dispatch thread.
		AutoCompleteSupport.<Salesman> install(salesmanComboBox, this.salesmen)
				.setFilterMode(TextMatcherEditor.CONTAINS);
	}

	private void initEventHandling() {
		this.newButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.saveButton.addActionListener(this);
	}

	private void initBindings() {
		// ValueHolder with identity checking on reports a bean change whenever a different Bonus
		// instance is set, even if it equals the previous one.
		presentationModel = new PresentationModel<Bonus>(
                new ValueHolder(null, true));

		// Setting the choices to the shared list lets the combo box follow each refill done in
		// setModel.
		ComboBoxBinding.bind(salesmanComboBox, presentationModel.getModel("salesman"), Salesman.class).setChoices(salesmen);

		// The property names must match Bonus bean properties for the presentation model to
		// resolve them.
		Bindings.bind(amountField, presentationModel.getModel("amount"));
		Bindings.bind(dateField, presentationModel.getModel("date"));
	}

	/**
	 * @return the allowUpdate
	 */
	public boolean isAllowUpdate() {
		return allowUpdate;
	}

	/**
	 * @param allowUpdate the allowUpdate to set
	 */
	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public void setValidator(Validator<Bonus, Bonus> validator) {
		this.validator = validator;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatches by comparing the event source with each button's identity; events from any
		// other source are ignored.
		Object source = e.getSource();
		if (source == newButton) {
			newButtonPerformed();
		} else if (source == saveButton) {
			saveButtonActionPerformed();
		} else if (source == cancelButton) {
			cancelButtonActionPerformed();
		}
	}

	/**
	 * @return the model
	 */
	@Override
	public MomentumModel<Bonus> getModel() {
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(BonusModel model) {
		// The check only runs when assertions are enabled with -ea.
		assert (EventQueue.isDispatchThread()) : "Must be in EDT";

		// Unhooks the previous model so it no longer notifies or validates through this frame.
		if (this.model != null) {
			this.model.removePropertyChangeListener(this);
			this.model.removeMomentumModelEventListener(this);
			this.model.setValidator(null);
		}

		this.model = model;

		if (this.model != null) {
			this.model.addPropertyChangeListener(this);
			this.model.addMomentumModelEventListener(this);
			this.model.setValidator(this);

			// Replaces the whole list inside one write-locked block, so readers never see it half
			// filled; a model with three salesmen leaves exactly three entries.
			this.salesmen.getReadWriteLock().writeLock().lock();
			try {
				this.salesmen.clear();
				this.salesmen.addAll(this.model.getSalesmen());
			} finally {
				this.salesmen.getReadWriteLock().writeLock().unlock();
			}

			// Repacks so the window fits the new combo box content.
			this.pack();

			bindFromModel();
		}
	}

	@Override
	public void momentumCommitted(MomentumModelEvent e) {
	}

	@Override
	public void momentumReverted(MomentumModelEvent e) {
		// Rebinds so the fields show the reverted values.
		bindFromModel();
	}

	@Override
	public void momentumAdded(MomentumModelEvent e) {
	}

	@Override
	public void momentumRemoved(MomentumModelEvent e) {
	}

	@Override
	public void modelDestroyed() {
		// Disposing also runs the windowClosed handler, which empties the salesman list and
		// unregisters this frame from the model.
		this.dispose();
	}

	@Override
	public boolean validate(Bonus momentum) {
		// A non-null result means the bonus failed; the error goes into a dialog and false goes
		// back to the model, while null passes.
		ValidationResult<Bonus> result = validator.validate(momentum);
		if (result != null) {
			JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only selection changes from the current model trigger a rebind; other properties and
		// sources are ignored.
		if (evt.getSource() == this.model && "selectedMomentum".equals(evt.getPropertyName())) {
			bindFromModel();
		}
	}

	private void cancelButtonActionPerformed() {
		// Rebinding after the revert clears any edits still held in the fields.
		this.model.revert();
		bindFromModel();
	}

	private void bindFromModel() {
		Bonus bonus = this.model.getSelectedMomentum();

		// The bean is set even when it is null, so the fields detach from the previous bonus.
		this.presentationModel.setBean(bonus);

		if (bonus != null) {
			// There are three states: editable with a bonus, read-only with a bonus, and no bonus,
			// with the detail fields and the save and cancel buttons disabled.
			if (SecurityUtil.updateAllowed(allowUpdate, this.model)) {
				ContainerUtil.enable(detailPanel);

				this.saveButton.setEnabled(true);
				this.cancelButton.setEnabled(true);

				this.headerPanel.setDescription("Mengubah bonus bertanggal " +
						this.dateFormat.format(bonus.getDate()));
			} else {
				ContainerUtil.disable(detailPanel);

				this.saveButton.setEnabled(false);
				this.cancelButton.setEnabled(false);

				this.headerPanel.setDescription("Melihat bonus bertanggal " +
						this.dateFormat.format(bonus.getDate()));
			}

		} else {
			ContainerUtil.disable(detailPanel);

			this.saveButton.setEnabled(false);
			this.cancelButton.setEnabled(false);

			this.headerPanel.setDescription("Silakan menambah bonus baru");
		}

	}

	private void newButtonPerformed() {
		try {
			// A new bonus is added only when commit returns true; a ValidationException leaves the
			// current bonus selected and shows its message.
			if (this.model.commit()) {
				this.model.addNewMomentum();
			}
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void saveButtonActionPerformed() {
		try {
			// Commit's boolean result is ignored here; a validation failure is both shown and
			// logged at INFO.
			this.model.commit();
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
			log.log(Level.INFO, "Cannot commit bonus because of validation error", e);
		}
	}

	/**
	 * Builds the components and their layout.
	 *
	 * @noinspection ALL
	 */
	private void setupUI() {
		mainPanel = new JPanel();
		// A single column at least 400dlu wide, with rows for header, gap, details (the only
		// growing row), gap and buttons.
		mainPanel.setLayout(new FormLayout("fill:max(d;400dlu):grow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
		headerPanel = new HeaderPanel();
		headerPanel.setDescription("Mencatat bonus untuk salesman");
		headerPanel.setName("headerPanel");
		headerPanel.setTitle("Bonus");
		CellConstraints cc = new CellConstraints();
		mainPanel.add(headerPanel, cc.xy(1, 1));
		detailPanel = new JPanel();
		// Rows 3, 5 and 7 hold date, amount and salesman, and the growing rows 1 and 9 centre them
		// vertically.
		detailPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:grow", "center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow"));
		mainPanel.add(detailPanel, cc.xy(1, 3, CellConstraints.DEFAULT, CellConstraints.FILL));
		detailPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7), null));
		amountField = new JFormattedTextField();
		amountField.setName("amountField");
		detailPanel.add(amountField, new CellConstraints(3, 5, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
		salesmanComboBox = new JComboBox();
		salesmanComboBox.setName("salesmanComboBox");
		detailPanel.add(salesmanComboBox, cc.xy(3, 7));
		final JLabel label1 = new JLabel();
		label1.setText("Jumlah");
		label1.setDisplayedMnemonic('J');
		label1.setDisplayedMnemonicIndex(0);
		detailPanel.add(label1, cc.xy(1, 5));
		final JLabel label2 = new JLabel();
		label2.setText("Salesman");
		label2.setDisplayedMnemonic('L');
		label2.setDisplayedMnemonicIndex(2);
		detailPanel.add(label2, cc.xy(1, 7));
		final JLabel label3 = new JLabel();
		label3.setText("Tanggal");
		label3.setDisplayedMnemonic('T');
		label3.setDisplayedMnemonicIndex(0);
		detailPanel.add(label3, cc.xy(1, 3));
		dateField = new JFormattedTextField();
		dateField.setName("dateField");
		detailPanel.add(dateField, new CellConstraints(3, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new FormLayout("fill:d:grow,left:4dlu:noGrow,fill:d:grow,left:4dlu:noGrow,fill:d:grow", "center:d:grow"));
		// The button strip is right aligned in the last row of the main panel.
		mainPanel.add(panel1, cc.xy(1, 5, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 7, 7), null));
		newButton = new JButton();
		newButton.setName("newButton");
		newButton.setText("Baru");
		newButton.setMnemonic('A');
		newButton.setDisplayedMnemonicIndex(1);
		panel1.add(newButton, cc.xy(1, 1));
		saveButton = new JButton();
		// Save and cancel stay disabled until bindFromModel finds an editable bonus.
		saveButton.setEnabled(false);
		saveButton.setName("saveButton");
		saveButton.setText("Simpan");
		saveButton.setMnemonic('S');
		saveButton.setDisplayedMnemonicIndex(0);
		panel1.add(saveButton, cc.xy(3, 1));
		cancelButton = new JButton();
		cancelButton.setEnabled(false);
		cancelButton.setName("cancelButton");
		cancelButton.setText("Batal");
		cancelButton.setMnemonic('B');
		cancelButton.setDisplayedMnemonicIndex(0);
		panel1.add(cancelButton, cc.xy(5, 1));
		// Linking each label to its field lets the label's mnemonic move focus to that field.
		label1.setLabelFor(amountField);
		label2.setLabelFor(salesmanComboBox);
		label3.setLabelFor(dateField);
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		// Returns the same panel that initComponents installs as the content pane.
		return mainPanel;
	}

}
