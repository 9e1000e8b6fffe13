/*
 * Totals purchases and sales per supplier and inventory over a period. fill stores a period label,
 * loads every flow in the range and runs FlowVisitor over it, then returns the supplier rows plus,
 * by default, the rows for goods sold without any purchase. The visitor keeps three maps that
 * share Result objects. Sales of an inventory accrue in the first Result that inventory got. A
 * sale-only Result is moved under a supplier when a purchase of that inventory is first seen.
 * Because of this, the order in which flows are visited decides which supplier row carries the
 * sales.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.panels.util.IdentityHashSet;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.model.momentum.PurchaseReturnFlow;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.model.momentum.SaleReturnFlow;
import com.garrafen.prosper.util.CalendarPeriod;
import com.garrafen.prosper.util.MathUtil;
import com.garrafen.prosper.visitor.EmptyPersistentVisitor;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SaleBySupplierSource implements ReportSourcePojo {
	
	public void setFlowDAO(FlowDAO flowDAO) {
		this.flowDAO = flowDAO;
	}
	
	public void setBeginning(Date beginning) {
		this.beginning = beginning;
	}
	
	public void setEnding(Date ending) {
		this.ending = ending;
	}

	public String getPeriod() {
		return period;
	}
	
	public void setShowNoSupplier(boolean showNoSupplier) {
		this.showNoSupplier = showNoSupplier;
	}


	public Collection<Result> fill() {
		// The label is recomputed on every fill, so getPeriod returns null before the first fill.
		period = CalendarPeriod.period(beginning, ending);
		List<Flow> flows = flowDAO.findWithPeriod(beginning, ending);
		FlowVisitor visitor = new FlowVisitor();
		visitor.visitAll(flows);
		// Results are collected by identity. A Result adopted by a supplier has already been
		// removed from the no-supplier map, so it is added only once.
		Set<Result> results = new IdentityHashSet();
		results.addAll(visitor.getSupplierResultMap().values());
		// When this is false, inventories that were sold but had no purchase or purchase return in
		// the period are left out.
		if (showNoSupplier)
			results.addAll(visitor.getSaleNoSupplierResultMap().values());
		return results;
	}
	
	private Date beginning;
	private Date ending;
	private FlowDAO flowDAO;
	private String period;
	private boolean showNoSupplier = true;
	
	/**
	 * Visits each flow of the period and files its net amount under an inventory, or under a
	 * supplier and inventory. Purchases and purchase returns go into the purchase column; sales
	 * and sale returns go into the sale column.
	 */
	static final class FlowVisitor extends EmptyPersistentVisitor {
		
		/**
		 * Maps each inventory to the one Result that its sales and sale returns add to. Only the
		 * first Result stored for an inventory stays here.
		 */
		private final Map<Inventory, Result> saleResultMap = new HashMap<Inventory, Result>();
		/**
		 * Holds Results created by sales before any purchase of that inventory was seen; an entry
		 * leaves once a purchase adopts it.
		 */
		private final Map<Inventory, Result> saleNoSupplierResultMap = new HashMap<Inventory, Result>();
		/**
		 * Keyed by supplier and inventory through SupplierInventory's value equality.
		 */
		private final Map<SupplierInventory, Result> supplierResultMap = new HashMap<SupplierInventory, Result>();
		
		Map<Inventory, Result> getSaleResultMap() {
			return saleResultMap;
		}
		
		Map<Inventory,Result> getSaleNoSupplierResultMap() {
			return saleNoSupplierResultMap;
		}
		
		Map<SupplierInventory, Result> getSupplierResultMap() {
			return supplierResultMap;
		}
		
		@Override public void visit(PurchaseFlow flow) {
			Supplier supplier = flow.getPurchase().getSupplier();
			Inventory inventory = flow.getInventory();
			Result result = loadOrCreateSupplierResult(supplier, inventory);
			result.purchase = MathUtil.safeSumAsBd(result.purchase,
					flow.getTotalAndAllocatedNetAmount());
			// Each purchase flow overwrites the unit cost, so the last purchase visited decides
			// it.
			result.unitCost = flow.getAllocatedNetPrice();
		}
		
		private Result loadOrCreateSupplierResult(Supplier supplier,
				Inventory inventory) {
			SupplierInventory key = new SupplierInventory(supplier, inventory);
			// Example: a sale of X followed by a purchase of X from S. The sale creates R in both
			// inventory maps. This purchase takes R out of the no-supplier map, names S on it and
			// files it under (S, X). Later sales of X still reach R through saleResultMap.
			Result result = saleNoSupplierResultMap.remove(inventory);
			if (result != null) {
				assert result.supplier == null : "supplierResult.supplier == null";
				result.supplier = supplier.getNameCity();
				// The key cannot be present yet: once any purchase of this inventory is seen,
				// saleResultMap holds it, so no new no-supplier Result is made.
				assert !supplierResultMap.containsKey(key) : "!supplierResultMap.containsKey(key)";
				supplierResultMap.put(key, result);
			} else {
				result = supplierResultMap.get(key);
			}
			
			// Neither adopted nor found, so a fresh row is made for this supplier and inventory.
			if (result == null) {
				result = new Result();
				result.inventory = inventory.getNameAndType();
				result.supplier = supplier.getNameCity();
				supplierResultMap.put(key, result);
			}
			
			// Only put if none inside the map
			if (!saleResultMap.containsKey(inventory))
				saleResultMap.put(inventory, result);

			return result;
		}

		@Override public void visit(PurchaseReturnFlow flow) {
			Supplier supplier = flow.getPurchaseReturn().getSupplier();
			Inventory inventory = flow.getInventory();
			Result result = loadOrCreateSupplierResult(supplier, inventory);
			// Purchase returns subtract from the purchase total. They also go through
			// loadOrCreateSupplierResult, so a return alone can create a supplier row or adopt a
			// sale-only row.
			result.purchase = MathUtil.safeSubtractAsBd(result.purchase,
					flow.getTotalAndAllocatedNetAmount());
		}
		
		@Override
		public void visit(SaleFlow flow) {
			Inventory inventory = flow.getInventory();
			Result result = loadOrCreateSaleResult(inventory);
			result.sale = MathUtil.safeSumAsBd(result.sale,
					flow.getTotalAndAllocatedNetAmount());
		}
		
		/**
		 * A new sale Result has no supplier and is put in both inventory maps until a purchase
		 * adopts it.
		 */
		private Result loadOrCreateSaleResult(Inventory inventory) {
			Result result = saleResultMap.get(inventory);
			if (result == null) {
				result = new Result();
				result.inventory = inventory.getNameAndType();
				saleResultMap.put(inventory, result);
				saleNoSupplierResultMap.put(inventory, result);
			}
			return result;
		}
		
		@Override public void visit(SaleReturnFlow flow) {
			Inventory inventory = flow.getInventory();
			Result result = loadOrCreateSaleResult(inventory);
			result.sale = MathUtil.safeSubtractAsBd(result.sale,
					flow.getTotalAndAllocatedNetAmount());
		}
	}
	
	/**
	 * Key combining supplier and inventory. equals uses the members' own equals and accepts nulls,
	 * and hashCode combines both with the usual factor of 31, so equal keys hash alike.
	 */
	static final class SupplierInventory {

		private final Supplier supplier;
		private final Inventory inventory;
		
		private SupplierInventory(Supplier supplier, Inventory inventory) {
			this.supplier = supplier;
			this.inventory = inventory;
		}
		
		@Override public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj ==null || getClass() != obj.getClass()) return false;
			SupplierInventory other = (SupplierInventory) obj;
			if (inventory != null ? !inventory.equals(other.inventory) : other.inventory != null) return false;
			return supplier != null ? supplier.equals(other.supplier) : other.supplier == null;
		}
		
		@Override public int hashCode() {
			int result = supplier != null ? supplier.hashCode() : 0;
			result = 31 * result + (inventory != null ? inventory.hashCode() : 0);
			return result;
		}
	}
	
	public static final class Result {
		
		private String supplier;
		private String inventory;
		private BigDecimal purchase;
		private BigDecimal sale;
		private BigDecimal unitCost;
		
		public String getSupplier() {
			return supplier;
		}
		
		public String getInventory() {
			return inventory;
		}
		
		public BigDecimal getPurchase() {
			return purchase;
		}
		
		public BigDecimal getSale() {
			return sale;
		}
		
		/**
		 * Net is sale minus purchase, worked out each time it is read.
		 */
		public BigDecimal getNet() {
			return MathUtil.safeSubtractAsBd(sale, purchase);
		}
		
		public BigDecimal getUnitCost() {
			return unitCost;
		}
	}
}
