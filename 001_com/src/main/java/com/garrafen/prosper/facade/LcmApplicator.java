package com.garrafen.prosper.facade;

import com.katalis.cost.Applicator;
import com.katalis.cost.NRVSubject;
import com.katalis.cost.Provider;
import com.katalis.cost.Subject;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.price.Rounder;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Lower of cost or market. Market is the replacement cost, kept between the net realizable value
 * (ceiling) and that value less the normal profit (floor), and rounded like a price. For example,
 * cost 1000, replacement 1100, ceiling 1050 and floor 875 give market 1050 before rounding, and
 * unit cost 1000.
 * A figure the provider lacks is left out; with neither cost nor market the unit cost is null.
 */
public class LcmApplicator implements Applicator<Inventory> {

    private final Rounder rounder;

    public LcmApplicator(Rounder rounder) {
        this.rounder = rounder;
    }

    @Override
    public void apply(@NotNull Subject<Inventory> subject, @NotNull Provider<Inventory> provider) {
        Inventory inventory = subject.getInventory();
        Date date = subject.getDate();
        Double cost = provider.fetchCost(inventory, date);
        Double market = provider.fetchReplacementCost(inventory, date);
        if (market != null) {
            // A subject that knows its own net realizable value, such as a sale flow, uses it.
            Double ceiling;
            Double floor;
            if (subject instanceof NRVSubject) {
                ceiling = provider.fetchNRV((NRVSubject<Inventory>) subject);
                floor = provider.fetchNRVLessProfit((NRVSubject<Inventory>) subject);
            } else {
                ceiling = provider.fetchNRV(inventory, date);
                floor = provider.fetchNRVLessProfit(inventory, date);
            }
            if (ceiling != null && market > ceiling) market = ceiling;
            if (floor != null && market < floor) market = floor;
            market = (double) rounder.round(market);
        }
        Double unitCost;
        if (cost == null) {
            unitCost = market;
        } else if (market == null) {
            unitCost = cost;
        } else {
            unitCost = Math.min(cost, market);
        }
        subject.setUnitCost(unitCost);
    }
}
