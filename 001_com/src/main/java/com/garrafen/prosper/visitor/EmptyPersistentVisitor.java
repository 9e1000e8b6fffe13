/*
 * Gives an empty body to each visit method listed here, so a subclass overrides only the entity
 * types it cares about, and visiting any other type has no effect. InventoryHistoryVisitor builds
 * on this: it overrides only the flow visits, so payments, parties, categories and similar records
 * pass through it silently. Because the class is concrete, it can also serve directly as a visitor
 * that does nothing at all.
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

public class EmptyPersistentVisitor extends AbstractPersistentVisitor
{
    /**
     * Left empty; a subclass that needs to react to purchase payments has to override this,
     * otherwise visiting one changes nothing.
     */
    public void visit(PurchasePayment purchasePayment)
    {

    }


    public void visit(SalePayment salePayment)
    {

    }


    /**
     * Header records such as Purchase and Sale are ignored here; InventoryHistoryVisitor reads
     * them through their flow rows instead.
     */
    public void visit(Purchase purchase)
    {

    }


    public void visit(PurchaseReturn purchaseReturn)
    {

    }


    public void visit(Sale sale)
    {

    }


    public void visit(SaleReturn saleReturn)
    {

    }


    public void visit(Opname opname)
    {

    }


    /**
     * Overridden by InventoryHistoryVisitor, as are the other Flow visits below; here a flow is
     * simply skipped.
     */
    public void visit(PurchaseFlow flow)
    {

    }


    public void visit(PurchaseReturnFlow flow)
    {

    }


    public void visit(SaleFlow flow)
    {

    }


    public void visit(SaleReturnFlow flow)
    {

    }


    public void visit(OpnameFlow flow)
    {

    }


    public void visit(Commission commission)
    {

    }


    public void visit(Salesman salesman)
    {

    }


    public void visit(Supplier supplier)
    {

    }


    public void visit(Buyer buyer)
    {

    }


    public void visit(Inventory inventory)
    {

    }


    public void visit(IdMigration idMigration)
    {

    }


    public void visit(Giro giro)
    {

    }


    public void visit(Clearing clearing)
    {

    }


    public void visit(Expense expense)
    {

    }


    public void visit(Bonus bonus)
    {

    }


    public void visit(ExpenseCategory expenseCategory)
    {

    }


    public void visit(SalesmanPayoff salesmanPayoff)
    {

    }


    public void visit(SaleOrder saleOrder)
    {

    }


    /**
     * InventoryHistoryVisitor does not override this one, so sale flow orders add no history row
     * there.
     */
    public void visit(SaleFlowOrder saleFlowOrder)
    {

    }


    public void visit(Account account)
    {

    }


    public void visit(Location location)
    {

    }


    public void visit(Transfer transfer)
    {

    }


    public void visit(Thumbnail thumbnail)
    {

    }


    /**
     * Transfer flows reach this empty body only in subclasses that don't override it;
     * InventoryHistoryVisitor does override it.
     */
    public void visit(TransferFlow transferFlow)
    {

    }
}
