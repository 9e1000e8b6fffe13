// Working replacement of the replication library's net.java.dev.replicate.carrier.CarrierDAO, which no
// package registry serves; written from the program's calls (dao/hibernate/DelegatingCarrierDAO).
package net.java.dev.replicate.carrier;

import java.util.Collection;
import java.util.List;

/**
 * Store of carriers. Lists come in the order the carriers were recorded.
 */
public interface CarrierDAO {
    void saveCarriers(Collection<Carrier> carriers) throws DAOException;

    void deleteCarriers(Collection<Carrier> carriers) throws DAOException;

    /** Deletes the oldest limitPercent percent (0 to 100) of the carriers with that status. */
    void deleteLimited(int status, float limitPercent) throws DAOException;

    List<Carrier> getCarriersByStatus(int status) throws DAOException;

    List<Carrier> getCarriersByStatusWithLimit(int status, int limit) throws DAOException;

    int countCarriersByStatus(int status) throws DAOException;

    List<Carrier> getConfirmedCarriers() throws DAOException;

    List<Carrier> getFailedCarriers() throws DAOException;

    List<Carrier> getReceivedCarriers() throws DAOException;

    List<Carrier> getWaitingCarriers() throws DAOException;

    void modifyStatus(Collection<Carrier> carriers, int status) throws DAOException;

    /**
     * Gives the received carriers of these objects the status. Only received ones: an object's own
     * waiting carriers must still be sent.
     */
    void modifyStatusWithObjectIds(Collection<String> objectIds, int status) throws DAOException;
}
