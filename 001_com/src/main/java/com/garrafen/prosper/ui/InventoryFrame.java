/*
 * Swing window for browsing and editing a list of inventory records: a filterable, sortable table
 * of codes, costs and prices, a side panel with the selected record's photo and suppliers, and
 * running totals of cost, bulk value and retail value. A RichEditorBuilder owns the editable list
 * and tracks the updated, deleted and selected rows. InventoryTableFormat maps each record to 27
 * columns and, when a cell is edited, derives the dependent prices and adjusts the totals. Four
 * matcher editors combine into one filter on the displayed list, and any change to them recomputes
 * the totals. Photos and thumbnails are read, scaled and stored by workers on one background
 * thread, and thumbnails are held as pending until saved. The caller injects a session facade,
 * thumbnail service, balances, suppliers and inventories, then reads the updated, deleted and
 * thumbnail collections and isOk once the frame closes.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;
import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.matchers.MatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import ca.odell.glazedlists.util.concurrent.Lock;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.IconCellRenderer;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.hssf.HssfTableUtils;
import com.katalis.commons.util.CastUtil;
import com.garrafen.panels.CreateSecurable;
import com.garrafen.panels.EditSecurable;
import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.panels.util.IdentityHashSet;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.facade.SessionFacadeAware;
import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.presentation.FileChooserUtil;
import com.garrafen.prosper.price.Rounder;
import com.garrafen.prosper.search.Index;
import com.garrafen.prosper.search.PersistentIdentifier;
import com.garrafen.prosper.search.Walker;
import com.garrafen.prosper.text.SqlDateFormatter;
import com.garrafen.prosper.ui.action.DeleteRowAction;
import com.garrafen.prosper.ui.action.RereplicateAction;
import com.garrafen.prosper.ui.component.ImagePreviewer;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;
import com.garrafen.prosper.ui.helper.ImageFileFilter;
import com.garrafen.prosper.ui.helper.ImageTransferEvent;
import com.garrafen.prosper.ui.helper.ImageTransferHandler;
import com.garrafen.prosper.ui.helper.ImageTransferListener;
import com.garrafen.prosper.ui.helper.ImageUtil;
import com.garrafen.prosper.util.FractionFormat;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.InventoryValidationResult;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.Creative;
import com.garrafen.swingpack.DateCellEditor;
import com.garrafen.swingpack.HeaderPanel;
import com.garrafen.swingpack.JFTable;
import com.garrafen.swingpack.ListTableModel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTimeUtils;

/**
 * Implements Walker so that a search can move the selection to an inventory by key, and
 * ImageTransferListener so that an image transferred onto the photo label becomes the photo of the
 * selected inventory.
 */
