// Working replacement of the replication library's net.java.dev.replicate.Replicate, which no package
// registry serves; written from the program's calls.
package net.java.dev.replicate;

import java.util.Collection;
import java.util.List;

import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.carrier.CarrierDAO;
import net.java.dev.replicate.id.Identification;
import net.java.dev.replicate.protocol.Protocol;
import net.java.dev.replicate.protocol.ReceiveSession;

/**
 * Replication between computers: agents record what changes here as waiting carriers, send hands
 * them to the protocol, receive stores the carriers of the other computers as received, and the
 * program applies and confirms those. Bean properties: carrierDAO, protocol, identification.
 * When the carrier store works in the caller's transaction, call these inside one.
 */
public class Replicate {
    /** Carriers per packet, and packets per receipt, in sendAndReceive. */
    private static final int BATCH = 50;

    private static final ProcessCallback NO_PROGRESS = new ProcessCallback() {
        public void sendProgress(int current, int max) {
        }

        public void receiveProgress(int current, int max) {
        }
    };

    private CarrierDAO carrierDAO;
    private Protocol protocol;
    private Identification identification;

    public void setCarrierDAO(CarrierDAO carrierDAO) {
        this.carrierDAO = carrierDAO;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public void setIdentification(Identification identification) {
        this.identification = identification;
    }

    public Agent openAgent() {
        return new Agent(carrierDAO, identification);
    }

    /** Marks the received carriers of these objects as applied. */
    public void confirm(Collection<?> objects) {
        carrierDAO.modifyStatusWithObjectIds(Agent.identify(identification, objects), Carrier.CONFIRMED);
    }

    /** Drops the received carriers, applied or not. Unreadable (failed) ones stay. */
    public void clearAll() {
        carrierDAO.deleteLimited(Carrier.RECEIVED, 100f);
        carrierDAO.deleteLimited(Carrier.CONFIRMED, 100f);
    }

    /**
     * Sends the oldest waiting carriers, at most limit, as one packet and removes them here.
     * @return the number sent, 0 when none was waiting
     */
    public int send(int limit) {
        final List<Carrier> carriers = carrierDAO.getCarriersByStatusWithLimit(Carrier.WAITING, limit);
        if (carriers.isEmpty()) {
            return 0;
        }
        protocol.send(carriers);
        carrierDAO.deleteCarriers(carriers);
        return carriers.size();
    }

    /**
     * Takes at most limit packets from the protocol and stores their carriers as received.
     * @return the number of carriers received
     */
    public int receive(int limit) {
        return receive(limit, NO_PROGRESS);
    }

    private int receive(int limit, ProcessCallback callback) {
        final ReceiveSession session = protocol.beginReceive(callback, limit);
        try {
            final List<Carrier> carriers = session.receive();
            for (Carrier carrier : carriers) {
                carrier.setStatus(Carrier.RECEIVED);
            }
            if (!carriers.isEmpty()) {
                carrierDAO.saveCarriers(carriers);
            }
            session.commit();
            return carriers.size();
        } finally {
            session.rollback();
        }
    }

    /** Sends everything waiting, then receives everything there is. */
    public SendReceiveResult sendAndReceive(ProcessCallback callback) {
        final int waiting = carrierDAO.countCarriersByStatus(Carrier.WAITING);
        int sent = 0;
        for (int n = send(BATCH); n > 0; n = send(BATCH)) {
            sent += n;
            callback.sendProgress(sent, Math.max(sent, waiting));
        }
        int received = 0;
        for (int n = receive(BATCH, callback); n > 0; n = receive(BATCH, callback)) {
            received += n;
            callback.receiveProgress(received, received);
        }
        return new Result(waiting, sent, received);
    }

    private static final class Result implements SendReceiveResult {
        private final int waiting;
        private final int sent;
        private final int received;

        Result(int waiting, int sent, int received) {
            this.waiting = waiting;
            this.sent = sent;
            this.received = received;
        }

        public int getTotalWaiting() {
            return waiting;
        }

        public int getTotalSent() {
            return sent;
        }

        public int getTotalReceived() {
            return received;
        }
    }
}
