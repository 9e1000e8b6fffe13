/*
 * Holds one exported line; its readable bean properties other than class become the export's
 * columns, so adding or renaming a getter changes the file's layout. Fields a record kind does not
 * set stay null, or 0 for the primitive ones.
 */
package com.garrafen.prosper.exporter;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class ProsperRow {

	/**
	 * One of the five classifier strings the exporter writes, naming the record kind.
	 */
	private String classifier;
	/**
	 * Document number for purchases and sales, record id for opnames and returns.
	 */
	private String number;
	/**
	 * For opnames, the opname day combined with the record's time of day; otherwise the record
	 * date.
	 */
	private Timestamp timestamp;

	private String buyerCode;

	private String supplierCode;

	private String orderNo;

	private String salesmanCode;

	private String paymentMethod;

	/**
	 * Days to maturity for purchases and sales (0 for cash), a 1/0 credit flag for returns, and
	 * left at 0 for opnames.
	 */
	private int creditPeriod;

	/**
	 * Document-level discount, filled only for purchases and sales.
	 */
	private String discountPercentPlus;
	private BigDecimal discountAmount;

	private String inventoryCode;

	/**
	 * Primitive, so it always has a value in the output, unlike unitCost, which can hold null.
	 */
	private double unitPrice;
	private Double unitCost;

	/**
	 * Filled with the location's name when the flow has a location.
	 */
	private String locationCode;

	/**
	 * The flow's normal quantity.
	 */
	private double quantity;

	/**
	 * Per-line discount, set from the flow for every record kind.
	 */
	private String flowDiscountPercentsPlus;
	private BigDecimal flowDiscountAmount;

	public String getClassifier() {
		return classifier;
	}

	public void setClassifier(String classifier) {
		this.classifier = classifier;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public String getBuyerCode() {
		return buyerCode;
	}

	public void setBuyerCode(String buyerCode) {
		this.buyerCode = buyerCode;
	}

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getSalesmanCode() {
		return salesmanCode;
	}

	public void setSalesmanCode(String salesmanCode) {
		this.salesmanCode = salesmanCode;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public int getCreditPeriod() {
		return creditPeriod;
	}

	public void setCreditPeriod(int creditPeriod) {
		this.creditPeriod = creditPeriod;
	}

	public String getDiscountPercentPlus() {
		return discountPercentPlus;
	}

	public void setDiscountPercentPlus(String discountPercentPlus) {
		this.discountPercentPlus = discountPercentPlus;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getInventoryCode() {
		return inventoryCode;
	}

	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Double getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getFlowDiscountPercentsPlus() {
		return flowDiscountPercentsPlus;
	}

	public void setFlowDiscountPercentsPlus(String flowDiscountPercentsPlus) {
		this.flowDiscountPercentsPlus = flowDiscountPercentsPlus;
	}

	public BigDecimal getFlowDiscountAmount() {
		return flowDiscountAmount;
	}

	public void setFlowDiscountAmount(BigDecimal flowDiscountAmount) {
		this.flowDiscountAmount = flowDiscountAmount;
	}

}
