/*
 * Builds a one-line, human-readable label for a model object. A caller runs the visit method for
 * the object's type, which overwrites the single description field, and then reads the text back
 * with getDescription. Dated records are labelled from a shared short-date formatter and fall back
 * to N/A when their date is null. Flow rows and flow orders share one template of inventory,
 * fractional quantity and unit price. Each visit replaces the previous text, so one instance holds
 * only the label of the last object visited.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowOrder;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.Opname;
import com.garrafen.prosper.model.momentum.OpnameFlow;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleFlowOrder;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.model.momentum.SalesmanPayoff;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;
import com.garrafen.prosper.model.solution.IdMigration;

import java.text.DateFormat;

public class DescriptionVisitor extends AbstractPersistentVisitor
{
    /**
     * Result of the most recent visit; it is null until the first visit runs, since nothing
     * initialises it.
     */
    private String description;
    /**
     * Created once in the constructor with DateFormat's SHORT style, so every formatted date
     * follows the JVM default locale as it was at construction.
     */
    private DateFormat dateFormat;
    /**
     * Fallback label for dated records whose date is null.
     */
    private final static String NOT_AVAILABLE = "N/A";


    public DescriptionVisitor()
    {
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }


    public String getDescription()
    {
        return description;
    }


    public void visit(PurchasePayment purchasePayment)
    {
        genericMomentumDescription(purchasePayment);
    }


    public void visit(SalePayment salePayment)
    {
        genericMomentumDescription(salePayment);
    }


    public void visit(Purchase purchase)
    {
        // With a date, joins the short date, the purchase number and the invoice number with
        // single spaces, e.g. number 12 and invoice INV-7 give '<date> 12 INV-7'; without a date
        // the whole label is N/A, even when the numbers are set.
        if (purchase.getDate() != null)
            description = dateFormat.format(purchase.getDate()) + ' ' + purchase.getNumber() + ' ' + purchase.getInvoiceNo();
        else
            description = NOT_AVAILABLE;
    }


    public void visit(PurchaseReturn purchaseReturn)
    {
        if (purchaseReturn.getDate() != null)
            description = dateFormat.format(purchaseReturn.getDate());
        else
            description = NOT_AVAILABLE;
    }


    public void visit(Sale sale)
    {
        // Same layout as the purchase label, but it ends with the order number instead of the
        // invoice number.
        if (sale.getDate() != null)
            description = dateFormat.format(sale.getDate()) + ' ' + sale.getNumber() + ' ' + sale.getOrderNo();
        else
            description = NOT_AVAILABLE;
    }


    public void visit(SaleReturn saleReturn)
    {
        genericMomentumDescription(saleReturn);
    }


    public void visit(Opname opname)
    {
        genericMomentumDescription(opname);
    }


    public void visit(PurchaseFlow flow)
    {
        genericFlowDescription(flow);
    }


    public void visit(PurchaseReturnFlow flow)
    {
        genericFlowDescription(flow);
    }


    public void visit(SaleFlow flow)
    {
        genericFlowDescription(flow);
    }


    public void visit(SaleReturnFlow flow)
    {
        genericFlowDescription(flow);
    }


    public void visit(OpnameFlow flow)
    {
        genericFlowDescription(flow);
    }


    public void visit(Commission commission)
    {
        // Joins the upper threshold and the percentage with '=', e.g. values printing as 1000000
        // and 5 give '1000000=5'.
        description = commission.getUpperTreshold() + "=" + commission.getPercentage();
    }


    public void visit(Salesman salesman)
    {
        description = salesman.getName();
    }


    public void visit(Supplier supplier)
    {
        description = supplier.getName() + ' ' + supplier.getCity();
    }


    public void visit(Buyer buyer)
    {
        description = buyer.getName() + ' ' + buyer.getCity();
    }


    public void visit(Inventory inventory)
    {
        // The type is appended only when non-null, so code A1 and name Bolt give 'A1 Bolt', or 'A1
        // Bolt M6' when the type is M6.
        if (inventory.getType() != null)
            description = inventory.getCode() + ' ' + inventory.getName() + ' ' + inventory.getType();
        else
            description = inventory.getCode() + ' ' + inventory.getName();
    }


    public void visit(IdMigration idMigration)
    {
        // Fixed text; no field of the migration is read.
        description = "Perbaikan sediaan";
    }


    public void visit(Giro giro)
    {
        description = "Giro " + giro.getNumber();
    }


    public void visit(Clearing clearing)
    {
        // The date is joined by plain string concatenation, so it appears in the Date's own
        // toString form rather than through dateFormat.
        description = "Kliring " + clearing.getDate();
    }


    public void visit(Expense expense)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Biaya ");

        // Description
        String desc = expense.getDescription();
        // A null description is skipped together with its trailing space, so the label goes
        // straight from the prefix to the date.
        if (desc != null)
        {
            buffer.append(desc);
            buffer.append(' ');
        }

        // Date
        buffer.append(dateFormat.format(expense.getDate()));

        description = buffer.toString();
    }


    public void visit(Bonus bonus)
    {
        StringBuilder buffer = new StringBuilder();

        // Description
        buffer.append("Bonus untuk ");
        // Reads the salesman's name, so the bonus needs a salesman set before it is visited.
        buffer.append(bonus.getSalesman().getName());
        buffer.append(' ');

        // Date
        buffer.append(dateFormat.format(bonus.getDate()));

        description = buffer.toString();
    }


    public void visit(ExpenseCategory expenseCategory)
    {
        description = "Kategori biaya " + expenseCategory.getName();
    }


    public void visit(SalesmanPayoff salesmanPayoff)
    {
        description =
            "Pembayaran gaji untuk " + salesmanPayoff.getSalesman().getName() + " tanggal " +
                dateFormat.format(salesmanPayoff.getDate());
    }


    public void visit(SaleOrder saleOrder)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Penjualan lewat salesman");

        // Without a date the label is just the fixed prefix.
        if (saleOrder.getDate() != null)
        {
            sb.append(" tanggal ");
            sb.append(dateFormat.format(saleOrder.getDate()));
        }

        description = sb.toString();
    }


    public void visit(SaleFlowOrder saleFlowOrder)
    {
        genericFlowOrderDescription(saleFlowOrder);
    }


    public void visit(Account account)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Rekening ");

        // Bank and number are each added only when non-null, each preceded by a space.
        if (account.getBank() != null)
            sb.append(' ').append(account.getBank());

        if (account.getNumber() != null)
            sb.append(' ').append(account.getNumber());

        description = sb.toString();
    }


    public void visit(Location location)
    {
        // String.valueOf yields the text 'null' for a null location instead of throwing.
        description = String.valueOf(location);
    }


    public void visit(Transfer transfer)
    {
        genericMomentumDescription(transfer);
    }


    public void visit(Thumbnail thumbnail)
    {
        // Uses the inventory's string form; a null inventory prints as 'null'.
        description = "Foto " + thumbnail.getInventory();
    }


    public void visit(TransferFlow transferFlow)
    {
        genericFlowDescription(transferFlow);
    }


    /**
     * Shared by all five Flow visits: the inventory's string form, a space, the fraction quantity
     * text, '@' and the unit price, giving '<inventory> <qty>@<price>'.
     */
    private void genericFlowDescription(Flow flow)
    {
        description = flow.getInventory() + " " + flow.getFractionQtyString() + '@' + flow.getUnitPrice();
    }


    /**
     * Applies the same template to a FlowOrder; it is used by the SaleFlowOrder visit.
     */
    private void genericFlowOrderDescription(FlowOrder flow)
    {
        description = flow.getInventory() + " " + flow.getFractionQtyString() + '@' + flow.getUnitPrice();
    }


    /**
     * Used for payments, sale returns, Opname and transfers: the label is the short date alone, or
     * N/A when the date is null.
     */
    private void genericMomentumDescription(Momentum momentum)
    {
        if (momentum.getDate() != null)
            description = dateFormat.format(momentum.getDate());
        else
            description = NOT_AVAILABLE;
    }
}
