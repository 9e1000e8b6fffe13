/*
 * Lets the user pick a number of months and shows a report that the caller supplies for that span.
 * The dialog runs no query itself. Callers register listeners with addViewHandler, read getMonth
 * when the view button fires, and pass the filled report to setJasperPrint, which swaps it into
 * the lower panel. $$$setupUI$$$ must run before initComponents, because the latter replaces the
 * spinner model and the report panel layout that the former created.
 */
package com.garrafen.prosper.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

public class DormantInventoryDialog extends JDialog {
    private JPanel mainPanel;
    private JPanel reportPanel;
    private JButton viewButton;
    private JSpinner monthSpinner;

    public int getMonth() {
        // The cast holds because the SpinnerNumberModel built in initComponents is created from
        // int arguments and so holds Integer values. The result is at least 1.
        return (Integer) monthSpinner.getValue();
    }

    public DormantInventoryDialog(Frame owner) throws HeadlessException {
        // The two-argument JDialog constructor makes this dialog non-modal, so the owner frame
        // stays usable while it is open.
        super(owner, "Barang Tak Terjual");

        $$$setupUI$$$();
        initComponents();
    }

    private void initComponents() {
        // The model starts at 1 with a minimum of 1, no maximum (null) and a step of 1. The
        // spinner arrows therefore never go below one month.
        monthSpinner.setModel(new SpinnerNumberModel(1, 1, null, 1));

        // Replaces the FormLayout set in $$$setupUI$$$, so the BorderLayout.CENTER constraint used
        // by setJasperPrint is valid for this panel.
        reportPanel.setLayout(new BorderLayout());
        // Pressing Enter anywhere in the dialog fires the view button and so every registered view
        // handler.
        getRootPane().setDefaultButton(viewButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);

        pack();
    }

    /**
     * Add view handler
     *
     * @param listener The ActionListener to be notified
     */
    public void addViewHandler(ActionListener listener) {
        // Each added listener is notified on every press, so adding the same handler twice runs it
        // twice.
        viewButton.addActionListener(listener);
    }

    /**
     * Remove view handler
     *
     * @param listener The ActionListener to be removed
     */
    public void removeViewHandler(ActionListener listener) {
        viewButton.removeActionListener(listener);
    }

    /**
     * Set the JasperPrint content to be displayed.
     * This method will automatically remove any earlier setting
     * of content.
     *
     * @param print The JasperPrint to be displayed
     */
    public void setJasperPrint(JasperPrint print) {
        // Clearing first keeps at most one viewer in the panel. A second call replaces the first
        // report instead of stacking below it.
        reportPanel.removeAll();
        reportPanel.add(new JRViewer(print), BorderLayout.CENTER);
        // Needed because components change after pack; without revalidate the new viewer may not
        // be laid out until the next resize.
        reportPanel.revalidate();
    }


    /**
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:d:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:grow"));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7), null));
        final JLabel label1 = new JLabel();
        label1.setText("Tampilkan sediaan yang tidak terjual selama");
        label1.setDisplayedMnemonic('T');
        label1.setDisplayedMnemonicIndex(0);
        CellConstraints cc = new CellConstraints();
        mainPanel.add(label1, cc.xy(1, 1));
        monthSpinner = new JSpinner();
        mainPanel.add(monthSpinner, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JLabel label2 = new JLabel();
        label2.setText("bulan");
        mainPanel.add(label2, cc.xy(5, 1));
        viewButton = new JButton();
        viewButton.setText("Lihat");
        viewButton.setMnemonic('L');
        viewButton.setDisplayedMnemonicIndex(0);
        mainPanel.add(viewButton, cc.xy(7, 1));
        reportPanel = new JPanel();
        reportPanel.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
        // The report row grows and fills vertically across all seven columns, so the viewer takes
        // the space below the controls.
        mainPanel.add(reportPanel, cc.xyw(1, 3, 7, CellConstraints.DEFAULT, CellConstraints.FILL));
        label1.setLabelFor(monthSpinner);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
