/*
 * Routes edit requests to listeners: listeners are registered and removed, and fireRequestEdit
 * passes an event to the listeners that match it.
 */
package com.garrafen.prosper.editor;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;

public interface EditorManager {
    public void addEditListener(EditListener<? extends  Momentum> editListener);
    public void removeEditListener(EditListener<? extends Momentum> editListener);
    public void fireRequestEdit(EditEvent<? extends Momentum, ? extends Flow> ediEvent);
}
