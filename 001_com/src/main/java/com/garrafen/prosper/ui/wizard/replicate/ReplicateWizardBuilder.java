/*
 * Builds the replication wizard over one ReplicateManager. Its steps are added in a fixed order,
 * and a listener commits the manager's work when the wizard closes or rolls it back when the
 * wizard is cancelled.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import com.garrafen.prosper.replicate.ReplicateManager;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardListener;

public class ReplicateWizardBuilder {
    private ReplicateManager manager;

    public ReplicateWizardBuilder(ReplicateManager manager) {
        this.manager = manager;
    }

    public Wizard buildWizard() {
        ReplicateModel model = new ReplicateModel(manager);

        model.add(new WelcomeStep());
        // Only a master manager gets the conflict step, so a non-master wizard has four steps
        // instead of five.
        if (manager.isMaster()) {
            model.add(new ConflictChooseStep());
        }
        model.add(new ReceivedSavesStep());
        model.add(new ReceivedDeletesStep());
        model.add(new ReportStep());

        Wizard wizard = new Wizard(model);
        wizard.addWizardListener(new WizardListener() {
            public void wizardClosed(WizardEvent e) {
                manager.closeAndCommit();
                
            }

            public void wizardCancelled(WizardEvent e) {
                manager.closeAndRollback();
            }
        });

        return wizard;
    }
}
