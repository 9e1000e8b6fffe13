package com.garrafen.prosper.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.presentation.NullableNumberFormatter;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.validator.ValidationResult;
import com.garrafen.prosper.validator.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;

import org.apache.commons.lang.StringUtils;

/**
 * Modal dialog for adding a new inventory while entering a purchase. OK validates the inventory
 * and saves it, with the purchase's supplier added; isCancel is false only after such a save.
 */
public class AddInventoryDialog extends JDialog {

    private static final Logger log = Logger.getLogger(AddInventoryDialog.class.getName());

    private static final long serialVersionUID = 3190858410226419875L;

    private final PurchaseFrame owner;
    private Inventory inventory;
    private Supplier supplier;
    /**
     * When false, the fields are filled from the inventory only when the dialog is shown, so
     * changes made to the inventory after setInventory still appear.
     */
    private boolean bindOnSetInventory = true;
    private boolean cancel = true;

    private JPanel mainPanel;
    private JTextField codeField;
    private JTextField nameField;
    private JTextField typeField;
    private JTextField unitField;
    private JTextField supplierField;
    private JFormattedTextField creditPeriodField;
    private JFormattedTextField purchasePriceField;
    private JFormattedTextField bulkPriceField;
    private JFormattedTextField boxedPriceField;
    private JFormattedTextField retailPriceField;
    private JButton okButton;
    private JButton cancelButton;

    public AddInventoryDialog(PurchaseFrame owner) {
        super(owner, "Tambah Sediaan", true);
        this.owner = owner;
        $$$setupUI$$$();
        initComponents();
        initEventHandling();
    }

    public void setBindOnSetInventory(boolean bindOnSetInventory) {
        this.bindOnSetInventory = bindOnSetInventory;
    }

