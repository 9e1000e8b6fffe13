// Working replacement of the replication library's net.java.dev.replicate.Agent, which no package
// registry serves; written from the program's calls.
package net.java.dev.replicate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.carrier.CarrierDAO;
import net.java.dev.replicate.id.Identification;

/**
 * Records saves, deletes and confirmations and writes them to the carrier store on
 * closeAndCommit, in the caller's transaction when the store uses it. After either close the agent
 * is empty and may be used again.
 */
public class Agent {
    private final CarrierDAO carrierDAO;
    private final Identification identification;
    private final List<Carrier> carriers = new ArrayList<Carrier>();
    private final List<String> confirmed = new ArrayList<String>();

    Agent(CarrierDAO carrierDAO, Identification identification) {
        this.carrierDAO = carrierDAO;
        this.identification = identification;
    }

    public void saveOrUpdate(Serializable object) {
        carriers.add(new Carrier(identification.identify(object), Carrier.SAVE, object));
    }

    public void delete(Serializable object) {
        carriers.add(new Carrier(identification.identify(object), Carrier.DELETE, object));
    }

    /** Marks the received carriers of these objects as applied. */
    public void confirm(Collection<?> objects) {
        confirmed.addAll(identify(identification, objects));
    }

    /**
     * The objects of the received, not yet applied carriers with that operation (Carrier.SAVE or
     * Carrier.DELETE), in the order they were recorded. The list may be changed.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getReceivedPersistents(int operation) {
        final List<T> objects = new ArrayList<T>();
        for (Carrier carrier : carrierDAO.getReceivedCarriers()) {
            if (carrier.getOperation() == operation) {
                objects.add((T) carrier.getObject());
            }
        }
        return objects;
    }

    public void closeAndCommit() {
        try {
            if (!carriers.isEmpty()) {
                carrierDAO.saveCarriers(carriers);
            }
            if (!confirmed.isEmpty()) {
                carrierDAO.modifyStatusWithObjectIds(confirmed, Carrier.CONFIRMED);
            }
        } finally {
            closeAndRollback();
        }
    }

    public void closeAndRollback() {
        carriers.clear();
        confirmed.clear();
    }

    static List<String> identify(Identification identification, Collection<?> objects) {
        final List<String> ids = new ArrayList<String>(objects.size());
        for (Object object : objects) {
            ids.add(identification.identify(object));
        }
        return ids;
    }
}
