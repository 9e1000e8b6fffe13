/*
 * Turns the flow rows of purchases, purchase returns, sales, sale returns, Opname and transfers
 * into InventoryHistory rows. Each flow visit copies header data from the parent momentum (date,
 * label, party, momentum class and id), and applyFlow then adds the per-flow price, quantity,
 * amount, location and a cost looked up by flow id. Other visited types reach the empty bodies
 * inherited from EmptyPersistentVisitor. Once every flow has been visited, getHistories sorts the
 * rows by date and computes the running quantity balance, starting from the beginning balance
 * given to the constructor.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.Fraction;

public class InventoryHistoryVisitor extends EmptyPersistentVisitor
{
    /**
     * Rows in visit order; the list is never cleared, so rows accumulate for the whole life of the
     * visitor.
     */
    private List<InventoryHistory> histories;
    /**
     * Cost per flow id, supplied by the caller; applyFlow only reads it.
     */
    private Map<String, Double> costs;
    private double beginningQtyBalance;


    /**
     * @param beginningQtyBalance beginning quantity balance.
     */
    public InventoryHistoryVisitor(double beginningQtyBalance, Map<String, Double> costs)
    {
        histories = new LinkedList<InventoryHistory>();
        this.beginningQtyBalance = beginningQtyBalance;
        // The map is kept by reference, so entries the caller adds before a flow is visited are
        // still found.
        this.costs = costs;
    }


    public InventoryHistory[] getHistories()
    {
        // Sorts a fresh array on each call, so the internal list keeps visit order while the
        // result is date-ordered.
        InventoryHistory[] array = histories.toArray(new InventoryHistory[histories.size()]);

        // Sort by momentum date
        Arrays.sort(array, new InventoryHistoryComparator());

        // Compute quantity balance
        double qtyBalance = beginningQtyBalance;
        // The balance is a running sum over the sorted rows, e.g. a beginning balance of 10 with
        // rows of 5 and -3 gives balances 15 and 12; quantities are added exactly as
        // Flow.getQuantity() returned them, sign included, and each call overwrites every row's
        // balance.
        for (InventoryHistory history : array)
        {
            qtyBalance += history.getOriginalQuantity();
            // Fraction.getFraction approximates the double sum as a fraction, so a balance of 3.5
            // is stored as 7/2.
            history.setQuantityBalance(Fraction.getFraction(qtyBalance));
        }

        return array;
    }


    @Override
    public void visit(PurchaseFlow flow)
    {
        InventoryHistory history = new InventoryHistory();

        // dari pembelian
        Purchase purchase = flow.getPurchase();
        // Purchase rows also carry the invoice date and use the supplier as the party.
        history.setDate(purchase.getDate());

        StringBuilder description = new StringBuilder("Pembelian");
        // The invoice number is appended to the fixed label only when non-null, e.g. INV-7 gives
        // 'Pembelian INV-7'.
        if (purchase.getInvoiceNo() != null)
        {
            description.append(' ');
            description.append(purchase.getInvoiceNo());
        }
        history.setDescription(description.toString());
        history.setInvoiceDate(purchase.getInvoiceDate());
        history.setParty(purchase.getSupplier());
        history.setMomentumClass(Purchase.class);
        history.setMomentumId(purchase.getId());

        applyFlow(flow, history);

        histories.add(history);
    }


    @Override
    public void visit(PurchaseReturnFlow flow)
    {
        InventoryHistory history = new InventoryHistory();

        // dari retur pembelian
        PurchaseReturn purchaseReturn = flow.getPurchaseReturn();
        history.setMomentumClass(PurchaseReturn.class);
        history.setMomentumId(purchaseReturn.getId());
        history.setDate(purchaseReturn.getDate());
        history.setDescription("Retur Pembelian");
        history.setParty(purchaseReturn.getSupplier());

        applyFlow(flow, history);

        histories.add(history);
    }


    @Override
    public void visit(SaleFlow flow)
    {
        InventoryHistory history = new InventoryHistory();

        // dari penjualan
        Sale sale = flow.getSale();
        history.setDate(sale.getDate());
        history.setMomentumClass(Sale.class);
        history.setMomentumId(sale.getId());

        StringBuilder description = new StringBuilder("Penjualan");
        // Same pattern, using the sale's order number; the buyer becomes the party.
        if (sale.getOrderNo() != null)
        {
            description.append(' ');
            description.append(sale.getOrderNo());
        }
        history.setDescription(description.toString());

        history.setParty(sale.getBuyer());

        applyFlow(flow, history);

        histories.add(history);
    }


    @Override
    public void visit(SaleReturnFlow flow)
    {
        InventoryHistory history = new InventoryHistory();

        // dari retur penjualan
        SaleReturn saleReturn = flow.getSaleReturn();
        history.setDate(saleReturn.getDate());
        history.setDescription("Retur Penjualan");
        history.setParty(saleReturn.getBuyer());
        // Unlike the other visits, this one records the runtime class of the return object rather
        // than a class literal.
        history.setMomentumClass(saleReturn.getClass());
        history.setMomentumId(saleReturn.getId());

        applyFlow(flow, history);

        histories.add(history);
    }


    /**
     * Opname rows set no party, so getParty() stays null for them.
     */
    public void visit(OpnameFlow flow)
    {
        InventoryHistory history = new InventoryHistory();

        // dari opname
        Opname opname = flow.getOpname();
        history.setDate(opname.getDate());
        history.setDescription("Opname");
        history.setMomentumClass(Opname.class);
        history.setMomentumId(opname.getId());

        applyFlow(flow, history);

        histories.add(history);
    }


    @Override
    public void visit(TransferFlow flow)
    {
        InventoryHistory history = new InventoryHistory();

        // dari transfer
        Transfer transfer = flow.getTransfer();
        // Transfer rows likewise set no party.
        history.setDate(transfer.getDate());
        history.setDescription("Transfer");
        history.setMomentumClass(Transfer.class);
        history.setMomentumId(transfer.getId());

        applyFlow(flow, history);

        histories.add(history);
    }


    /**
     * Fills the flow-level fields shared by all six visits; each visit calls it before adding the
     * row, so the row is complete once it is listed.
     */
    private void applyFlow(Flow flow, InventoryHistory history)
    {
        history.setFlowClass(flow.getClass());
        // The unit price is narrowed to float, while the net price and the discount keep
        // BigDecimal.
        history.setPrice((float) flow.getUnitPrice());
        history.setNetPrice(flow.getAllocatedNetPrice());
        history.setUnitDiscount(flow.getTotalUnitDiscount());
        history.setQuantity(flow.getFractionQty());
        // This double quantity feeds the running balance in getHistories, while the Fraction above
        // is for display.
        history.setOriginalQuantity(flow.getQuantity());
        // The total and allocated net amount is narrowed to float.
        history.setAmount(flow.getTotalAndAllocatedNetAmount().floatValue());

        Location location = flow.getLocation();
        if (location != null)
            history.setLocationName(location.getName());

        String flowId = flow.getId();
        history.setFlowId(flowId);
        // A flow without an entry in costs keeps a cost of 0.0.
        Double cost = costs.get(flowId);
        if (cost != null)
            history.setCost(cost);
    }

    private static class InventoryHistoryComparator implements Comparator<InventoryHistory>, Serializable
    {
        private static final long serialVersionUID = -4670744849288336430L;


        public int compare(InventoryHistory o1, InventoryHistory o2)
        {
            // These assertions run only when assertions are enabled with -ea; otherwise a null
            // date fails at compareTo with a NullPointerException.
            assert o1.getDate() != null : "date must not be null";
            assert o2.getDate() != null : "date must not be null";

            // Orders by ascending date; Arrays.sort on objects is stable, so rows with equal dates
            // keep their visit order.
            return o1.getDate().compareTo(o2.getDate());
        }
    }
}
