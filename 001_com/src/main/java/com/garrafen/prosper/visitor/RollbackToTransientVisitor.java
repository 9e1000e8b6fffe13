/*
 * Strips persistence identity from model objects: each visit nulls the id and the version
 * timestamp. The object then no longer carries the key or version it was stored under. Documents
 * that own flows (Purchase, PurchaseReturn, Sale, SaleReturn, Opname, Transfer) also hand their
 * flow list to the inherited visitAll, so their line items are reset in the same pass. Flow visits
 * never climb back to a parent, so the walk goes at most one level down and cannot loop. Every
 * other type is reset on its own, and nothing it holds is reached here.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Account;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Commission;
import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.model.Giro;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.model.momentum.Bonus;
import com.garrafen.prosper.model.momentum.Clearing;
import com.garrafen.prosper.model.momentum.Expense;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowsAware;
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

/**
 * Holds no fields, so one instance can be reused for any number of objects.
 */
public class RollbackToTransientVisitor extends AbstractPersistentVisitor {

	/**
	 * Shared by every overload. A null argument is ignored rather than dereferenced, so callers
	 * can pass optional references without checking them.
	 */
	private void persistentVisit(Persistent persistent) {
		if (persistent != null) {
			// Id and version timestamp are cleared as a pair, which leaves the object with neither
			// of the values it was stored with.
			persistent.setId(null);
			persistent.setVersionTimestamp(null);
		}
	}
	
	/**
	 * Generic over the flow type, so one helper serves every FlowsAware document. The null check
	 * guards the document only, not the list returned by getFlows.
	 */
	private <T extends Flow> void flowsAwareVisit(FlowsAware<T> flowsAware) {
		if (flowsAware != null) {
			visitAll(flowsAware.getFlows());
		}
	}
	
	@Override
	public void visit(PurchasePayment purchasePayment) {
		persistentVisit(purchasePayment);
	}

	@Override
	public void visit(SalePayment salePayment) {
		persistentVisit(salePayment);
	}

	@Override
	public void visit(Purchase purchase) {
		persistentVisit(purchase);
	 	// Runs after the document's own reset. The two steps touch the document and its flows
	 	// separately, so their order does not change the outcome.
	 	flowsAwareVisit(purchase);
	}

	@Override
	public void visit(PurchaseReturn purchaseReturn) {
		persistentVisit(purchaseReturn);
	 	flowsAwareVisit(purchaseReturn);
	}

	@Override
	public void visit(Sale sale) {
		persistentVisit(sale);
	 	flowsAwareVisit(sale);
	}

	@Override
	public void visit(SaleReturn saleReturn) {
		persistentVisit(saleReturn);
	 	flowsAwareVisit(saleReturn);
	}

	@Override
	public void visit(Opname opname) {
		persistentVisit(opname);
	 	flowsAwareVisit(opname);
	}

	@Override
	public void visit(PurchaseFlow flow) {
		persistentVisit(flow);
	}

	@Override
	public void visit(PurchaseReturnFlow flow) {
		persistentVisit(flow);
	}

	@Override
	public void visit(SaleFlow flow) {
		persistentVisit(flow);
	}

	@Override
	public void visit(SaleReturnFlow flow) {
		persistentVisit(flow);
	}

	@Override
	public void visit(OpnameFlow flow) {
		persistentVisit(flow);
	}

	@Override
	public void visit(Commission commission) {
		persistentVisit(commission);
	}

	@Override
	public void visit(Salesman salesman) {
		persistentVisit(salesman);
	}

	@Override
	public void visit(Supplier supplier) {
		persistentVisit(supplier);
	}

	@Override
	public void visit(Buyer buyer) {
		persistentVisit(buyer);
	}

	@Override
	public void visit(Inventory inventory) {
		persistentVisit(inventory);
	}

	@Override
	public void visit(IdMigration idMigration) {
		persistentVisit(idMigration);
	}

	@Override
	public void visit(Giro giro) {
		persistentVisit(giro);
	}

	@Override
	public void visit(Clearing clearing) {
		persistentVisit(clearing);
	}

	@Override
	public void visit(Expense expense) {
		persistentVisit(expense);
	}

	@Override
	public void visit(Bonus bonus) {
		persistentVisit(bonus);
	}
	
	@Override
	public void visit(ExpenseCategory expenseCategory) {
		persistentVisit(expenseCategory);
	}
	
	@Override
	public void visit(SalesmanPayoff salesmanPayoff) {
		persistentVisit(salesmanPayoff);
	}

	@Override
	public void visit(SaleOrder saleOrder) {
		// Reset alone, with no flowsAwareVisit call, so any SaleFlowOrder items it holds must be
		// visited separately.
		persistentVisit(saleOrder);
	}

	@Override
	public void visit(SaleFlowOrder saleFlowOrder) {
		persistentVisit(saleFlowOrder);
	}

	@Override
	public void visit(Account account) {
		persistentVisit(account);
	}

	@Override
	public void visit(Location location) {
		persistentVisit(location);
	}

	@Override
	public void visit(TransferFlow transferFlow) {
		persistentVisit(transferFlow);
	}

	@Override
	public void visit(Transfer transfer) {
		// Like the trading documents above, a transfer also descends into its flow list, so its
		// items are reset together with it.
		persistentVisit(transfer);
		flowsAwareVisit(transfer);
	}

	@Override
	public void visit(Thumbnail thumbnail) {
		persistentVisit(thumbnail);
	}
}
