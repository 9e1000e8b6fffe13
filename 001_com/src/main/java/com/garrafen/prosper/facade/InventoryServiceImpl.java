/*
 * Merges inventories by building one IdMigration from each origin's id to its destination's id.
 * The migrations are saved and executed through IdMigrationDAO, then replicated through an agent
 * that commits only when every save succeeds.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.IdMigrationDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.solution.IdMigration;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.java.dev.replicate.Agent;
import net.java.dev.replicate.Replicate;

public class InventoryServiceImpl implements InventoryService {
    private IdMigrationDAO idMigrationDAO;
    private Replicate replicate;

    public void setIdMigrationDAO(IdMigrationDAO idMigrationDAO) {
        this.idMigrationDAO = idMigrationDAO;
    }

    public void setReplicate(Replicate replicate) {
        this.replicate = replicate;
    }

    @SuppressWarnings("unchecked")
    public void merge(Collection<Merger<Inventory>> mergers) {
        List<IdMigration> migrations = new LinkedList<IdMigration>();
        for (Merger<Inventory> merger : mergers) {
            Inventory origin = merger.getOrigin();
            Inventory destination = merger.getDestination();
            // One migration per merger, built from Inventory.class, the origin id and the
            // destination id, in that order.
            IdMigration idMigration =
                new IdMigration(Inventory.class,
                    origin.getId(), destination.getId());
            migrations.add(idMigration);
        }
        idMigrationDAO.saveAll(migrations);
        // Saving and executing both finish before the agent opens, so an agent rollback covers
        // only the replicated saves.
        idMigrationDAO.execute();
        // success is set only after every migration has been passed to the agent; otherwise
        // finally rolls back and the exception propagates.
        boolean success = false;
        Agent agent = replicate.openAgent();
        try {
            for (IdMigration migration : migrations) {
                agent.saveOrUpdate(migration);
            }
            success = true;
        } finally {
            if (success)
                agent.closeAndCommit();
            else
                agent.closeAndRollback();
        }
    }
}
