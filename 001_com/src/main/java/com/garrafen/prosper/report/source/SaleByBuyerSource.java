/*
 * Lists sale line items for one buyer, one row per sale flow, capped at a row limit. fill copies
 * the buyer's name and city into fields for the report header. It then asks the DAO for that
 * buyer's sale flows and copies inventory, quantity, price, amount and the parent sale's number,
 * date and order number into each Result. The header getters return null until fill has run with a
 * buyer set.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SaleByBuyerSource implements ReportSourcePojo {
	
	private SaleDAO saleDAO;
	private Buyer buyer;
	private String buyerName;
	private String buyerCity;
	/**
	 * This default cap is passed to the DAO unless setLimit changes it.
	 */
	private int limit = 10000;

	public void setSaleDAO(SaleDAO saleDAO) {
		this.saleDAO = saleDAO;
	}
	
	public void setBuyer(Buyer buyer) {
		this.buyer = buyer;
	}
	
	public String getBuyerName() {
		return buyerName;
	}
	
	public String getBuyerCity() {
		return buyerCity;
	}

	public int getLimit() {
		return limit;
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public Collection<Result> fill() {
		// A null buyer leaves the header fields as they were, while the DAO is still queried with
		// the null buyer.
		if (buyer != null) {
			this.buyerName = buyer.getName();
			this.buyerCity = buyer.getCity();
		}
		
		List<Result> results = new ArrayList<Result>();
		
		List<SaleFlow> flows = saleDAO.getSaleFlowsWithBuyerAndLimit(buyer, limit);
		for (SaleFlow each : flows) {
			Result result = new Result();
			Inventory inventory = each.getInventory();
			result.inventoryName = inventory.getName();
			result.inventoryType = inventory.getType();
			// Quantity is kept as the flow's formatted fraction text, not as a number.
			result.quantity = each.getFractionQtyString();
			result.price = each.getAllocatedNetPrice().doubleValue();
			result.amount = each.getTotalAndAllocatedNetAmount().doubleValue();
			Sale sale = each.getSale();
			// The sale number is stored as text through toString.
			result.number = sale.getNumber().toString();
			result.date = sale.getDate();
			result.orderNo = sale.getOrderNo();
			results.add(result);
		}
		
		return results;
	}
	
	public static class Result {
		
		private String inventoryName;
		private String inventoryType;
		private String quantity;
		private Double price;
		private Double amount;
		private String number;
		private Date date;
		private String orderNo;
		
		public String getInventoryName() {
			return inventoryName;
		}
		public String getInventoryType() {
			return inventoryType;
		}
		public String getQuantity() {
			return quantity;
		}
		public Double getPrice() {
			return price;
		}
		public Double getAmount() {
			return amount;
		}
		public String getNumber() {
			return number;
		}
		public Date getDate() {
			return date;
		}
		public String getOrderNo() {
			return orderNo;
		}
	}
}
