/*
 * Holds the state of the opname wizard. It loads the active inventories, with their current
 * replacement costs, into an event list in the background, and gives the steps a sorted view and a
 * filtered view of that list. filterDtos sorts the entries into included, priceless and
 * price-modified lists. It must run after quantities and prices are entered and before saveOpname,
 * which also needs the location and opname date set. cleanup empties the lists and maps off the
 * event thread when the wizard ends.
 */
package com.garrafen.prosper.ui.wizard.opname;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.InventoryPriceQty;
import com.garrafen.prosper.facade.InventoryQty;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.Nullable;
import org.pietschy.wizard.models.DynamicModel;

/**
 * {@link java.util.List} of {@link WizardStep} contained in here and they are
 * executed in the exact {@link java.util.List} iteration order.
 *
 */
class OpnameModel extends DynamicModel {
    private final SessionFacade sessionFacade;
    private Opname opname;
    /**
     * Entries whose quantity is non-null and not negative, rebuilt by filterDtos and passed to
     * createOpname.
     */
    private final EventList<InventoryPriceQty> includedDtos = new BasicEventList<InventoryPriceQty>();
    /**
     * Included entries that have no stored replacement cost.
     */
    private final EventList<InventoryPriceQty> pricelessDtos = new BasicEventList<InventoryPriceQty>();
    /**
     * Entries whose price differs from the stored cost, whether or not they are included.
     */
    private final EventList<InventoryPriceQty> priceModifiedDtos = new BasicEventList<InventoryPriceQty>();
    private final FilterList<InventoryPriceQty> filterDtos;
    /**
     * Balances by inventory id, replaced as a whole by setBalances; the initial capacity of 2000
     * only sizes the table.
     */
    private final Map<String,Double> balances = new HashMap<String,Double>(2000);
    /**
     * Replacement costs by inventory id as of construction time, used as the reference for both
     * the priceless check and the price-modified check.
     */
    private final Map<String,Integer> pricesByIds;
    private final BasicEventList<InventoryPriceQty> dtos;
    private final SortedList<InventoryPriceQty> sortedDtos;
    private Location location;
    private Date opnameDate;

    OpnameModel(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
        // Fetched before the worker starts because doInBackground reads this map for each
        // inventory's starting price.
        pricesByIds = sessionFacade.getInventoryReplacementCostsByIdWithDate(new Date());
        dtos = new BasicEventList<InventoryPriceQty>();
        // The worker fills dtos later, so dtos is empty right after construction; the sorted and
        // filtered views are built on dtos and receive the rows when they arrive.
        new DtoWorker().execute();
        sortedDtos = new SortedList<InventoryPriceQty>(dtos, null);
        filterDtos = new FilterList<InventoryPriceQty>(sortedDtos);
    }

    int getIncludedDtosSize() {
        return includedDtos.size();
    }

    int getPriceModifiedDtosSize() {
        return priceModifiedDtos.size();
    }

    Opname getOpname() {
        return opname;
    }

    public SessionFacade getSessionFacade() {
        return sessionFacade;
    }

    private class DtoWorker extends SwingWorker<BasicEventList<InventoryPriceQty>,BasicEventList<InventoryPriceQty>> {
        @Override
        protected BasicEventList<InventoryPriceQty> doInBackground() {
            final List<Inventory> inventories = sessionFacade.getActiveInventories();
            final BasicEventList<InventoryPriceQty> list = new BasicEventList<InventoryPriceQty>(inventories.size());
            for(Inventory i:inventories) {
                // Each entry starts with its stored cost as its price, so priceModified stays
                // false until the user edits it; inventories with no stored cost start with a null
                // price.
                list.add(new InventoryPriceQty(i,null,pricesByIds.get(i.getId())));
            }
            return list;
        }

