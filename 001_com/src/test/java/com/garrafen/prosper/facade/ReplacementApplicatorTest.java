/*
 * Checks how ReplacementApplicator sets the unit cost of a sale flow from a cost provider. Each
 * flow has an item and a date, and the provider is a proxy that answers only the replacement cost.
 * There are three cases. A provider cost wins. A missing provider cost falls back to the item's
 * own replacement cost. With neither cost, a flow over a year old is costed at zero, while a
 * recent flow is left without a cost.
 */
package com.garrafen.prosper.facade;

import com.katalis.cost.Provider;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.SaleFlow;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Timestamp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Costing a flow with no unit cost through com.katalis.cost, as FlowDAOImpl.performInventoryCosting
 * does with the facade's ReplacementApplicator.
 */
public class ReplacementApplicatorTest {

	/**
	 * DAY is long, so daysAgo * DAY is computed in long; 400 days is 34,560,000,000 ms, far past
	 * the int range.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * The applicator is used directly, without Spring wiring.
	 */
	private final ReplacementApplicator applicator = new ReplacementApplicator();

	@Test
	public void takesTheProvidersReplacementCost() {
		SaleFlow flow = flow(5000, 10);
		// The provider's 4,200 wins over the item's 5,000.
		applicator.apply(flow, replacementCost(4200d));
		assertEquals(4200d, flow.getUnitCost(), 0);
	}

	@Test
	public void fallsBackToTheInventorysReplacementCost() {
		SaleFlow flow = flow(5000, 10);
		applicator.apply(flow, replacementCost(null));
		assertEquals(5000d, flow.getUnitCost(), 0);
	}

	@Test
	public void withNoCostOnlyAFlowOlderThanAYearCostsZero() {
		// 400 days is past a year and 10 days is not; neither flow has any cost to use.
		SaleFlow old = flow(null, 400);
		SaleFlow recent = flow(null, 10);
		applicator.apply(old, replacementCost(null));
		applicator.apply(recent, replacementCost(null));
		assertEquals(0d, old.getUnitCost(), 0);
		assertNull(recent.getUnitCost());
	}

	private static SaleFlow flow(Integer inventoryReplacementCost, int daysAgo) {
		Inventory inventory = new Inventory();
		inventory.setReplacementCost(inventoryReplacementCost);
		SaleFlow flow = new SaleFlow();
		flow.setInventory(inventory);
		flow.setDate(new Timestamp(System.currentTimeMillis() - daysAgo * DAY));
		return flow;
	}

	/** A provider that knows only the replacement cost (as the facade's ReplacementProvider). */
	@SuppressWarnings("unchecked")
	private static Provider<Inventory> replacementCost(final Double cost) {
		// A dynamic proxy of the Provider interface. Any method other than fetchReplacementCost,
		// including toString or equals, throws, so the test fails if the applicator asks the
		// provider anything else.
		return (Provider<Inventory>) Proxy.newProxyInstance(Provider.class.getClassLoader(), new Class<?>[]{Provider.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (!method.getName().equals("fetchReplacementCost")) throw new UnsupportedOperationException();
						// The same cost, which may be null, is returned for every item asked
						// about.
						return cost;
					}
				});
	}
}
