/*
 * Clears giros by wrapping each in a new Clearing and merging them all through ClearingDAO. Each
 * clearing is then sent to a replication agent that commits only if every save succeeds. Uncleared
 * giros are read straight from GiroDAO. All three dependencies come through setters and must be
 * set before use.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.ClearingDAO;
import com.garrafen.prosper.dao.GiroDAO;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.java.dev.replicate.Agent;
import net.java.dev.replicate.Replicate;

public class GiroServiceImpl implements GiroService {
	private GiroDAO giroDAO;
	private ClearingDAO clearingDAO;
	private Replicate replicate;
	
	public void setClearingDAO(ClearingDAO clearingDAO) {
		this.clearingDAO = clearingDAO;
	}

	public void setGiroDAO(GiroDAO giroDAO) {
		this.giroDAO = giroDAO;
	}
	
	public void setReplicate(Replicate replicate) {
		this.replicate = replicate;
	}

	public void clear(Collection<Giro> giros) throws ValidationException {
        List<Clearing> clearings = new LinkedList<Clearing>();
		for (Giro giro : giros) {
			Clearing clearing = new Clearing();
			clearing.setGiro(giro);
			clearings.add(clearing);
		}
		// The merge happens before the agent opens, so the agent's rollback covers only the
		// replicated saves. An empty collection merges an empty list and commits an empty agent.
		clearingDAO.mergeAll(clearings);
        // success becomes true only after the loop ends; any exception from saveOrUpdate leaves it
        // false, so finally rolls back instead of committing, and the exception still propagates.
        boolean success = false;
        Agent agent = replicate.openAgent();
        try {
            for (Clearing clearing : clearings) {
                agent.saveOrUpdate(clearing);
            }
            success = true;
        } finally {
            if (success)
                agent.closeAndCommit();
            else
                agent.closeAndRollback();
        }
	}

	public List<Giro> findUncleared() {
		return giroDAO.findUncleared();
	}

}
