/*
 * Wizard step that lists replication conflicts not yet fixed, one combo box per conflict. Each
 * combo box is bound through JGoodies Binding, so picking an entry writes that conflict's
 * "userChoice" property at once. Because the choices live in the Conflict objects, applyState has
 * nothing to copy. prepare rebuilds the list every time the step is shown and marks the step
 * complete. The default button resets every conflict the manager holds to its default choice.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.replicate.Conflict;
import com.garrafen.prosper.replicate.ReplicateManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.pietschy.wizard.AbstractWizardStep;
import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.WizardModel;

class ConflictChooseStep extends AbstractWizardStep {

    /**
     * Set by init; both prepare and the default button read the manager through it.
     */
    private ReplicateModel replicateModel;
    private JButton defaultButton;
    /**
     * Sits inside the scroll pane and is refilled by prepare.
     */
    private JPanel holder;
    private JPanel mainPanel;

    ConflictChooseStep() {
        super("Konflik", "Pilih penyelesaian konflik");
        $$$setupUI$$$();
        initEventHandling();
    }

    private void initEventHandling() {
        defaultButton.addActionListener(new DefaultHandler());
    }

    public void init(WizardModel model) {
        replicateModel = (ReplicateModel) model;
    }
    
    public void prepare() {
        // BoxLayout needs its target panel, here holder; Y_AXIS stacks the combo boxes vertically.
        holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));
        // Clearing first keeps a revisit of the step from adding a second copy of every combo box.
        holder.removeAll();
        
        final List<Conflict<Persistent>> conflicts = replicateModel.getManager().getConflicts();
        for (Conflict<Persistent> conflict : conflicts) {
            // Conflicts whose isFixed() is true get no combo box; for example, three conflicts
            // with one fixed show two boxes.
            if (!conflict.isFixed()) {
                // getModel("userChoice") yields a value model that reads and writes that property
                // of the conflict. SelectionInList uses it as the selection holder, so the combo
                // box selection and the conflict's choice stay the same value.
                final PresentationModel model = new PresentationModel(conflict);
                // The available choices are copied into an array when the step is prepared, so
                // later changes to that list appear only after the step is shown again.
                SelectionInList sil = new SelectionInList(conflict.getAvailableChoices()
                    .toArray(), model.getModel("userChoice"));
                ComboBoxAdapter adapter = new ComboBoxAdapter(sil);
                JComboBox cb = new JComboBox(adapter);
                holder.add(cb);
            }
        }
        // Panel yang digunakan
        setView(mainPanel);
        // Complete whether or not the user changed any choice, so the current user choices are
        // kept as they are.
        setComplete(true);
    }

    /**
     * Empty because the bindings have already written each choice into its conflict.
     */
    public void applyState() throws InvalidStateException {
        
    }

    public Dimension getPreferredSize() {
        return mainPanel.getPreferredSize();
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
        final JScrollPane scrollPane1 = new JScrollPane();
        mainPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 1, 0, 3, 5, 5, null, null, null, 0, false));
        holder = new JPanel();
        scrollPane1.setViewportView(holder);
        final JLabel label1 = new JLabel();
        label1.setText("<html>Beberapa data di bawah ini mengalami konflik. Konflik ini disebabkan karena beberapa hal antara lain pembuatan sediaan dengan kode atau nama dan tipe yang sama di dua komputer.<br><br>Silakan pilih data yang akan digunakan sebagai data yang benar. Komputer lain akan mengikuti data yang Anda pilih.</html>");
        mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null, 0, false));
        defaultButton = new JButton();
        defaultButton.setText("Nilai Awal");
        mainPanel.add(defaultButton, new GridConstraints(2, 0, 1, 1, 4, 0, 3, 0, null, null, null, 0, false));
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    private class DefaultHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            ReplicateManager manager = replicateModel.getManager();
            for (Conflict<Persistent> conflict : manager.getConflicts()) {
                // Covers every conflict from the manager, including those skipped in the list
                // because they are fixed.
                conflict.setUserChoice(conflict.getDefaultChoice());
            }
        }
    }

}