        @Override
        protected void done() {
            try {
                // done runs on the event dispatch thread, so the rows reach dtos and its views
                // there; a failure in doInBackground arrives as an ExecutionException and is
                // rethrown unchecked.
                dtos.addAll(get());
            } catch (InterruptedException e) {
                throw new ProsperInternalException(e);
            } catch (ExecutionException e) {
                throw new ProsperInternalException(e);
            }
        }
    }

    /**
     * Clears and rebuilds the three lists on each call, so repeated calls don't duplicate entries.
     * Example: stored cost 500, quantity 3 and price 600 lands in included and priceModified;
     * quantity 3 with no stored cost and a null price lands in included and priceless; null
     * quantity, stored cost 500 and price 600 lands only in priceModified.
     */
    void filterDtos() {
        includedDtos.clear();
        pricelessDtos.clear();
        priceModifiedDtos.clear();
        for(InventoryPriceQty dto:dtos) {
            final String id = dto.getInventory().getId();
            if (mayBeIncluded(dto)) {
                includedDtos.add(dto);
                final Integer price = pricesByIds.get(id);
                if (price == null) {
                    pricelessDtos.add(dto);
                }
            }
            if (priceModified(dto)) {
                priceModifiedDtos.add(dto);
            }
        }
    }
    @Nullable
    Double getBalance(Inventory inventory) {
        return balances.get(inventory.getId());
    }

    FilterList<InventoryPriceQty> getFilterDtos() {
        return filterDtos;
    }

    public SortedList<InventoryPriceQty> getSortedDtos() {
        return sortedDtos;
    }

    public EventList<InventoryPriceQty> getIncludedDtos() {
        return includedDtos;
    }

    public EventList<InventoryPriceQty> getPricelessDtos() {
        return pricelessDtos;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setBalances(Map<String, Double> balances) {
        this.balances.clear();
        this.balances.putAll(balances);
    }

    /**
     * Needs setOpnameDate first, since a null date fails at getTime; the created opname then gets
     * the date as a java.sql.Date before it is saved together with the price-modified entries.
     */
    void saveOpname() throws ValidationException {
        assert !includedDtos.isEmpty() || !priceModifiedDtos.isEmpty() : "includedDtos or priceModifiedDts is expected not empty";
        opname = sessionFacade.createOpname(includedDtos,location,opnameDate);
        opname.setOpnameDate(new java.sql.Date(opnameDate.getTime()));
        sessionFacade.saveWithPriceCostReplication(opname, priceModifiedDtos);
    }

    /**
     * A null quantity means not counted: -1 is rejected, while 0 and 2.5 are included.
     */
    boolean mayBeIncluded(InventoryQty dto) {
        final Double quantity = dto.getQuantity();
        if(quantity!=null && quantity<0) return false;
        return (quantity!=null);
    }

    boolean priceModified(InventoryPriceQty dto) {
        final Integer price = dto.getPrice();
        // Null-safe comparison: both null counts as unchanged, and one null against a value counts
        // as changed.
        return !ObjectUtils.equals(price,pricesByIds.get(dto.getInventory().getId()));
    }

    void cleanup() {
        // Runs on a background thread and holds each list's write lock while clearing, and the
        // finally block releases all three locks. Afterwards, lookups in balances and pricesByIds
        // return null.
        new SwingWorker<Object,Object>(){
            @Override
            protected Object doInBackground() {
                try {
                    includedDtos.getReadWriteLock().writeLock().lock();
                    pricelessDtos.getReadWriteLock().writeLock().lock();
                    filterDtos.getReadWriteLock().writeLock().lock();
                    includedDtos.clear();
                    pricelessDtos.clear();
                    filterDtos.clear();
                    balances.clear();
                    pricesByIds.clear();
                } finally {
                    includedDtos.getReadWriteLock().writeLock().unlock();
                    pricelessDtos.getReadWriteLock().writeLock().unlock();
                    filterDtos.getReadWriteLock().writeLock().unlock();
                }
                return null;
            }
        }.execute();
    }

    void setOpnameDate(Date date) {
        opnameDate = date;
    }
}
