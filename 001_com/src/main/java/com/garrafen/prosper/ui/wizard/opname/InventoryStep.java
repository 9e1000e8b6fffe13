package com.garrafen.prosper.ui.wizard.opname;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.MatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.garrafen.panels.dnd.TableDndSupport;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.InventoryPriceQty;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.helper.FormattedTableCellRenderer;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

/**
 * Pemasukan kuantitas untuk tiap inventory.
 */
class InventoryStep extends AbstractWizardStep {

  private static final String PREF_OPNAME_LAST_LOCATION = "opname.lastLocationId";

  private SortableTable inventoryTable;
  private JPanel mainPanel;
  private JComboBox supplierComboBox;
  private JButton clearButton;
  private JTextField cityField;
  private JComboBox locationComboBox;
  private JDateChooser dateChooser;
  private QuickTableFilterField filterField;
  private OpnameModel model;
  private final EventList<Supplier> suppliers = new BasicEventList<Supplier>(100);
  private final EventList<Location> locations = new BasicEventList<Location>();
  private DefaultEventTableModel<InventoryPriceQty> tableModel;
  private BalanceWorker balanceWorker;
  private Preferences pref = Preferences.userNodeForPackage(InventoryStep.class);

  InventoryStep() {
    super("Sediaan", "Silakan masukkan kuantitas dan atau harga");
    $$$setupUI$$$();
    initComponents();
  }

