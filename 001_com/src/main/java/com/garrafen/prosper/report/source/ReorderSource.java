/*
 * Finds inventories whose stock balance is negative and turns each into a reorder row. Each row
 * holds the shortfall as a positive quantity and a supplier to order from. fill loads the
 * inventory list and a map of balances keyed by inventory id. For each short inventory it takes
 * the supplier of the latest purchase or, if there is none, the last supplier listed on the
 * inventory. The rows are then sorted with ResultComparator.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Supplier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.comparators.NullComparator;

public class ReorderSource implements ReportSourcePojo {
	
	private InventoryDAO inventoryDAO;
	private PurchaseDAO purchaseDAO;

	public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
		this.purchaseDAO = purchaseDAO;
	}

	public void setInventoryDAO(InventoryDAO inventoryDAO) {
		this.inventoryDAO = inventoryDAO;
	}

	public Collection fill() {
		List<Inventory> inventories = inventoryDAO.getInventories(true);
		Map<String, Double> balances = inventoryDAO.getBalancesById();
		List<Result> results = new ArrayList<Result>();
		
		for (Inventory each : inventories) {
			// An inventory with no entry in the balance map is skipped.
			Number balance = balances.get(each.getId());
			// The balance is scaled by 10000 and rounded before the sign test, so near-zero noise
			// does not count as a shortage. For example, -0.00004 rounds to 0 and is skipped,
			// while -0.00006 rounds to -1 and is kept.
			if (balance != null && Math.round(balance.doubleValue() * 10000) < 0) {
				Result result = new Result();
				Supplier supplier = purchaseDAO.getLatestSupplierWithInventory(each);
				if (supplier == null) {
					List<Supplier> suppliers = each.getSuppliers();
					if (!suppliers.isEmpty())
						supplier = suppliers.get(suppliers.size() - 1); 
				}
				
				// With no supplier, all five supplier fields stay null, and the comparator then
				// sorts the row after rows that have a supplier.
				if (supplier != null) {
					result.supplierCode = supplier.getCode();
					result.supplierName = supplier.getName();
					result.supplierAddress = supplier.getAddress();
					result.supplierCity = supplier.getCity();
					result.supplierArea = supplier.getArea();
				}
				result.inventoryName = each.getNameAndType();
				// The negative balance is negated into the amount to reorder, so a balance of
				// -12.5 gives a quantity of 12.5.
				result.quantity = -balance.doubleValue();
				results.add(result);
			}
		}
		
		Collections.sort(results, new ResultComparator());
		return results;
	}
	
	public static class Result {
		private String supplierCode;
		private String supplierName;
		private String supplierAddress;
		private String supplierCity;
		private Integer supplierArea;
		private String inventoryName;
		private double quantity;
		
		public String getInventoryName() {
			return inventoryName;
		}
		
		public double getQuantity() {
			return quantity;
		}
		
		public String getSupplierAddress() {
			return supplierAddress;
		}
		
		public String getSupplierCity() {
			return supplierCity;
		}
		
		public String getSupplierName() {
			return supplierName;
		}
		
		public Integer getSupplierArea() {
			return supplierArea;
		}
		
		public String getSupplierCode() {
			return supplierCode;
		}
	}
	
	/**
	 * Sorts by supplier area, city, name and address, then inventory name, and stops at the first
	 * field that differs. The default NullComparator ranks null above non-null values, so missing
	 * fields sort last.
	 */
	private static class ResultComparator implements Comparator<Result> , Serializable {
		private static final long serialVersionUID = 1L;
		
		private final NullComparator nullComparator = new NullComparator();

		public int compare(Result o1, Result o2) {
			int result;
			result = nullComparator.compare(o1.supplierArea, o2.supplierArea);
			if (result != 0) return result;
			result = nullComparator.compare(o1.supplierCity, o2.supplierCity);
			if (result != 0) return result;
			result = nullComparator.compare(o1.supplierName, o2.supplierName);
			if (result != 0) return result;
			result = nullComparator.compare(o1.supplierAddress, o2.supplierAddress);
			if (result != 0) return result;
			return nullComparator.compare(o1.inventoryName, o2.inventoryName);
		}

		
	}

}
