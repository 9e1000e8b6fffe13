/*
 * Builds the opname wizard around one OpnameModel shared by the welcome, inventory, price and
 * confirm steps, which are added in that order. The builder wraps the model in a Wizard whose
 * listener calls the model's cleanup when the wizard is closed or cancelled.
 */
package com.garrafen.prosper.ui.wizard.opname;

import com.garrafen.prosper.facade.SessionFacade;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardAdapter;
import org.pietschy.wizard.WizardEvent;

/**
 * Builder for opname wizard. It constructs a {@link org.pietschy.wizard.Wizard} with
 * {@link com.garrafen.prosper.ui.wizard.opname.OpnameModel} as its model.
 *
 */
public class OpnameWizardBuilder {
    private SessionFacade facade;

    public OpnameWizardBuilder(SessionFacade facade) {
        this.facade = facade;
    }

    public Wizard buildWizard() {
        // A new model is made for each build, because the model starts loading inventories when
        // constructed and is emptied by cleanup.
        final OpnameModel model = new OpnameModel(facade);
        model.add(new WelcomeStep());
        model.add(new InventoryStep());
        model.add(new PriceStep());
        model.add(new ConfirmStep());
        final Wizard wizard = new Wizard(model);
        // Closing and cancelling both call cleanup, so either way of ending the wizard clears the
        // model's data.
        wizard.addWizardListener(new WizardAdapter() {
            @Override
            public void wizardClosed(WizardEvent e) {
                model.cleanup();
            }

            @Override
            public void wizardCancelled(WizardEvent e) {
                model.cleanup();
            }
        });
        return wizard;
    }
}
