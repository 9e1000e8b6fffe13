/*
 * Runs one replication round against an agent opened from replicate, in two steps that must come
 * in order. prepare reads the received deletes and saves and the stored inventories, suppliers and
 * buyers. It also splits off id-migration solutions, sorts the records and, in master mode, finds
 * conflicts. apply, run once, writes the chosen records and commits the agent; between the two
 * steps, callers can exclude received records by index through setToBeSaved and setToBeDeleted.
 * apply runs its database work as commands on one worker thread while the calling thread confirms
 * and commits the agent, and doSend and doReceive keep running totals in result, which the count
 * getters read.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.dao.GenericDAO;
import com.garrafen.prosper.dao.IdMigrationDAO;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.solution.IdMigration;
import com.garrafen.prosper.util.DependencyComparator;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.ValidationException;
import com.garrafen.prosper.visitor.ConflictFinderVisitor;
import com.garrafen.prosper.visitor.ConflictSolverVisitor;
import com.garrafen.prosper.visitor.SolutionExtractorVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.java.dev.replicate.Agent;
import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.Replicate;
import net.java.dev.replicate.SendReceiveResult;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.jetbrains.annotations.Nullable;

public class ReplicateManagerImpl implements ReplicateManager {
	private static final Logger log = Logger.getLogger(ReplicateManagerImpl.class.getName());
	
	private Replicate replicate;
	private GenericDAO genericDAO;
	private InventoryDAO inventoryDAO;
	private SaleDAO saleDAO;
	private PurchaseDAO purchaseDAO;
	private IdMigrationDAO idMigrationDAO;
	private Agent agent;
	private SessionFacade sessionFacade;
	
	/**
	 * Running totals, null until the first doSend or doReceive; each of these replaces it with a
	 * new immutable copy.
	 */
	private AtomicReference<SendReceiveResult> result = new AtomicReference<SendReceiveResult>();
	/**
	 * Filled by prepare from the agent: deletes from getReceivedPersistents(1), saves from
	 * getReceivedPersistents(0); both stay null before prepare, which the getters report with
	 * IllegalStateException.
	 */
	private AtomicReference<List<Persistent>> receivedDeletes = new AtomicReference<List<Persistent>>();
	private AtomicReference<List<Persistent>> receivedSaves = new AtomicReference<List<Persistent>>();
	/**
	 * Id-migration solutions taken out of the received saves in prepare; apply stores them apart
	 * from the ordinary saves and confirms them.
	 */
	private AtomicReference<Set<Persistent>> receivedSolutions = new AtomicReference<Set<Persistent>>();
	private AtomicReference<List<Conflict<Persistent>>> conflicts = new AtomicReference<List<Conflict<Persistent>>>();
	/**
	 * Keys are indexes into the sorted receivedSaves and receivedDeletes lists; an index with no
	 * entry counts as included.
	 */
	private ConcurrentMap<Integer, Boolean> toBeSavedMap = new ConcurrentHashMap<Integer, Boolean>();
	private ConcurrentMap<Integer, Boolean> toBeDeletedMap = new ConcurrentHashMap<Integer, Boolean>();
	
	private AtomicBoolean prepared = new AtomicBoolean();
	private AtomicBoolean applied = new AtomicBoolean();
	private AtomicBoolean master = new AtomicBoolean();
	/**
	 * Received saves that the conflict solver took out of the saves; apply confirms them without
	 * storing them.
	 */
	private List<Persistent> rejected = Collections.synchronizedList(new ArrayList<Persistent>());
	
	/**
	 * Stored records read in prepare and used as the database side when conflicts are found and
	 * solved.
	 */
	private AtomicReference<List<Inventory>> inventories = new AtomicReference<List<Inventory>>();
	private AtomicReference<List<Supplier>> suppliers = new AtomicReference<List<Supplier>>();
	private AtomicReference<List<Buyer>> buyers = new AtomicReference<List<Buyer>>();
	
	public ReplicateManagerImpl() {
	}


	public List<Persistent> getReceivedDeletes() {
		if (receivedDeletes.get() == null)
			throw new IllegalStateException("prepare(Progress) must be invoked first.");
		
		return receivedDeletes.get();
	}
	
	public List<Persistent> getReceivedSaves() {
		if (receivedSaves.get() == null)
			throw new IllegalStateException("prepare(Progress) must be invoked first.");
		
		return receivedSaves.get();
	}
	
	public boolean isApplied() {
		return applied.get();
	}

	
	public boolean isMaster() {
		return master.get();
	}
	
	public void setMaster(boolean master) {
		this.master.set(master);
	}
	
	public boolean isPrepared() {
		return prepared.get();
	}


	public void setGenericDAO(GenericDAO genericDAO) {
		this.genericDAO = genericDAO;
	}
	
	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}
	
	public void setIdMigrationDAO(IdMigrationDAO idMigrationDAO) {
		this.idMigrationDAO = idMigrationDAO;
	}
	
	public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
		this.purchaseDAO = purchaseDAO;
	}
	public void setReplicate(Replicate replicate) {
		this.replicate = replicate;
	}

	
	public void setSaleDAO(SaleDAO saleDAO) {
		this.saleDAO = saleDAO;
	}
	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	public void apply() throws ValidationException {
		apply(true);
	}
	
	/**
	 * Requires a successful prepare and runs at most once; when doSendAndReceive is false, the
	 * records are written and the agent committed, but nothing is sent or received.
	 */
	public void apply(boolean doSendAndReceive) throws ValidationException {
		if (applied.get())
			throw new IllegalStateException("apply() has been invoked.");
		if (!prepared.get())
			throw new IllegalStateException("prepare(Progress) must be invoked first.");
		
		assert receivedSaves.get() != null  && receivedDeletes.get() != null : "prepare(Progress) must ensure that these lists are not null.";
		
		boolean success = false;
		try {
			List<Persistent> saves = new ArrayList<Persistent>(receivedSaves.get().size());
			List<Persistent> deletes = new ArrayList<Persistent>(receivedDeletes.get().size());
			Set<IdWrapper> deleteIds = new HashSet<IdWrapper>();
			// Indexes follow the order prepare sorted the list into, so a flag set with
			// setToBeDeleted(i) refers to the i-th record after sorting.
			for (int i = 0; i < receivedDeletes.get().size(); i++) {
				Persistent persistent = receivedDeletes.get().get(i);
				if (isToBeDeleted(i)) {
					deletes.add(persistent);
					deleteIds.add(new IdWrapper(persistent));
				}
			}
			
			// A save received with a delete of the same record is older than the delete: it is left
			// out, and confirmed after the deletes, so the delete is not undone.
			final List<Persistent> deletedSaves = new ArrayList<Persistent>();
			for (int i = 0; i < receivedSaves.get().size(); i++) {
				Persistent persistent = receivedSaves.get().get(i);
				if (isToBeSaved(i)) {
					(deleteIds.contains(new IdWrapper(persistent)) ? deletedSaves : saves).add(persistent);
				}
			}
			
			List<Persistent> received = new LinkedList<Persistent>();
			
			// keep only the last save for each id
			filterEqualId(saves);
			
			// Conflicts are solved after duplicates are removed, so each id reaches the solver
			// once; outside master mode rejected stays empty.
			if (master.get()) {
				solveConflicts(saves);
			}
			
			received.addAll(rejected);
			// receivedSolutions is non-null after prepare, since synchronizedSet rejects null.
			received.addAll(receivedSolutions.get());
			List<Future<Object>> tasks = new ArrayList<Future<Object>>();
			
			// One worker runs the commands one at a time in submission order, each in a transaction
			// of its own: the received solutions are saved and the unique values they would violate
			// renamed, then all deletes, then all saves, each in the order prepare sorted them, and
			// then the solutions are executed on what is stored.
			ExecutorService executorService = Executors.newSingleThreadExecutor();
			// Runs first, so the stored solutions and renamed unique values are in place before
			// any delete or save.
			tasks.add(executorService.submit(new Callable<Object>() {
				@Nullable
				public Object call() {
					if (!receivedSolutions.get().isEmpty()) {
						genericDAO.saveAllAsTransient(receivedSolutions.get());
					}
					idMigrationDAO.renameUniques();
					return null;
				}
			}));
			for (Persistent delete : deletes) {
				tasks.add(executorService.submit(new DeleteCommand(delete)));
			}
			tasks.add(executorService.submit(new Callable<Object>() {
				@Nullable
				public Object call() {
					replicate.confirm(deletedSaves);
					return null;
				}
			}));
			
			for (Persistent save : saves) {
				tasks.add(executorService.submit(new SaveCommand(save)));
			}
			tasks.add(executorService.submit(new Callable<Object>() {
				@Nullable
				public Object call() {
					idMigrationDAO.execute();
					return null;
				}
			}));
			
			// No more tasks are accepted, but the queued ones keep running in order, and the
			// thread ends when the queue is empty.
			executorService.shutdown();
			
			
			// confirm all received entities
			agent.confirm(received);
			agent.closeAndCommit();
			success = true;
			// A failing command does not stop the worker from running later ones; this loop waits
			// for the tasks in order and reports only the first failure, as a ValidationException
			// carrying the root cause message.
			for (Future<Object> task : tasks) {
				try {
					task.get();
				} catch (InterruptedException e) {
					throw new ProsperInternalException(e);
				} catch (ExecutionException e) {
					log.log(Level.SEVERE, ExceptionUtils.getRootCauseMessage(e), e);
					throw new ValidationException(ExceptionUtils.getRootCauseMessage(e), e);
				}
			}
		} catch (Throwable e) {
			throw e;
		}
		
		if (doSendAndReceive)
			replicate.sendAndReceive(new ProcessCallback() {
	
				@Override
				public void receiveProgress(int current, int max) {
				}
	
				@Override
				public void sendProgress(int current, int max) {
				}
			});
		
		// Reached only when every step above finished without throwing.
		applied.set(true);
	}


	/**
	 * Keeps one record per id, the one that comes last, at that last position. Walking backwards
	 * makes the first add for each id its last occurrence, so the set holds the survivors in
	 * reverse, which the final reverse undoes. Example: [A1, B, A2] is walked as A2, B, A1; A1 is
	 * refused, the set is [A2, B] and the list becomes [B, A2]. Without duplicates the list is
	 * left untouched.
	 */
	private void filterEqualId(List<Persistent> list) {
		Set<IdWrapper> set = new LinkedHashSet<IdWrapper>(list.size());
		boolean duplicate = false;
		for (int i = list.size() - 1; i >= 0; i--) {
			Persistent persistent = list.get(i);
			duplicate |= !set.add(new IdWrapper(persistent));
		}
		
		if (duplicate) {
			list.clear();
			for (IdWrapper wrapper : set) {
				list.add(wrapper.persistent);
			}
			
			Collections.reverse(list);
		}
		
	}


	/**
	 * No entry means the record is deleted; only setToBeDeleted(i, false) excludes it.
	 */
	public boolean isToBeDeleted(int i) {
		Boolean toDelete = toBeDeletedMap.get(i);
		return toDelete == null || toDelete.booleanValue();
	}

	public boolean isToBeSaved(int i) {
		Boolean toSave = toBeSavedMap.get(i);
		return toSave == null || toSave.booleanValue();
	}
	
	/**
	 * Does nothing before prepare, when agent is null, or after a successful apply, which has
	 * already committed the agent itself.
	 */
	public void closeAndCommit() {
		// only take action if the agent is not null and apply
		// has not been invoked
		if (agent != null && !applied.get())
			agent.closeAndCommit();
	}

	public void closeAndRollback() {
		// only take action if the agent is not null and apply
		// has not been invoked
		if (agent != null && !applied.get())
			agent.closeAndRollback();
	}
	
	/**
	 * Total waiting less total sent, from the totals that doSend and doReceive have gathered;
	 * throws IllegalStateException until one of them has run.
	 */
	public int getFilteredWaiting() {
		doCheckResult();
		return result.get().getTotalWaiting() - result.get().getTotalSent();
	}
	
	
	public int getTotalReceived() {
		doCheckResult();
		return result.get().getTotalReceived();
	}
	
	public int getTotalSent() {
		doCheckResult();
		return result.get().getTotalSent();
	}
	
	public int getTotalWaiting() {
		doCheckResult();
		return result.get().getTotalWaiting();
	}
	
	/**
	 * Sends up to limit items through replicate and adds the count to result, starting from zeros
	 * on the first call.
	 */
	public int doSend(int limit) {
		int sent = replicate.send(limit);
		result.set(SendReceiveResultInc.init(result.get()).addSent(sent));
		return sent;
	}

	public int doReceive(int limit) {
		int received = replicate.receive(limit);
		result.set(SendReceiveResultInc.init(result.get()).addReceived(received));
		return received;
	}
	
	/**
	 * The agent is closed with a rollback on failure and stays open for apply on success. On failure prepared stays
	 * false but agent is already assigned, so a retry trips the assertion when assertions are
	 * enabled.
	 */
	public void prepare(Progress progress) {
		if (prepared.get())
			throw new IllegalStateException("prepare may be called only once.");
			
		assert (agent == null) : "May be called only once";
		
		// Opened before the try so that the finally block can roll it back if any read below
		// fails.
		agent = replicate.openAgent();

		try {
			receivedDeletes.set(Collections.synchronizedList(agent.getReceivedPersistents(1)));
			receivedSaves.set(Collections.synchronizedList(agent.getReceivedPersistents(0)));
			inventories.set(Collections.synchronizedList(inventoryDAO.getAllInventories()));
			suppliers.set(Collections.synchronizedList(purchaseDAO.getSuppliers()));
			buyers.set(Collections.synchronizedList(saleDAO.getBuyers()));
			
			// Solutions are removed from the saves before sorting, so indexes used with
			// setToBeSaved count only the ordinary saves.
			receivedSolutions.set(Collections.synchronizedSet(selectSolutions(receivedSaves.get())));
			receivedSaves.get().removeAll(receivedSolutions.get());
			
			// sort entity so that it is properly persisted
			DependencyComparator comparator = new DependencyComparator();
			Collections.sort(receivedSaves.get(), comparator);
	
			if (master.get()) {
				// Conflicts are computed only in master mode, against the inventories, suppliers
				// and buyers read just above, less those that the received id migrations replace.
				for (Persistent solution : receivedSolutions.get()) {
					// Every extracted solution is treated as an IdMigration; any other type throws
					// ClassCastException here, and the finally block then rolls the agent back.
					IdMigration<?> migration = (IdMigration<?>) solution;
					// Matches a stored record of the migration's class whose id equals the
					// migration's old identifier.
					Predicate<Persistent> replaced = p -> migration.getPersistentClass().isInstance(p)
							&& p.getId().equals(migration.getOldIdentifier());
					inventories.get().removeIf(replaced);
					suppliers.get().removeIf(replaced);
					buyers.get().removeIf(replaced);
				}
				// conflicts stays null outside master mode.
				conflicts.set(findConflicts(receivedSaves.get()));
			}
			
			Comparator<Persistent> reverseComparator = Collections.reverseOrder(comparator);
			// Deletes are sorted in the reverse of the save order.
			Collections.sort(receivedDeletes.get(), reverseComparator);
			prepared.set(true);
		} finally {
			if (!prepared.get())
				agent.closeAndRollback();
		}
		
		
	}

	public void setToBeDeleted(int i, boolean toDelete) {
		toBeDeletedMap.put(i, toDelete);
	}

	public void setToBeSaved(int i, boolean toSave) {
		toBeSavedMap.put(i, toSave);
	}
	
	void doCheckResult() {
		if (result.get() == null)
			throw new IllegalStateException("Result is not available. Invoke prepare(Progress) first.");
	}
	
	/**
	 * Visits each received save, in sorted order, with a visitor that compares it against the
	 * stored lists and collects the conflicts it finds.
	 */
	private List<Conflict<Persistent>> findConflicts(List<Persistent> received) {
		ConflictFinderVisitor visitor = new ConflictFinderVisitor();
		visitor.setDbInventories(inventories.get());
		visitor.setDbSuppliers(suppliers.get());
		visitor.setDbBuyers(buyers.get());
		
		for (Persistent persistent : received) {
			persistent.acceptVisitor(visitor);
		}
		
		return visitor.getConflicts();
		
	}

	/**
	 * Applies each conflict's choice, or its default: the received records not chosen are left out
	 * of the saves and only confirmed, the saves that refer to them then refer to the chosen ones,
	 * and the id migrations are stored and sent on.
	 */
	@SuppressWarnings("unchecked")
	private void solveConflicts(List<Persistent> saves) {
		// Each conflict turns its current choice into solution records, gathered into one list
		// that is shared by the visitor and by the storing below.
		List<Persistent> migrations = new ArrayList<Persistent>();
		for (Conflict<Persistent> conflict : conflicts.get()) {
			migrations.addAll(conflict.createSolutions());
		}
		ConflictSolverVisitor visitor = new ConflictSolverVisitor();
		visitor.setDbInventories(inventories.get());
		visitor.setDbSuppliers(suppliers.get());
		visitor.setDbBuyers(buyers.get());
		visitor.setReceivedPersistents(saves);
		visitor.setSolutions(migrations);
		visitor.visitAll(saves);
		// Cleared first, so rejected holds only the records removed in this call.
		rejected.clear();
		rejected.addAll(visitor.executeRemoval(saves));
		idMigrationDAO.saveAll((List) migrations);
		for (Persistent migration : migrations) {
			agent.saveOrUpdate(migration);
		}
	}

	/**
	 * conflicts is set only by prepare in master mode.
	 */
	public List<Conflict<Persistent>> getConflicts() {
		assert master.get() : "Should be called only master mode only.";
		return Collections.unmodifiableList(conflicts.get());
	}

	public void clearRemaining() {
		replicate.clearAll();
	}
	
	private Set<Persistent> selectSolutions(List<Persistent> received) {
		SolutionExtractorVisitor visitor = new SolutionExtractorVisitor();
		visitor.visitAll(received);
		return visitor.getSolutions();
	}
	
	/**
	 * Gives set membership by id alone: two records are equal when their getId values are equal or
	 * both null, whatever their class. A null record equals only another null record, and null
	 * records and null ids hash to zero.
	 */
	private static class IdWrapper {
		private Persistent persistent;
		
		IdWrapper(Persistent persistent) {
			this.persistent = persistent;
		}
		
		
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			
			if (! (obj instanceof IdWrapper) )
				return false;
			
			IdWrapper idWrapper = (IdWrapper) obj;
			if (persistent == null)
				return idWrapper.persistent == null;
			if (idWrapper.persistent == null)
				return false;
			
			return ObjectUtils.equals(persistent.getId(), idWrapper.persistent.getId());
		}
		
		@Override
		public int hashCode() {
			return persistent != null && persistent.getId() != null ? persistent.getId().hashCode() : 0;
		}
	}
	
	/**
	 * One record per command, so each delete runs in its own facade call on the worker thread.
	 */
	private class DeleteCommand implements Callable<Object> {
		private final Persistent persistent;
		
		private DeleteCommand(Persistent persistent) {
			this.persistent = persistent;
		}

		@Nullable
		public Object call(){
			sessionFacade.deleteAndConfirmReplicationAll(Collections.singleton(persistent));
			return null;
		}
		
	}
	
	/**
	 * The save counterpart of DeleteCommand; a ValidationException thrown here reaches apply
	 * wrapped in the ExecutionException of the task's future.
	 */
	private class SaveCommand implements Callable<Object> {
		private final Persistent persistent;
		
		private SaveCommand(Persistent persistent) {
			this.persistent = persistent;
		}
		
		@Nullable
		public Object call() throws ValidationException {
			sessionFacade.saveAsTransientAndConfirmReplicationAll(Collections.singleton(persistent));
			return null;
		}
		
	}
}
