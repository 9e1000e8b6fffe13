// Working replacement of the replication library's net.java.dev.replicate.carrier.Carrier, which no
// package registry serves; written from the program's calls (table Carrier: id, object, status).
package net.java.dev.replicate.carrier;

import java.io.Serializable;

/**
 * One saved, updated or deleted object on its way between computers: the object itself (stored
 * Java-serialized in the blob column "object"), its identity, what was done with it and where it
 * stands. Packets are serialized lists of carriers; the id is local to each database and does not
 * travel.
 */
public class Carrier implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Operations: the object was saved or updated, or deleted. */
    public static final int SAVE = 0;
    public static final int DELETE = 1;

    /** Statuses: recorded here and waiting to be sent; received and waiting to be applied; applied; unreadable. */
    public static final int WAITING = 0;
    public static final int RECEIVED = 1;
    public static final int CONFIRMED = 2;
    public static final int FAILED = 3;

    private static long lastSequenceNo;

    private transient String id;
    private String objectId;
    private int operation;
    private int status;
    private long sequenceNo;
    private Serializable object;

    public Carrier() {
    }

    public Carrier(String objectId, int operation, Serializable object) {
        this.objectId = objectId;
        this.operation = operation;
        this.object = object;
        this.status = WAITING;
        this.sequenceNo = nextSequenceNo();
    }

    /** Increasing within this process and close to the time (microseconds), so carriers keep their order. */
    private static synchronized long nextSequenceNo() {
        lastSequenceNo = Math.max(lastSequenceNo + 1, System.currentTimeMillis() * 1000L);
        return lastSequenceNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(long sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public Serializable getObject() {
        return object;
    }

    public void setObject(Serializable object) {
        this.object = object;
    }
}
