/*
 * Builds the sale-order processing wizard: a single SaleOrderProcModel is shared by all three
 * steps, which are added in display order.
 */
package com.garrafen.prosper.ui.wizard.saleorder;

import com.garrafen.prosper.facade.SessionFacade;

import org.pietschy.wizard.Wizard;

/**
 * Pembuat Wizard
 */
public class SaleOrderProcWizardBuilder {
    private SessionFacade sessionFacade;

    public SaleOrderProcWizardBuilder(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public Wizard buildWizard() {
        SaleOrderProcModel model = new SaleOrderProcModel(sessionFacade);
        // Welcome comes first because leaving it runs model.prepare, which loads the orders the
        // later steps work on.
        model.add(new WelcomeStep(model));
        model.add(new ModifyStep(model));
        model.add(new ReviewStep(model));
        return new Wizard(model);
    }

}
