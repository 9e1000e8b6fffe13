/*
 * Answers findAll and getWithId by forwarding each call unchanged to the DAO that a subclass
 * returns from getBaseDAO.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.BaseDAO;
import com.garrafen.prosper.model.Persistent;

import java.util.List;

public abstract class BasicInquiryServiceImpl<T extends Persistent> implements BasicInquiryService<T> {

    public List<T> findAll() {
        return getBaseDAO().findAll();
    }

    public T getWithId(String id) {
        return getBaseDAO().getWithId(id);
    }

    protected abstract BaseDAO<T> getBaseDAO();
}
