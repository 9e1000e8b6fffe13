/*
 * Builds packing-list rows for all sales in a date range, one row per sale flow. Each row carries
 * a "name, city" buyer label, the inventory name and type, the quantity, and a whole-number price
 * and amount. fill keeps the sales in the order the DAO returns them. Within each sale, the flows
 * follow FlowComparator order. Both dates must be set first.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleFlow;
import com.garrafen.prosper.util.FlowComparator;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SalePackingSource implements ReportSourcePojo {
	
	private SaleDAO saleDAO;
	private Date beginning;
	private Date ending;

	public Date getBeginning() {
		return beginning;
	}
	
	public void setBeginning(Date beginning) {
		this.beginning = beginning;
	}

	public Date getEnding() {
		return ending;
	}
	
	public void setEnding(Date ending) {
		this.ending = ending;
	}

	public void setSaleDAO(SaleDAO saleDAO) {
		this.saleDAO = saleDAO;
	}

	public Collection fill() {
		assert beginning != null : "beginning is mandatory.";
		assert ending != null : "ending is mandatory.";
		
		List<SalePackingResult> results = new LinkedList<SalePackingResult>();
		List<Sale> sales = saleDAO.getSales(beginning, ending);
		for (Sale sale : sales) {
			// Sorts, in place, the list that getFlows returns, so rows come out in FlowComparator
			// order.
			Collections.sort(sale.getFlows(), new FlowComparator());
			Buyer buyer = sale.getBuyer();
			// The buyer label is built once per sale and shared by its rows, for example "Name,
			// City".
			StringBuilder buffer = new StringBuilder(buyer.getName());
			buffer.append(", ");
			buffer.append(buyer.getCity());
			for (SaleFlow flow : sale.getFlows())
				results.add(new SalePackingResult(buffer.toString(), flow));
		}
		
		return results;
	}
	
	public static class SalePackingResult {
		
		private String buyer;
		private Flow flow;

		
		public SalePackingResult(String buyer, Flow flow) {
			this.buyer = buyer;
			this.flow = flow;
		}
		
		public String getBuyer() {
			return buyer;
		}
		
		public String getInventory() {
			Inventory inventory = flow.getInventory();
			StringBuilder buffer = new StringBuilder(inventory.getName());
			// The type is appended after a space only when present, giving "Name Type" or just
			// "Name".
			if (inventory.getType() != null) {
				buffer.append(' ');
				buffer.append(inventory.getType());
			}
			return buffer.toString();
		}
		
		public String getQuantity() {
			return flow.getFractionQtyString();
		}
		
		public Integer getPrice() {
			// intValue drops any fraction, so a price of 12.75 is shown as 12; the amount below is
			// cut the same way.
			return flow.getAllocatedNetPrice().intValue();
		}
		
		public Integer getAmount() {
			return flow.getTotalAndAllocatedNetAmount().intValue();
		}
	}

}
