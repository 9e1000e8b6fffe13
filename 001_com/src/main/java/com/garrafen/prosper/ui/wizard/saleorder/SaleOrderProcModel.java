package com.garrafen.prosper.ui.wizard.saleorder;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.util.ValidationException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pietschy.wizard.models.StaticModel;

/**
 * Wizard model that turns outstanding sale orders into sales. Maps keyed by SaleOrder or
 * SaleFlowOrder are identity maps, so callers must pass back the same instances that prepare
 * loaded.
 */
public class SaleOrderProcModel extends StaticModel {
    private final EventList<SaleOrder> saleOrders = new BasicEventList<>();
    private final EventList<Sale> sales = new BasicEventList<>();
    // Key: ID sediaan
    // Value: saldo
    private Map<String, Double> balances;
    // Value: null
    private final Map<SaleOrder, Object> includedOrders = new IdentityHashMap<>();
    // Key: SaleFlowOrder
    // Value: Double
    private final Map<SaleFlowOrder, Double> orderQuantities = new IdentityHashMap<>();
    /**
     * New outstanding quantity per flow order. createSales fills it and save writes it onto the
     * orders.
     */
    private final Map<SaleFlowOrder, Double> outstandings = new IdentityHashMap<>();
    /**
     * Quantity already allocated per inventory ID. getBalance subtracts it from the stock balance.
     */
    private final Map<String, Double> usages = new HashMap<>();
    private final SessionFacade sessionFacade;
    /**
     * Set at the end of prepare so loading and allocation happen only once per model.
     */
    private boolean prepared;

