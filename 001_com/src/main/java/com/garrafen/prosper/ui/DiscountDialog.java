/*
 * Asks for a new discount percentage and keeps it for the caller. The constructor builds the form
 * in $$$setupUI$$$, then installs a Float formatter and the content pane in initComponents, then
 * wires the buttons; later steps use fields the first one creates, so the order matters. OK
 * commits the typed text, checks the range and only then sets ok and disposes. Cancel goes to
 * DisposeActionListener and never sets ok, so callers check isOk before reading getDiscount.
 */
package com.garrafen.prosper.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.garrafen.prosper.ui.helper.DisposeActionListener;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Dialog untuk mengubah diskon
 */
public class DiscountDialog extends JDialog {
    /**
     * Holds a Float once initComponents installs the formatter factory; before that it has no
     * numeric formatter.
     */
    private JFormattedTextField discountField;

    private JButton okButton;
    private JButton cancelButton;

    private JPanel mainPanel;
    /**
     * Set by OkHandler before the range check, so after a rejected entry of 100 it holds 100 while
     * ok stays false.
     */
    private Float discount;
    /**
     * Becomes true only when OK passes both the parse and the range check; Cancel or closing the
     * window leaves it false.
     */
    private boolean ok;

    public boolean isOk() {
        return ok;
    }

    public DiscountDialog(Frame owner) {
		// The one-argument form builds a non-modal dialog.
		this(owner, false);
	}

	public DiscountDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, "I believe", modal);

        $$$setupUI$$$();
        initComponents();
        initEventHandling();
	}

	private void initComponents() {
        // DecimalFormat here follows the default locale, so the decimal separator the user types
        // depends on it. Setting the value class to Float makes the field's value a Float, which
        // the cast in OkHandler depends on.
        NumberFormatter format = new NumberFormatter(new DecimalFormat());
        format.setValueClass(Float.class);

        discountField.setFormatterFactory(new DefaultFormatterFactory(format));

        setContentPane(mainPanel);

        // Disposing rather than hiding frees the dialog once OK, Cancel or the close box ends it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
	}

    /**
     * Init event handling.
     */
    private void initEventHandling() {
        okButton.addActionListener(new OkHandler());
        cancelButton.addActionListener(new DisposeActionListener(this));
    }

    /**
     * Get the discount
     *
     * @return The discount
     */
    public Float getDiscount() {
        // May hold an out-of-range value when isOk is false, because OkHandler stores the value
        // before rejecting it.
        return discount;
    }

    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Five columns and five rows. Row 1 holds the prompt across all columns, row 3 the field
        // over columns 1 to 3 with the percent sign in column 5, and row 5 the button panel. Rows
        // 2 and 4 are 4dlu gaps.
        mainPanel.setLayout(new FormLayout("fill:d:grow,left:4dlu:noGrow,fill:75px:noGrow,left:4dlu:noGrow,fill:d:noGrow", "center:d:grow,top:4dlu:noGrow,center:d:grow,top:4dlu:noGrow,center:d:grow"));
        mainPanel.setName("mainPanel");
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7), null));
        final JLabel label1 = new JLabel();
        label1.setText("Silakan masukkan diskon yang baru");
        label1.setDisplayedMnemonic('S');
        label1.setDisplayedMnemonicIndex(0);
        CellConstraints cc = new CellConstraints();
        mainPanel.add(label1, cc.xyw(1, 1, 5));
        discountField = new JFormattedTextField();
        discountField.setName("discountField");
        discountField.setText("");
        mainPanel.add(discountField, cc.xyw(1, 3, 3, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JLabel label2 = new JLabel();
        label2.setText("%");
        mainPanel.add(label2, cc.xy(5, 3));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:75px:noGrow", "center:d:grow"));
        // The button panel is right-aligned across columns 1 to 3. OK sits in its column 1, left
        // of Cancel in column 3.
        mainPanel.add(panel1, cc.xyw(1, 5, 3, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        cancelButton = new JButton();
        cancelButton.setName("cancelButton");
        cancelButton.setText("Batal");
        cancelButton.setMnemonic('B');
        cancelButton.setDisplayedMnemonicIndex(0);
        panel1.add(cancelButton, cc.xy(3, 1));
        okButton = new JButton();
        okButton.setName("okButton");
        okButton.setText("Oke");
        okButton.setMnemonic('O');
        okButton.setDisplayedMnemonicIndex(0);
        panel1.add(okButton, cc.xy(1, 1));
        // Links the prompt's S mnemonic to the field, so the shortcut moves focus into it.
        label1.setLabelFor(discountField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * Runs on the Swing event thread. Any rejection shows the same error message and returns with
     * the dialog still open.
     */
    private class OkHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // The typed text is committed first, so getValue returns what is currently shown.
            try {
                discountField.commitEdit();
            } catch (ParseException ex) {
                JOptionPane.showMessageDialog(DiscountDialog.this, "Diskon harus diantara 0 dan 100", "Kesalahan", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The cast holds because the formatter's value class is Float.
            discount = (Float) discountField.getValue();
            // Accepts 0 up to but not including 100: 99.5 passes, while 100 and -1 show an error
            // and keep the dialog open. Empty text is refused by commitEdit above.
            if (discount != null && (discount >= 100f || discount < 0f)) {
                JOptionPane.showMessageDialog(DiscountDialog.this, "Diskon harus diantara 0 dan 100", "Kesalahan", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Set before dispose so a caller that resumes after the dialog closes already sees
            // true.
            ok = true;
            dispose();
        }
    }
}
