/*
 * Swing window for editing the sales held by a SaleModel. A SalePanel inside it shows the model's
 * selected sale, and the New, Save and Cancel buttons push panel edits into the model and then
 * commit, start or revert a sale. setModel wires the frame to the model as property listener,
 * event listener and validator, and registers a TableWalker over the panel's flow table with
 * WalkerManager. When the selection changes or a sale is reverted, bindFromModel reloads the panel
 * and enables Save and Cancel only when SecurityUtil permits an update. Closing the window
 * destroys the model and clears the buyer and inventory lists the frame was given.
 */
package com.garrafen.prosper.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.search.TableWalker;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.component.SalePanel;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.SecurityUtil;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.ui.momentum.MomentumModelEvent;
import com.garrafen.prosper.ui.momentum.MomentumModelEventListener;
import com.garrafen.prosper.ui.momentum.MomentumValidator;
import com.garrafen.prosper.ui.momentum.SaleModel;
import com.garrafen.prosper.util.InventoryFinder;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.util.ValidationUtil;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.HeaderPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SaleFrame extends JFrame implements ActionListener,
			MomentumValidator <Sale>,
			PropertyChangeListener,
			MomentumModelAware <Sale>,
			MomentumModelEventListener {
	
	private static final Logger log = Logger.getLogger(SaleFrame.class.getName());

	private static final long serialVersionUID = -6119923572490456504L;

	private final DateFormat dateFormat = DateFormat.getDateTimeInstance();

	private List <Buyer> buyers;
	
	private List <Inventory> inventories;
	
	private List <Salesman> salesmen;
	
	private SaleModel model;
		
	private SalePanel salePanel;
	
	private SessionFacade facade;

	private TableWalker <Sale, SaleFlow> walker;
	
	/**
	 * Passed with the model to SecurityUtil.updateAllowed to decide binding, committing and button
	 * state; setting it does not rebind, so it takes effect at the next bindFromModel or button
	 * press.
	 */
	private boolean allowUpdate;
	
	/**
	 * salePanel must exist before initComponents2, which places it into the holder built by
	 * initComponents.
	 */
	public SaleFrame(SessionFacade facade) {
		initComponents();
		this.facade = facade;
		salePanel = new SalePanel(facade);
		initComponents2();
	}
	
	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public boolean isAllowUpdate() {
		return allowUpdate;
	}
	
	/**
	 * The list is kept by reference, and cleanup clears it in place on close, so the caller's list
	 * is emptied too.
	 */
	public void setBuyers(List <Buyer> buyers) {
		this.buyers = buyers;
		salePanel.setBuyers(buyers);
	}

	public void setLocations(List <Location> locations) {
		salePanel.setLocations(locations);
	}

	public List <Buyer> getBuyers() {
		return buyers;
	}

	public SessionFacade getFacade() {
		return facade;
	}

	public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
		salePanel.setThumbnailInquiryService(thumbnailInquiryService);
	}

	public void setInventories(List <Inventory> inventories) {
		this.inventories = inventories;
		salePanel.setInventories(inventories);
	}

	public void setInventoryFinder(InventoryFinder inventoryFinder) {
		salePanel.setInventoryFinder(inventoryFinder);
	}

	public List <Inventory> getInventories() {
		return inventories;
	}

	/**
	 * The old model is detached first so it no longer notifies or validates through this frame.
	 * The walker is then replaced because each walker is built over one model. Passing null leaves
	 * the panel empty and Save and Cancel disabled.
	 */
	public void setModel(SaleModel model) {
		if (this.model != null) {
			this.model.removePropertyChangeListener(this);
			this.model.removeMomentumModelEventListener(this);
			this.model.setValidator(null);
		}
		this.model = model;
		WalkerManager.getInstance().unregister(SaleFlow.class,walker);
		if (model != null) {
			walker = new TableWalker<>(model,salePanel.getFlowTable());
            WalkerManager.getInstance().register(SaleFlow.class,walker);

            model.addPropertyChangeListener(this);
			model.addMomentumModelEventListener(this);
			model.setValidator(this);
		}
		
		// Rebinding at once makes the panel show the new model's current selection.
		bindFromModel();
	}

	public MomentumModel<Sale> getModel() {
		return model;
	}

	public void setSalesmen(List <Salesman> salesmen) {
		this.salesmen = salesmen;
		salePanel.setSalesmen(salesmen);
	}

	public List <Salesman> getSalesmen() {
		return salesmen;
	}
	

	public void setValidator(Validator <Sale, SaleFlow> validator) {
		salePanel.setValidator(validator);
	}

	public Validator <Sale, SaleFlow> getValidator() {
		return salePanel.getValidator();
	}

	/**
	 * One listener serves all three buttons and dispatches on the identity of the event source.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == newButton) {
			newButtonActionPerformed();
		} else if (source == cancelButton) {
			cancelButtonActionPerformed();
		} else if (source == saveButton) {
			saveButtonActionPerformed();
		}
	}
	
	/**
	 * Destroying the model closes this window as well.
	 */
	public void modelDestroyed() {
		cleanup();
		dispose();
	}
	
	public void momentumAdded(MomentumModelEvent event) {
	}
	
	public void momentumCommitted(MomentumModelEvent event) {
	}
	
	public void momentumRemoved(MomentumModelEvent event) {
	}
	
	/**
	 * A revert restores the model's stored state, so the panel is reloaded to drop unsaved edits.
	 */
	public void momentumReverted(MomentumModelEvent event) {
		bindFromModel();
	}
	
	/**
	 * Only a change of the selected sale on the current model triggers a rebind; any other
	 * property or source is ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == model) {
			if ("selectedMomentum".equals(evt.getPropertyName())) {
				bindFromModel();
			}
		}
	}

	/**
	 * Called by the model, which receives this frame in setModel. The argument is not read: the
	 * panel's current contents are checked instead. A null result passes. ERROR shows a dialog and
	 * fails. WARNING returns the user's answer to the confirmation, and any other severity passes.
	 */
	public boolean validate(Sale momentum) {
		ValidationResult<SaleFlow> result = salePanel.validSale();
		if (result != null) {
			switch (result.getSeverity()) {
			case ERROR:
				JOptionPane.showMessageDialog(null,result.getErrorMessage(),"Kesalahan",JOptionPane.ERROR_MESSAGE);
				return false;
			case WARNING:
				return ValidationUtil.askConfirmation(this, result);
			}
		}
		return true;
	}

	/**
	 * The panel is given the sale before it may be disabled, so the disabling applies to the newly
	 * loaded content. The New button is never disabled here.
	 */
	private void bindFromModel() {
		Sale sale = model == null ? null : model.getSelectedMomentum();
		salePanel.setSale(sale);
		if (sale != null && SecurityUtil.updateAllowed(allowUpdate, model)) {
			headerPanel1.setDescription("Mengubah penjualan bertanggal "+dateFormat.format(sale.getDate()));
			saveButton.setEnabled(true);
			cancelButton.setEnabled(true);			
		} else {
			ContainerUtil.disable(salePanel);
			headerPanel1.setDescription("Silakan menambah penjualan baru");
			saveButton.setEnabled(false);
			cancelButton.setEnabled(false);			
		}
	}
	
	/**
	 * Bind from the panel to the model.
	 */
	private void bindToModel() {
		if (SecurityUtil.updateAllowed(allowUpdate, model)) {
			salePanel.getSale();
		}
	}

	/**
	 * Cancel is only enabled while a sale is selected, so the model is non-null here.
	 */
	private void cancelButtonActionPerformed() {
		model.revert();
		bindFromModel();
	}
	
	/**
	 * Both lists are cleared without null checks, so setInventories and setBuyers must have been
	 * called before the window closes.
	 */
	private void cleanup() {
        WalkerManager.getInstance().unregister(SaleFlow.class,walker);
		inventories.clear();
		buyers.clear();
		salePanel.setSale(null);
		salePanel.cleanup();
	}
	
	private void initComponents2() {
		setTitle("Penjualan");

		newButton.addActionListener(this);
		cancelButton.addActionListener(this);
		saveButton.addActionListener(this);
		
		// BorderLayout replaces the FormLayout set in initComponents so that the panel fills the
		// holder.
		salePanelHolder.setLayout(new BorderLayout());
		salePanelHolder.add(salePanel,BorderLayout.CENTER);
		
		// With DISPOSE_ON_CLOSE, closing the window disposes it and fires windowClosed, which runs
		// the cleanup below.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setContentPane(mainPanel);
		pack();

		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (model != null) {
					// The frame stops receiving model events before it destroys the model, and
					// only then releases the walker, lists and panel.
					model.removeMomentumModelEventListener(SaleFrame.this);
					model.destroy();
				}
				cleanup();
			}
		});
	}
	
	private void newButtonActionPerformed() {
		// Panel edits are pushed first so that the commit sees them.
		bindToModel();
		try {
			// A new sale is started only when the current one commits successfully. A false result
			// leaves the current sale selected. A stored sale that may not be updated is left as
			// it is, as in the return windows.
			if (!SecurityUtil.updateAllowed(allowUpdate, model) || model.commit()) {
				model.addNewMomentum();
			}
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null,e.getMessage(),"Kesalahan",JOptionPane.ERROR_MESSAGE);
			log.log(Level.INFO,"Cannot commit sale because of validation error.",e);
		}
	}

	private void saveButtonActionPerformed() {
		bindToModel();
		try {
			// When no update is allowed, Save does nothing. The commit's boolean result is not
			// checked; a failed validate has already shown its own dialog.
			if (SecurityUtil.updateAllowed(allowUpdate, model))
				model.commit();
		} catch (ValidationException e) {
			JOptionPane.showMessageDialog(null,e.getMessage(),"Kesalahan",JOptionPane.ERROR_MESSAGE);
			log.log(Level.INFO,"Cannot sale purchase because of validation error.",e);
		}
	}

	/**
	 * The header goes in row 1, the sale holder in row 3 filling the growing space, and the button
	 * bar in row 5 aligned right. The button bar puts New, Save and Cancel in columns 1, 3 and 5
	 * with 4dlu gaps between them.
	 */
	private void initComponents() {
		mainPanel = new JPanel();
		headerPanel1 = new HeaderPanel();
		JPanel panel1 = new JPanel();
		cancelButton = new JButton();
		newButton = new JButton();
		saveButton = new JButton();
		salePanelHolder = new JPanel();

		CellConstraints cc = new CellConstraints();

		mainPanel.setName("mainPanel");
		mainPanel.setLayout(new FormLayout(
			"default:grow",
			"[4px,default], top:4dlu, default:grow, top:4dlu, [4px,default]"));

		headerPanel1.setDescription("Penjualan");
		headerPanel1.setTitle("Penjualan");
		headerPanel1.setName("headerPanel1");
		mainPanel.add(headerPanel1, cc.xy(1, 1));

		panel1.setBorder(new TitledBorder(new EmptyBorder(0, 0, 7, 7), ""));
		panel1.setName("panel1");
		panel1.setLayout(new FormLayout(
			"2*(default:grow, left:4dlu), default:grow",
			"default"));

		cancelButton.setText("Batal");
		cancelButton.setMnemonic('A');
		cancelButton.setName("cancelButton");
		panel1.add(cancelButton, cc.xy(5, 1));

		newButton.setText("Baru");
		newButton.setMnemonic('B');
		newButton.setName("newButton");
		panel1.add(newButton, cc.xy(1, 1));

		saveButton.setText("Simpan");
		saveButton.setMnemonic('S');
		saveButton.setName("saveButton");
		panel1.add(saveButton, cc.xy(3, 1));
		mainPanel.add(panel1, cc.xy(1, 5, CellConstraints.RIGHT, CellConstraints.CENTER));

		salePanelHolder.setBorder(new TitledBorder(new EmptyBorder(7, 7, 0, 7), ""));
		salePanelHolder.setName("salePanelHolder");
		salePanelHolder.setLayout(new FormLayout(
			"default:grow",
			"default:grow"));
		mainPanel.add(salePanelHolder, cc.xy(1, 3, CellConstraints.DEFAULT, CellConstraints.FILL));
	}

	private JPanel mainPanel;
	private HeaderPanel headerPanel1;
	private JButton cancelButton;
	private JButton newButton;
	private JButton saveButton;
	private JPanel salePanelHolder;

}
