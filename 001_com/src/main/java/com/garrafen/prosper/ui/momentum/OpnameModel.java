/*
 * Opname list model, loaded in the background like the other models. A new Opname gets one flow
 * for each active inventory, priced at that inventory's current replacement cost when the facade
 * has one. Before the base commit runs, flows with a normal quantity of zero are removed from the
 * selected Opname. Balances are looked up by the selected Opname's date.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OpnameModel extends AbstractMomentumModel<Opname> {
    public OpnameModel(SessionFacade facade, boolean limited) {
        super(facade);

        final SessionFacade sessionFacade = getFacade();
        new SetterWorker<List<Opname>>("Daftar Opname") {
            @Override
            protected void setObjects(List<Opname> toSet) {
                if (isDestroyed())
                    return;
                setMomentums(toSet);
            }

            @Override
            protected List<Opname> doInBackground() {
                return limited ? sessionFacade.getLimitedOpnames() : sessionFacade.getOpnames();
            }
        }.execute();
    }

    public void addNewMomentum() {
        Opname momentum = new Opname();

        // Keyed by inventory id and taken as of the current date.
        Map<String, Integer> replacementCosts = getFacade().getInventoryReplacementCostsByIdWithDate(new Date());
        List<Inventory> inventories = getFacade().getActiveInventories();
        for (Inventory inventory : inventories) {
            OpnameFlow flow = new OpnameFlow();
            flow.setInventory(inventory);
            // When there is no cost for this inventory, the flow keeps its default unit price.
            Integer replacementCost = replacementCosts.get(inventory.getId());
            if (replacementCost != null)
                flow.setUnitPrice(replacementCost);
            
            momentum.addFlow(flow);
        }

        add(momentum);
    }

    public Map<String, Double> getInventoryBalances() {
        // Returns an empty map when nothing is selected, without calling the facade.
        if (getSelectedMomentum() == null)
            return Collections.emptyMap();

        return getFacade().mapBalancesWithDate(getSelectedMomentum().getDate());
    }

    public boolean commit() throws ValidationException {
        Opname opname = getSelectedMomentum();
        if (opname != null) {
            // Removed through the iterator, in place on the live selection. This happens before
            // validation, so the rows are gone even when the commit then returns false.
            for (Iterator<OpnameFlow> it = opname.getFlows().iterator(); it.hasNext();) {
                OpnameFlow opnameFlow = it.next();
                if (opnameFlow.getNormalQuantity() == 0)
                    it.remove();
            }
        }

        return super.commit();
    }

    protected Class<Opname> getMomentumClass() {
        return Opname.class;
    }
}
