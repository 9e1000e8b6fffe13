/*
 * Holds one row of an item's movement history: the momentum and flow that produced it, when and
 * with whom it happened, and its quantity, prices, amount, cost and running balance.
 * InventoryHistoryVisitor fills each row through the package-private setters, while code outside
 * the package sees only the public getters. originalQuantity is package-private in both
 * directions, because it only feeds the running balance that the visitor computes when it hands
 * out its rows.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Party;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.Momentum;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang.math.Fraction;

public class InventoryHistory
{
    /**
     * Class and id together identify the momentum record that produced this row, e.g.
     * Purchase.class plus the purchase id.
     */
    private Class<? extends Momentum> momentumClass;
    private String momentumId;
    /**
     * Runtime class and id of the flow row; the id is also the key used to look up the cost.
     */
    private Class<? extends Flow> flowClass;
    private String flowId;
    private Date date;
    private Date invoiceDate;
    private String description;
    /**
     * Stays null for Opname and transfer rows, which set no party.
     */
    private Party party;
    /**
     * Quantity kept as a Fraction for display; originalQuantity holds the same movement as a
     * double for summing.
     */
    private Fraction quantity;
    /**
     * The flow's unit price narrowed to float.
     */
    private float price;
    private BigDecimal netPrice;
    private BigDecimal unitDiscount;
    private float amount;
    /**
     * Stays 0.0 when the visitor's cost map has no entry for this flow id.
     */
    private double cost;
    /**
     * Running quantity after this row; it is set only when the visitor's getHistories sorts and
     * sums the rows, and it is null before that.
     */
    private Fraction quantityBalance;

    /** Used by {@link InventoryHistoryVisitor} to compute the quantity balance. */
    private double originalQuantity;
    /**
     * Stays null when the flow has no location.
     */
    private String locationName;


    public float getAmount()
    {
        return amount;
    }


    void setAmount(float amount)
    {
        this.amount = amount;
    }


    public double getCost()
    {
        return cost;
    }


    void setCost(double cost)
    {
        this.cost = cost;
    }


    public Date getDate()
    {
        return date;
    }


    void setDate(Date date)
    {
        this.date = date;
    }


    public String getDescription()
    {
        return description;
    }


    void setDescription(String description)
    {
        this.description = description;
    }


    public Class<? extends Flow> getFlowClass()
    {
        return flowClass;
    }


    void setFlowClass(Class<? extends Flow> flowClass)
    {
        this.flowClass = flowClass;
    }


    public String getFlowId()
    {
        return flowId;
    }


    void setFlowId(String flowId)
    {
        this.flowId = flowId;
    }


    public Class<? extends Momentum> getMomentumClass()
    {
        return momentumClass;
    }


    void setMomentumClass(Class<? extends Momentum> momentumClass)
    {
        this.momentumClass = momentumClass;
    }


    public String getMomentumId()
    {
        return momentumId;
    }


    void setMomentumId(String momentumId)
    {
        this.momentumId = momentumId;
    }


    double getOriginalQuantity()
    {
        return originalQuantity;
    }


    void setOriginalQuantity(double originalQuantity)
    {
        this.originalQuantity = originalQuantity;
    }


    public Party getParty()
    {
        return party;
    }


    void setParty(Party party)
    {
        this.party = party;
    }


    public float getPrice()
    {
        return price;
    }


    void setPrice(float price)
    {
        this.price = price;
    }


    public Fraction getQuantity()
    {
        return quantity;
    }


    void setQuantity(Fraction quantity)
    {
        this.quantity = quantity;
    }


    public Fraction getQuantityBalance()
    {
        return quantityBalance;
    }


    void setQuantityBalance(Fraction quantityBalance)
    {
        this.quantityBalance = quantityBalance;
    }


    public String getLocationName()
    {
        return locationName;
    }


    void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }


    public Date getInvoiceDate()
    {
        return invoiceDate;
    }


    void setInvoiceDate(Date invoiceDate)
    {
        this.invoiceDate = invoiceDate;
    }


    public BigDecimal getNetPrice()
    {
        return netPrice;
    }


    void setNetPrice(BigDecimal netPrice)
    {
        this.netPrice = netPrice;
    }


    public BigDecimal getUnitDiscount()
    {
        return unitDiscount;
    }


    void setUnitDiscount(BigDecimal unitDiscount)
    {
        this.unitDiscount = unitDiscount;
    }

}
