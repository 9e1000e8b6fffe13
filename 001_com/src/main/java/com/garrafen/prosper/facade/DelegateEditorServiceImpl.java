package com.garrafen.prosper.facade;

import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;

/**
 * Implementasi service facade yang mendelegasikan sebagian pemrosesan
 * ke {@link SessionFacade}.
 * 
 * @param <T> tipe entitas yang dikelola (dihapus atau disimpan)
 */
public class DelegateEditorServiceImpl<T extends Persistent> 
        implements DeleteSaveCapableService<T> {
    private SessionFacade sessionFacade;

    /**
     * Mengubah {@link SessionFacade} yang digunakan.
     * 
     * @param sessionFacade {@link SessionFacade} yang baru
     */
    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    /**
     * Deletes run before saves, so a throwing delete leaves toSave unsaved. sessionFacade must be
     * set first. Both steps use the replicating methods.
     */
    public void deleteAndSave(Collection<T> toDelete, Collection<T> toSave)
            throws InUseException, ValidationException {
        sessionFacade.deleteAllWithReplication(toDelete);
        sessionFacade.saveAllWithReplication(toSave);
    }
}