    /**
     * Poin masukan model
     * <ol>
     * <li>Pesanan penjualan mana yang masuk</li>
     * <li>Kuantitas tiap barang dalam pesanan penjualan tersebut</li>
     * </ol>
     * <p/>
     * Masukan dari UI diproses sedemikian rupa sehingga
     * <ol>
     * <li>Sesuai dengan saldo</li>
     * <li>Sesuai dengan quantitas terpadatkan</li>
     * <li>Peta dari Inventory ke qty terpadatkan yang akan masuk ke
     * penj</li>
     * <li>Peta dari SaleOrderFlow ke sisa saldo pemesanan</li>
     * </ol>
     *
     * @param sessionFacade facade sesi
     */
    public SaleOrderProcModel(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    /**
     * Mendapatkan saldo sediaan tertentu
     *
     * @param inventory sediaan yang akan dicari saldonya
     * @return saldo sediaan (bisa saja minus)
     */
    public Double getBalance(Inventory inventory) {
        // Returns null only when the inventory has neither a balance nor any allocation. Example:
        // balance 20 and usage 6 give 14, and usage 6 with no balance gives -6.
        final String inventoryId = inventory.getId();
        Number number = balances.get(inventoryId);
        Double usage = usages.get(inventoryId);
        if (number == null && usage == null) {
            return null;
        }

        double result = 0;
        if (number != null) {
            result += number.doubleValue();
        }
        if (usage != null) {
            result -= usage;
        }
        return result;
    }

    /**
     * Menyatakan apakah sebuah pesanan (order) dimasukkan atau tidak
     *
     * @param saleOrder pesanan yang mau masuk atau tidak
     * @param included  true jika masuk; false jika tidak
     */
    public void setIncluded(SaleOrder saleOrder, boolean included) {
        if (included) {
            // The value is unused; only the presence of the key marks an order as included.
            includedOrders.put(saleOrder, null);
        } else {
            includedOrders.remove(saleOrder);
        }
    }

    /**
     * Mengecek apakah pesanan masuk atau tidak
     *
     * @param saleOrder pesanan yang dicek
     * @return true jika masuk
     */
    public boolean isIncluded(SaleOrder saleOrder) {
        return includedOrders.containsKey(saleOrder);
    }

    /**
     * Menyatakan kuantitas setiap pesanan (order)
     *
     * @param flowOrder arus pesanan
     * @param quantity  kuantitas barang
     */
    public void setOrderQuantity(SaleFlowOrder flowOrder, Double quantity) {
        // The cap is the outstanding quantity, or the normal quantity when no outstanding quantity
        // is recorded.
        final Double outstandingQuantity = flowOrder.getOutstandingQuantity();
        final double processedQuantity = outstandingQuantity == null ?
                flowOrder.getNormalQuantity() :
                outstandingQuantity;
        // Example: outstanding 10 and a request of 15 store 10. A null request stores the full cap,
        // which usage counts like any other quantity.
        final double adjQuantity = quantity == null ?
                processedQuantity :
                Math.min(quantity, processedQuantity);

        Double oldQuantity = orderQuantities.put(flowOrder, adjQuantity);

        // Usage changes by the difference from the previous entry, so repeated calls don't
        // double-count. Example: usage 4, old quantity 3 and new quantity 5 give 6.
        double usage = 0;
        final String inventoryId = flowOrder.getInventory().getId();
        Double currentUsage = usages.get(inventoryId);
        if (currentUsage != null) {
            usage += currentUsage;
        }
        if (oldQuantity != null) {
            usage -= oldQuantity;
        }
        usage += adjQuantity;
        usages.put(inventoryId, usage);
    }

    public Double getOrderQuantity(SaleFlowOrder flowOrder) {
        return orderQuantities.get(flowOrder);
    }

    public EventList<SaleOrder> getSaleOrders() {
        return saleOrders;
    }

    public EventList<Sale> getSales() {
        return sales;
    }

    /**
     * Menyiapkan model ini
     */
    public void prepare() {
        if (prepared) {
            // Apakah sudah disiapkan atau belum?
            return;
        }
        // Balances must be loaded before the loop below, because getBalance reads them.
        balances = sessionFacade.getBalancesByInventoryId();
        saleOrders.getReadWriteLock().writeLock().lock();
        try {
            saleOrders.getReadWriteLock().writeLock().lock();
            try {
                saleOrders.clear();
                saleOrders.addAll(sessionFacade.getOutstandingSaleOrders());
            } finally {
                saleOrders.getReadWriteLock().writeLock().unlock();
            }
        } finally {
            saleOrders.getReadWriteLock().writeLock().unlock();
        }

        sessionFacade.initializeAll(saleOrders);

        // Each getBalance call already subtracts quantities set for earlier flows. Orders earlier
        // in the list therefore get stock first, and later ones see only the remainder.
        for (SaleOrder order : saleOrders) {
            boolean included = false;

            for (SaleFlowOrder flowOrder : order.getFlows()) {
                Double balance = getBalance(flowOrder.getInventory());
                // Flows with no balance or a non-positive one get no quantity. An order with no
                // such flow stays excluded.
                if (balance != null && balance > 0) {
                    Double outstandingQuantity = flowOrder.getOutstandingQuantity();
                    if (outstandingQuantity == null) {
                        setOrderQuantity(flowOrder, Math.min(flowOrder.getNormalQuantity(), balance));
                    } else {
                        setOrderQuantity(flowOrder, Math.min(outstandingQuantity, balance));
                    }
                    included = true;
                }
            }

            setIncluded(order, included);
        }
        prepared = true;
    }

    /**
     * Menyimpan hasil wizard ke database
     *
     * @throws ValidationException validasi gagal
     */
    public void save() throws ValidationException {
        // Outstanding quantities are changed on the live order objects before saving, so their
        // previous values are kept for restoring.
        boolean success = false;
        Map<SaleFlowOrder, Double> oldOutstandings =
                new IdentityHashMap<>();
        Set<SaleOrder> includedOrdersSet = null;
        try {
            List<Momentum> momentums = new ArrayList<>();
            // This is a live view of the identity map, not a copy.
            includedOrdersSet = includedOrders.keySet();
            for (SaleOrder order : includedOrdersSet) {
                for (SaleFlowOrder flowOrder : order.getFlows()) {
                    oldOutstandings.put(flowOrder, flowOrder.getOutstandingQuantity());
                    // Uses the values computed by the last createSales call.
                    flowOrder.setOutstandingQuantity(outstandings.get(flowOrder));
                }
            }
            momentums.addAll(includedOrdersSet);
            momentums.addAll(sales);
            sessionFacade.saveAllWithReplication(momentums);
            success = true;
        } finally {
            // Restores the in-memory outstanding quantities when saving throws. The exception
            // still propagates to the caller.
            if (!success && includedOrdersSet != null) {
                // Error occurred, rollback
                for (SaleOrder order : includedOrdersSet) {
                    for (SaleFlowOrder flowOrder : order.getFlows()) {
                        flowOrder.setOutstandingQuantity(oldOutstandings.get(flowOrder));
                    }
                }
            }
        }
    }

    /**
     * Membuat transaksi penjualan berdasarkan masukan
     */
    protected void createSales() {
        // Rebuilt from scratch on every call, so the result reflects only the current inclusions
        // and quantities.
        outstandings.clear();
        sales.getReadWriteLock().writeLock().lock();
        try {
            sales.clear();
            // Passed to applyNextNumber so each new Sale is numbered after the previous one in
            // this batch.
            MomentumNumber lastNumber = null;

            for (SaleOrder order : includedOrders.keySet()) {
                Buyer buyer = order.getBuyer();
                // One Sale per credit period of each order, kept in order of first appearance; it
                // takes its buyer, order number and salesman from that order.
                Map<Integer, Sale> creditPeriodSales = new LinkedHashMap<>();
                for (SaleFlowOrder flowOrder : order.getFlows()) {
                    SaleFlow flow = new SaleFlow();
                    Double orderQuantity = getOrderQuantity(flowOrder);
                    Double outstanding = flowOrder.getOutstandingQuantity();
                    // An order not processed before has no outstanding quantity: all of it is
                    // open. Example: outstanding 10 and order quantity 4 leave 6.
                    boolean sold = orderQuantity != null && orderQuantity > 0;
                    outstandings.put(flowOrder, (outstanding == null ? flowOrder.getNormalQuantity() : outstanding)
                            - (sold ? orderQuantity : 0));
                    // Flows without a positive quantity produce no sale line.
                    if (!sold) {
                        continue;
                    }

                    flow.setNormalQuantity(orderQuantity);

                    Inventory inventory = flowOrder.getInventory();

                    // The inventory's credit period wins over the buyer's; it is 0 when neither is
                    // set.
                    int creditPeriod = 0;
                    Integer inventoryCreditPeriod = inventory.getCreditPeriod();
                    Integer buyerCreditPeriod = buyer.getCreditPeriod();
                    if (inventoryCreditPeriod != null) {
                        creditPeriod = inventoryCreditPeriod;
                    } else if (buyerCreditPeriod != null) {
                        creditPeriod = buyerCreditPeriod;
                    }

                    Sale sale = creditPeriodSales.get(creditPeriod);

                    if (sale == null) {
                        sale = sessionFacade.applyNextNumber(new Sale(), lastNumber);
                        lastNumber = sale.getNumber();

                        sale.setBuyer(buyer);
                        sale.setDate(new Timestamp(System.currentTimeMillis()));
                        sale.setOrderNo(order.getOrderNo());
                        sale.setPaymentMethod(order.getPaymentMethod());
                        sale.setSalesman(order.getSalesman());

                        // the credit period is in weeks, the payment info's in months
                        sale.getPaymentInfo().setCreditPeriod(creditPeriod / 4f);

                        creditPeriodSales.put(creditPeriod, sale);
                        sales.add(sale);
                    }

                    flow.setInventory(inventory);
                    flow.setUnitPrice(flowOrder.getUnitPrice());
                    flow.setLocation(sessionFacade.findBiggestStock(inventory));
                    double quantity = flow.getNormalQuantity();
                    if (quantity > 0) {
                        sale.addFlow(flow);
                    }
                }
            }
        } finally {
            sales.getReadWriteLock().writeLock().unlock();
        }
    }
}
