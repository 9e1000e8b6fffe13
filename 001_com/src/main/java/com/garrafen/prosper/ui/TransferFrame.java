package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;
import com.garrafen.prosper.search.TableWalker;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.action.DeleteFlowAction;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.FlowTableModel;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.ui.momentum.TransferModel;
import com.garrafen.prosper.util.FlowComparator;
import com.garrafen.prosper.util.InventoryFinder;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.util.ValidationUtil;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.ComponentPopupListener;
import com.garrafen.swingpack.HeaderPanel;
import com.garrafen.swingpack.ListTableModel;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang.math.Fraction;

public class TransferFrame extends JFrame
		implements
		MomentumValidator<Transfer>,
		PropertyChangeListener,
		MomentumModelAware<Transfer>,
		MomentumModelEventListener {

	private static final Logger log = Logger.getLogger(TransferFrame.class.getName());

	private JPanel mainPanel;
	private JComboBox inventoryComboBox;
	private JComboBox fromComboBox;
	private JComboBox toComboBox;
	private JFormattedTextField quantityField;
	private JTable table;
	private JButton cancelButton;
	private JButton newButton;
	private JButton saveButton;
	private JButton addButton;
	private HeaderPanel headerPanel1;
	private JPanel detailPanel;
	private SessionFacade sessionFacade;
	private EventList<Inventory> inventories = new BasicEventList<Inventory>();
	private EventList<Location> locations = new BasicEventList<Location>();
	private TransferModel model;
	private TableWalker<Transfer, TransferFlow> walker;
	private boolean allowUpdate;
	private Validator<Transfer, TransferFlow> validator;
	private DateFormat dateFormat = DateFormat.getDateInstance();
	private FlowTableModel<TransferFlow> flowTableModel;
	private PresentationModel presentationModel = new PresentationModel(new ValueHolder(null, true));
	private Transfer transfer;
	private InventoryComboDelegate<FlowTableModel<TransferFlow>> inventoryComboDelegate;

	public TransferFrame(SessionFacade sessionFacade) throws HeadlessException {
		super("Transfer");
		this.sessionFacade = sessionFacade;
		flowTableModel =
			new FlowTableModel<TransferFlow>(sessionFacade, presentationModel.getBeanChannel());
		initComponents();
		initEventHandling();
	}

	private void initComponents() {
		ListTableModel listFlowTableModel = new ListTableModel(flowTableModel);
		table.setModel(listFlowTableModel);
		TableColumnModel columnModel = table.getColumnModel();
		TableColumn nameColumn = columnModel.getColumn(0);
		nameColumn.setPreferredWidth(300);
		TableColumn typeColumn = columnModel.getColumn(1);
		typeColumn.setCellRenderer(new ColorHashCellRenderer());

		DeleteFlowAction deleteFlowAction = new DeleteFlowAction(flowTableModel, table);
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK),
				"flow_delete");
		table.getActionMap().put("flow_delete", deleteFlowAction);
		JPopupMenu flowMenu = new JPopupMenu();
		flowMenu.add(new JMenuItem(deleteFlowAction));
		table.addMouseListener(new ComponentPopupListener(flowMenu));

		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		AutoCompleteSupport.install(inventoryComboBox, inventories);
		AutoCompleteSupport.install(fromComboBox, locations);
		AutoCompleteSupport.install(toComboBox, locations);

		inventoryComboDelegate = InventoryComboDelegate.install(table, flowTableModel);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setContentPane(mainPanel);
		pack();
	}

	private void cleanup() {
		WalkerManager.getInstance().unregister(TransferFlow.class, walker);
		inventories.clear();
		locations.clear();
		inventories.clear();
	}

	public void setInventories(List<Inventory> inventories) {
		this.inventories.getReadWriteLock().writeLock().lock();
		try {
			this.inventories.clear();
			this.inventories.addAll(inventories);
		} finally {
			this.inventories.getReadWriteLock().writeLock().unlock();
		}

		flowTableModel.setInventories(inventories);

		InventoryFinder finder = flowTableModel.getInventoryFinder();
		inventoryComboDelegate.setFinder(finder);
	}

	public void setInventoryFinder(InventoryFinder inventoryFinder) {
		flowTableModel.setInventoryFinder(inventoryFinder);
	}

	public List getInventories() {
		return inventories;
	}

	private void initEventHandling() {
		addButton.addActionListener(new AddHandler());
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				model.revert();
				bindFromModel();
			}
		});
		newButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					if (model.commit()) {
						model.addNewMomentum();
					}
				} catch (ValidationException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Kesalahan",
							JOptionPane.ERROR_MESSAGE);
					log.log(Level.INFO, "Cannot commit transfer because of validation error.", e1);
				}
			}
		});
		saveButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					model.commit();
				} catch (ValidationException e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(), "Kesalahan",
							JOptionPane.ERROR_MESSAGE);
					log.log(Level.INFO, "Cannot transfer transfer because of validation error.", e1);
				}
			}
		});

		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowActivated(WindowEvent e) {
				prepareMasters();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				model.removeMomentumModelEventListener(TransferFrame.this);
				model.destroy();
				cleanup();
			}
		});

	}

	private void prepareMasters() {
		new SetterWorker<List<Inventory>>("Daftar Sediaan") {

			@Override
			protected void setObjects(List<Inventory> t) {
				inventories.getReadWriteLock().writeLock().lock();
				try {
					inventories.clear();
					inventories.addAll(t);
				} finally {
					inventories.getReadWriteLock().writeLock().unlock();
				}
			}

			@Override
			protected List<Inventory> doInBackground() {
				return sessionFacade.getActiveInventories();
			}
		}.execute();

		new SetterWorker<List<Location>>("Daftar Lokasi") {

			@Override
			protected void setObjects(List<Location> t) {
				locations.getReadWriteLock().writeLock().lock();
				try {
					locations.clear();
					locations.addAll(t);
				} finally {
					locations.getReadWriteLock().writeLock().unlock();
				}
			}

			@Override
			protected List<Location> doInBackground() {
				return sessionFacade.findActiveLocations();
			}
		}.execute();
	}

	public Transfer getTransfer() {
		return transfer;
	}

	public void setTransfer(Transfer transfer) {
		this.presentationModel.setBean(transfer);
		this.transfer = transfer;
		if (transfer != null) {
			Collections.sort(transfer.getFlows(), new FlowComparator());
			flowTableModel.setFlows(transfer.getFlows());
			((ListTableModel) table.getModel()).setList(transfer.getFlows());
		} else {
			flowTableModel.setFlows(null);
			((ListTableModel) table.getModel()).setList(null);
		}
	}

	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public boolean isAllowUpdate() {
		return allowUpdate;
	}

	public void setModel(TransferModel model) {
		if (this.model != null) {
			this.model.removePropertyChangeListener(this);
			this.model.removeMomentumModelEventListener(this);
			this.model.setValidator(null);
		}
		this.model = model;
		WalkerManager.getInstance().unregister(TransferFlow.class, walker);
		if (model != null) {
			walker = new TableWalker<Transfer, TransferFlow>(model, table);
			WalkerManager.getInstance().register(TransferFlow.class, walker);
			model.addPropertyChangeListener(this);
			model.addMomentumModelEventListener(this);
			model.setValidator(this);
		}
		bindFromModel();
	}

	@Override
	public boolean validate(Transfer momentum) {
		ValidationResult<TransferFlow> result = getValidator().validate(transfer);
		if (result != null) {
			TransferFlow invalidFlow = result.getInvalidObject();
			if (invalidFlow != null) {
				int row =
					IdentityCollectionUtils.indexOf(transfer.getFlows(), invalidFlow);
				JTableUtils.highlight(table, row, 0);
			}
			switch (result.getSeverity()) {
			case ERROR:
				JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan",
						JOptionPane.ERROR_MESSAGE);
				return false;
			case WARNING:
				return ValidationUtil.askConfirmation(this, result);
			default:
				break;
			}
		}
		return true;
	}

	private void bindFromModel() {
		Transfer transfer = model.getSelectedMomentum();
		setTransfer(transfer);
		if (transfer != null && SecurityUtil.updateAllowed(allowUpdate, model)) {
			ContainerUtil.enable(detailPanel);
			headerPanel1.setDescription("Mengubah transfer bertanggal "
					+ dateFormat.format(transfer.getDate()));
			saveButton.setEnabled(true);
			cancelButton.setEnabled(true);
		} else {
			ContainerUtil.disable(detailPanel);
			headerPanel1.setDescription("Silakan menambah transfer baru");
			saveButton.setEnabled(false);
			cancelButton.setEnabled(false);
		}
	}

	public void setValidator(Validator<Transfer, TransferFlow> validator) {
		this.validator = validator;
	}

	public Validator<Transfer, TransferFlow> getValidator() {
		if (validator == null) {
			validator = (Validator) SpringSingleton.getBean("transferValidator");
		}
		return validator;
	}

	@Override
	public MomentumModel<Transfer> getModel() {
		return model;
	}

	@Override
	public void modelDestroyed() {
		cleanup();
		dispose();
	}

	@Override
	public void momentumAdded(MomentumModelEvent event) {
	}

	@Override
	public void momentumCommitted(MomentumModelEvent event) {
	}

	@Override
	public void momentumRemoved(MomentumModelEvent event) {
	}

	@Override
	public void momentumReverted(MomentumModelEvent event) {
		bindFromModel();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == model) {
			if ("selectedMomentum".equals(evt.getPropertyName())) {
				bindFromModel();
			}
		}
	}

	{
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
		$$$setupUI$$$();
	}

	/**
	 * Method generated by IntelliJ IDEA GUI Designer >>> IMPORTANT!! <<< DO
	 * NOT edit this method OR call it in your code!
	 *
	 * @noinspection ALL
	 */
	private void $$$setupUI$$$() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new FormLayout(
			"fill:d:noGrow,left:d:grow",
			"center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
		headerPanel1 = new HeaderPanel();
		headerPanel1.setTitle("Transfer");
		CellConstraints cc = new CellConstraints();
		mainPanel.add(headerPanel1, cc.xyw(1, 1, 2));
		detailPanel = new JPanel();
		detailPanel
			.setLayout(new FormLayout(
				"fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):grow,left:5dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):grow,left:4dlu:noGrow,fill:max(d;4px):noGrow",
				"center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow"));
		mainPanel.add(detailPanel, cc.xywh(1, 3, 2, 2, CellConstraints.DEFAULT,
				CellConstraints.FILL));
		detailPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEmptyBorder(7, 7, 7, 7), null));
		final JLabel label1 = new JLabel();
		label1.setText("Barang");
		label1.setDisplayedMnemonic('R');
		label1.setDisplayedMnemonicIndex(2);
		detailPanel.add(label1, cc.xy(1, 1));
		final JLabel label2 = new JLabel();
		label2.setText("Dari");
		label2.setDisplayedMnemonic('D');
		label2.setDisplayedMnemonicIndex(0);
		detailPanel.add(label2, cc.xy(1, 3));
		inventoryComboBox = new JComboBox();
		detailPanel.add(inventoryComboBox, cc.xy(3, 1));
		fromComboBox = new JComboBox();
		detailPanel.add(fromComboBox, cc.xy(3, 3));
		final JScrollPane scrollPane1 = new JScrollPane();
		detailPanel.add(scrollPane1, cc.xyw(1, 5, 9, CellConstraints.FILL,
				CellConstraints.FILL));
		table = new JTable();
		table.setPreferredScrollableViewportSize(new Dimension(800, 300));
		scrollPane1.setViewportView(table);
		toComboBox = new JComboBox();
		detailPanel.add(toComboBox, cc.xy(7, 3));
		final JLabel label3 = new JLabel();
		label3.setText("Ke");
		label3.setDisplayedMnemonic('E');
		label3.setDisplayedMnemonicIndex(1);
		detailPanel.add(label3, cc.xy(5, 3));
		quantityField = new JFormattedTextField();
		detailPanel.add(quantityField, cc.xy(7, 1, CellConstraints.FILL,
				CellConstraints.DEFAULT));
		final JLabel label4 = new JLabel();
		label4.setText("Kuantitas");
		label4.setDisplayedMnemonic('K');
		label4.setDisplayedMnemonicIndex(0);
		detailPanel.add(label4, cc.xy(5, 1));
		addButton = new JButton();
		addButton.setText("Tambah");
		addButton.setMnemonic('T');
		addButton.setDisplayedMnemonicIndex(0);
		detailPanel.add(addButton, cc.xy(9, 3));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new FormLayout(
			"fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:noGrow",
			"center:d:grow"));
		mainPanel.add(panel1, cc.xy(2, 5, CellConstraints.RIGHT,
				CellConstraints.DEFAULT));
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 7, 7),
				null));
		cancelButton = new JButton();
		cancelButton.setText("Batal");
		cancelButton.setMnemonic('A');
		cancelButton.setDisplayedMnemonicIndex(1);
		panel1.add(cancelButton, cc.xy(5, 1));
		newButton = new JButton();
		newButton.setText("Baru");
		newButton.setMnemonic('B');
		newButton.setDisplayedMnemonicIndex(0);
		panel1.add(newButton, cc.xy(1, 1));
		saveButton = new JButton();
		saveButton.setText("Simpan");
		saveButton.setMnemonic('S');
		saveButton.setDisplayedMnemonicIndex(0);
		panel1.add(saveButton, cc.xy(3, 1));
		label1.setLabelFor(inventoryComboBox);
		label2.setLabelFor(fromComboBox);
		label3.setLabelFor(toComboBox);
		label4.setLabelFor(quantityField);
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		return mainPanel;
	}

	private class AddHandler implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object fromObj = fromComboBox.getSelectedItem();
			Object toObj = toComboBox.getSelectedItem();
			Object inventoryObj = inventoryComboBox.getSelectedItem();
			String qtyStr = quantityField.getText();
			Double qty = null;
			try {
				Fraction fraction = Fraction.getFraction(qtyStr);
				qty = fraction.doubleValue();
			} catch (NumberFormatException | ArithmeticException e1) {
				log.log(Level.FINE, "invalid format", e1);
			}
			if (fromObj instanceof Location && toObj instanceof Location
					&& inventoryObj instanceof Inventory && qty != null) {
				TransferFlow fromFlow = createFlow(fromObj, inventoryObj, -qty);
				transfer.addFlow(fromFlow);
				TransferFlow toFlow = createFlow(toObj, inventoryObj, qty);
				transfer.addFlow(toFlow);
				int firstRow = transfer.getFlows().size() - 1;
				flowTableModel.fireTableRowsInserted(firstRow - 1, firstRow);
			} else {
				JOptionPane.showMessageDialog(null,
					"Lokasi asal dan target, sediaan, dan kuantitas tidak boleh kosong.");
			}
		}

		private TransferFlow createFlow(Object fromObj, Object inventoryObj, double quantity) {
			TransferFlow flow = new TransferFlow();
			flow.setInventory((Inventory) inventoryObj);
			flow.setLocation((Location) fromObj);
			flow.setUnitPrice(0.0);
			flow.setNormalQuantity(quantity);
			return flow;
		}
	}
}
