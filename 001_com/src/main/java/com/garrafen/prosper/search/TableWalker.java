/*
 * Highlights the row of a flow in a table given the flow's id, using the flows of the momentum
 * currently selected in a MomentumModel. walkTo builds an Index over that momentum's flows and
 * reuses it until the selection changes. It returns false once the table is no longer displayable
 * or the model has been collected, which lets WalkerManager drop it.
 */
package com.garrafen.prosper.search;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowsAware;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.swingpack.util.JTableUtils;

import java.lang.ref.WeakReference;

import javax.swing.JTable;

public class TableWalker<T extends Momentum & FlowsAware<F>, F extends Flow> implements Walker<String> {

    private Index<String, F> index;
    private JTable table;
    private FlowsAware<F> momentum;

    /**
     * Held weakly so this walker does not keep the model alive; once collected, walkTo returns
     * false.
     */
    private WeakReference<MomentumModel<T>> modelRef;

    public TableWalker(MomentumModel<T> model, JTable table) {
        modelRef = new WeakReference<MomentumModel<T>>(model);
        this.table = table;
    }

    public boolean walkTo(String key) {
        if (!table.isDisplayable()) return false;

        MomentumModel<T> model = modelRef.get();
        if (model == null) return false;

        FlowsAware<F> selected = model.getSelectedMomentum();
        // Rebuilds only when a different momentum object is selected (compared by identity); if
        // nothing is selected, the index of the previous selection is kept.
        if (selected != null && (index == null || momentum != selected)) {
            momentum = selected;
            index = new Index<String, F>(selected.getFlows(), new PersistentIdentifier<F>());
        }

        if (index != null) {
            // An unknown key gives -1, which is passed to the highlight call as is.
            int i = index.search(key);
            JTableUtils.highlight(table, i, 0);
        }

        return true;
    }
}
