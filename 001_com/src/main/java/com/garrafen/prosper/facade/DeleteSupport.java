/*
 * Deletes a fixed set of entities through a BaseDAO. It first reloads each one by class and id, so
 * the DAO deletes the loaded instances rather than the objects passed in.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.dao.BaseDAO;
import com.garrafen.prosper.model.Persistent;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DeleteSupport<T extends Persistent> {
    private BaseDAO<T> dao;
    private Collection<T> toDelete;

    public DeleteSupport(BaseDAO<T> dao, Collection<T> toDelete) {
        this.dao = dao;
        this.toDelete = toDelete;
    }
    
    public DeleteSupport(BaseDAO<T> dao, T entity) {
    	this.dao = dao;
    	this.toDelete = Collections.singleton(entity);
    }

    public void delete() throws InUseException {
        List<T> copy = new LinkedList<T>();
        for (T t : toDelete) {
            // The runtime class is used for loading, so a subclass instance is reloaded as that
            // subclass.
            copy.add(dao.loadWithId((Class<T>) t.getClass(), t.getId()));
        }

        dao.deleteAll(copy);
    }
}
