/*
 * Adapts a Flow into a flat bean for report rows, exposing inventory name and type, the quantity
 * string, and the allocated net price and net line amount as doubles. build() wraps a collection
 * in iteration order.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.prosper.model.momentum.Flow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlowWrapper {

  private Flow flow;

  public FlowWrapper(Flow flow) {
    this.flow = flow;
  }

  public String getInventoryName() {
    return flow.getInventory().getName();
  }

  public String getInventoryType() {
    return flow.getInventory().getType();
  }

  public double getAmount() {
    // The net line amount, so that it is the price times the quantity and adds up to the sale.
    return flow.getTotalAndAllocatedNetAmount().doubleValue();
  }

  public String getQuantity() {
    return flow.getFractionQtyString();
  }

  public double getPrice() {
    return flow.getAllocatedNetPrice().doubleValue();
  }

  public static List<FlowWrapper> build(Collection<? extends Flow> flows) {
    List<FlowWrapper> result = new ArrayList<FlowWrapper>(flows.size());
    // Each wrapper holds a reference to its flow, so the getters read the flow's values at the
    // time they are called.
    for (Flow flow : flows) {
      result.add(new FlowWrapper(flow));
    }

    return result;
  }
}