    /**
     * A new inventory starts without supplier; setSupplier gives it one.
     */
    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
        setSupplier(null);
        if (bindOnSetInventory) {
            bindFromInventory();
        }
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
        supplierField.setText(supplier == null ? null : supplier.getName());
    }

    public Integer getPurchasePrice() {
        return (Integer) purchasePriceField.getValue();
    }

    /**
     * True unless the last showing ended with a saved inventory.
     */
    public boolean isCancel() {
        return cancel;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            cancel = true;
            if (!bindOnSetInventory) {
                bindFromInventory();
            }
        }
        super.setVisible(visible);
    }

    private void initComponents() {
        JFormattedTextField[] numberFields = {creditPeriodField, purchasePriceField,
                bulkPriceField, boxedPriceField, retailPriceField};
        for (JFormattedTextField field : numberFields) {
            // An emptied field gives null instead of keeping the old value.
            NullableNumberFormatter formatter = new NullableNumberFormatter(NumberFormat.getIntegerInstance());
            formatter.setValueClass(Integer.class);
            field.setFormatterFactory(new DefaultFormatterFactory(formatter));
        }
        setContentPane(mainPanel);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
    }

    private void initEventHandling() {
        // A purchase price fills the three sale prices from the preference percentages; the
        // prices stay editable.
        purchasePriceField.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Integer price = (Integer) evt.getNewValue();
                if (price != null) {
                    SessionFacade facade = owner.getFacade();
                    bulkPriceField.setValue(facade.countBulkPriceFromPurchasePrice(price));
                    boxedPriceField.setValue(facade.countBoxedPriceFromPurchasePrice(price));
                    retailPriceField.setValue(facade.countRetailPriceFromPurchasePrice(price));
                }
            }
        });
        // As in the inventory list, a new bulk price derives the boxed and retail prices again.
        bulkPriceField.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                Integer price = (Integer) evt.getNewValue();
                if (price != null) {
                    SessionFacade facade = owner.getFacade();
                    boxedPriceField.setValue(facade.countBoxedPrice(price));
                    retailPriceField.setValue(facade.countRetailPrice(price));
                }
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButtonActionPerformed();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }

    private void bindFromInventory() {
        codeField.setText(inventory.getCode());
        nameField.setText(inventory.getName());
        typeField.setText(inventory.getType());
        unitField.setText(inventory.getUnit());
        creditPeriodField.setValue(inventory.getCreditPeriod());
        purchasePriceField.setValue(null);
        bulkPriceField.setValue(inventory.getBulkPrice());
        boxedPriceField.setValue(inventory.getBoxedPrice());
        retailPriceField.setValue(inventory.getRetailPrice());
    }

    private void bindToInventory() {
        inventory.setCode(StringUtils.stripToNull(codeField.getText()));
        inventory.setName(StringUtils.stripToNull(nameField.getText()));
        inventory.setType(StringUtils.stripToNull(typeField.getText()));
        inventory.setUnit(StringUtils.stripToNull(unitField.getText()));
        inventory.setCreditPeriod((Integer) creditPeriodField.getValue());
        inventory.setBulkPrice((Integer) bulkPriceField.getValue());
        inventory.setBoxedPrice((Integer) boxedPriceField.getValue());
        inventory.setRetailPrice((Integer) retailPriceField.getValue());
        if (supplier != null && !inventory.getSuppliers().contains(supplier)) {
            inventory.getSuppliers().add(supplier);
        }
    }

    /**
     * The purchase price is needed because the purchase may take it as the new flow's price. On
     * an error the dialog stays open.
     */
    @SuppressWarnings("unchecked")
    private void okButtonActionPerformed() {
        if (getPurchasePrice() == null) {
            JOptionPane.showMessageDialog(this, "Harga beli tidak boleh kosong", "Kesalahan", JOptionPane.ERROR_MESSAGE);
            return;
        }
        bindToInventory();
        Validator<Inventory, Inventory> validator = (Validator<Inventory, Inventory>) SpringSingleton.getBean("inventoryValidator");
        ValidationResult<Inventory> result = validator.validate(inventory);
        if (result != null) {
            JOptionPane.showMessageDialog(this, result.getErrorMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            owner.getFacade().saveInventories(Collections.singleton(inventory));
        } catch (ValidationException e) {
            // the new inventory must stay unsaved after a failed save
            inventory.setId(null);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Kesalahan", JOptionPane.ERROR_MESSAGE);
            log.log(Level.INFO, "Cannot save inventory because of validation error.", e);
            return;
        }
        cancel = false;
        setVisible(false);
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
        mainPanel.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:max(d;150dlu):grow", "center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7), null));
        CellConstraints cc = new CellConstraints();
        codeField = new JTextField();
        addRow(cc, 1, "Kode", 'K', codeField);
        nameField = new JTextField();
        addRow(cc, 3, "Nama", 'N', nameField);
        typeField = new JTextField();
        addRow(cc, 5, "Tipe", 'T', typeField);
        unitField = new JTextField();
        addRow(cc, 7, "Satuan", 'S', unitField);
        supplierField = new JTextField();
        supplierField.setEditable(false);
        addRow(cc, 9, "Pemasok", 'M', supplierField);
        creditPeriodField = new JFormattedTextField();
        addRow(cc, 11, "Pembayaran (Minggu)", 'Y', creditPeriodField);
        purchasePriceField = new JFormattedTextField();
        addRow(cc, 13, "Harga Beli", 'H', purchasePriceField);
        bulkPriceField = new JFormattedTextField();
        addRow(cc, 15, "Harga Grosir", 'G', bulkPriceField);
        boxedPriceField = new JFormattedTextField();
        addRow(cc, 17, "Harga Petian", 'P', boxedPriceField);
        retailPriceField = new JFormattedTextField();
        addRow(cc, 19, "Harga Eceran", 'E', retailPriceField);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("fill:d:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:d:grow"));
        mainPanel.add(panel1, cc.xy(3, 21, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        okButton = new JButton();
        okButton.setText("Oke");
        okButton.setMnemonic('O');
        okButton.setDisplayedMnemonicIndex(0);
        panel1.add(okButton, cc.xy(1, 1));
        cancelButton = new JButton();
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('B');
        cancelButton.setDisplayedMnemonicIndex(0);
        panel1.add(cancelButton, cc.xy(3, 1));
    }

    /**
     * A label in column 1 and its field in column 3 of the given row.
     */
    private void addRow(CellConstraints cc, int row, String text, char mnemonic, JComponent field) {
        final JLabel label = new JLabel();
        label.setText(text);
        label.setDisplayedMnemonic(mnemonic);
        mainPanel.add(label, cc.xy(1, row));
        mainPanel.add(field, cc.xy(3, row, CellConstraints.FILL, CellConstraints.DEFAULT));
        label.setLabelFor(field);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
