/*
 * Builds the price update wizard from one UpdatePriceModel sharing the facade, with three steps
 * whose add order is the page order.
 */
package com.garrafen.prosper.ui.wizard.uprice;

import com.garrafen.prosper.facade.SessionFacade;

import org.pietschy.wizard.Wizard;

public class UpdatePriceWizardBuilder {
    private SessionFacade sessionFacade;

    public UpdatePriceWizardBuilder(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public Wizard buildWizard() {
        UpdatePriceModel model = new UpdatePriceModel(sessionFacade);
        // WelcomeStep comes first because its applyState fills the model's list.
        model.add(new WelcomeStep());
        model.add(new DtoStep());
        model.add(new ConfirmStep());

        return new Wizard(model);
    }
}
