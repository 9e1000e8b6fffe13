/*
 * Bonus list model. The constructor starts a background worker that loads either the limited or
 * the full list of bonuses from the facade and passes it to setMomentums, unless the model was
 * destroyed meanwhile. New bonuses start empty and are added, and so selected, through the base
 * class.
 */
package com.garrafen.prosper.ui.momentum;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.util.SetterWorker;

import java.util.List;

public class BonusModel extends AbstractMomentumModel<Bonus> {
    public BonusModel(SessionFacade facade, boolean limited) {
        super(facade);

        final SessionFacade sessionFacade = getFacade();
        new SetterWorker<List<Bonus>>("Daftar Bonus") {
            @Override
            protected void setObjects(List<Bonus> toSet) {
                // setMomentums would throw IllegalStateException on a destroyed model.
                if (isDestroyed())
                    return;
                setMomentums(toSet);
            }

            @Override
            protected List<Bonus> doInBackground() {
                return limited ? sessionFacade.getLimitedBonuses() : sessionFacade.getBonuses();
            }
        }.execute();
    }

    public List<Salesman> getSalesmen() {
        return getFacade().getSalesmen();
    }

    public void addNewMomentum() {
        Bonus momentum = new Bonus();
        add(momentum);
    }

    protected Class<Bonus> getMomentumClass() {
        return Bonus.class;
    }
}
