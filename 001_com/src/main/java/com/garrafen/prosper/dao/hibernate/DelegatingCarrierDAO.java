/*
 * Forwards every CarrierDAO call unchanged to the "carrierDAO" bean fetched from SpringSingleton.
 * Arguments and results pass through untouched, and any DAOException from the delegate reaches the
 * caller unwrapped. This lets the class be built with a no-argument constructor while the work is
 * done by the bean.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.util.SpringSingleton;

import java.util.Collection;
import java.util.List;

import net.java.dev.replicate.carrier.CarrierDAO;
import net.java.dev.replicate.carrier.DAOException;

public class DelegatingCarrierDAO implements CarrierDAO {
    private CarrierDAO delegate;

    /**
     * The bean is looked up once here and kept for the object's life, so every later call goes to
     * that same instance.
     */
    public DelegatingCarrierDAO() {
        delegate = (CarrierDAO) SpringSingleton.getBean("carrierDAO");
    }

    @Override
    public void deleteCarriers(Collection carriers) throws DAOException {
        delegate.deleteCarriers(carriers);
    }

    /**
     * Status and limitPercent are passed as given; any range check is left to the delegate.
     */
    @Override
    public void deleteLimited(int status, float limitPercent) throws DAOException {
        delegate.deleteLimited(status, limitPercent);
    }

    @Override
    public List getCarriersByStatus(int status) throws DAOException {
        return delegate.getCarriersByStatus(status);
    }

    @Override
    public List getCarriersByStatusWithLimit(int status, int limit) throws DAOException {
        // The limit is passed through unchanged; this class adds no paging or sorting.
        return delegate.getCarriersByStatusWithLimit(status, limit);
    }

    @Override
    public int countCarriersByStatus(int status) throws DAOException {
        return delegate.countCarriersByStatus(status);
    }

    @Override
    public List getConfirmedCarriers() throws DAOException {
        return delegate.getConfirmedCarriers();
    }

    @Override
    public List getFailedCarriers() throws DAOException {
        return delegate.getFailedCarriers();
    }

    @Override
    public List getReceivedCarriers() throws DAOException {
        return delegate.getReceivedCarriers();
    }

    @Override
    public List getWaitingCarriers() throws DAOException {
        return delegate.getWaitingCarriers();
    }

    @Override
    public void saveCarriers(Collection carriers) throws DAOException {
        // Saving and the status changes below write only through the delegate; this class keeps no
        // state besides the delegate.
        delegate.saveCarriers(carriers);
    }

    @Override
    public void modifyStatus(Collection carriers, int status) throws DAOException {
        delegate.modifyStatus(carriers, status);
    }

    @Override
    public void modifyStatusWithObjectIds(Collection<String> objectIds, int status) throws DAOException {
        // Identifies carriers by object id rather than by carrier objects; the collection is
        // handed over as is.
        delegate.modifyStatusWithObjectIds(objectIds, status);
    }
}
