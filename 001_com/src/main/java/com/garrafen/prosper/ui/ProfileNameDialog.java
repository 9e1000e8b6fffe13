/*
 * Asks the user for a profile name. A caller constructs it, may preset the text with
 * setProfileName, shows it, then reads isOk and getProfileName: the OK button sets ok to true and
 * disposes the dialog, while cancel or closing the window leaves ok false. The widgets are built
 * by $$$setupUI$$$ before initComponents and initEventHandling run, since both use those fields.
 */
package com.garrafen.prosper.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.garrafen.prosper.ui.helper.DisposeActionListener;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProfileNameDialog extends JDialog{

    private JTextField nameField;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel mainPanel;
    /**
     * Starts false and is only ever set to true, so it reports whether OK was pressed at some
     * point in this instance's life.
     */
    private boolean ok;

    public boolean isOk(){
        return ok;
    }

    /**
     * Returns the text as typed, with no trimming, so an empty string is possible even when ok is
     * true.
     */
    public String getProfileName(){
        return nameField.getText();
    }

    public void setProfileName(String name){
        nameField.setText(name);
    }

    /**
     * Makes a non-modal dialog, so showing it does not block the caller; the two-argument form
     * with true waits for the answer.
     */
    public ProfileNameDialog(Frame owner){
        this(owner, false);
    }

    public ProfileNameDialog(Frame owner, boolean modal){
        super(owner, "Profil", modal);
        $$$setupUI$$$();
        initComponents();
        initEventHandling();
    }

    private void initEventHandling(){
        okButton.addActionListener(new OkHandler());
        cancelButton.addActionListener(new DisposeActionListener(this));
    }

    private void initComponents(){
        // Closing from the title bar disposes the dialog without touching ok, which therefore
        // reads as cancelled.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setContentPane(mainPanel);
        pack();
    }

    private void $$$setupUI$$$(){
        mainPanel = new JPanel();
        // A 3-row, 4-column grid with 5-pixel insets: row 0 holds the label and the name field,
        // row 1 a vertical spacer, row 2 a horizontal spacer followed by the OK and Cancel
        // buttons.
        mainPanel.setLayout(new GridLayoutManager(3,
                4,
                new Insets(5, 5, 5, 5),
                -1,
                -1));
        cancelButton = new JButton();
        cancelButton.setName("cancelButton");
        cancelButton.setText("Batal");
        // GridConstraints arguments are row, column, row span, column span, anchor, fill,
        // horizontal and vertical size policies, minimum, preferred and maximum sizes, indent and
        // use-parent-layout; Cancel sits at row 2, column 3.
        mainPanel.add(cancelButton,
                new GridConstraints(2,
                        3,
                        1,
                        1,
                        GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK
                                | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED,
                        null,
                        null,
                        null,
                        0,
                        false));
        final JLabel label1 = new JLabel();
        label1.setText("Nama");
        mainPanel.add(label1,
                new GridConstraints(0,
                        0,
                        1,
                        1,
                        GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED,
                        GridConstraints.SIZEPOLICY_FIXED,
                        null,
                        null,
                        null,
                        0,
                        false));
        nameField = new JTextField();
        nameField.setName("nameField");
        nameField.setText("");
        // The field spans columns 1 to 3 with a preferred width of 150 pixels, its height left
        // unset by -1; the want-grow policy lets it take extra width.
        mainPanel.add(nameField,
                new GridConstraints(0,
                        1,
                        1,
                        3,
                        GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_WANT_GROW,
                        0,
                        null,
                        new Dimension(150, -1),
                        null,
                        0,
                        false));
        okButton = new JButton();
        okButton.setName("okButton");
        okButton.setText("Oke");
        mainPanel.add(okButton,
                new GridConstraints(2,
                        2,
                        1,
                        1,
                        GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK
                                | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED,
                        null,
                        null,
                        null,
                        0,
                        false));
        final Spacer spacer1 = new Spacer();
        // Spans columns 0 and 1 of the button row and grows horizontally, pushing OK and Cancel to
        // the right edge.
        mainPanel.add(spacer1,
                new GridConstraints(2,
                        0,
                        1,
                        2,
                        GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK,
                        null,
                        null,
                        null,
                        0,
                        false));
        final Spacer spacer2 = new Spacer();
        // Keeps at least 5 pixels of height between the name row and the button row.
        mainPanel.add(spacer2,
                new GridConstraints(1,
                        3,
                        1,
                        1,
                        GridConstraints.ANCHOR_CENTER,
                        GridConstraints.FILL_VERTICAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK,
                        GridConstraints.SIZEPOLICY_WANT_GROW,
                        new Dimension(-1, 5),
                        null,
                        null,
                        0,
                        false));
    }

    public JComponent $$$getRootComponent$$$(){
        return mainPanel;
    }

    private class OkHandler implements ActionListener{
        public void actionPerformed(ActionEvent e){
            // ok is set before dispose so it is already true when a modal show returns to the
            // caller.
            ok = true;
            dispose();
        }
    }
}
