/*
 * Decides which objects carrying flows can be carried out without pushing the stock of any
 * inventory below its starting balance, using balances keyed by inventory id. Every object starts
 * excluded; include and exclude switch objects on or off and record the highest index touched.
 * realizable then replays the included objects in list order up to that index, adding each flow's
 * quantity to a running total per inventory and noting objects whose total plus balance drops
 * below zero.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowsAware;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.mutable.MutableDouble;

public class OutflowGuarantor<T extends FlowsAware<? extends Flow>> {
	private Map<String, Number> balances;
	private List<Wrapper<T>> wrappers;
	private Set<T> unrealizables = new LinkedHashSet<T>();
	/**
	 * -1 means the unrealizable set is up to date; any other value is the highest index whose
	 * change has not yet been replayed.
	 */
	private int updateToIndex;

	public OutflowGuarantor(Map<String, Number> balances, List<T> objs) {
		this.balances = balances;
		wrappers = wrap(objs);
		updateToIndex = objs.size() - 1;
	}

	private List<Wrapper<T>> wrap(List<T> list) {
		final List<Wrapper<T>> result = new ArrayList<>(list.size());
		for (T t : list) {
			Wrapper<T> wrapper = new Wrapper<T>(t);
			result.add(wrapper);
		}
		return result;
	}

	public void exclude(int index) {
		Wrapper<T> wrapper = wrappers.get(index);
		wrapper.included = false;
		// Once realizable has reset the field to -1, exclude(4) sets it to 4, and the next
		// realizable call replays items 0 through 4.
		updateToIndex = Math.max(updateToIndex, index);
	}

	private void update(int toIndex) {
		// Running quantity per inventory plus its balance must not go below zero.
		Map<String, MutableDouble> quantities = new LinkedHashMap<>();
		// Each replay starts again at index 0 with fresh totals, because every running total
		// depends on all earlier included objects.
		for (int i = 0; i < Math.min(wrappers.size(), toIndex + 1); i++) {
			Wrapper<T> wrapper = wrappers.get(i);
			if (!wrapper.included) continue;
			T obj = wrapper.obj;
			for (Flow flow : obj.getFlows()) {
				final String inventoryId = flow.getInventory().getId();
				double qty = flow.getQuantity();
				MutableDouble md = quantities.get(inventoryId);
				if (md == null) {
					md = new MutableDouble();
					quantities.put(inventoryId, md);
				}
				double value = md.doubleValue() + qty;
				md.setValue(value);
				Number balanceNumber = balances.get(inventoryId);
				// A missing balance counts as zero; with a balance of 5, flows of -3 and then -4
				// give totals of -3 (2 left, so accepted) and -7 (-2, so the object is marked).
				double balance = balanceNumber != null ? balanceNumber.doubleValue() : 0;
				if (value + balance < 0) {
					unrealizables.add(obj);
				} else {
					unrealizables.remove(obj);
				}
			}
		}
	}

	public void include(int index) {
		Wrapper<T> wrapper = wrappers.get(index);
		wrapper.included = true;
		updateToIndex = Math.max(updateToIndex, index);
	}

	public boolean isIncluded(int index) {
		Wrapper<T> wrapper = wrappers.get(index);
		return wrapper.included;
	}

	public boolean realizable(T obj) {
		if (updateToIndex > -1) {
			update(updateToIndex);
			updateToIndex = -1;
		}
		// An object that was never replayed is not in the set, so it is reported as realizable.
		return !unrealizables.contains(obj);
	}

	/**
	 * Returns a new list of the included objects in their original order.
	 */
	public List<T> retrieveIncluded() {
		final List<T> result = new LinkedList<>();
		for (Wrapper<T> wrapper : wrappers) {
			if (wrapper.included) result.add(wrapper.obj);
		}
		return result;
	}

	private static class Wrapper<T> {
		T obj;
		boolean included;

		Wrapper(T obj) {
			this.obj = obj;
		}
	}
}
