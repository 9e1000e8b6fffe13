/*
 * Saves the given alarms as dismissed through the session facade in doInBackground; it returns
 * null, so setObjects has nothing to apply.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.facade.Alarm;
import com.garrafen.prosper.util.SetterWorker;
import com.garrafen.prosper.util.SpringSingleton;

import java.util.List;

import org.jetbrains.annotations.Nullable;

class DismissWorker extends SetterWorker<Object>{

    private List<Alarm> alarms;

    DismissWorker(List<Alarm> alarms){
        super("Alarm");
        this.alarms = alarms;
    }

    protected void setObjects(Object o){
    }

    @Nullable
    protected Object doInBackground(){
        SpringSingleton.getSessionFacade().saveDismissedAlarms(alarms);
        return null;
    }
}