public class InventoryFrame extends JFrame implements WindowListener,
		TableModelListener, ActionListener, ListSelectionListener,
		ImageTransferListener, Walker<String>, SessionFacadeAware {

	private static final long serialVersionUID = 5004800739965451576L;

	private static final Logger log = Logger.getLogger(InventoryFrame.class.getPackage().getName());

	/**
	 * Preferences key for the auto-save check box; it is written only on a valid window close and
	 * read back at the end of initComponents2.
	 */
	private static final String PREF_INVENTORY_FRAME_AUTOMATIC_SAVE_CHECK_BOX_SELECTED = "InventoryFrame.automaticSaveCheckBox.selected";

	/**
	 * Built in setInventories over the list passed there, so the positions it returns in walkTo
	 * refer to that list's order.
	 */
	private Index<String, Inventory> index;

	/**
	 * Shared by the browse button and the image previewer; it opens in the last photo directory
	 * kept in preferences.
	 */
	private JFileChooser chooser;

	/**
	 * Every known supplier. The supplier column's auto-complete editor holds this list, which is
	 * why setSuppliers replaces its contents under the write lock instead of assigning a new list.
	 */
	private final EventList<Supplier> suppliers = new BasicEventList<Supplier>();

	private ListTableModel listSupplierTableModel;

	/**
	 * Inventory id to stock balance. It fills the quantity and amount columns and is multiplied
	 * into the cost, bulk and retail totals; an id with no entry adds nothing to any total. It
	 * starts empty rather than null, but setBalances may store null, which every total method
	 * checks.
	 */
	private Map<String, Double> balances = Collections.emptyMap();

	private final ProsperPreferences preferences = new ProsperPreferences();

	/**
	 * The displayed subset of the builder's list, created in createDisplayList. The composite
	 * matcher editor filters it, and the size field and all three totals are computed over it
	 * rather than over the full list.
	 */
	private FilterList<Inventory> filteredInventories;

	private SupplierTableModel supplierTableModel;

	private Validator<Inventory, Inventory> validator;

	private SessionFacade sessionFacade;

	private ThumbnailInquiryService thumbnailInquiryService;

	/**
	 * Whether records already stored (non-null id) may be edited and deleted; a record with no id
	 * stays editable either way.
	 */
	private boolean allowUpdate;

    /**
     * Result flag read by the caller after the frame is disposed: true after a save or a valid
     * close, false after cancel or cleanOk.
     */
    private boolean ok = true;

	/**
	 * The most recent full-size photo load, kept so that a newer request can cancel it before
	 * starting its own.
	 */
	private SwingWorker<BufferedImage, Object> imageLoadingWorker;

	/**
	 * Two instances of the same editor class: this one keeps rows whose bulk price is at or below
	 * the spinner's percentage of replacement cost, while profitMatcherEditor is negated and keeps
	 * rows at or above it.
	 */
	private LossMatcherEditor lossMatcherEditor;

	private LossMatcherEditor profitMatcherEditor;

	private final InventoryEventListener inventoryEventListener = new InventoryEventListener();

	/**
	 * Both supports are created lazily by initializeBulkTotal and initializeRetailTotal;
	 * setColumnValue and updateBulkPrice adjust them only once they exist.
	 */
	private AbstractTotalSupport bulkTotalSupport;

	private AbstractTotalSupport retailTotalSupport;

	private RichEditorBuilder<Inventory> editorBuilder;

	/**
	 * Inventory instances, compared by identity, already passed to sessionFacade.initialize, so
	 * that each one is initialized once however often it is selected or its suppliers are painted.
	 */
	private Set<Inventory> initialized = new IdentityHashSet();

	/**
	 * A single thread, so image loading and thumbnail jobs never overlap. The thread ends when idle
	 * for a minute, so a closed frame leaves none behind.
	 */
	private final Executor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES,
			new LinkedBlockingQueue<Runnable>());

	/**
	 * 20 by 20 table icons keyed by inventory identity. setPhoto drops the entry for its
	 * inventory, so the next paint of the thumbnail column fetches the new image.
	 */
	private Map<Inventory, Icon> smallIconCache = new IdentityHashMap<Inventory, Icon>();

	/** Inventories whose thumbnail is being fetched for the table. */
	private final Set<Inventory> thumbnailsAsked = new IdentityHashSet();

	/**
	 * Thumbnails created or changed in this frame and not yet saved, keyed by inventory identity.
	 * The caller collects them through getModifiedThumbnails; in auto-save mode autoSaveThumbnails
	 * saves and removes them at once. loadThumbnail and LoadThumbnailWorker prefer a pending entry
	 * to the stored thumbnail.
	 */
	private Map<Inventory, Thumbnail> thumbnailMap = Collections
			.synchronizedMap(new IdentityHashMap<Inventory, Thumbnail>());

	private TableConfigSupport inventoryTableConfigSupport;

	/**
	 * User preferences node for this package; it holds the auto-save check box state.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(InventoryFrame.class);

	/**
	 * Inventories saved one by one while auto-save mode is on; identity-based, and handed out only
	 * as a copy.
	 */
	private final Set<Inventory> automaticSaved = new IdentityHashSet();

    /**
     * The components must exist before initComponents2 wires listeners and models to them, and the
     * table configuration support is made last so that it sees the table with its final model and
     * columns.
     */
    public InventoryFrame() {
        initComponents();
        initComponents2();

        inventoryTableConfigSupport = new TableConfigSupport("Inventory", inventoryTable);
    }

	/**
	 * Wires together the components built by initComponents. The order matters: the editor builder
	 * creates filteredInventories through createDisplayList, and the matcher editors, the size
	 * listener and the totals all use that list afterwards; the quantity column renderer is set
	 * once the builder has set the table up; and the auto-save state is restored last so that its
	 * item listener finds the builder ready.
	 */
	private void initComponents2() {
		setTitle("Daftar Sediaan");

		headerPanel.setIcon(new ImageIcon(getClass().getResource("/crystalsvg/48x48/apps/package.png")));

		browseButton.addActionListener(this);

		saveButton.addActionListener( new SaveHandler());
		cancelButton.addActionListener( new CancelHandler() );

		final InventoryTableFormat inventoryTableFormat = new InventoryTableFormat();

		// With the JIDE table's own renderer and editor managers turned off, the default renderers
		// and editors registered below by column class decide how cells are drawn and edited.
		inventoryTable.setCellEditorManagerEnabled(false);
		inventoryTable.setCellRendererManagerEnabled(false);

		editorBuilder = new RichEditorBuilder<Inventory>(
				inventoryTableFormat, inventoryTable, filterField) {

			@Override
			protected EventList<Inventory> createDisplayList(
					EventList<Inventory> source) {
				// The builder calls this with its source list; keeping the returned FilterList in
				// a field is what lets the matcher editors, the size field and the totals reach
				// the displayed rows.
				filteredInventories = new FilterList<Inventory>(source);
				return filteredInventories;
			}
		};

        // Everything is allowed at first; the auto-save item listener and setAllowUpdate narrow
        // creation and deletion later.
        editorBuilder.setAllowCreate(true);
        editorBuilder.setAllowDelete(true);
        editorBuilder.setAllowEdit(true);

		inventoryTable.getSelectionModel().addListSelectionListener(this);
		inventoryTable.getSelectionModel().
		            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Updates from this model reach tableChanged, which marks the active inventory as updated;
		// the ListTableModel wrapper around it is what the supplier table shows and what the
		// delete action works on.
		supplierTableModel = new SupplierTableModel();
		supplierTableModel.addTableModelListener(this);
		listSupplierTableModel = new ListTableModel(supplierTableModel);
		// Commits an open cell edit when the table loses focus, so a supplier picked but not
		// confirmed with Enter still reaches setValueAt.
		supplierTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		final DeleteRowAction deleteSupplierAction =
			new DeleteRowAction(listSupplierTableModel, supplierTable, false);

		// An item listener, so that the state restored in the constructor applies the mode too.
		automaticSaveCheckBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				final boolean selected = automaticSaveCheckBox.isSelected();
				// Automatic-save mode forbids creating and deleting rows and editing suppliers.
				// Cell edits are still allowed and are saved one by one. A read-only list deletes none.
				editorBuilder.setAllowDelete(allowUpdate && ! selected);
				editorBuilder.setAllowCreate( ! selected);

				supplierTable.setEnabled( ! selected );
				deleteSupplierAction.setEnabled ( ! selected);
			}
		});

		final JPopupMenu supplierMenu = new JPopupMenu("Pemasok");
		supplierMenu.add(new JMenuItem(deleteSupplierAction));
		// Binds the delete action's accelerator key to its name in the input map and that name to
		// the action in the action map, so the key deletes supplier rows while the table has
		// focus.
		supplierTable.getInputMap().put( (KeyStroke) deleteSupplierAction.getValue("AcceleratorKey"), deleteSupplierAction.getValue("Name") );
		supplierTable.getActionMap().put( deleteSupplierAction.getValue("Name"), deleteSupplierAction );

		supplierTable.setModel(listSupplierTableModel);
		supplierTable.setComponentPopupMenu(supplierMenu);

		// These entries are added to the popup menu the inventory table already has:
		// re-replication and the two discount-list toggles, which act on every selected row.
		inventoryTable.getComponentPopupMenu().add(
				new RereplicateAction(editorBuilder, this));
		inventoryTable.getComponentPopupMenu().add(
				new DiscountListAction("Tampilkan di laporan barang diskon", true));
		inventoryTable.getComponentPopupMenu().add(
				new DiscountListAction("Jangan tampilkan di laporan barang diskon", false));

		inventoryTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Numbers are shown with grouping and at most two decimals, so 1234567.891 appears as
		// 1,234,567.89 with English symbols; the quantity column gets its own renderer further
		// down.
		final TableCellRenderer numberRenderer = new FormattedTableCellRenderer(new DecimalFormat("#,###.##"));
		inventoryTable.setDefaultRenderer(Number.class,
				numberRenderer);

		final ImageTransferHandler transferHandler = new ImageTransferHandler();
		transferHandler.addImageTransferListener(this);
		imageLabel.setTransferHandler(transferHandler);

		// With no saved directory, either null or empty, the chooser opens in its default
		// directory.
		final String photoDir = preferences.getPhotoDir();
		if (StringUtils.isEmpty(photoDir) ) {
			chooser = new JFileChooser();
		} else {
			chooser = new JFileChooser(photoDir);
		}
		chooser.setName("chooser");
		chooser.setFileFilter(ImageFileFilter.getInstance());

		setContentPane(mainPanel);
		addWindowListener(this);
		// Closing the window goes through windowClosing, which disposes only when validation
		// passes, so invalid edits keep the window open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Dates in the table are shown and edited in the locale's short date format.
		final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		inventoryTable.setDefaultEditor(Date.class, new DateCellEditor(
				new SqlDateFormatter(dateFormat)));
		inventoryTable.setDefaultRenderer(Date.class, new FormattedTableCellRenderer(dateFormat));

		final ImagePreviewer imagePreviewer = new ImagePreviewer(chooser);
		imagePreviewer.install();

		// The supplier editor registers itself on the supplier check box and combo box in its
		// constructor.
		final SupplierMatcherEditor supplierMatcherEditor = new SupplierMatcherEditor();

		lossMatcherEditor = new LossMatcherEditor(
				lossCheckBox, bulkPercentSpinner, false);

		profitMatcherEditor = new LossMatcherEditor(
				profitCheckBox, profitPercentSpinner, true);

		// Spinner changes refilter here; clicks on the loss and profit check boxes are handled
		// inside each LossMatcherEditor.
		bulkPercentSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				lossMatcherEditor.refilter();
			}
		});

		profitPercentSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				profitMatcherEditor.refilter();
			}
		});

		// CompositeMatcherEditor combines its editors with AND by default, so a row is shown only
		// when the supplier, loss, profit and modified filters all accept it.
		final CompositeMatcherEditor<Inventory> compositeMatcherEditor =
			new CompositeMatcherEditor<Inventory>();
		compositeMatcherEditor.getMatcherEditors().add( supplierMatcherEditor );
		compositeMatcherEditor.getMatcherEditors().add( lossMatcherEditor );
		compositeMatcherEditor.getMatcherEditors().add(profitMatcherEditor);
		compositeMatcherEditor.getMatcherEditors().add(
		        new ModifiedMatcherEditor(modifiedCheckBox) );

		// Any change to the four filters recalculates the three totals through PricesListener.
		compositeMatcherEditor.addMatcherEditorListener(new PricesListener());

		filteredInventories.setMatcherEditor(compositeMatcherEditor);

        // Both spinners start at 100 percent, with 0 as the minimum, no maximum and a step of 10.
        bulkPercentSpinner.setModel( new SpinnerNumberModel(100, 0, null, 10) );
        profitPercentSpinner.setModel( new SpinnerNumberModel(100, 0, null, 10) );

		final TableColumnModel inventoryColumnModel = inventoryTable.getColumnModel();
		// Quantity cells are drawn with FractionFormat instead of the decimal renderer that other
		// Number columns use.
		final TableColumn quantityColumn = inventoryColumnModel.getColumn(InventoryTableFormat.QUANTITY);
		quantityColumn.setCellRenderer(new FormattedTableCellRenderer(new FractionFormat()));

        // Every change to the builder's list refreshes the supplier table and the photo for the
        // current selection.
        editorBuilder.addListEventListener(inventoryEventListener);
		// Supplier cells are edited with an auto-complete over the shared suppliers list, which
		// setSuppliers keeps filled.
		supplierTable.setDefaultEditor(Supplier.class, AutoCompleteSupport.createTableCellEditor(suppliers));

		exportXlsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null file means the user cancelled the save dialog, and nothing is exported.
				File file = FileChooserUtil.chooseSaveDest(InventoryFrame.class, InventoryFrame.this, "xls");
				if (file != null) {
					try {
                        HssfTableUtils.export(
                                inventoryTable, 0, 0, -1, -1, file.getAbsolutePath(), "Sediaan",
                                true,
                                true, new HssfTableUtils.DefaultCellValueConverter());

						JOptionPane.showMessageDialog(InventoryFrame.this, "Penyimpanan berhasil");
					} catch (IOException e1) {
						log.log(Level.SEVERE, "Cannot save to " + file, e1);
						JOptionPane.showMessageDialog(InventoryFrame.this, "Tidak dapat menyimpan");
					}
				}
			}
		});

		// Keeps the count field in step with the number of rows that pass the filters.
		filteredInventories.addListEventListener(new ListEventListener<Inventory>() {
			public void listChanged(ListEvent<Inventory> event) {
				totalSizeField.setValue(filteredInventories.size());
			}
		});

		priceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog receives a copy of the selected inventories; display returns true
				// only when it changed them.
				final ModifyPriceUiManager modifyPriceUiManager = new ModifyPriceUiManager(InventoryFrame.this, getSelectedInventories());
				if (modifyPriceUiManager.display()) {
					// The dialog changes the selected rows, which are marked updated.
					for (Inventory inventory : editorBuilder.getSelectedObjects()) {
						editorBuilder.addUpdate(inventory);
                    }
                    // All rows are repainted with the new prices, and the bulk and retail totals
                    // are rebuilt, between pause and resume of the builder's change listening, the
                    // same pattern used by setBalances and DiscountListAction.
                    editorBuilder.pauseChangeListening();
                    editorBuilder.getTableModel().fireTableDataChanged();
                    initializeBulkTotal();
                    initializeRetailTotal();
                    editorBuilder.resumeChangeListening();
				}
			}
		});

        final ChangePricePercentageActionListener changePricePercentageActionListener =
                new ChangePricePercentageActionListener(editorBuilder, this) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Loads the replacement costs dated now from the facade before the inherited
                // action runs.
                setReplacementCosts(sessionFacade.getInventoryReplacementCostsByIdWithDate(new Date(DateTimeUtils.currentTimeMillis())));
                super.actionPerformed(e);
            }

            @Override
            protected void afterChange() {
                initializeBulkTotal();
                initializeRetailTotal();
                super.afterChange();
            }
        };
        changePriceButton.addActionListener(changePricePercentageActionListener);

		reperformCostingButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The confirmation shows how many inventories are selected, for example 12 for a
				// twelve-row selection.
				final Set<Inventory> objects = editorBuilder.getSelectedObjects();
				if ( JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
						null, MessageFormat.format("Apakah Anda yakin untuk menghitung ulang HPP {0} sediaan?",objects.size()),
						"Konfirmasi",
                        JOptionPane.YES_NO_OPTION) ) {

					// The selection is copied into an array so the background worker is unaffected
					// by later selection changes.
					final Inventory[] array = objects.toArray(new Inventory[objects.size()]);
					new ReperformCostingWorker(array).execute();
				}
			}
		});

		inventoryTable.setDefaultRenderer(Icon.class, new IconCellRenderer());

        // Restoring true fires the item listener above and switches to auto-save mode; restoring
        // false changes nothing, so no event fires and the permissions set earlier in this method
        // stay.
        automaticSaveCheckBox.setSelected(
                prefs.getBoolean(PREF_INVENTORY_FRAME_AUTOMATIC_SAVE_CHECK_BOX_SELECTED, false));
    }

	/**
	 * Both getters return copies, so the caller cannot change the builder's own collections.
	 */
	public List<Inventory> getDeleted() {
		return new ArrayList<Inventory>(editorBuilder.getDeleted());
	}

	public List<Inventory> getModified() {
		return new ArrayList<Inventory>(editorBuilder.getUpdated());
	}

	/**
	 * @return a copy of the saved items
	 */
	public Set<Inventory> getAutomaticSaved() {
		return new IdentityHashSet(automaticSaved);
	}

	/**
	 * A snapshot of the pending thumbnails for the caller to save; it is empty in auto-save mode
	 * once autoSaveThumbnails has succeeded.
	 */
	public List<Thumbnail> getModifiedThumbnails() {
		return new ArrayList<Thumbnail>(thumbnailMap.values());
	}

	public void saveSetting() {
		inventoryTableConfigSupport.save();
	}

	public void loadSetting() {
		inventoryTableConfigSupport.load();
	}

	public SessionFacade getSessionFacade() {
		return sessionFacade;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	public void setThumbnailInquiryService(
			ThumbnailInquiryService thumbnailInquiryService) {
		this.thumbnailInquiryService = thumbnailInquiryService;
	}

	public List<Supplier> getSuppliers() {
		return suppliers;
	}

	/**
	 * Looked up lazily from the Spring bean factory under "inventoryValidator" unless one was set
	 * through setValidator; the cast is unchecked.
	 */
	public Validator<Inventory, Inventory> getValidator() {
	    if ( validator == null ) {
	    	validator = (Validator<Inventory, Inventory>) SpringSingleton.getBeanFactory().getBean("inventoryValidator");
	    }
		return validator;
	}

	public void setValidator(final Validator<Inventory, Inventory> validator) {
		this.validator = validator;
	}

	public boolean isAllowUpdate() {
		return allowUpdate;
	}

	/**
	 * Deleting needs both update permission and auto-save turned off; the auto-save item listener
	 * applies the same rule when the check box changes.
	 */
	public void setAllowUpdate(final boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
		editorBuilder.setAllowDelete(allowUpdate && ! automaticSaveCheckBox.isSelected());
	}

	public boolean isOk() {
	    return ok;
	}

	/**
	 * One listener serves the browse button and the photo location field; the field is registered
	 * only once an inventory has been selected or an image transferred.
	 */
	public void actionPerformed(ActionEvent e) {
		final Object src = e.getSource();

		if (src == browseButton) {
			actionPerformedBrowseButton();
		} else if (src == photoLocationField) {
			actionPerformedPhotoLocationField();
		}
	}

	/**
	 * Pressing Enter in the field stores the typed path as the photo of the active inventory,
	 * queues a thumbnail build through setPhoto and reloads the preview.
	 */
	private void actionPerformedPhotoLocationField() {
		final Inventory inventory = getActiveInventory();
		if (null != inventory) {
			setPhoto(photoLocationField.getText(), inventory);
			showPhoto(inventory);
		}
	}

	/**
	 * Uses the active inventory and does nothing without one. The preview is not loaded here; the
	 * label text is cleared, and the thumbnail job queued by setPhoto refreshes the table row when
	 * it finishes.
	 */
	public void transfer(ImageTransferEvent event) throws IOException {
		final Inventory inventory = getActiveInventory();
		if (inventory == null) {
			return;
		}

		setPhoto(event.getImageFile().getPath(), inventory);
		// Removing before adding keeps exactly one registration of this frame on the field,
		// however many times this runs.
		photoLocationField.removeActionListener(this);
		photoLocationField.setText(inventory.getPhotoLocation());
		imageLabel.setText("");
		photoLocationField.addActionListener(this);
	}

	/**
	 * Events during a mouse drag are skipped; the panel is refreshed once the selection settles.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			updateSupplierTableAndPhoto();
		}
	}

	/**
	 * A supplier cell update, or a row deleted through the wrapping list model, marks the active
	 * inventory, whose suppliers are on show, as updated; other events are ignored.
	 */
	public void tableChanged(TableModelEvent e) {
		final Object source = e.getSource();
		final int type = e.getType();
		final Inventory activeInventory = getActiveInventory();

		if (source == supplierTableModel && type == TableModelEvent.UPDATE) {
			editorBuilder.addUpdate(activeInventory);
		} else if (source == listSupplierTableModel && type == TableModelEvent.DELETE) {
			editorBuilder.addUpdate(activeInventory);
		}
	}

	/**
	 * Works only while the frame is displayable and after setInventories has built the index. The
	 * position must fall inside the builder's full list, not the filtered one, and the row is then
	 * selected through the builder; in every other case it returns false.
	 */
	public boolean walkTo(String key) {
		if (isDisplayable() && index != null) {
			final int i = index.search(key);
			if (i >= 0 && i < editorBuilder.getEventList().size()) {
				final Inventory inventory = editorBuilder.getEventList().get(i);
				editorBuilder.selectRows(Collections.singletonList(inventory));
				return true;
			}
		}
		return false;
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * When validation fails, its message has already been shown and the window stays open;
	 * otherwise the auto-save choice is remembered, the result is marked as accepted and the frame
	 * is disposed.
	 */
	public void windowClosing(WindowEvent e) {
		if ( isValidData() ) {
            prefs.putBoolean(PREF_INVENTORY_FRAME_AUTOMATIC_SAVE_CHECK_BOX_SELECTED,
                    automaticSaveCheckBox.isSelected());
            ok = true;
            dispose();
		}
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * Does nothing without an active inventory. The browse button is disabled while the image
	 * loads and re-enabled in ImageLoadingWorker.done, and the chosen file's folder is remembered
	 * for the next dialog.
	 */
	private void actionPerformedBrowseButton() {
		final Inventory inventory = getActiveInventory();
		if (inventory == null) {
			return;
		}

		final int result = chooser.showDialog(this, "Buka");
		if (result == JFileChooser.APPROVE_OPTION) {
			browseButton.setEnabled(false);
			final File selectedFile = chooser.getSelectedFile();
			final String photoFileName = selectedFile.getPath();
			preferences.setPhotoDir(selectedFile.getParent());
			if (photoFileName != null) {
				// Only one full-size load runs at a time: an unfinished earlier one is cancelled
				// first.
				if ( imageLoadingWorker != null && ! imageLoadingWorker.isDone() ) {
					imageLoadingWorker.cancel(true);
				}

				imageLabel.setText("Mengambil foto...");
				imageLoadingWorker = new ImageLoadingWorker(
						selectedFile, photoFileName, inventory);
				// On the single-thread executor, the load waits behind any queued thumbnail jobs.
				executor.execute(imageLoadingWorker);
			}
		}
	}

	/**
	 * Returns whichever element the selection set yields first, or null when nothing is selected;
	 * with several rows selected, photo and supplier actions apply to this one only.
	 */
	@Nullable
	private Inventory getActiveInventory() {
		final Set<Inventory> selectedObjects = editorBuilder.getSelectedObjects();
		return selectedObjects.isEmpty() ? null : selectedObjects.iterator()
				.next();
	}

	public List<Inventory> getSelectedInventories() {
		return new ArrayList<Inventory>(editorBuilder.getSelectedObjects());
	}

	/**
	 * Lets the caller clear the result flag, which starts as true.
	 */
	public void cleanOk() {
		ok = false;
	}

	/**
	 * Skipped while balances is null. The support is made once and bound to the bulk total field,
	 * and each call reinitializes it over the rows currently displayed. A row contributes bulk
	 * price times balance, for example 12000 times 2.5 gives 30000, and 0 when either value is
	 * missing.
	 */
	private void initializeBulkTotal() {
		if (balances != null) {
			if (bulkTotalSupport == null) {
				bulkTotalSupport = new AbstractTotalSupport(totalBulkPriceField) {

					@Override
					protected double extract(Inventory inventory) {
						final Number number = balances.get(inventory.getId());
						final Integer bulkPrice = inventory.getBulkPrice();
						if (number != null && bulkPrice != null) {
							return bulkPrice * number.doubleValue();
						}
						return 0;
					}
				};
			}

			bulkTotalSupport.initialize(filteredInventories);
		}
	}

	/**
	 * Same as the bulk total but with the retail price: a retail price of 15000 and a balance of 2
	 * add 30000.
	 */
	private void initializeRetailTotal() {
		if (balances != null) {
			if (retailTotalSupport == null) {
				retailTotalSupport = new AbstractTotalSupport(totalRetailPriceField) {

					@Override
					protected double extract(Inventory inventory) {
						final Number number = balances.get(inventory.getId());
						final Integer retailPrice = inventory.getRetailPrice();
						if (number != null && retailPrice != null) {
							return retailPrice * number.doubleValue();
						}
						return 0;
					}
				};
			}

			retailTotalSupport.initialize(filteredInventories);
		}
	}

	/**
	 * A copy of every inventory in the builder, whatever the filters hide; getDisplayedInventories
	 * below copies only the filtered rows.
	 */
	public List<Inventory> getInventories() {
		return new ArrayList<Inventory>(editorBuilder.getEventList());
	}

	public List<Inventory> getDisplayedInventories() {
		return new ArrayList<Inventory>(filteredInventories);
	}

	/**
	 * Only updated inventories are validated, in the builder's order. A null result means valid;
	 * the first non-null result shows its message, selects the rows it names when it is an
	 * InventoryValidationResult, and stops the check. Deleted and untouched rows are never
	 * checked.
	 */
	private boolean isValidData() {
		final Validator<Inventory, Inventory> currentValidator = getValidator();

		for (Inventory inventory : editorBuilder.getUpdated()) {
			final ValidationResult<Inventory> result =
				currentValidator.validate(inventory);
			if ( result != null ) {
				JOptionPane.showMessageDialog(null, result.getErrorMessage(),
						"Kesalahan", JOptionPane.ERROR_MESSAGE);

				if ( result instanceof InventoryValidationResult ) {
					editorBuilder.selectRows( Arrays.asList(result.getInvalidObjects()) );
				}

				return false;
			}
		}

		return true;
	}

	/**
	 * Stores the new balances, repaints all rows so the quantity and amount columns show them,
	 * then recomputes all three totals, including the cost total, which setInventories leaves
	 * alone.
	 */
	public void setBalances(final Map<String, Double> balances) {
		this.balances = balances;
		editorBuilder.pauseChangeListening();
		editorBuilder.getTableModel().fireTableDataChanged();
		editorBuilder.resumeChangeListening();
		updateTotalCosts();
		initializeBulkTotal();
		initializeRetailTotal();
	}

	public void setErrorMessage(String msg) {
		JOptionPane.showMessageDialog(null, msg,
				"Kesalahan", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Rows are view indexes of the table. The selection is cleared, each row added, the view
	 * scrolled to the first row the collection yields and focus moved to the table; an empty
	 * collection only clears the selection.
	 */
	public void highlightRows(Collection<Integer> rows) {
		inventoryTable.clearSelection();

		for (Integer row : rows) {
		    inventoryTable.getSelectionModel().addSelectionInterval(row, row);
        }

		if ( ! rows.isEmpty() ) {

			inventoryTable.scrollRectToVisible(
		            inventoryTable.getCellRect(rows.iterator().next(), 0, false));
		}

		inventoryTable.requestFocusInWindow();
	}

	/**
	 * The builder's list is replaced first, then the index is rebuilt over the same list so walkTo
	 * positions match it; columns are sized to their content and the bulk and retail totals
	 * recomputed.
	 */
	public void setInventories(List<Inventory> inventories) {
		editorBuilder.setList(inventories);
		index = new Index<String, Inventory>(inventories,
				new PersistentIdentifier<Inventory>());
		TableUtils.autoResizeAllColumns(inventoryTable);
		initializeBulkTotal();
		initializeRetailTotal();
	}

	/**
	 * Records the path, marks the inventory updated, drops its cached table icon and queues a
	 * thumbnail build on the single background thread.
	 */
	void setPhoto(String location, Inventory inventory) {
		File photoFile = new File(location);
		inventory.setPhotoLocation(location);
		editorBuilder.addUpdate(inventory);
		smallIconCache.remove(inventory);
		executor.execute(new ImageCreateThumbnailWorker(photoFile, inventory));
	}

	/**
	 * The FilterList read lock is held while iterating, as GlazedLists requires for lists that
	 * other threads may change. A row adds replacement cost times balance, for example 1000 times
	 * 2.5 adds 2500; rows missing either value add nothing, and null balances give a total of 0.
	 */
	private void updateTotalCosts() {
		double total = 0;
		if ( balances != null ) {
			final Lock lock = filteredInventories.getReadWriteLock().readLock();
			try {
				lock.lock();
				for (Inventory inventory : filteredInventories) {
					final String inventoryId = inventory.getId();
					final Integer unitCost = inventory.getReplacementCost();
					final Number balance = balances.get(inventoryId);
					if ( unitCost != null && balance != null) {
						total += unitCost * balance.doubleValue();
					}
				}
			} finally {
				lock.unlock();
			}
		}

		totalCostField.setValue(total);
	}

	/**
	 * The shared list is refilled in place under its write lock. The supplier table shows the list
	 * passed in until an inventory is selected, and the filter combo box gets a new model built
	 * from an array snapshot.
	 */
	public void setSuppliers(List<Supplier> suppliers) {
		this.suppliers.getReadWriteLock().writeLock().lock();
		try {
			this.suppliers.clear();
			this.suppliers.addAll(suppliers);
		} finally {
			this.suppliers.getReadWriteLock().writeLock().unlock();
		}

		listSupplierTableModel.setList(suppliers);

		final Object[] supplierArray = suppliers.toArray();
		supplierFilterComboBox.setModel(new DefaultComboBoxModel(supplierArray));
	}

	/**
	 * Called on every settled selection change and every list change. The active inventory is
	 * initialized once, its supplier list shown, its photo loaded and its path put in the field.
	 * The photo and supplier controls are enabled for new records or when updates are allowed;
	 * with nothing selected they are disabled and the image cleared.
	 */
	private void updateSupplierTableAndPhoto() {
		final Inventory inventory = getActiveInventory();
		if (inventory != null) {
			final ListTableModel supplierTM = (ListTableModel)supplierTable.getModel();
			if ( initialized.add(inventory) ) {
				sessionFacade.initialize(inventory);
			}
			supplierTM.setList(inventory.getSuppliers());
			showPhoto(inventory);
			photoLocationField.removeActionListener(this);
			photoLocationField.setText(inventory.getPhotoLocation());
			photoLocationField.addActionListener(this);

			final boolean enabled = inventory.getId() == null || allowUpdate;
			imageLabel.setEnabled(enabled);
			supplierTable.setEnabled(enabled);
			browseButton.setEnabled(enabled);
			photoLocationField.setEnabled(enabled);
		} else {
			imageLabel.setEnabled(false);
			supplierTable.setEnabled(false);
			browseButton.setEnabled(false);
			photoLocationField.setEnabled(false);
			imageLabel.setIcon(null);
			imageLabel.setText(null);
		}
	}

	/**
	 * The thumbnail is looked up in the background; LoadThumbnailWorker then decodes it or falls
	 * back to the photo file.
	 */
	private void showPhoto(Inventory inventory) {
		new LoadThumbnailWorker(inventory).execute();
	}

	/**
	 * Must run on the event thread. Outside auto-save mode nothing happens and the thumbnails wait
	 * for the caller; otherwise all pending thumbnails are saved with no inventories, and on a
	 * ValidationException they stay pending and a message is shown.
	 */
	private void autoSaveThumbnails() {
		assert
			EventQueue.isDispatchThread()
			: "EventQueue.isDispatchThread()";

		if ( ! automaticSaveCheckBox.isSelected() ) {
			return;
		}

		final Collection<Thumbnail> values = thumbnailMap.values();
		try {
			sessionFacade.saveInventories(
					Collections.<Inventory> emptyList(),
					new ArrayList<Thumbnail>(values));
			// The values view is backed by the map, so clearing it removes every pending entry.
			values.clear();
		} catch (ValidationException e) {
			log.log(Level.INFO, "cannot save thumbnail", e);
			JOptionPane.showMessageDialog(this, "Tidak dapat menyimpan foto: " + e.getMessage());
		}

	}

	/**
	 * The constants are the column indexes. getColumnCount relies on them running from 0 with
	 * AMOUNT last, and the switches in the methods below must cover each index, since an unknown
	 * one throws IllegalArgumentException.
	 */
	class InventoryTableFormat implements AdvancedTableFormat<Inventory>,
			WritableTableFormat<Inventory>, CreateSecurable, EditSecurable {
		public static final int ACTIVE = 0;
		public static final int THUMBNAIL = 1;
		public static final int INCLUDE_DISCOUNT_LIST = 2;

		public static final int CODE = 3;
		public static final int ART_NO = 4;
		public static final int NAME = 5;
		public static final int TYPE = 6;
		public static final int QUANTITY = 7;
		public static final int REPLACEMENT_COST = 8;
		public static final int UNIT_COST2 = 9;

		public static final int BULK_PRICE = 10;
		public static final int BOXED_PRICE = 11;
		public static final int RETAIL_PRICE = 12;

		public static final int BULK_PERCENT = 13;
		public static final int BOXED_PERCENT = 14;
		public static final int RETAIL_PERCENT = 15;

		public static final int BULK_PERCENT_EDIT = 16;
		public static final int BOXED_PERCENT_EDIT = 17;
		public static final int RETAIL_PERCENT_EDIT = 18;

		public static final int PACKAGING = 19;
		public static final int PACKET_CONTENT = 20;
		public static final int WRAPPING_CONTENT = 21;
		public static final int UNIT = 22;
		public static final int WEIGHT = 23;
		public static final int CREDIT_PERIOD = 24;
		public static final int CREATION_DATE = 25;
		public static final int AMOUNT = 26;

		private final Rounder rounder;
		private final int boxPricePercent;
		private final int bulkPricePercent;
		private final int retailPricePercent;
		private boolean allowCreate;
		private boolean allowEdit;

		/**
		 * The three percentages and the rounder are read once, so preference changes apply only to
		 * a frame created afterwards.
		 */
		InventoryTableFormat() {
			boxPricePercent = preferences.getBoxPricePercent();
			bulkPricePercent = preferences.getBulkPricePercent();
			retailPricePercent = preferences.getRetailPricePercent();
			rounder = preferences.getPriceRounder();
		}

		/**
		 * The class chosen here selects the renderer and editor: Number columns get the decimal
		 * renderer, Icon the icon renderer and java.sql.Date the date editor and renderer.
		 */
		public Class getColumnClass(int column) {
			switch (column) {
			case ACTIVE:
				return Boolean.class;
			case THUMBNAIL:
				return Icon.class;
			case INCLUDE_DISCOUNT_LIST:
				return Boolean.class;
			case CODE:
			case ART_NO:
				return String.class;
			case NAME:
				return String.class;
			case TYPE:
				return String.class;
			case QUANTITY:
				return Number.class;
			case REPLACEMENT_COST:
				return Integer.class;
			case UNIT_COST2:
			    return Integer.class;
			case BULK_PRICE:
				return Integer.class;
			case BOXED_PRICE:
				return Integer.class;
			case RETAIL_PRICE:
				return Integer.class;
			case BULK_PERCENT:
				return Integer.class;
			case BOXED_PERCENT:
				return Integer.class;
			case RETAIL_PERCENT:
				return Integer.class;
			case BULK_PERCENT_EDIT:
			case BOXED_PERCENT_EDIT:
			case RETAIL_PERCENT_EDIT:
				return Integer.class;
			case PACKAGING:
				return String.class;
			case PACKET_CONTENT:
				return Float.class;
			case WRAPPING_CONTENT:
				return Float.class;
			case UNIT:
				return String.class;
			case WEIGHT:
				return Float.class;
			case CREDIT_PERIOD:
				return Integer.class;
			case CREATION_DATE:
				return java.sql.Date.class;
			case AMOUNT:
			    return Integer.class;
			default:
				throw new IllegalArgumentException("Invalid column: " + column);
			}
		}

		/**
		 * Every column uses natural ordering with null values sorting lowest.
		 */
		public Comparator getColumnComparator(int column) {
			return ComparatorUtils.nullLowComparator(null);
		}

		public int getColumnCount() {
			return AMOUNT + 1;
		}

		public String getColumnName(int column) {
			switch (column) {
			case ACTIVE:
				return "Aktif";
			case THUMBNAIL:
				return "Foto";
			case INCLUDE_DISCOUNT_LIST:
				return "Barang Diskon";
			case CODE:
				return "Kode";
			case ART_NO:
				return "Art No.";
			case NAME:
				return "Nama";
			case TYPE:
				return "Tipe";
			case QUANTITY:
				return "Kuantitas";
			case REPLACEMENT_COST:
				return "Harga Pokok";
			case UNIT_COST2:
			    return "Harga Pokok 2";
			case BULK_PRICE:
				return "Harga Grosir";
			case BOXED_PRICE:
				return "Harga Petian";
			case RETAIL_PRICE:
				return "Harga Eceran";
			case BULK_PERCENT:
				return "% Harga Grosir";
			case BOXED_PERCENT:
				return "% Harga Petian";
			case RETAIL_PERCENT:
				return "% Harga Eceran";
			case BULK_PERCENT_EDIT:
				return "% Harga Grosir (Edit)";
			case BOXED_PERCENT_EDIT:
				return "% Harga Petian (Edit)";
			case RETAIL_PERCENT_EDIT:
				return "% Harga Eceran (Edit)";
			case PACKAGING:
				return "Pemaketan";
			case PACKET_CONTENT:
				return "Isi Paket";
			case WRAPPING_CONTENT:
				return "Isi Bungkus";
			case UNIT:
				return "Satuan";
			case WEIGHT:
				return "Berat";
			case CREDIT_PERIOD:
				return "Pembayaran (Minggu)";
			case CREATION_DATE:
				return "Tanggal Pembuatan";
			case AMOUNT:
			    return "Jumlah";
			default:
				throw new IllegalArgumentException("Invalid column: " + column);
			}
		}

		/**
		 * Called for each cell edit. An existing record is changed in place; the blank row creates
		 * a new record dated today. The return value is what the list stores, per the GlazedLists
		 * WritableTableFormat contract, and null discards the edit, which happens when editing or
		 * creating is off or an auto-save fails.
		 */
		@Nullable
		public Inventory setColumnValue(Inventory baseObject, Object editedValue,
				int column) {
			if ( ! allowEdit ) {
				return null;
			}

			final Inventory temp;
			if (baseObject != null) {
				temp = baseObject;
			} else {
				if ( ! allowCreate ) {
					return null;
				}

				temp = new Inventory();
				temp.setCreationDate(new Date(System.currentTimeMillis()));
			}

			switch (column) {
			case ACTIVE:
				temp.setActive((Boolean) editedValue);
				break;
			case INCLUDE_DISCOUNT_LIST:
				temp.setIncludeDiscountList(Boolean.TRUE.equals(editedValue));
				break;
			// Text is stripped and a blank value becomes null: "  A12 " is stored as "A12", and "
			// " as null.
			case CODE:
				temp.setCode(StringUtils.stripToNull((String) editedValue));
				break;
			case ART_NO:
				temp.setArtNo(StringUtils.stripToNull((String) editedValue));
				break;
			case NAME:
				temp.setName(StringUtils.stripToNull((String) editedValue));
				break;
			case TYPE:
				temp.setType(StringUtils.stripToNull((String) editedValue));
				break;
			// A cost edit stamps the update time and, when the cost is not null, derives the bulk
			// price: a cost of 10000 with a bulk percent of 120 gives 12000 before rounding, which
			// updateBulkPrice then carries into retail and boxed prices.
			case REPLACEMENT_COST:
				final Integer replacementCost =
				    CastUtil.safeCastOrNull(Integer.class, editedValue);
				temp.setReplacementCost(replacementCost);
				temp.setLastReplacementCostUpdate(new Timestamp(DateTimeUtils.currentTimeMillis()));
				if (replacementCost != null) {
					final Integer bulkPrice = (int) rounder
							.round((double) replacementCost * bulkPricePercent / 100.0);
					updateBulkPrice(bulkPrice, temp);
				}
				break;
			case UNIT_COST2:
			    final Integer unitCost2 =
			        CastUtil.safeCastOrNull(Integer.class, editedValue);
			    temp.setUnitCost2(unitCost2);
			    break;
			case BULK_PRICE:
				// also recalculates the retail and boxed prices
				updateBulkPrice((Integer) editedValue, temp);
				break;
			case BOXED_PRICE:
				temp.setBoxedPrice((Integer) editedValue);
				break;
			// The retail total is adjusted by this row's old and new contributions instead of
			// being summed again: with a balance of 3 and a price change from 5000 to 6000, change
			// receives 15000 and 18000.
			case RETAIL_PRICE:
			    final Number balance = balances.get(temp.getId());
			    final Integer oldRetailPrice = temp.getRetailPrice();

				temp.setRetailPrice((Integer) editedValue);

				// Skipped when the row has no balance or the retail total has not been built yet.
				if (balance != null && retailTotalSupport != null) {
					double oldValue = 0, newValue = 0;
					if (oldRetailPrice != null) {
						oldValue = balance.doubleValue() * oldRetailPrice;
					}

					final Integer retailPrice = temp.getRetailPrice();
					if (retailPrice != null) {
						newValue = balance.doubleValue() * retailPrice;
					}

					retailTotalSupport.change(oldValue, newValue);
				}
				break;
			case BULK_PERCENT_EDIT:
				final Integer bulkPercent = CastUtil.safeCastOrNull(Integer.class, editedValue);
				new InventoryDiscountPercentSupport(temp).setBulkPricePercent(bulkPercent);
				break;
			case BOXED_PERCENT_EDIT:
				temp.setBoxPricePercent(
						CastUtil.safeCastOrNull(Integer.class, editedValue));
				break;
			case RETAIL_PERCENT_EDIT:
				temp.setRetailPricePercent(
						CastUtil.safeCastOrNull(Integer.class, editedValue));
				break;
			case PACKAGING:
				temp.setPackaging(StringUtils.stripToNull((String) editedValue));
				break;
			case PACKET_CONTENT:
				temp.setPacketContent((Float) editedValue);
				break;
			case WRAPPING_CONTENT:
				temp.setWrappingContent((Float) editedValue);
				break;
			case UNIT:
				temp.setUnit(StringUtils.stripToNull((String) editedValue));
				break;
			case WEIGHT:
				temp.setWeight((Float) editedValue);
				break;
			case CREDIT_PERIOD:
				temp.setCreditPeriod((Integer) editedValue);
				break;
			case CREATION_DATE:
				temp.setCreationDate((Date) editedValue);
				break;
			default:
				throw new IllegalArgumentException("Invalid column: " + column);
			}

			// In auto-save mode each edit is saved at once, together with any pending thumbnail of
			// the record, which is taken out of the map first. On success the record joins
			// automaticSaved and the copy the facade returns for its id replaces the row. On a
			// ValidationException the thumbnail goes back into the map, a message is shown, and
			// null discards the edit.
			if ( automaticSaveCheckBox.isSelected() ) {
				final Thumbnail thumbnail = thumbnailMap.remove(temp);
				try {
					if ( thumbnail == null ) {
						sessionFacade.saveInventories(Collections.singleton(temp));
					} else {
						sessionFacade.saveInventories(Collections.singleton(temp),
								Collections.singleton(thumbnail));
					}

					automaticSaved.add(temp);
					return sessionFacade.getInitializedWithId(Inventory.class, temp.getId());
				} catch (ValidationException e) {
					log.log(Level.INFO, "Cannot save " + temp, e);
					if ( thumbnail != null ) {
						thumbnailMap.put(temp, thumbnail);
					}
					JOptionPane.showMessageDialog(InventoryFrame.this,
							"Tidak dapat menyimpan sediaan " + temp + ": " +
							ExceptionUtils.getRootCauseMessage(e));
					return null;
				}
			}
			return temp;
		}

        /**
         * Sets the bulk price and, when it is not null, works back to a purchase price through the
         * bulk percentage before applying the retail and boxed percentages. With percentages 120,
         * 150 and 110, a bulk price of 12000 gives a purchase price of 10000, a retail price of
         * 15000 and a boxed price of 11000 before rounding. A null bulk price leaves retail and
         * boxed unchanged.
         */
        private void updateBulkPrice(Integer bulkPrice, Inventory temp) {
            final Number balance = balances.get(temp.getId());
            final Integer oldBulkPrice = temp.getBulkPrice();
            final Integer oldRetailPrice = temp.getRetailPrice();
            temp.setBulkPrice(bulkPrice);
            if (bulkPrice != null) {
                final double purchasePrice = ((double) bulkPrice / bulkPricePercent) * 100.0;
                // derive retail and boxed prices from the purchase price
                final Integer retailPrice = (int) rounder
                        .round(purchasePrice * retailPricePercent / 100.0);
                final Integer boxPrice = (int) rounder
                        .round(purchasePrice * boxPricePercent / 100.0);
                temp.setRetailPrice(retailPrice);
                temp.setBoxedPrice(boxPrice);
            }

            // Both totals are adjusted by the row's old and new value times its balance, and only
            // when the row has a balance and the total support exists.
            if (balance != null && bulkTotalSupport != null) {
                double oldValue = 0, newValue = 0;
                if (oldBulkPrice != null) {
                    oldValue = balance.doubleValue() * oldBulkPrice;
                }

                if (bulkPrice != null) {
                    newValue = balance.doubleValue() * bulkPrice;
                }

                bulkTotalSupport.change(oldValue, newValue);
            }

            if (balance != null && retailTotalSupport != null) {
                double oldValue = 0, newValue = 0;
                if (oldRetailPrice != null) {
                    oldValue = balance.doubleValue() * oldRetailPrice;
                }

                final Integer retailPrice = temp.getRetailPrice();
                if (retailPrice != null) {
                    newValue = balance.doubleValue() * retailPrice;
                }

                retailTotalSupport.change(oldValue, newValue);
            }
        }

        /**
         * Returns null for the blank row. The three percent columns divide a price by the
         * replacement cost: a bulk price of 12500 over a cost of 10000 shows 125, and a missing
         * price or cost shows null.
         */
        @Nullable
		public Object getColumnValue(Inventory baseObject, int column) {
			if (baseObject == null) {
				return null;
			}

			switch (column) {
			case ACTIVE:
				return baseObject.isActive();
			case THUMBNAIL:
				// Returns the cached icon, which stays null until a fetch fills the cache with the
				// thumbnail bytes scaled to 20 by 20.
				Icon icon = smallIconCache.get(baseObject);
                if (icon == null && thumbnailsAsked.add(baseObject)) {
                    // On a cache miss the thumbnail is fetched right after this paint: the fetch
                    // pumps events, and a paint of the table nested in its own paint fails. A
                    // pending, unsaved thumbnail takes precedence over the stored one.
                    final Inventory inventory = baseObject;
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            final Thumbnail thumbnail;
                            try {
                                thumbnail = loadThumbnail(inventory);
                            } finally {
                                // asked again only once this fetch, and the paints it lets run, are over
                                thumbnailsAsked.remove(inventory);
                            }
                            // A thumbnail with no bytes leaves the cache empty, so the next paint
                            // of the cell starts another fetch.
                            if (thumbnail != null) {
                                final byte[] bytes = thumbnail.getPhotoThumbnail();
                                if ( ! ArrayUtils.isEmpty(bytes) ) {
                                    try {
                                        smallIconCache.put(inventory, new ImageIcon(
                                                ImageUtil.createThumbnail(
                                                ImageIO.read(
                                                            new ByteArrayInputStream(bytes)),
                                                            20, 20)));
                                        inventoryTable.repaint();
                                    } catch (IOException e) {
                                        log.log(Level.WARNING,
                                                "cannot load thumbnail from " + inventory, e);
                                    }
                                }
                            }
                        }
                    });
                }
				return icon;
			case INCLUDE_DISCOUNT_LIST:
				return baseObject.isIncludeDiscountList();
			case CODE:
				return baseObject.getCode();
			case ART_NO:
				return baseObject.getArtNo();
			case NAME:
				return baseObject.getName();
			case TYPE:
				return baseObject.getType();
			case QUANTITY:
				// The balance for the record's id, or null when the balances map has no entry for
				// it.
				return balances.get(baseObject.getId());
			case REPLACEMENT_COST:
				return baseObject.getReplacementCost();
			case UNIT_COST2:
			    return baseObject.getUnitCost2();
			case BULK_PRICE:
				return baseObject.getBulkPrice();
			case BOXED_PRICE:
				return baseObject.getBoxedPrice();
			case RETAIL_PRICE:
				return baseObject.getRetailPrice();
			case BULK_PERCENT:
                final Integer bulkPrice = baseObject.getBulkPrice();
                final Integer cost = baseObject.getReplacementCost();
				return bulkPrice != null && cost != null ?
					(int)Math.round( (double)bulkPrice / cost * 100 )
						: null;
			case BOXED_PERCENT:
				final Integer boxedPrice = baseObject.getBoxedPrice();
                final Integer cost1 = baseObject.getReplacementCost();
				return boxedPrice != null && cost1!= null ?
					(int)Math.round( (double)boxedPrice / cost1 * 100 )
						: null;
			case BULK_PERCENT_EDIT:
					return baseObject.getBulkPricePercent();
			case BOXED_PERCENT_EDIT:
					return baseObject.getBoxPricePercent();
			case RETAIL_PERCENT_EDIT:
					return baseObject.getRetailPricePercent();
			case RETAIL_PERCENT:
				final Integer retailPrice = baseObject.getRetailPrice();
                final Integer cost2 = baseObject.getReplacementCost();
				return retailPrice != null && cost2 != null ?
					(int)Math.round( (double)retailPrice / cost2 * 100 )
						: null;
			case PACKAGING:
				return baseObject.getPackaging();
			case PACKET_CONTENT:
				return baseObject.getPacketContent();
			case WRAPPING_CONTENT:
				return baseObject.getWrappingContent();
			case UNIT:
				return baseObject.getUnit();
			case WEIGHT:
				return baseObject.getWeight();
			case CREDIT_PERIOD:
				return baseObject.getCreditPeriod();
			case CREATION_DATE:
				return baseObject.getCreationDate();
			// Uses only the integer part of the balance: a cost of 1000 with a balance of 2.5
			// shows 2000.
			case AMOUNT:
			    final Integer replacementCost = baseObject.getReplacementCost();
			    final Number balance = balances.get(baseObject.getId());
			    if ( replacementCost != null && balance != null) {
                    return replacementCost * balance.intValue();
                }
                return null;
			default:
				throw new IllegalArgumentException("Invalid column: " + column);
			}
		}

		/**
		 * Nothing is editable while allowEdit is off. The thumbnail, quantity, percent and amount
		 * columns are computed and never editable, and setColumnValue has no case for them.
		 */
		public boolean isEditable(Inventory baseObject, int column) {
			if ( ! allowEdit ) {
				return false;
			}

			switch (column) {
			case ACTIVE:
				return true;
			case THUMBNAIL:
			case QUANTITY:
			case BULK_PERCENT:
			case BOXED_PERCENT:
			case RETAIL_PERCENT:
			case AMOUNT:
				return false;
			default:
				return baseObject != null ?
						baseObject.getId() == null || allowUpdate :
							// only allows create when all filtered inventories are displayed
						filteredInventories.size() == editorBuilder.getEventList().size();
			}
		}

		public boolean isAllowCreate() {
			return allowCreate;
		}

		public void setAllowCreate(boolean allowCreate) {
			this.allowCreate = allowCreate;
		}

		public boolean isAllowEdit() {
			return allowEdit;
		}

		public void setAllowEdit(boolean allowEdit) {
			this.allowEdit = allowEdit;
		}
	}

	/**
	 * A pending unsaved thumbnail wins; otherwise the service is asked for the stored one, and the
	 * result may be null.
	 */
	@Nullable
	private Thumbnail loadThumbnail(Inventory baseObject) {
		Thumbnail thumbnail = thumbnailMap.get(baseObject);
		if ( thumbnail == null ) {
			thumbnail = thumbnailInquiryService.getWithInventory(PersistentId.newInstance(baseObject));
		}
		return thumbnail;
	}

	/**
	 * Table model for the suppliers of the active inventory: the name column holds the Supplier
	 * object itself and the address column shows that supplier's address.
	 */
	class SupplierTableModel extends AbstractTableModel implements Creative {
		public static final int NAMA = 0;
		public static final int ALAMAT = 1;

		private static final long serialVersionUID = -7644113805326109712L;

		/**
		 * Only the name column is editable, and only when suppliers are loaded, the record is new
		 * or updates are allowed, and auto-save mode is off.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			final Inventory inventory = getActiveInventory();
			if (inventory == null || suppliers.isEmpty()) {
				return false;
			}

			if ( inventory.getId() != null && ! allowUpdate ) {
				return false;
			}

			if ( automaticSaveCheckBox.isSelected() ) {
				return false;
			}

			switch (columnIndex) {
			case NAMA:
				return true;
			default:
				return false;
			}
		}

		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case NAMA:
				return Supplier.class;
			case ALAMAT:
				return String.class;
			default:
				throw new IllegalArgumentException("Invalid column: "
						+ columnIndex);
			}
		}

		public int getColumnCount() {
			return ALAMAT + 1;
		}

		public String getColumnName(int column) {
			switch (column) {
			case NAMA:
				return "Nama";
			case ALAMAT:
				return "Alamat";
			default:
				throw new IllegalArgumentException("invalid column: " + column);
			}
		}

		public int getRowCount() {
			return suppliers.size();
		}

		/**
		 * Rows beyond the active inventory's own supplier list are refused. A value that is not a
		 * Supplier stores null at that position, and the row update it fires reaches tableChanged,
		 * which marks the inventory updated.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			final Inventory inventory = getActiveInventory();
			if (inventory == null) {
				return;
			}

			if (rowIndex >= inventory.getSuppliers().size()) {
				assert false;
				return;
			}

			switch (columnIndex) {
			case NAMA:
				if (aValue instanceof Supplier) {
					inventory.getSuppliers().set(rowIndex, (Supplier) aValue);
				} else {
					inventory.getSuppliers().set(rowIndex, null);
				}
				fireTableRowsUpdated(rowIndex, rowIndex);
				break;
			default:
				throw new IllegalArgumentException("Invalid argument:"
						+ rowIndex);
			}
		}

		@Nullable
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The active inventory is initialized here too, as in updateSupplierTableAndPhoto,
			// before its supplier list is read; rows past that list show null.
			final Inventory inventory = getActiveInventory();
			if (inventory == null) {
				return null;
			}

			if ( initialized.add(inventory) ) {
				sessionFacade.initialize(inventory);
			}

			if (rowIndex >= inventory.getSuppliers().size() || rowIndex < 0) {
				return null;
			}

			final Supplier supplier = inventory.getSuppliers().get(rowIndex);
			switch (columnIndex) {
			case NAMA:
				return supplier;
			case ALAMAT:
				return supplier != null ? supplier.getAddress() : null;
			default:
				throw new IllegalArgumentException("Invalid argument:"
						+ rowIndex);
			}
		}

		@Nullable
		public Object create() {
			return null;
		}
	}

	/**
	 * Closes without validation and marks the result as cancelled.
	 */
	private class CancelHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ok = false;
			dispose();
		}
	}

	private class InventoryEventListener implements
			ListEventListener<Inventory> {
		public void listChanged(ListEvent<Inventory> listChanges) {
			updateSupplierTableAndPhoto();
		}
	}

	/**
	 * Like a valid window close, except that the auto-save check box state is not stored.
	 */
	private class SaveHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if ( isValidData() ) {
				ok = true;
				dispose();
			}
		}
	}

	/**
	 * Filters the table by one supplier while the supplier check box is ticked.
	 */
	private class SupplierMatcherEditor extends AbstractMatcherEditor<Inventory> {

		private Supplier supplier;

		/**
		 * Fires only when the supplier differs by null-safe equality. A null supplier matches all
		 * rows; otherwise InventorySupplierMatcher receives the facade, the supplier and a
		 * snapshot of the currently updated inventories.
		 */
		public void setFilterSupplier(@Nullable Supplier supplier) {
			final Supplier oldSupplier = this.supplier;
			this.supplier = supplier;
			if ( ! ObjectUtils.equals(supplier, oldSupplier) ) {
				if (supplier == null) {
					fireMatchAll();
				} else {
					Set<Inventory> modifiedSet =
						new HashSet<Inventory>(editorBuilder.getUpdated());
					fireChanged(new InventorySupplierMatcher(sessionFacade, modifiedSet, supplier));
				}
			}
		}

		private final FilterHandler filterHandler;

		/**
		 * Listeners are registered first, then refilter applies the current state of the check box
		 * and combo box.
		 */
		SupplierMatcherEditor() {
			this.filterHandler = new FilterHandler(this);
			registerListeners();
			refilter();
		}

		private void registerListeners() {
			supplierFilterComboBox.addActionListener(filterHandler);
			supplierCheckBox.addActionListener(filterHandler);
		}

		private void deregisterListeners() {
			supplierFilterComboBox.removeActionListener(filterHandler);
			supplierCheckBox.removeActionListener(filterHandler);
		}

		/**
		 * Detaches the editor from the supplier check box and combo box.
		 */
		public void dispose() {
			deregisterListeners();
		}

		/**
		 * A combo box item that is not a Supplier counts as null, which matches all rows.
		 */
		private void refilter() {
			if (supplierCheckBox.isSelected()) {
				setFilterSupplier(
						(Supplier) CastUtil.safeCastOrNull(Supplier.class,
								supplierFilterComboBox.getSelectedItem()));
			} else {
				setFilterSupplier(null);
			}
		}
	}

	private class FilterHandler implements ActionListener {
		private final SupplierMatcherEditor matcherEditor;

		FilterHandler(SupplierMatcherEditor matcherEditor) {
			this.matcherEditor = matcherEditor;
		}

		public void actionPerformed(ActionEvent e) {
			matcherEditor.refilter();
		}
	}

	/**
	 * A static class with no access to the frame, so the check box and spinner are passed in.
	 */
	private static class LossMatcherEditor extends
			AbstractMatcherEditor<Inventory> implements ActionListener {
		private final JCheckBox checkBox;

		private final boolean negate;

		private JSpinner percentSpinner;

		private LossMatcherEditor(JCheckBox checkBox, JSpinner percentSpinner, boolean negate) {
			this.checkBox = checkBox;
			this.negate = negate;
			checkBox.addActionListener(this);
			refilter();
			this.percentSpinner = percentSpinner;
		}

		public void actionPerformed(ActionEvent e) {
			refilter();
		}

		/**
		 * Reports the change to GlazedLists as relaxed, constrained or changed, so the FilterList
		 * re-tests only the rows the new matcher could accept or reject. For the loss filter,
		 * raising the spinner from 100 to 120 lets more rows through, since bulk price at or below
		 * 1.2 times cost includes everything at or below 1.0 times cost, so it is relaxed.
		 */
		void refilter() {
			if (checkBox.isSelected()) {
				final Integer percentage =
				    (Integer) percentSpinner.getValue();
				final LossMatcher lossMatcher =
					new LossMatcher(percentage, negate);

				if (isCurrentlyMatchingAll()) {
					fireConstrained(lossMatcher);
				} else if (isCurrentlyMatchingNone()) {
					fireRelaxed(lossMatcher);
				} else {
					Integer currentPercentage = null;
					final Matcher<Inventory> lastMatcher = getMatcher();
					if (lastMatcher instanceof LossMatcher) {
						currentPercentage = ((LossMatcher) lastMatcher).percentage;
					}

					final NullComparator nullComparator =
						new NullComparator(true);
					// NullComparator(true) ranks null above any number, so a missing current
					// percentage compares as larger than the new one.
					int comparison = nullComparator
							.compare(percentage, currentPercentage);
					// For the profit filter a higher percentage admits fewer rows, so the
					// comparison is turned around.
					if (negate) {
						comparison *= -1;
					}

					if (comparison > 0) {
						fireRelaxed(lossMatcher);
					} else if (comparison < 0) {
						fireConstrained(lossMatcher);
					} else {
						fireChanged(lossMatcher);
					}
				}
			} else {
				fireMatchAll();
			}
		}
	}

	/**
	 * Compares bulk price with a percentage of replacement cost: at 100 percent and a cost of
	 * 10000 the limit is 10000, so the loss form accepts a bulk price of 9500 and the negated form
	 * accepts 10500.
	 */
	private static class LossMatcher implements Matcher<Inventory> {
		private final int percentage;

		private final boolean negate;

		private LossMatcher(int percentage, boolean negate) {
			this.percentage = percentage;
			this.negate = negate;
		}

		/**
		 * A null item, or one missing its cost or bulk price, never matches, so such rows are
		 * hidden whenever the loss or profit filter is on.
		 */
		public boolean matches(Inventory item) {
			if (item == null) {
				return false;
			}

			final Integer cost = item.getReplacementCost();
			if (cost != null) {
				final double adjustedCost = (double) percentage * cost / 100.0;
				final Integer bulkPrice = item.getBulkPrice();
				if (bulkPrice != null ) {
					return negate ? bulkPrice >= adjustedCost
							: bulkPrice <= adjustedCost;
				}
			}

			return false;
		}
	}

	/**
	 * Shows only the rows the builder holds as updated while the modified check box is ticked.
	 */
	private class ModifiedMatcherEditor extends
			AbstractMatcherEditor<Inventory> implements ActionListener {
		private ModifiedMatcherEditor(JCheckBox checkBox) {
			checkBox.addActionListener(this);
			refilter();
		}

		public void actionPerformed(ActionEvent e) {
			refilter();
		}

		/**
		 * The updated set is captured when the box is clicked; edits made afterwards show only
		 * after the box is clicked again.
		 */
		void refilter() {
			if (modifiedCheckBox.isSelected()) {
				if (isCurrentlyMatchingAll()) {
					fireConstrained(new ModifiedMatcher(editorBuilder.getUpdated()));
				} else if (isCurrentlyMatchingNone()) {
					fireRelaxed(new ModifiedMatcher(editorBuilder.getUpdated()));
				} else {
					fireChanged(new ModifiedMatcher(editorBuilder.getUpdated()));
				}
			} else {
				fireMatchAll();
			}
		}
	}

	/**
	 * Membership is by instance identity, not equals, matching how the builder's updated objects
	 * are held.
	 */
	private static class ModifiedMatcher implements Matcher<Inventory> {
		private final Map<Inventory, Object> modifiedMap;

		private ModifiedMatcher(Collection<Inventory> modified) {
			modifiedMap = new IdentityHashMap<Inventory, Object>(
					modified.size());
			for (Inventory inventory : modified) {
				modifiedMap.put(inventory, null);
			}
		}

		public boolean matches(Inventory item) {
			return modifiedMap.containsKey(item);
		}
	}

	/**
	 * Reads the chosen photo file in the background; done then runs on the event thread.
	 */
	private class ImageLoadingWorker extends SwingWorker<BufferedImage, Object> {

		private final File selectedFile;

		private final String photoFileName;

		private final Inventory inventory;

		ImageLoadingWorker(File selectedFile, String photoFileName,
				Inventory inventory) {
			this.selectedFile = selectedFile;
			this.photoFileName = photoFileName;
			this.inventory = inventory;
		}

		@Override
		@Nullable
		public BufferedImage doInBackground() throws IOException {
			return ImageIO.read(selectedFile);
		}

		/**
		 * Cancellation and interruption are only logged, while a read failure is logged and shown.
		 * ImageIO.read returns null for a file no reader can decode, which clears the icon without
		 * a message. On success the image is scaled and shown, and setPhoto records its absolute
		 * path and queues the thumbnail. The field text and browse button are restored in every
		 * case.
		 */
		@Override
		public void done() {
			BufferedImage image = null;
			try {
				image = get();
			} catch (CancellationException e) {
				log.log(Level.FINE, "cancelled", e);
			} catch (InterruptedException e) {
				log.log(Level.FINE, "interrupted", e);
			} catch (ExecutionException e) {
				log.log(Level.WARNING, "Tidak dapat membaca dari"
						+ selectedFile, e);
				JOptionPane
						.showMessageDialog(
								InventoryFrame.this,
								"Tidak dapat membaca dari "
										+ selectedFile,
								"Maaf",
								JOptionPane.ERROR_MESSAGE);
			}

			if (image != null) {
				image = ImageUtil.scaleInventoryPhoto(image);
				imageLabel.setIcon(new ImageIcon(image));
				imageLabel.setText(null);
				setPhoto(selectedFile.getAbsolutePath(), inventory);
			} else {
				imageLabel.setIcon(null);
			}

			photoLocationField.removeActionListener(InventoryFrame.this);
			photoLocationField.setText(photoFileName);
			photoLocationField.addActionListener(InventoryFrame.this);
			browseButton.setEnabled(true);
		}
	}

	/**
	 * Turns the photo file into PNG bytes of the scaled image for the stored thumbnail.
	 */
	private class ImageCreateThumbnailWorker extends SwingWorker<byte[], Object> {

		private final File selectedFile;

		private final Inventory inventory;

		ImageCreateThumbnailWorker(File selectedFile, Inventory inventory) {
			this.selectedFile = selectedFile;
			this.inventory = inventory;
		}

		@Override
		@Nullable
		public byte[] doInBackground() throws IOException {
			// A file that no image reader can decode yields null, and then no thumbnail is
			// created.
			BufferedImage image = ImageIO.read(selectedFile);
			if ( image != null ) {
				image = ImageUtil.scaleInventoryPhoto(image);
				final ByteArrayOutputStream stream = new ByteArrayOutputStream();
				ImageIO.write(image, "PNG", new MemoryCacheImageOutputStream(stream));
				return stream.toByteArray();
			}
			return null;
		}

		@Override
		public void done() {
			byte[] bytes = null;
			try {
				bytes = get();
			} catch (CancellationException e) {
				log.log(Level.FINE, "cancelled", e);
			} catch (InterruptedException e) {
				log.log(Level.FINE, "interrupted", e);
			} catch (ExecutionException e) {
				log.log(Level.WARNING, "Tidak dapat membaca dari"
						+ selectedFile, e);
				JOptionPane
						.showMessageDialog(
								InventoryFrame.this,
								"Tidak dapat membaca dari "
										+ selectedFile,
								"Maaf",
								JOptionPane.ERROR_MESSAGE);
			}

			// A pending thumbnail is updated in place and auto-saved; without one, a worker
			// fetches or creates it on the same single thread, queued behind current jobs. The
			// selected row is then repainted.
			if ( bytes != null ) {
				final Thumbnail thumbnail = thumbnailMap.get(inventory);
				if (thumbnail == null) {
					executor.execute(new LoadAssignThumbnailWorker(inventory, bytes));
				} else {
					thumbnail.setPhotoThumbnail(bytes);
					autoSaveThumbnails();
				}
				refreshSelectedRow();
			}
		}
	}

	/**
	 * getSelectedRow gives the lowest selected view row, which JIDE's wrapper utilities map to the
	 * underlying model row; both indexes are bounds-checked before the row update fires, so the
	 * thumbnail cell of that row repaints.
	 */
	private void refreshSelectedRow() {
		final int selectedRow = inventoryTable.getSelectedRow();
		if ( selectedRow >= 0 && selectedRow < inventoryTable.getRowCount() ) {
			final int actualRow = TableModelWrapperUtils.getActualRowAt(inventoryTable.getModel(),
					selectedRow);

			if ( actualRow >= 0 && actualRow < editorBuilder.getTableModel().getRowCount() ) {
				editorBuilder.getTableModel().fireTableRowsUpdated(actualRow, actualRow);
			}
		}
	}

	/**
	 * Fetches the stored thumbnail or creates a new one for the inventory in the background, then
	 * sets the new bytes and holds it as pending.
	 */
	private class LoadAssignThumbnailWorker extends SetterWorker<Thumbnail> {
		private Inventory inventory;

		private byte[] bytes;

		private LoadAssignThumbnailWorker(Inventory inventory, @Nullable byte[] bytes) {
			super("Thumbnail");
			this.inventory = inventory;
			this.bytes = bytes;
		}

		/**
		 * Runs after the background step with its result: the bytes are set, the thumbnail stored
		 * as pending, saved at once in auto-save mode, and the row repainted.
		 */
		@Override
		protected void setObjects(Thumbnail thumbnail) {
			thumbnail.setPhotoThumbnail( bytes );
			assert inventory.equals(thumbnail.getInventory())
					: "inventory.equals(thumbnail.getInventory())";
			thumbnailMap.put(inventory, thumbnail);
			autoSaveThumbnails();
			refreshSelectedRow();
		}

		/**
		 * Works on a clone, so the bytes set later go on that clone rather than on the instance
		 * the service returned.
		 */
		@Override
		protected Thumbnail doInBackground() throws CloneNotSupportedException {
			Thumbnail thumbnail =
			    thumbnailInquiryService.getWithInventory(PersistentId.newInstance(inventory));
			if (thumbnail == null) {
				thumbnail = new Thumbnail();
				thumbnail.setInventory(inventory);
			}
			return (Thumbnail) thumbnail.clone();
		}
	}

	/**
	 * Finds the photo to show for an inventory: thumbnail bytes first, then the file at the
	 * inventory's photo location.
	 */
	private class LoadThumbnailWorker extends SetterWorker<Thumbnail> {

		private Inventory inventory;

		private final Thumbnail thumbnailFromMap;

		private LoadThumbnailWorker(Inventory inventory) {
			super("Thumbnail");
			this.inventory = inventory;
			// The pending thumbnail is read when the worker is created, on the event thread; the
			// service is asked only when there is none.
			thumbnailFromMap = thumbnailMap.get(inventory);
		}

		@Override
		protected void setObjects(Thumbnail thumbnail) {
			byte[] photoThumbnail = null;
			if ( thumbnail != null ) {
				photoThumbnail = thumbnail.getPhotoThumbnail();
			}
			// Falls back from thumbnail bytes to the photo file; when the file is missing the
			// label says so, and with no location at all the icon is cleared.
			if (photoThumbnail != null) {
				executor.execute(new ShowThumbnailWorker(photoThumbnail));
			} else if (!StringUtils.isEmpty(inventory.getPhotoLocation())) {
				final File photoLocFile = new File(inventory.getPhotoLocation());
				if (photoLocFile.exists()) {
					// An unfinished full-size load is cancelled so that only the latest
					// selection's photo is shown.
					if ( imageLoadingWorker != null && ! imageLoadingWorker.isDone() ) {
						imageLoadingWorker.cancel(true);
					}

					imageLabel.setText("Mengambil foto...");
					imageLoadingWorker = new ImageFileLoadingWorker(photoLocFile);
					executor.execute(imageLoadingWorker);
				} else {
					imageLabel.setIcon(null);
					imageLabel.setText("<html>Tidak dapat menemukan "
							+ photoLocFile
							+ "</html>");
				}
			} else {
				imageLabel.setIcon(null);
			}
		}

		@Override
		@Nullable
		protected Thumbnail doInBackground() {
			return thumbnailFromMap == null ?
					thumbnailInquiryService.getWithInventory(PersistentId.newInstance(inventory))
					: thumbnailFromMap;
		}
	}

	/**
	 * Decodes thumbnail bytes in the background and puts the image in the label, or clears the
	 * label when nothing could be decoded.
	 */
	private class ShowThumbnailWorker extends SetterWorker<BufferedImage> {

		private byte[] thumbnail;

		private ShowThumbnailWorker(byte[] thumbnail) {
			super("Memuat foto");
			this.thumbnail = thumbnail;
		}

		@Override
		protected void setObjects(BufferedImage image) {
			if ( image == null ) {
				imageLabel.setIcon(null);
				imageLabel.setText(null);
			} else {
				imageLabel.setIcon(new ImageIcon(image));
				imageLabel.setText(null);
			}
		}

		@Override
		@Nullable
		protected BufferedImage doInBackground() throws IOException {
			if ( thumbnail != null ) {
				return ImageIO.read(new ByteArrayInputStream(thumbnail));
			}
			return null;
		}
	}

	/**
	 * Listener and Runnable in one, so the matcher event can queue the object itself.
	 */
	private class PricesListener implements MatcherEditor.Listener<Inventory>,
			Runnable {
		public void run() {
			updateTotalCosts();
			initializeBulkTotal();
			initializeRetailTotal();
		}

		/**
		 * Deferred to a later event, so the totals are summed after the current matcher change has
		 * been handled.
		 */
		public void changedMatcher(MatcherEditor.Event<Inventory> matcherEvent) {
			EventQueue.invokeLater(this);
		}
	}

	/**
	 * Popup action that turns the discount-list flag on or off for every selected inventory and
	 * marks each one updated.
	 */
	private class DiscountListAction extends AbstractAction {
        private final boolean include;

        DiscountListAction(String name, boolean include) {
			super(name);
            this.include = include;
		}

		public void actionPerformed(ActionEvent e) {
			for ( Inventory inventory : editorBuilder.getSelectedObjects() ) {
				inventory.setIncludeDiscountList(include);
				editorBuilder.addUpdate(inventory);
			}
			editorBuilder.pauseChangeListening();
			editorBuilder.getTableModel().fireTableDataChanged();
			editorBuilder.resumeChangeListening();
		}
	}

    /**
     * @noinspection ALL
     */
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        mainPanel = new JPanel();
        // Only builds and lays out components; listeners, models and renderers are attached
        // afterwards in initComponents2.
        headerPanel = new HeaderPanel();
        final JSplitPane splitPane1 = new JSplitPane();
        final JSplitPane splitPane2 = new JSplitPane();
        final JPanel panel1 = new JPanel();
        final JScrollPane scrollPane1 = new JScrollPane();
        imageLabel = new JLabel();
        browseButton = new JButton();
        photoLocationField = new JTextField();
        final JPanel panel2 = new JPanel();
        final JLabel label1 = new JLabel();
        final JScrollPane scrollPane2 = new JScrollPane();
        supplierTable = new JFTable();
        final JPanel panel3 = new JPanel();
        final JPanel panel4 = new JPanel();
        filterField = new QuickTableFilterField();
        lossCheckBox = new JCheckBox();
        bulkPercentSpinner = new JSpinner();
        final JLabel label2 = new JLabel();
        profitCheckBox = new JCheckBox();
        profitPercentSpinner = new JSpinner();
        final JLabel label3 = new JLabel();
        supplierCheckBox = new JCheckBox();
        supplierFilterComboBox = new JComboBox<>();
        modifiedCheckBox = new JCheckBox();
        final JPanel panel5 = new JPanel();
        exportXlsButton = new JButton();
        priceButton = new JButton();
        changePriceButton = new JButton();
        reperformCostingButton = new JButton();
        automaticSaveCheckBox = new JCheckBox();
        final JScrollPane scrollPane3 = new JScrollPane();
        inventoryTable = new SortableTable();
        final JPanel panel6 = new JPanel();
        final JLabel label4 = new JLabel();
        totalSizeField = new JFormattedTextField();
        final JLabel label5 = new JLabel();
        totalCostField = new JFormattedTextField();
        final JLabel label6 = new JLabel();
        totalBulkPriceField = new JFormattedTextField();
        final JLabel label7 = new JLabel();
        totalRetailPriceField = new JFormattedTextField();
        final JPanel panel7 = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();

        // One CellConstraints is reused for every add; cells are 1-based grid positions, and the
        // 4dlu columns and rows in each FormLayout are gaps between components.
        final CellConstraints cc = new CellConstraints();

        //======== mainPanel ========
        {
            mainPanel.setName("mainPanel");
            mainPanel.setLayout(new FormLayout(
                "default:grow, left:4dlu, [4px,default]",
                "[4px,default], top:4dlu, default:grow, top:4dlu, [4px,default]"));

            //---- headerPanel ----
            headerPanel.setDescription("Menambah, mengubah, dan menghapus sediaan");
            headerPanel.setName("headerPanel");
            headerPanel.setTitle("Daftar Sediaan");
            mainPanel.add(headerPanel, cc.xywh(1, 1, 3, 1));

            //======== splitPane1 ========
            {
                // The left pane is a vertical split with the photo above the suppliers; the right
                // pane holds the buttons, filters and inventory table.
                splitPane1.setDividerLocation(286);
                splitPane1.setDividerSize(8);
                splitPane1.setOneTouchExpandable(true);
                splitPane1.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), ""));
                splitPane1.setName("splitPane1");

                //======== splitPane2 ========
                {
                    splitPane2.setDividerLocation(240);
                    splitPane2.setDividerSize(8);
                    splitPane2.setOneTouchExpandable(true);
                    splitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
                    splitPane2.setBorder(new TitledBorder(BorderFactory.createEmptyBorder(), ""));
                    splitPane2.setName("splitPane2");

                    //======== panel1 ========
                    {
                        panel1.setName("panel1");
                        panel1.setLayout(new FormLayout(
                            "default:grow",
                            "default:grow, 2*(top:4dlu, [4px,default])"));

                        //======== scrollPane1 ========
                        {
                            scrollPane1.setName("scrollPane1");

                            //---- imageLabel ----
                            imageLabel.setEnabled(false);
                            imageLabel.setName("imageLabel");
                            imageLabel.setText("");
                            scrollPane1.setViewportView(imageLabel);
                        }
                        panel1.add(scrollPane1, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));

                        //---- browseButton ----
                        browseButton.setEnabled(false);
                        browseButton.setName("browseButton");
                        browseButton.setText("Jelajah file foto...");
                        browseButton.setMnemonic('J');
                        panel1.add(browseButton, cc.xy(1, 5));

                        //---- photoLocationField ----
                        photoLocationField.setEnabled(false);
                        photoLocationField.setName("photoLocationField");
                        panel1.add(photoLocationField, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.DEFAULT));
                    }
                    splitPane2.setTopComponent(panel1);

                    //======== panel2 ========
                    {
                        panel2.setName("panel2");
                        panel2.setLayout(new FormLayout(
                            "default:grow",
                            "[4px,default], top:4dlu, default:grow"));

                        //---- label1 ----
                        label1.setLabelFor(scrollPane2);
                        label1.setText("Pemasok");
                        label1.setDisplayedMnemonic('P');
                        label1.setName("label1");
                        panel2.add(label1, cc.xy(1, 1));

                        //======== scrollPane2 ========
                        {
                            scrollPane2.setName("scrollPane2");

                            //---- supplierTable ----
                            supplierTable.setEnabled(false);
                            supplierTable.setName("supplierTable");
                            supplierTable.setPreferredScrollableViewportSize(new Dimension(450, 300));
                            supplierTable.setRowSelectionAllowed(true);
                            supplierTable.setSurrendersFocusOnKeystroke(true);
                            scrollPane2.setViewportView(supplierTable);
                        }
                        panel2.add(scrollPane2, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.FILL));
                    }
                    splitPane2.setBottomComponent(panel2);
                }
                splitPane1.setLeftComponent(splitPane2);

                //======== panel3 ========
                {
                    panel3.setName("panel3");
                    panel3.setLayout(new FormLayout(
                        "default:grow",
                        "2*([4px,default], top:4dlu), default:grow"));

                    //======== panel4 ========
                    {
                        panel4.setBorder(new TitledBorder("Penyaringan"));
                        panel4.setName("panel4");
                        panel4.setLayout(new FormLayout(
                            "[4px,default], left:4dlu, default:grow, 2*(left:4dlu, [4px,default]), 2*(left:4dlu, default:grow)",
                            "2*([4px,default], top:4dlu), default:grow"));

                        //---- filterField ----
                        filterField.setName("filterField");
                        // The quick filter field spans all eleven columns of the filter panel's
                        // third row of components.
                        panel4.add(filterField, cc.xywh(1, 5, 11, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                        //---- lossCheckBox ----
                        lossCheckBox.setText("Harga grosir <");
                        lossCheckBox.setMnemonic('H');
                        lossCheckBox.setName("lossCheckBox");
                        panel4.add(lossCheckBox, cc.xy(1, 1));

                        //---- bulkPercentSpinner ----
                        bulkPercentSpinner.setName("bulkPercentSpinner");
                        panel4.add(bulkPercentSpinner, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                        //---- label2 ----
                        label2.setText("% harga pokok");
                        label2.setName("label2");
                        panel4.add(label2, cc.xy(5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                        //---- profitCheckBox ----
                        profitCheckBox.setText("Harga grosir >");
                        profitCheckBox.setMnemonic('G');
                        profitCheckBox.setDisplayedMnemonicIndex(6);
                        profitCheckBox.setName("profitCheckBox");
                        panel4.add(profitCheckBox, cc.xy(7, 1));

                        //---- profitPercentSpinner ----
                        profitPercentSpinner.setName("profitPercentSpinner");
                        panel4.add(profitPercentSpinner, cc.xy(9, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                        //---- label3 ----
                        label3.setText("% harga pokok");
                        label3.setName("label3");
                        panel4.add(label3, cc.xy(11, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                        //---- supplierCheckBox ----
                        supplierCheckBox.setName("supplierCheckBox");
                        supplierCheckBox.setText("Dipasok oleh");
                        supplierCheckBox.setMnemonic('O');
                        supplierCheckBox.setDisplayedMnemonicIndex(8);
                        panel4.add(supplierCheckBox, cc.xy(1, 3));

                        //---- supplierFilterComboBox ----
                        supplierFilterComboBox.setName("supplierFilterComboBox");
                        panel4.add(supplierFilterComboBox, cc.xy(3, 3));

                        //---- modifiedCheckBox ----
                        modifiedCheckBox.setText("Baru saja diubah");
                        modifiedCheckBox.setMnemonic('D');
                        modifiedCheckBox.setName("modifiedCheckBox");
                        panel4.add(modifiedCheckBox, cc.xywh(7, 3, 3, 1));
                    }
                    panel3.add(panel4, cc.xy(1, 3));

                    //======== panel5 ========
                    {
                        panel5.setName("panel5");
                        panel5.setLayout(new FormLayout(
                            "2*(default:grow, left:4dlu), default:grow, 2*($lcgap, default)",
                            "default:grow"));

                        //---- exportXlsButton ----
                        exportXlsButton.setText("Ekspor ke excel");
                        exportXlsButton.setMnemonic('E');
                        exportXlsButton.setName("exportXlsButton");
                        panel5.add(exportXlsButton, cc.xy(1, 1));

                        //---- priceButton ----
                        priceButton.setText("Naik Harga");
                        priceButton.setMnemonic('N');
                        priceButton.setName("priceButton");
                        panel5.add(priceButton, cc.xy(3, 1));

                        //---- changePriceButton ----
                        changePriceButton.setText("Ubah % Harga");
                        changePriceButton.setMnemonic('U');
                        changePriceButton.setName("changePriceButton");
                        panel5.add(changePriceButton, cc.xy(5, 1));

                        //---- reperformCostingButton ----
                        reperformCostingButton.setText("Hitung ulang harga pokok");
                        reperformCostingButton.setName("reperformCostingButton");
                        panel5.add(reperformCostingButton, cc.xy(7, 1));

                        //---- automaticSaveCheckBox ----
                        automaticSaveCheckBox.setText("Otomatis simpan");
                        automaticSaveCheckBox.setToolTipText("Simpan otomatis setiap perubahan di tiap kotak. Perubahan pemasok tidak dapat dilakukan dalam mode otomatis simpan");
                        automaticSaveCheckBox.setName("automaticSaveCheckBox");
                        panel5.add(automaticSaveCheckBox, cc.xy(9, 1));
                    }
                    panel3.add(panel5, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                    //======== scrollPane3 ========
                    {
                        scrollPane3.setName("scrollPane3");

                        //---- inventoryTable ----
                        inventoryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                        inventoryTable.setColumnSelectionAllowed(false);
                        inventoryTable.setName("inventoryTable");
                        inventoryTable.setPreferredScrollableViewportSize(new Dimension(300, 300));
                        inventoryTable.setSurrendersFocusOnKeystroke(true);
                        scrollPane3.setViewportView(inventoryTable);
                    }
                    panel3.add(scrollPane3, cc.xy(1, 5, CellConstraints.FILL, CellConstraints.FILL));
                }
                splitPane1.setRightComponent(panel3);
            }
            mainPanel.add(splitPane1, cc.xywh(1, 3, 3, 1, CellConstraints.FILL, CellConstraints.FILL));

            //======== panel6 ========
            {
                // The totals row: inventory count, cost, bulk value and retail value, all
                // read-only.
                panel6.setBorder(new TitledBorder("Jumlah"));
                panel6.setName("panel6");
                panel6.setLayout(new FormLayout(
                    "[4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow, left:4dlu, [4px,default], left:4dlu, default:grow",
                    "default:grow"));

                //---- label4 ----
                label4.setLabelFor(totalSizeField);
                label4.setText("Sediaan");
                label4.setName("label4");
                panel6.add(label4, cc.xy(1, 1));

                //---- totalSizeField ----
                totalSizeField.setEditable(false);
                totalSizeField.setName("totalSizeField");
                panel6.add(totalSizeField, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label5 ----
                label5.setLabelFor(totalCostField);
                label5.setText("Pokok");
                label5.setName("label5");
                panel6.add(label5, cc.xy(5, 1));

                //---- totalCostField ----
                totalCostField.setEditable(false);
                totalCostField.setFocusable(false);
                totalCostField.setName("totalCostField");
                panel6.add(totalCostField, cc.xy(7, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label6 ----
                label6.setLabelFor(totalBulkPriceField);
                label6.setText("Harga Grosir");
                label6.setName("label6");
                panel6.add(label6, cc.xy(9, 1));

                //---- totalBulkPriceField ----
                totalBulkPriceField.setEditable(false);
                totalBulkPriceField.setFocusable(false);
                totalBulkPriceField.setName("totalBulkPriceField");
                panel6.add(totalBulkPriceField, cc.xy(11, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- label7 ----
                label7.setLabelFor(totalRetailPriceField);
                label7.setText("Harga Eceran");
                label7.setName("label7");
                panel6.add(label7, cc.xy(13, 1));

                //---- totalRetailPriceField ----
                totalRetailPriceField.setEditable(false);
                totalRetailPriceField.setFocusable(false);
                totalRetailPriceField.setName("totalRetailPriceField");
                panel6.add(totalRetailPriceField, cc.xy(15, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
            }
            mainPanel.add(panel6, cc.xy(1, 5));

            //======== panel7 ========
            {
                panel7.setBorder(new TitledBorder(new EmptyBorder(7, 7, 7, 7), ""));
                panel7.setName("panel7");
                panel7.setLayout(new FormLayout(
                    "default:grow, left:4dlu, default:grow",
                    "default:grow"));

                //---- saveButton ----
                saveButton.setText("Simpan");
                saveButton.setMnemonic('S');
                saveButton.setName("saveButton");
                panel7.add(saveButton, cc.xy(1, 1));

                //---- cancelButton ----
                cancelButton.setText("Batal");
                cancelButton.setMnemonic('B');
                cancelButton.setName("cancelButton");
                panel7.add(cancelButton, cc.xy(3, 1));
            }
            mainPanel.add(panel7, cc.xy(3, 5, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        }
    }

    /**
     * Recomputes the costing of the chosen inventories in the background and reports how many
     * transactions changed.
     */
    private class ReperformCostingWorker extends SetterWorker<Integer> {
        private final Inventory[] inventories;

        ReperformCostingWorker(Inventory[] inventories) {
			super("Penghitungan ulang HPP");
			this.inventories = inventories;

			// The wait cursor is set when the worker is created on the event thread and reset in
			// done, which runs whether the work succeeds, fails or is cancelled.
			setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
		}

		@Override
		protected void done() {
			setCursor( Cursor.getDefaultCursor() );
			super.done();
		}

		@Override
		protected void setObjects(Integer o) {
			JOptionPane.showMessageDialog(null,
					MessageFormat.format("Penghitungan ulang selesai dilakukan. {0} transaksi telah diganti", o));
		}

		@Override
		protected Integer doInBackground() {
			// The facade's return value is the count shown in the dialog.
			return sessionFacade.reperformInventoryCostingForInventory(inventories);
		}
	}

	/**
	 * Loads a stored photo file for the preview; a read failure is shown in the label itself
	 * instead of a dialog.
	 */
	private class ImageFileLoadingWorker extends SwingWorker<BufferedImage, Object> {
        private final File photoLocFile;

        ImageFileLoadingWorker(File photoLocFile) {
            this.photoLocFile = photoLocFile;
        }

        public BufferedImage doInBackground() throws IOException {
            return ImageUtil.scaleInventoryPhoto(ImageIO.read(photoLocFile));
        }

        public void done() {
            try {
                final BufferedImage image = get();
                imageLabel.setIcon(new ImageIcon(image));
                imageLabel.setText(null);
            } catch (CancellationException e) {
                log.log(Level.FINE, "cancelled", e);
            } catch (InterruptedException e) {
                log.log(Level.FINE, "interrupted", e);
            } catch (ExecutionException e) {
                log.log(Level.SEVERE, "cannot read " + photoLocFile, e);
                imageLabel.setIcon(null);
                imageLabel.setText("<html>Tidak dapat membaca " + photoLocFile + "</html>");
            }
        }
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel mainPanel;
    private HeaderPanel headerPanel;
    private JLabel imageLabel;
    private JButton browseButton;
    private JTextField photoLocationField;
    private JFTable supplierTable;
    private QuickTableFilterField filterField;
    private JCheckBox lossCheckBox;
    private JSpinner bulkPercentSpinner;
    private JCheckBox profitCheckBox;
    private JSpinner profitPercentSpinner;
    private JCheckBox supplierCheckBox;
    private JComboBox supplierFilterComboBox;
    private JCheckBox modifiedCheckBox;
    private JButton exportXlsButton;
    private JButton priceButton;
    private JButton changePriceButton;
    private JButton reperformCostingButton;
    private JCheckBox automaticSaveCheckBox;
    private SortableTable inventoryTable;
    private JFormattedTextField totalSizeField;
    private JFormattedTextField totalCostField;
    private JFormattedTextField totalBulkPriceField;
    private JFormattedTextField totalRetailPriceField;
    private JButton saveButton;
    private JButton cancelButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
