/*
 * Shows an editable, sortable and filterable table of buyers in a frame, with a static map of the
 * selected buyer beside it, and hands the edits back to the caller once the window closes. A
 * RichEditorBuilder wraps the table and BuyerTableFormat, which adds salesman, city code, price
 * base and a read-only receivable column on top of PartyTableFormat; the receivable values come
 * from receivableMap. Save, Cancel and the window-close request all settle the ok flag: save and
 * close first validate every updated buyer, and getModifiedBuyers returns nothing unless ok is
 * true. Selecting exactly one row starts an UpdateMapWorker, which fetches the map image off the
 * event thread, caches it by URL and applies it only if that buyer is still the sole selection.
 * The constructor must run initComponents before initComponents2, because the latter wires
 * listeners and the editor builder onto components the former creates.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableUtils;
import com.katalis.commons.util.CastUtil;
import com.katalis.commons.util.IdentityCollectionUtils;
import com.garrafen.panels.RichEditorBuilder;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.PriceBase;
import com.garrafen.prosper.model.Receivable;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.ui.helper.PartyTableFormat;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.StringJoinUtil;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;
import com.garrafen.swingpack.util.JTableUtils;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"serial", "unchecked"})
public class BuyerFrame extends JFrame {

    private static final long serialVersionUID = -7815957004645771437L;
    private static final Logger log = Logger.getLogger(BuyerFrame.class.getName());
    private final EventList<Salesman> salesmen = new BasicEventList<Salesman>();
    private final Listener listener = new Listener();
    private BuyerTableFormat buyerTableFormat = new BuyerTableFormat();
    private Validator<Buyer, Buyer> validator;
    // Starts true and is settled when the window closes: true after a successful save or close,
    // false after cancel or cleanOk, so callers should read isOk and getModifiedBuyers only after
    // disposal.
    private boolean ok = true;
    private final ValidateBeforeClose validateBeforeClose = new ValidateBeforeClose();
    private RichEditorBuilder<Buyer> editorBuilder;
    // Empty until setReceivableMap is called, so every receivable cell shows nothing at first.
    private Map<PersistentId<Buyer>, Receivable> receivableMap = Collections.emptyMap();

    /**
     * Creates new form BuyerFrame
     */
    public BuyerFrame() throws HeadlessException {
        super("Pembeli");
        initComponents();
        initComponents2();
        initEventHandling();
    }

    public void setAllowUpdate(boolean allowUpdate) {
        if (buyerTableFormat != null) {
            buyerTableFormat.setAllowEdit(allowUpdate);
        }
    }

    public boolean isAllowUpdate() {
        return buyerTableFormat.isAllowEdit();
    }

    public void setBuyers(List<Buyer> buyers) {
        editorBuilder.setList(buyers);
        TableUtils.autoResizeAllColumns(table);
    }

    public void setErrorMessage(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Kesalahan", JOptionPane.ERROR_MESSAGE);
    }

    public List<Buyer> getModifiedBuyers() {
        // A copy of the builder's updated set; a cancelled or cleaned frame reports no
        // modifications at all, even if rows were edited.
        return ok ? new ArrayList<Buyer>(editorBuilder.getUpdated()) : Collections.<Buyer>emptyList();
    }

    public List<Buyer> getBuyers() {
        // A snapshot copy, so later table edits do not change the returned list.
        return new ArrayList<Buyer>(editorBuilder.getEventList());
    }

    public Set<Buyer> getDeleted() {
        return editorBuilder.getDeleted();
    }

    public boolean isOk() {
        return ok;
    }

    public void setSalesmen(List<Salesman> salesmen) {
        // The same event list backs the salesman cell editor's auto-complete, so it is replaced
        // under its write lock to keep the editor from reading a half-filled list.
        this.salesmen.getReadWriteLock().writeLock().lock();
        try {
            this.salesmen.clear();
            this.salesmen.addAll(salesmen);
        } finally {
            this.salesmen.getReadWriteLock().writeLock().unlock();
        }
    }

    public List<Salesman> getSalesmen() {
        return salesmen;
    }

    public void setReceivableMap(Map<PersistentId<Buyer>, Receivable> receivableMap) {
        // The receivable column looks this map up on every render, so the new values only appear
        // after the full data-changed event below.
        this.receivableMap = receivableMap;

        // Pause the change listening since we just want to rerender all
        editorBuilder.pauseChangeListening();
        editorBuilder.getTableModel().fireTableDataChanged();
        editorBuilder.resumeChangeListening();
        TableUtils.autoResizeAllColumns(table);
    }

    public void setValidator(Validator<Buyer, Buyer> validator) {
        this.validator = validator;
    }

    public Validator<Buyer, Buyer> getValidator() {
        if(validator == null) {
            // Looked up lazily from the Spring context under the bean name buyerValidator, and
            // only when no validator was set beforehand.
            validator = SpringSingleton.getBean("buyerValidator");
        }
        return validator;
    }

    public void cleanOk() {
        ok = false;
    }

    private boolean isValidData() {
        // Only buyers the editor builder reports as updated are checked; with none updated the
        // data counts as valid.
        Set<Buyer> modified = editorBuilder.getUpdated();
        Validator<Buyer, Buyer> tempValidator = getValidator();

        for (Buyer buyer : modified) {
            ValidationResult<Buyer> result = tempValidator.validate(buyer);
            // A non-null result means the buyer failed; checking stops at the first such buyer.
            if (result != null) {
                JOptionPane.showMessageDialog(null, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
                // The invalid buyer is found in the event list by identity, not equals, and that
                // model index is mapped to its row in the table's wrapped, sortable model before
                // cell 0 of that row is highlighted; for example, a buyer at list index 5 that
                // shows as the second row after sorting highlights row 1.
                JTableUtils.highlight(
                        table,
                        TableModelWrapperUtils.getRowAt(
                        table.getModel(),
                        IdentityCollectionUtils.indexOf(editorBuilder.getEventList(), result.getInvalidObject())),
                        0);
                return false;
            }
        }
        return true;
    }
    
    private void initEventHandling() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Waits until the selection settles so that dragging across rows does not start a
                // worker for every intermediate step.
                if(!e.getValueIsAdjusting()) {
                    Set<Buyer> objects = editorBuilder.getSelectedObjects();

                    // With zero or several rows selected, the map label is left as it is.
                    if(objects.size() == 1) {
                        new UpdateMapWorker(objects.iterator().next()).execute();
                    }
                }
            }

        });
    }

    // Runs on the user's close request, which does nothing by itself because of
    // DO_NOTHING_ON_CLOSE; the window stays open while any updated buyer is invalid, and otherwise
    // closing counts as a save.
    private class ValidateBeforeClose extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {
            if (isValidData()) {
                ok = true;
                dispose();
            }
        }
    }

    private class Listener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (src == saveButton) {
                if (isValidData()) {
                    ok = true;
                    // Detached before disposing so that a later close request cannot rerun
                    // validation on the finished frame.
                    removeWindowListener(validateBeforeClose);
                    dispose();
                }
            } else if (src == cancelButton) {
                // Clearing ok makes getModifiedBuyers return an empty list, which discards all
                // edits from the caller's point of view.
                ok = false;
                removeWindowListener(validateBeforeClose);
                dispose();
            } else {
                // Only the two buttons register this listener, so any other source means the
                // listener was wired somewhere it does not belong.
                throw new IllegalArgumentException("Invalid argument:" + src);
            }
        }
    }

    // Adds four buyer columns at indices 14 to 17 and defers every other index to
    // PartyTableFormat; getColumnCount of 18 must stay one above the highest index handled here.
    class BuyerTableFormat extends PartyTableFormat<Buyer> {

        public static final int SALESMAN = 14;
        public static final int CITY_CODE = 15;
        public static final int PRICEBASE = 16;
        public static final int RECEIVABLE = 17;

        @Override
        public Class getColumnClass(int columnIndex) {
            switch (columnIndex) {
                case SALESMAN:
                    return Salesman.class;
                case CITY_CODE:
                    return String.class;
                case PRICEBASE:
                    return PriceBase.class;
                case RECEIVABLE:
                    return Long.class;
                default:
                    return super.getColumnClass(columnIndex);
            }
        }

        @Override
        public int getColumnCount() {
            return 18;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case SALESMAN:
                    return "Salesman";
                case CITY_CODE:
                    return "Kode Kota";
                case PRICEBASE:
                    return "Dasar Harga";
                case RECEIVABLE:
                    return "Piutang";
                default:
                    return super.getColumnName(column);
            }
        }

        @Override
        public Buyer setColumnValue(Buyer baseObject, Object aValue, int columnIndex) {
            Buyer buyer;
            if (baseObject == null) {
                // A value typed into the empty new-row position creates a buyer only when creation
                // is allowed; otherwise the edit is dropped by returning null.
                if (!isAllowCreate()) {
                    return null;
                }
                buyer = new Buyer();
            } else {
                buyer = baseObject;
            }

            switch (columnIndex) {
                case SALESMAN:
                    // Anything other than a Salesman, such as text the auto-complete could not
                    // match, clears the salesman.
                    if (aValue instanceof Salesman) {
                        buyer.setSalesman((Salesman) aValue);
                    } else {
                        buyer.setSalesman(null);
                    }
                    break;
                case CITY_CODE:
                    // Non-string values and blank text both store null, and surrounding spaces are
                    // removed, so "  " becomes null.
                    buyer.setCityCode(StringUtils.trimToNull(
                            CastUtil.safeCastOrNull(String.class, aValue)));
                    break;
                case PRICEBASE:
                    buyer.setPriceBase(CastUtil.safeCastOrNull(PriceBase.class, aValue));
                    break;
                default:
                    // The buyer created above for a new row is passed on, so the base columns also
                    // work in the new-row case.
                    return super.setColumnValue(buyer, aValue, columnIndex);
            }
            return buyer;
        }

        @Override
        @Nullable
        public Object getColumnValue(Buyer baseObject, int columnIndex) {
            if (baseObject == null) {
                return null;
            }
            switch (columnIndex) {
                case SALESMAN:
                    return baseObject.getSalesman();
                case CITY_CODE:
                    return baseObject.getCityCode();
                case PRICEBASE:
                    return baseObject.getPriceBase();
                case RECEIVABLE:
                    // Receivables are keyed by PersistentId, so the buyer is wrapped in one for
                    // the lookup; a buyer with no entry shows an empty cell.
                    PersistentId<Buyer> buyerId = new PersistentId<Buyer>(baseObject);
                    Receivable receivable = receivableMap.get(buyerId);
                    if (receivable != null) {
                        return receivable.getAmount();
                    }
                    return null;

                default:
                    return super.getColumnValue(baseObject, columnIndex);
            }
        }

        @Override
        public Object create() {
            return new Buyer();
        }

        @Override
        public boolean isEditable(Buyer baseObject, int columnIndex) {
            switch (columnIndex) {
                case RECEIVABLE:
                    // Receivables come from receivableMap and are never written back from the
                    // table, so this column is always read-only.
                    return false;

                default:
                    return super.isEditable(baseObject, columnIndex);
            }
        }
    }

    private void initComponents2() {

        saveButton.setMnemonic('S');
        cancelButton.setMnemonic('B');

        saveButton.addActionListener(listener);
        cancelButton.addActionListener(listener);

        // Together with DO_NOTHING_ON_CLOSE below, every close request goes through validation
        // instead of closing the window directly.
        addWindowListener(validateBeforeClose);

        headerPanel.setIcon(new ImageIcon(BuyerFrame.class.getResource("/crystalsvg/64x64/apps/proxy.png")));
        // Needs table and filterField from initComponents and the already-built buyerTableFormat,
        // which is why this method runs after initComponents.
        editorBuilder = new RichEditorBuilder<Buyer>(buyerTableFormat, table, filterField);
        editorBuilder.setAllowCreate(true);
        editorBuilder.setAllowEdit(true);
        editorBuilder.setAllowDelete(true);

        setContentPane(mainPanel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // The editor reads the live salesmen list, so later setSalesmen calls change the choices
        // without replacing the editor.
        table.setDefaultEditor(Salesman.class, AutoCompleteSupport.createTableCellEditor(salesmen));
        final EventList<PriceBase> priceBases = new BasicEventList<PriceBase>();
        // The price-base choices are fixed to the enum constants and never change after
        // construction.
        priceBases.addAll(Arrays.asList(PriceBase.values()));
        table.setDefaultEditor(PriceBase.class, AutoCompleteSupport.createTableCellEditor(priceBases));

        // Replaces the default header with one that offers a filter drop-down for each column and
        // allows several values to be picked at once.
        AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(table);
        table.setTableHeader(tableHeader);
        tableHeader.setAutoFilterEnabled(true);
        tableHeader.setAllowMultipleValues(true);
    }

    // Shared by all map workers and keyed by the full request URL, so reselecting a buyer, or
    // choosing another buyer at the same place, reuses the image; entries are never removed while
    // the frame lives.
    private ConcurrentMap<String, BufferedImage> urlMapCache = new ConcurrentHashMap<String, BufferedImage>();

    private class UpdateMapWorker extends SwingWorker<Image, Image> {

        private Buyer buyer;
        private Geolocation geolocation;
        private String addressCity;

        /**
         * Runs on the event thread when the worker is created, so the coordinates and address are
         * captured at selection time; a location is built only when both latitude and longitude
         * are set.
         */
        private UpdateMapWorker(Buyer buyer) {
            this.buyer = buyer;
            BigDecimal latitude = buyer.getLatitude();
            BigDecimal longitude = buyer.getLongitude();
            if (latitude != null && longitude != null) {
                geolocation = new Geolocation(latitude, longitude);
            }
            addressCity = StringJoinUtil.join(", ", buyer.getAddress(), buyer.getCity());
        }

        @Override
        protected void done() {
            // Runs on the event thread after the background fetch; the result is dropped if the
            // selection has since changed to several buyers or to a different one, so a slow fetch
            // cannot overwrite a newer map.
            Set<Buyer> selectedObjects = editorBuilder.getSelectedObjects();

            if (selectedObjects.size() != 1) {
                return;
            }
            if (!selectedObjects.contains(buyer)) {
                return;
            }

            try {
                Image image = get();
                // Having no URL, or an unreadable image, yields null, which clears the label.
                if (image == null) {
                    mapLabel.setIcon(null);
                } else {
                    mapLabel.setIcon(new ImageIcon(image));
                }
            } catch (InterruptedException e) {
                throw new ProsperInternalException(e);
            } catch (ExecutionException e) {
                // On a failed fetch the label keeps its previous icon; the message, with location
                // and address, goes to a separate worker together with the exception, and a
                // warning is logged.
                String msg = String.format("Tidak dapat melihat peta %s %s: %s", geolocation, addressCity, e.getMessage());
                new JiraPosterWorker(msg, e).execute();
                log.log(Level.WARNING, msg, e);
            }

            super.done();
        }

        @Override
        @Nullable
        protected Image doInBackground() throws IOException {

            /**
             * Try to find the cached version of this URL
             */
            URL url = null;
            // Coordinates are used over the address when both exist; with neither, the result is
            // null.
            if (geolocation != null) {
                url = buildURL(geolocation);
            } else if (addressCity != null) {
                url = buildURL(addressCity);
            }

            if (url != null) {

                String urlString = url.toString();
                BufferedImage image = urlMapCache.get(urlString);

                // Two workers that miss the same URL at once both download it; putIfAbsent keeps
                // the first stored image and each worker returns its own. Unreadable results are
                // not cached, so they are fetched again on the next selection.
                if (image == null) {
                    image = ImageIO.read(url);
                    if (image != null) {
                        urlMapCache.putIfAbsent(urlString, image);
                    }
                }

                return image;
            }
            return null;
        }

        private URL buildURL(String address) throws MalformedURLException, UnsupportedEncodingException {
            // The base URL can be overridden with the prosper.map.url system property; the address
            // is URL-encoded as UTF-8, and the query asks for a 400 by 400 hybrid map at zoom 14.
            return new URL(String.format(System.getProperty("prosper.map.url", "http://maps.googleapis.com/maps/api/staticmap") + "?center=%s&zoom=14&size=400x400&maptype=hybrid&sensor=false&key=YOUR_API_KEY", URLEncoder.encode(address, "UTF-8")));
        }

        private URL buildURL(Geolocation location) throws MalformedURLException {
            // The same request as the address form, but with the center written as
            // latitude,longitude from the BigDecimal values; for example, -6.9 and 107.6 give
            // center=-6.9,107.6.
            return new URL(String.format(System.getProperty("prosper.map.url", "http://maps.googleapis.com/maps/api/staticmap") + "?center=%s,%s&zoom=14&size=400x400&maptype=hybrid&sensor=false&key=YOUR_API_KEY", location.getLatitude(), location.getLongitude()));
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new JPanel();
        headerPanel = new com.garrafen.swingpack.HeaderPanel();
        javax.swing.JScrollPane scrollPane1 = new javax.swing.JScrollPane();
        // A sortable table, so view rows can differ from model rows; this is why isValidData
        // converts the index before highlighting.
        table = new com.jidesoft.grid.SortableTable();
        javax.swing.JPanel panel1 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        filterField = new com.jidesoft.grid.QuickTableFilterField();
        mapLabel = new javax.swing.JLabel();

        CellConstraints cc = new CellConstraints();

        //======== mainPanel ========
        {
            mainPanel.setName("mainPanel");
            mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            // Two columns: the first grows to hold the table and the second is sized to the map.
            // The row spec expands to seven rows: 1 header, 3 filter field, 5 table (growing) and
            // 7 buttons, with gaps at 2, 4 and 6.
            mainPanel.setLayout(new FormLayout(
                "default:grow, default",
                "2*([4px,default], top:4dlu), default:grow, top:4dlu, [4px,default]"));

            //======== headerPanel ========
            {
                headerPanel.setDescription("Silakan tambah dan ubah pembeli");
                headerPanel.setName("headerPanel");
                headerPanel.setTitle("Pembeli");
            }
            mainPanel.add(headerPanel, cc.xywh(1, 1, 2, 1));

            //======== scrollPane1 ========
            {
                scrollPane1.setName("scrollPane1");

                //---- table ----
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                table.setName("table");
                table.setPreferredScrollableViewportSize(new Dimension(700, 400));
                table.setSurrendersFocusOnKeystroke(true);
                scrollPane1.setViewportView(table);
            }
            mainPanel.add(scrollPane1, cc.xy(1, 5, CellConstraints.FILL, CellConstraints.FILL));

            //======== panel1 ========
            {
                panel1.setBorder(new TitledBorder(new EmptyBorder(0, 0, 7, 7), ""));
                panel1.setName("panel1");
                panel1.setLayout(new FormLayout(
                    "default:grow, left:4dlu, default:grow",
                    "default:grow"));

                //---- saveButton ----
                saveButton.setName("saveButton");
                saveButton.setText("Simpan");
                saveButton.setMnemonic('S');
                panel1.add(saveButton, cc.xy(1, 1));

                //---- cancelButton ----
                cancelButton.setName("cancelButton");
                cancelButton.setText("Batal");
                cancelButton.setMnemonic('B');
                panel1.add(cancelButton, cc.xy(3, 1));
            }
            // Spans both columns and is aligned right, below the table and the map.
            mainPanel.add(panel1, cc.xywh(1, 7, 2, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

            //---- filterField ----
            filterField.setName("filterField");
            mainPanel.add(filterField, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.DEFAULT));

            //---- mapLabel ----
            mapLabel.setName("mapLabel");
            // Spans rows 3 to 5 in the second column, beside both the filter field and the table.
            mainPanel.add(mapLabel, cc.xywh(2, 3, 1, 3, CellConstraints.FILL, CellConstraints.FILL));
        }
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private com.jidesoft.grid.QuickTableFilterField filterField;
    private com.garrafen.swingpack.HeaderPanel headerPanel;
    private javax.swing.JLabel mapLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton saveButton;
    private com.jidesoft.grid.SortableTable table;
    // End of variables declaration//GEN-END:variables
}
