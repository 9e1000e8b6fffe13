/*
 * Lists every sale order flow that still has a positive outstanding quantity, next to the current
 * stock balance of its inventory. fill asks the injected SessionFacade for outstanding orders,
 * walks each order's flows and turns each qualifying flow into a Result. The balance map from
 * mapBalancesWithDate(now) is fetched at most once per call, and only when a qualifying flow
 * exists. setSessionFacade must be called before fill.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PostponedSaleSource implements ReportSourcePojo {

    /**
     * Injected collaborator; fill dereferences it right away, so it must be set first.
     */
    private SessionFacade sessionFacade;

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    /**
     * Returns an empty list when no flow is outstanding, and in that case never queries balances.
     */
    public java.util.Collection fill() {
        List<SaleOrder> orders = sessionFacade.getOutstandingSaleOrders();
        List<Result> results = new LinkedList<Result>();
        // Stays null until the first flow with a positive quantity is seen.
        Map<String, Double> endingBalances = null;
        for (SaleOrder saleOrder : orders) {
            for (SaleFlowOrder flow : saleOrder.getFlows()) {
                Inventory inventory = flow.getInventory();
                Double outstandingQuantity = flow.getOutstandingQuantity();
                // A null outstanding quantity counts as zero, so that flow produces no row.
                double quantity = outstandingQuantity == null ? 0 : outstandingQuantity;
                if (quantity > 0) {
                    if (endingBalances == null) {
                        // balances are loaded only once an outstanding flow is found
                        endingBalances = sessionFacade.mapBalancesWithDate(new Date());
                    }
                    Result result = new Result();
                    result.number = saleOrder.getOrderNo();
                    final Buyer buyer = saleOrder.getBuyer();
                    result.buyerName = buyer.getName();
                    result.buyerAddress = buyer.getAddress();
                    result.inventory = inventory.getNameAndType();
                    // Balances are keyed by inventory id, and an id with no entry counts as 0
                    // available.
                    final Number endingBalance = endingBalances.get(inventory.getId());
                    result.availableQuantity = endingBalance!=null?endingBalance.doubleValue():0;
                    result.saleQuantity = quantity;

                    // Holds the same order number as number, so the report can read it under
                    // either property.
                    result.orderNo = saleOrder.getOrderNo();
                    // Equal amounts count as sufficient: 5 available against 5 sold gives true, 3
                    // against 5 gives false.
                    result.sufficient = result.availableQuantity >= result.saleQuantity;
                    results.add(result);
                }
            }
        }
        return results;
    }

    /**
     * One report row per outstanding flow, exposed to the report only through its getters.
     */
    public static class Result {
        private String number;
        private String buyerName;
        private String buyerAddress;
        private String inventory;
        private String orderNo;
        private double availableQuantity;
        private double saleQuantity;
        private boolean sufficient;

        public double getAvailableQuantity() {
            return availableQuantity;
        }

        public String getBuyerAddress() {
            return buyerAddress;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public String getInventory() {
            return inventory;
        }

        public String getNumber() {
            return number;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public double getSaleQuantity() {
            return saleQuantity;
        }

        public boolean isSufficient() {
            return sufficient;
        }
    }
}
