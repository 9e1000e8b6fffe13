/*
 * Collects the unpaid sales in a date range as rows for a receivables report. The DAOs, both dates
 * and, optionally, salesmen and areas must be set before fill runs. fill has the sale-return DAO
 * connect returns to sales, then loads sales for the whole region or filtered by areas and
 * salesmen. It drops paid sales, wraps each remaining sale in a Result and sorts the rows. Result
 * reads its values from the sale each time a getter is called.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.util.StringJoinUtil;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.jetbrains.annotations.Nullable;

public class ReceivableSource implements ReportSourcePojo {

	
	public void setAreas(@Nullable Integer[] areas) {
		this.areas = areas;
	}
	
	public void setBeginning(Date beginning) {
		this.beginning = beginning;
	}
	
	public void setEnding(Date ending) {
		this.ending = ending;
	}
	
	public void setSaleDAO(SaleDAO saleDAO) {
		this.saleDAO = saleDAO;
	}
	
	public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
		this.saleReturnDAO = saleReturnDAO;
	}

	public void setSalesmen(@Nullable Salesman[] salesmen) {
		this.salesmen = salesmen;
	}

	public Collection fill() {
		assert beginning != null;
		assert ending != null;
		// salesmen and areas go together: either both are set or neither is, and this is checked
		// only when assertions are enabled.
		assert (salesmen == null && areas == null) ||
				(salesmen != null && areas != null) :
			"Both of salesmen and areas must be either null or not null";
		
		saleReturnDAO.connectSaleReturnsToSales();
		
		List<Sale> sales;
		// An empty areas array also falls back to the unfiltered query, so salesmen set with areas
		// = {} selects every sale in the period.
		if (salesmen == null || areas.length <= 0) {
			sales = saleDAO.getSalesByRegion(beginning,ending);
		} else {
			sales = saleDAO.getSalesByRegionWithAreasAndSalesmen(beginning, ending, areas, salesmen);
		}

		List<Result> results = new LinkedList<Result>();
		
		for (Sale sale : sales) {
			// Paid sales are skipped, so only outstanding receivables become rows.
			if (sale.isPaid())
				continue;
			// Every row built here has a null paid amount.
			results.add(new Result(null, sale));
		}

		// Rows are ordered by salesman name, buyer area, buyer city, buyer name, paid date,
		// maturity and sale date. The first key that differs decides the order, and
		// CompareToBuilder puts a null before any non-null value.
		Collections.sort(results, new Comparator<Result>(){
			public int compare(Result o1, Result o2) {
				return new CompareToBuilder()
				.append(o1.getSalesman(), o2.getSalesman())
				.append(o1.getBuyerArea(), o2.getBuyerArea())
				.append(o1.getBuyerCity(), o2.getBuyerCity())
				.append(o1.getBuyerName(), o2.getBuyerName())
				.append(o1.getPaidDate(), o2.getPaidDate())
				.append(o1.getMaturityDate(), o2.getMaturityDate())
				.append(o1.getDate(), o2.getDate())
				.toComparison();
			}});
		return results;
	}
	
	private Date beginning;
	private Date ending;
	private SaleDAO saleDAO;
	private SaleReturnDAO saleReturnDAO;
	private Salesman[] salesmen;
	private Integer[] areas;
	
	/**
	 * A report row that holds one sale and reads each value from it on demand.
	 */
	public static class Result {
		
		Result(@Nullable Integer paidAmount, Sale sale) {
			this.paidAmount = paidAmount;
			this.sale = sale;
		}
		
		private Sale sale;
		private Integer paidAmount;
		
		/**
		 * These five payment getters return null for every row.
		 */
		@Nullable public String getPaymentNumber() {return null;}
		@Nullable public String getGiroBank() {return null;}
		@Nullable public String getGiroNumber() {return null;}
		@Nullable public Date getGiroDate() {return null;}
		@Nullable public Date getGiroMaturity() {return null;}
		
		public String getSalesman() {
			return sale.getSalesman().getName();
		}
		
		public Integer getBuyerArea() {
			return sale.getBuyer().getArea();
		}
		
		public Timestamp getDate() {
			return sale.getDate();
		}
		
		public String getOrderNo() {
			return sale.getOrderNo();
		}
		
		public String getInvoiceNo() {
			return sale.getNumber().toString();
		}
		
		public int getReceivableAmount() {
			// The amount is rounded before narrowing to int, so 1234.5 becomes 1235 and 1234.49
			// becomes 1234.
			return  (int) Math.round(sale.getReceivableAmount().doubleValue());
		}
		
		public Integer getPaidAmount() {
			return paidAmount;
		}

		public String getBuyerCity() {
			Buyer buyer = sale.getBuyer();
			String cityCode = buyer.getCityCode();
			String city = buyer.getCity();
			// Joins the city code and the city name with a single space.
			return StringJoinUtil.join(' ', cityCode, city);
		}

		public String getBuyerName() {
			return sale.getBuyer().getName();
		}

		public Date getPaidDate() {
			// A cash sale reports its sale date as the paid date; any other sale reports its
			// stored paid date.
			return sale.getPaymentInfo().isCash() ? sale.getDate() : sale.getPaidDate();
		}

		@Nullable
		public Date getMaturityDate() {
			return sale.getMaturity();
		}

		public int getCreditPeriod() {
			// The value passes through Float.intValue, which drops the fraction, so 30.9 gives 30.
			return Float.valueOf(sale.getPaymentInfo().getCreditPeriod()).intValue();
		}
	}
}