  private void initComponents() {
    TableDndSupport.install(inventoryTable);
    inventoryTable.setDefaultRenderer(Integer.class,
        new FormattedTableCellRenderer(NumberFormat.getIntegerInstance()));

    // combo box supplier
    AutoCompleteSupport.install(supplierComboBox, suppliers);
    supplierComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Supplier supplier = (Supplier) supplierComboBox.getSelectedItem();
        if (supplier != null)
          cityField.setText(supplier.getCity());
        else
          cityField.setText("");
      }
    });

    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        supplierComboBox.setSelectedIndex(-1);
      }
    });

    // combo box location
    AutoCompleteSupport.install(locationComboBox, locations);
    dateChooser.addPropertyChangeListener("date", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        updateBalances();
      }
    });
    locationComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateBalances();
      }
    });
  }

  /**
   * Mechanism update saldo pakai SwingWorker untuk menjaga responsibilita dialog -- penting!
   * Yang dilakukan pada thread yang berbeda adalah query dan pembacaan result set.
   * Yang berjalan tetap di Swing thread adalah penerapan saldo ke tiap tabel row.
   */
  private void updateBalances() {
    Object selectedItem = locationComboBox.getSelectedItem();
    Date date = dateChooser.getDate();
    balanceWorker = null;
    if (selectedItem instanceof Location) {
      Location location = (Location) selectedItem;
      pref.put(PREF_OPNAME_LAST_LOCATION, location.getId());
      if (date != null) {
        model.setLocation(location);
        balanceWorker = new BalanceWorker(location, date);
        balanceWorker.execute();
      } else {
        model.setLocation(null);
      }
    } else {
      model.setLocation(null);
    }
  }

  public void prepare() {
    setView(mainPanel);
    setComplete(true);
    supplierComboBox.requestFocusInWindow();
  }

  public void applyState() throws InvalidStateException {
    if (dateChooser.getDate() == null || !(locationComboBox.getSelectedItem() instanceof Location)) {
      throw new InvalidStateException("Tanggal opname dan lokasi harus diisi.");
    }
    model.filterDtos();
    model.setOpnameDate(dateChooser.getDate());
  }

  public Dimension getPreferredSize() {
    return mainPanel.getPreferredSize();
  }

  public void init(WizardModel opnameModel) {
    model = (OpnameModel) opnameModel;

    DtoTableFormat dtoTableFormat = new DtoTableFormat();
    dtoTableFormat.setModel(model);
    FilterList<InventoryPriceQty> list = model.getFilterDtos();
    tableModel = new DefaultEventTableModel<InventoryPriceQty>(list, dtoTableFormat);
    filterField.setTableModel(tableModel);
    filterField.setTable(inventoryTable);

    inventoryTable.setModel(filterField.getDisplayTableModel());
    inventoryTable.getColumnModel().getColumn(0).setPreferredWidth(250);
    inventoryTable.getColumnModel().getColumn(1).setPreferredWidth(100);
    inventoryTable.getColumnModel().getColumn(2).setPreferredWidth(150);
    inventoryTable.getColumnModel().getColumn(3).setPreferredWidth(150);

    EventList<MatcherEditor<InventoryPriceQty>> matcherEditors = new BasicEventList<MatcherEditor<InventoryPriceQty>>();
    matcherEditors.add(new SupplierComboBoxMatcherEditor(supplierComboBox, model.getSessionFacade()));
    list.setMatcherEditor(new CompositeMatcherEditor<InventoryPriceQty>(matcherEditors));

    suppliers.getReadWriteLock().writeLock().lock();
    try {
      suppliers.clear();
      suppliers.addAll(model.getSessionFacade().getSuppliers());
    } finally {
      suppliers.getReadWriteLock().writeLock().unlock();
    }

    locations.getReadWriteLock().writeLock().lock();
    try {
      locations.clear();
      locations.addAll(model.getSessionFacade().findActiveLocations());
    } finally {
      locations.getReadWriteLock().writeLock().unlock();
    }

    String lastLocationId = pref.get(PREF_OPNAME_LAST_LOCATION, null);
    if (lastLocationId != null) {
      for (Location location : locations) {
        if (location != null && lastLocationId.equals(location.getId())) {
          locationComboBox.setSelectedItem(location);
        }
      }
    }

    if (locationComboBox.getSelectedIndex() == -1 && !locations.isEmpty()) {
      locationComboBox.setSelectedItem(locations.get(0));
    }
  }

  private class BalanceWorker extends SwingWorker<Map<String, Double>, Map<String, Double>> {
    private final Location location;
    private final Date date;

    BalanceWorker(Location location, Date date) {
      this.location = location;
      this.date = date;
    }

    @Override
    protected Map<String, Double> doInBackground() {
      return model.getSessionFacade().mapBalancesWithDateAndLocation(date, location);
    }

    @Override
    protected void done() {
      if (this != balanceWorker) {
        return;
      }
      try {
        model.setBalances(get());
      } catch (InterruptedException e1) {
        throw new ProsperInternalException(e1);
      } catch (ExecutionException e1) {
        throw new ProsperInternalException(e1);
      }
      tableModel.fireTableDataChanged();
    }
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    mainPanel = new JPanel();
    mainPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):grow,left:4dlu:noGrow,fill:max(d;4px):grow,left:4dlu:noGrow,fill:d:grow(4.0)", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow"));
    final JLabel label1 = new JLabel();
    label1.setText("<html>Silakan masukkan kuantitas dan atau harga. Harga boleh kosong. Sediaan yang kuantitasnya kosong akan diabaikan. Kuantitas dibedakan per lokasi. Lokasi harus diisi.</html>");
    CellConstraints cc = new CellConstraints();
    mainPanel.add(label1, cc.xyw(1, 1, 7));
    final JScrollPane scrollPane1 = new JScrollPane();
    mainPanel.add(scrollPane1, cc.xyw(1, 11, 7, CellConstraints.FILL, CellConstraints.FILL));
    inventoryTable = new SortableTable();
    inventoryTable.setAutoResizeMode(0);
    inventoryTable.setName("inventoryTable");
    inventoryTable.setPreferredScrollableViewportSize(new Dimension(500, 300));
    scrollPane1.setViewportView(inventoryTable);
    final JLabel label2 = new JLabel();
    label2.setText("Tampilkan barang yang dipasok oleh");
    label2.setDisplayedMnemonic('T');
    label2.setDisplayedMnemonicIndex(0);
    mainPanel.add(label2, cc.xy(1, 3));
    clearButton = new JButton();
    clearButton.setIcon(new ImageIcon(getClass().getResource("/com/garrafen/prosper/ui/wizard/opname/stop.png")));
    clearButton.setText("");
    mainPanel.add(clearButton, cc.xy(7, 3, CellConstraints.LEFT, CellConstraints.DEFAULT));
    cityField = new JTextField();
    cityField.setEditable(false);
    cityField.setFocusable(false);
    mainPanel.add(cityField, cc.xy(5, 3));
    supplierComboBox = new JComboBox();
    mainPanel.add(supplierComboBox, cc.xy(3, 3));
    final JLabel label3 = new JLabel();
    label3.setText("Lokasi Penyimpanan:");
    label3.setDisplayedMnemonic('L');
    label3.setDisplayedMnemonicIndex(0);
    mainPanel.add(label3, cc.xy(1, 7));
    locationComboBox = new JComboBox();
    locationComboBox.setName("locationComboBox");
    mainPanel.add(locationComboBox, cc.xy(3, 7));
    final JLabel label4 = new JLabel();
    label4.setText("Saldo kuantitas lama akan ditampilkan setelah Anda mengisi lokasi. ");
    mainPanel.add(label4, cc.xyw(5, 7, 3));
    dateChooser = new JDateChooser();
    mainPanel.add(dateChooser, cc.xy(3, 5));
    final JLabel label5 = new JLabel();
    label5.setText("Tanggal opname");
    mainPanel.add(label5, cc.xy(1, 5));
    filterField = new QuickTableFilterField();
    mainPanel.add(filterField, cc.xyw(1, 9, 7, CellConstraints.FILL, CellConstraints.DEFAULT));
    label2.setLabelFor(supplierComboBox);
    label3.setLabelFor(locationComboBox);
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() { return mainPanel; }
}
