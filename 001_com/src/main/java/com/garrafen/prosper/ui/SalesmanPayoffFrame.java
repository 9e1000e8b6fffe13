/*
 * Shows and edits the selected salesman pay-off of a SalesmanPayoffModel in a window, and also
 * serves as that model's validator. setModel attaches the frame as listener and validator, copies
 * the model's salesmen into the combo box's auto-complete list, and calls bindFromModel.
 * bindFromModel points the presentation model at the selected pay-off and enables or disables the
 * detail fields and the buttons. Button clicks go through actionPerformed to commit,
 * commit-then-add, or revert on the model. Selection changes and reverts come back through
 * propertyChange and momentumReverted.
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
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.text.TimestampFormatter;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.ui.momentum.SalesmanPayoffModel;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.HeaderPanel;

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

/**
 * Edit window for one salesman pay-off at a time, driven by a SalesmanPayoffModel; it is also the
 * model's validator. Laid out as BonusFrame.
 */
public class SalesmanPayoffFrame extends JFrame implements ActionListener,
		PropertyChangeListener, MomentumValidator<SalesmanPayoff>, MomentumModelAware<SalesmanPayoff>,
		MomentumModelEventListener {

	private static final Logger log = Logger.getLogger(SalesmanPayoffFrame.class.getName());

	private static final long serialVersionUID = -3416690172245510671L;

	/**
	 * The date field's formatter and the header description both use this format, so the two show
	 * the same short date-time text.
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
	 * This is null until setModel is called. The close handler and the button handlers use it
	 * without a null check, so setModel must run before the frame is shown.
	 */
	private SalesmanPayoffModel model;

	/**
	 * This flag is read only in bindFromModel, so a change takes effect on the next rebind.
	 */
	private boolean allowUpdate;

	/**
	 * validate calls this without a null check, so it must be set before the model asks this frame
	 * to validate.
	 */
	private Validator<SalesmanPayoff, SalesmanPayoff> validator;

	/**
	 * Its bean is swapped for each selected pay-off, and the three bound fields follow that bean.
	 */
	private PresentationModel<SalesmanPayoff> presentationModel;

	/**
	 * This is the list the salesman combo box offers. setModel refills it and the close handler
	 * clears it.
	 */
	private final EventList<Salesman> salesmen = new BasicEventList<Salesman>();

	public SalesmanPayoffFrame() {
		// setupUI creates every component that the later steps configure, listen to and bind, so
		// it must run first.
		setupUI();
		initComponents();
		initEventHandling();
		initBindings();
	}

	private void initComponents() {
		setTitle("Gaji Salesman");

		headerPanel.setIcon(new ImageIcon(getClass().getResource("/eclipse/image/wizban/newfile_wiz.gif")));

		this.dateField.setFormatterFactory(new DefaultFormatterFactory(new TimestampFormatter(dateFormat)));
		// The bound "amount" is an Integer.
		NumberFormatter numberFormatter = new NumberFormatter(NumberFormat.getIntegerInstance());
		// Without a value class, the integer format would parse text such as "1500" to a Long, not
		// the Integer the property holds.
		numberFormatter.setValueClass(Integer.class);
		this.amountField.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setContentPane(this.mainPanel);
		// Pressing Enter anywhere in the window triggers the New button.
		this.getRootPane().setDefaultButton(this.newButton);

		// This first pack sizes the empty form. setModel packs again once the salesman choices are
		// loaded.
		pack();

		// windowClosed fires after dispose, which happens on the close box and in modelDestroyed.
		// The handler empties the shared list and detaches from the model before destroying it.
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				salesmen.clear();
				SalesmanPayoffFrame.this.model.removeMomentumModelEventListener(SalesmanPayoffFrame.this);
				SalesmanPayoffFrame.this.model.destroy();
			}
		});

		// CONTAINS filtering means typing "di" offers every salesman whose text contains "di"
		// anywhere, not only at the start.
		AutoCompleteSupport.<Salesman> install(salesmanComboBox, this.salesmen)
				.setFilterMode(TextMatcherEditor.CONTAINS);
	}

	private void initEventHandling() {
		this.newButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.saveButton.addActionListener(this);
	}

	private void initBindings() {
		// The bean channel compares by identity, so switching to a different pay-off that equals
		// the current one still rebinds the fields.
		presentationModel = new PresentationModel<SalesmanPayoff>(new ValueHolder(null, true));

		// The property names "salesman", "amount" and "date" must match the pay-off bean's
		// properties. The combo box takes its choices from the same list that auto-complete
		// filters.
		ComboBoxBinding.bind(salesmanComboBox, presentationModel.getModel("salesman"), Salesman.class).setChoices(salesmen);

		Bindings.bind(amountField, presentationModel.getModel("amount"));
		Bindings.bind(dateField, presentationModel.getModel("date"));
	}

	public boolean isAllowUpdate() {
		return allowUpdate;
	}

	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public void setValidator(Validator<SalesmanPayoff, SalesmanPayoff> validator) {
		this.validator = validator;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The three buttons share this listener and are told apart by reference. A click from any
		// other source is ignored.
		Object source = e.getSource();
		if (source == newButton) {
			newButtonPerformed();
		} else if (source == saveButton) {
			saveButtonActionPerformed();
		} else if (source == cancelButton) {
			cancelButtonActionPerformed();
		}
	}

	@Override
	public MomentumModel<SalesmanPayoff> getModel() {
		return model;
	}

	public void setModel(SalesmanPayoffModel model) {
		// The previous model is detached first, so it no longer notifies this frame or validates
		// through it.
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

			// The list is shared with the combo box's auto-complete support. It is replaced under
			// its write lock so readers never see it half-filled.
			this.salesmen.getReadWriteLock().writeLock().lock();
			try {
				this.salesmen.clear();
				this.salesmen.addAll(this.model.getSalesmen());
			} finally {
				this.salesmen.getReadWriteLock().writeLock().unlock();
			}

			// This repacks so the window fits the widest of the newly loaded salesman choices.
			this.pack();

			bindFromModel();
		}
	}

	@Override
	public void momentumCommitted(MomentumModelEvent e) {
	}

	@Override
	public void momentumReverted(MomentumModelEvent e) {
		// After a revert, the bean's values have changed under the fields, so they are reloaded
		// from the selected pay-off.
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
		// Disposing fires windowClosed, which runs the cleanup in the window listener.
		this.dispose();
	}

	@Override
	public boolean validate(SalesmanPayoff momentum) {
		// A null result means the pay-off is valid. Any other result shows its message, and this
		// method returns false so the model does not proceed.
		ValidationResult<SalesmanPayoff> result = validator.validate(momentum);
		if (result != null) {
			JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other model properties and events from other sources are ignored. Only a new selection
		// needs a rebind.
		if (evt.getSource() == this.model && "selectedMomentum".equals(evt.getPropertyName())) {
			bindFromModel();
		}
	}

	private void cancelButtonActionPerformed() {
		// bindFromModel runs here even if the model also fires momentumReverted, so the fields
		// always show the reverted values.
		this.model.revert();
		bindFromModel();
	}

	private void bindFromModel() {
		// There are three cases. An editable pay-off enables everything. A read-only pay-off
		// disables the fields and the buttons but still shows it. No pay-off disables everything
		// and prompts the user to add one.
		SalesmanPayoff payoff = this.model.getSelectedMomentum();

		this.presentationModel.setBean(payoff);

		if (payoff != null) {
			// The frame's allowUpdate flag and the model together decide between edit and view
			// mode.
			if (SecurityUtil.updateAllowed(allowUpdate, this.model)) {
				ContainerUtil.enable(detailPanel);
				this.saveButton.setEnabled(true);
				this.cancelButton.setEnabled(true);
				this.headerPanel.setDescription("Mengubah gaji salesman bertanggal " +
						this.dateFormat.format(payoff.getDate()));
			} else {
				ContainerUtil.disable(detailPanel);
				this.saveButton.setEnabled(false);
				this.cancelButton.setEnabled(false);
				this.headerPanel.setDescription("Melihat gaji salesman bertanggal " +
						this.dateFormat.format(payoff.getDate()));
			}
		} else {
			ContainerUtil.disable(detailPanel);
			this.saveButton.setEnabled(false);
			this.cancelButton.setEnabled(false);
			this.headerPanel.setDescription("Silakan menambah gaji salesman baru");
		}
	}

	private void newButtonPerformed() {
		try {
			// A new pay-off is added only when the current one commits. A false result, or a
			// ValidationException after the message is shown, keeps the current pay-off selected.
			if (this.model.commit()) {
				this.model.addNewMomentum();
			}
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
			log.log(Level.INFO, "Cannot commit salesman payoff because of validation error", e);
		}
	}

	private void saveButtonActionPerformed() {
		try {
			// The boolean result is not used; only a validation failure is reported, both to the
			// user and to the log.
			this.model.commit();
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
			log.log(Level.INFO, "Cannot commit salesman payoff because of validation error", e);
		}
	}

	/**
	 * Header in row 1, details (date, amount, salesman) in row 3, buttons in row 5.
	 */
	private void setupUI() {
		mainPanel = new JPanel();
		// Rows 1, 3 and 5 hold the header, the details and the buttons, with 4dlu gaps in rows 2
		// and 4. Only the details row grows. The single column is at least 400dlu wide.
		mainPanel.setLayout(new FormLayout("fill:max(d;400dlu):grow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
		headerPanel = new HeaderPanel();
		headerPanel.setDescription("Mencatat gaji untuk salesman");
		headerPanel.setName("headerPanel");
		headerPanel.setTitle("Gaji Salesman");
		CellConstraints cc = new CellConstraints();
		mainPanel.add(headerPanel, cc.xy(1, 1));
		detailPanel = new JPanel();
		// The fields sit in rows 3, 5 and 7. The growing rows 1 and 9 centre them vertically when
		// the panel is taller than needed.
		detailPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:grow", "center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow"));
		mainPanel.add(detailPanel, cc.xy(1, 3, CellConstraints.DEFAULT, CellConstraints.FILL));
		detailPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7), null));
		final JLabel label3 = new JLabel();
		label3.setText("Tanggal");
		label3.setDisplayedMnemonic('T');
		label3.setDisplayedMnemonicIndex(0);
		detailPanel.add(label3, cc.xy(1, 3));
		dateField = new JFormattedTextField();
		dateField.setName("dateField");
		detailPanel.add(dateField, new CellConstraints(3, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
		final JLabel label1 = new JLabel();
		label1.setText("Jumlah");
		label1.setDisplayedMnemonic('J');
		label1.setDisplayedMnemonicIndex(0);
		detailPanel.add(label1, cc.xy(1, 5));
		amountField = new JFormattedTextField();
		amountField.setName("amountField");
		detailPanel.add(amountField, new CellConstraints(3, 5, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
		final JLabel label2 = new JLabel();
		label2.setText("Salesman");
		// Index 2 underlines the "l" in "Salesman", matching the 'L' mnemonic.
		label2.setDisplayedMnemonic('L');
		label2.setDisplayedMnemonicIndex(2);
		detailPanel.add(label2, cc.xy(1, 7));
		salesmanComboBox = new JComboBox();
		salesmanComboBox.setName("salesmanComboBox");
		detailPanel.add(salesmanComboBox, cc.xy(3, 7));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new FormLayout("fill:d:grow,left:4dlu:noGrow,fill:d:grow,left:4dlu:noGrow,fill:d:grow", "center:d:grow"));
		mainPanel.add(panel1, cc.xy(1, 5, CellConstraints.RIGHT, CellConstraints.DEFAULT));
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 7, 7), null));
		newButton = new JButton();
		newButton.setName("newButton");
		newButton.setText("Baru");
		// 'B' is taken by Batal, so "Baru" uses its second letter, "a" at index 1.
		newButton.setMnemonic('A');
		newButton.setDisplayedMnemonicIndex(1);
		panel1.add(newButton, cc.xy(1, 1));
		saveButton = new JButton();
		// Save and Cancel start disabled. Only bindFromModel enables them, and only for an
		// editable pay-off.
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
		// Linking each label to its field makes the label's mnemonic move focus to that field.
		label1.setLabelFor(amountField);
		label2.setLabelFor(salesmanComboBox);
		label3.setLabelFor(dateField);
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		// This is the same panel that initComponents installs as the content pane.
		return mainPanel;
	}

}
