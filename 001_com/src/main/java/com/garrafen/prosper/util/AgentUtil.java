/*
 * Saves or updates each element of a collection through the given agent, in iteration order; an
 * empty collection does nothing.
 */
package com.garrafen.prosper.util;

import java.io.Serializable;
import java.util.Collection;

import net.java.dev.replicate.Agent;

public class AgentUtil {
    private AgentUtil() {
        super();
    }

    public static void insertAll(Agent agent, Collection<? extends Serializable> collection) {
        for (Serializable o : collection) {
            agent.saveOrUpdate(o);
        }
    }
}
