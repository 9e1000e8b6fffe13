/*
 * Builds the purchase-migration wizard. It creates a PurchaseMigrationModel bound to the session
 * facade and adds the welcome, number, date, supplier and confirm steps in the order they are
 * shown. Each call returns a new wizard with its own model and fresh step instances.
 */
package com.garrafen.prosper.ui.wizard.purchasemgr;

import com.garrafen.prosper.facade.SessionFacade;

import org.pietschy.wizard.Wizard;

/**
 * Melakukan pembuatan wizard.
 * 
 */
public class PurchaseMigrationWizardBuilder {
    private SessionFacade sessionFacade;

    public PurchaseMigrationWizardBuilder(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public Wizard buildWizard() {
        final PurchaseMigrationModel model = new PurchaseMigrationModel(sessionFacade);

        // Langkah-langkahnya
        model.add(new WelcomeStep());
        // Steps are shown in the order they are added here; each step casts this model in its
        // init.
        model.add(new NumberStep());
        model.add(new DateStep());
        model.add(new SupplierStep());
        model.add(new ConfirmStep());

        // Melakukan pembuatannya
        final Wizard wizard = new Wizard(model);
        return wizard;
    }

}
