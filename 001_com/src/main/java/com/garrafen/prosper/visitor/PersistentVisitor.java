/*
 * Declares the visitor contract for the model, with one void visit overload per entity type so
 * that an implementation can handle each kind in its own way. Java picks the overload from the
 * argument's static type at compile time. A caller holding only a broader type, such as
 * Persistent, therefore has no overload to call here. Nothing is returned, so any result has to
 * live in the implementing visitor's own state.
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

public interface PersistentVisitor {

	public void visit(PurchasePayment purchasePayment);
	
	public void visit(SalePayment salePayment);
	
	public void visit(Purchase purchase);
	
	public void visit(PurchaseReturn purchaseReturn);
	
	public void visit(Sale sale);
	
	public void visit(SaleReturn saleReturn);
	
	public void visit(Opname opname);

	/**
	 * Flow overloads receive single line items. RollbackToTransientVisitor resets them directly,
	 * and it also passes each owning document's flow list to visitAll.
	 */
	public void visit(PurchaseFlow purchaseFlow);
	
	public void visit(PurchaseReturnFlow purchaseReturnFlow);
	
	public void visit(SaleFlow saleFlow);
	
	public void visit(SaleReturnFlow saleReturnFlow);
	
	public void visit(OpnameFlow opnameFlow);
	
	public void visit(Commission commission);
	
	public void visit(Salesman salesman);
	
	public void visit(Supplier supplier);
	
	public void visit(Buyer buyer);
	
	public void visit(Inventory inventory);
	
	/**
	 * This is the only overload SolutionExtractorVisitor overrides, so its collected list holds
	 * nothing but these objects.
	 */
	public void visit(IdMigration idMigration);
	
	public void visit(Giro giro);
	
	public void visit(Clearing clearing);
	
	public void visit(Expense expense);
	
	public void visit(Bonus bonus);
	
	public void visit(ExpenseCategory expenseCategory);
	
	public void visit(SalesmanPayoff salesmanPayoff);
	
	public void visit(SaleOrder saleOrder);
	
	public void visit(SaleFlowOrder saleFlowOrder);
	
	public void visit(Account account);
	
	public void visit(Location location);
	
	public void visit(TransferFlow transferFlow);
	
	public void visit(Transfer transfer);
	
	/**
	 * RollbackToTransientVisitor overrides every overload down to this one. A new entity type
	 * added here needs a matching override there, unless its base class supplies one.
	 */
	public void visit(Thumbnail thumbnail);

}
