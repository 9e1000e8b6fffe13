/*
 * Reads clearings in a date range through a named query and saves batches of clearings. A
 * PropertyValueException raised while saving is converted through PropertyNameConverterUtil with
 * the injected converter.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.dao.ClearingDAO;
import com.garrafen.prosper.exposition.PropertyNameConverter;
import com.garrafen.prosper.model.momentum.Clearing;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.PropertyValueException;
import org.hibernate.Session;

public class ClearingDAOImpl extends AbstractDAO implements ClearingDAO {
    private PropertyNameConverter propertyNameConverter;

    public void setPropertyNameConverter(PropertyNameConverter propertyNameConverter) {
        this.propertyNameConverter = propertyNameConverter;
    }

    @Override
    public List<Clearing> getWithDate(Date beginning, Date ending) {
        Session session = getCurrentSession();
        return session.getNamedQuery("ClearingDAO.withDate")
                .setTimestamp("beginning", beginning)
                .setTimestamp("ending", ending)
                .list();
    }

    @Override
    public void mergeAll(Collection<Clearing> clearings) {
        try {
            Session session = getCurrentSession();
            for (Clearing clearing : clearings) {
                session.saveOrUpdate(clearing);
            }
            session.flush();
        } catch (PropertyValueException e) {
            throw PropertyNameConverterUtil.convertPropertyValueException(propertyNameConverter, e);
        }
    }
}
