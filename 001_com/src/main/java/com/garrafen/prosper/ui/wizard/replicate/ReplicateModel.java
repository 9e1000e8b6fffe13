/*
 * Wizard model holding the ReplicateManager the steps read, and able to bar a return to earlier
 * steps. When nextStep leaves a step that implements Condition and that step evaluates false, the
 * next refreshModelState records the then-active step in hasNoPrevious, and from then on that step
 * always gets Previous disabled.
 */
package com.garrafen.prosper.ui.wizard.replicate;

import com.garrafen.prosper.replicate.ReplicateManager;

import java.util.LinkedHashSet;
import java.util.Set;

import org.pietschy.wizard.WizardStep;
import org.pietschy.wizard.models.Condition;
import org.pietschy.wizard.models.StaticModel;

class ReplicateModel extends StaticModel {
    private ReplicateManager manager;
    private boolean pendingOneTime;
    /**
     * Steps are never removed from this set, so the lock on Previous lasts as long as the model.
     */
    private Set<WizardStep> hasNoPrevious = new LinkedHashSet<WizardStep>(2);


    ReplicateModel(ReplicateManager manager) {
        this.manager = manager;
    }

    public ReplicateManager getManager() {
        return manager;
    }


    @Override
    public void nextStep() {
        if (getActiveStep() instanceof Condition) {
            pendingOneTime = !((Condition) getActiveStep()).evaluate(this);
        }
        super.nextStep();
    }


    @Override
    public void refreshModelState() {
        if (pendingOneTime) {
            hasNoPrevious.add(getActiveStep());
            pendingOneTime = false;
        }
        if (hasNoPrevious.contains(getActiveStep())) {
            // Next needs a complete step that is not the last one; Last needs every step complete.
            setNextAvailable(getActiveStep().isComplete() && !isLastStep(getActiveStep()));
            setPreviousAvailable(false);
            setLastAvailable(allStepsComplete() && !isLastStep(getActiveStep()));
            setCancelAvailable(true);
        } else {
            super.refreshModelState();
        }
    }
}
