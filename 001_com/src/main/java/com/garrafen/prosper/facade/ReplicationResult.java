/*
 * Reports the persistent objects sent and received in one replication run.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Persistent;

import java.util.List;

public interface ReplicationResult {

    List<? extends Persistent> getSent();

    List<? extends Persistent> getReceived();

}
