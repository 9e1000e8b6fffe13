/*
 * Holds a sale order: buyer, salesman, order and document numbers, payment info and method, and a
 * list of SaleFlowOrder lines that each point back to this order. Lines are added through addFlow.
 * ensure re-sets every line's back-reference, which matters after the list was replaced through
 * setFlows, since setFlows links nothing. Setters for buyer, order number, salesman and number
 * pass old and new values to firePropertyChange, while setPaymentMethod fires a
 * multiple-properties event instead. equals and hashCode use a small set of fields, and deepEquals
 * also compares the lines, the number and the payment method.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Representasi pemesanan dari pembeli kepada kita
 */
public class SaleOrder extends Momentum implements FlowsAware<SaleFlowOrder>, DeleteFlowsIdAware {
    public static final String PROPERTYNAME_BUYER = "buyer";
    public static final String PROPERTYNAME_NUMBER = "number";
    public static final String PROPERTYNAME_ORDER_NO = "orderNo";
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    public static final String PROPERTYNAME_PAYMENT_INFO = "paymentInfo";
    public static final String PROPERTYNAME_PAYMENT_METHOD = "paymentMethod";
    
    private static final long serialVersionUID = -9042438166643030282L;
    
    private Buyer buyer;
    
    private List<SaleFlowOrder> flows;
    private String orderNo;
    private Salesman salesman;
    private PaymentInfo paymentInfo;
    private PaymentMethod paymentMethod;
    
    private String number;
    
    /**
     * Ids of removed lines, created empty on first read. getDeletedFlowClass names SaleFlowOrder
     * as the type these ids belong to.
     */
    private Set<String> deletedFlowIds;
    
    public Buyer getBuyer() {
        return buyer;
    }
    
    public List<SaleFlowOrder> getFlows() {
        // A null list, including one passed to setFlows, is replaced here by a new empty list, so
        // callers never get null.
        if (flows == null) {
            flows = new ArrayList<SaleFlowOrder>();
        }
        return flows;
    }
    
    public void setFlows(List<SaleFlowOrder> flows) {
        this.flows = flows;
    }
    
    public String getOrderNo() {
        return orderNo;
    }
    
    public PaymentInfo getPaymentInfo() {
        // Creates the info lazily and sets this order as its parent before storing it. getMaturity
        // and getMethod read the field directly instead, so they return null rather than creating
        // it.
        if (paymentInfo == null) {
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setParent(this);
            setPaymentInfo(paymentInfo);
        }
        return paymentInfo;
    }
    
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
    
    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
    
    public Salesman getSalesman() {
        return salesman;
    }
    
    public Set<String> getDeletedFlowIds() {
        if (deletedFlowIds == null) {
            deletedFlowIds = new HashSet<String>();
        }
        return deletedFlowIds;
    }
    
    public void setDeletedFlowIds(Set<String> deletedFlowIds) {
        this.deletedFlowIds = deletedFlowIds;
    }
    
    @Override
    public Class getDeletedFlowClass() {
        return SaleFlowOrder.class;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SaleOrder)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        
        // Past Momentum's fields, only buyer, order number, payment info and salesman count here.
        // Two orders that differ only in lines, number or payment method are therefore equal.
        final SaleOrder sale = (SaleOrder) obj;
        
        if (buyer != null ? !buyer.equals(sale.buyer) : sale.buyer != null) {
            return false;
        }
        if (orderNo != null ? !orderNo.equals(sale.orderNo) : sale.orderNo != null) {
            return false;
        }
        if (paymentInfo != null ? !paymentInfo.equals(sale.paymentInfo) : sale.paymentInfo != null) {
            return false;
        }
        if (salesman != null ? !salesman.equals(sale.salesman) : sale.salesman != null) {
            return false;
        }
        
        return true;
    }
    
    public int hashCode() {
        // Mixes in the same four fields that equals checks, so equal orders get equal hashes. Each
        // step multiplies by 29 and adds the field's hash, or 0 for null.
        int result = super.hashCode();
        result = 29 * result + (buyer != null ? buyer.hashCode() : 0);
        result = 29 * result + (orderNo != null ? orderNo.hashCode() : 0);
        result = 29 * result + (salesman != null ? salesman.hashCode() : 0);
        result = 29 * result + (paymentInfo != null ? paymentInfo.hashCode() : 0);
        return result;
    }
    
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("Sale");
        buf.append("{buyer=").append(buyer);
        buf.append(",flows=").append(flows);
        buf.append(",orderNo=").append(orderNo);
        buf.append(",salesman=").append(salesman);
        buf.append(",paymentInfo=").append(paymentInfo);
        buf.append('}');
        return buf.toString();
    }
    
    @Override
    public String[] getChildrenPropertyNames() {
        return new String[]{"flows"};
    }
    
    public Collection getAccountingEvents() {
        // Hands out the live line list, not a copy, so the lines themselves serve as the
        // accounting events.
        return getFlows();
    }
    
    public boolean deepEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SaleOrder)) {
            return false;
        }
        if (!super.deepEquals(o)) {
            return false;
        }
        
        final SaleOrder sale = (SaleOrder) o;
        
        if (buyer != null ? !buyer.equals(sale.buyer) : sale.buyer != null) {
            return false;
        }
        if (number != null ? !number.equals(sale.number) : sale.number != null) {
            return false;
        }
        // Unlike equals, this also compares lines, number and payment method. The lines go through
        // DeepEqualsUtil on the raw fields, so a list that was never created is passed as null.
        if (!DeepEqualsUtil.deepEquals(flows, sale.flows)) {
            return false;
        }
        if (orderNo != null ? !orderNo.equals(sale.orderNo) : sale.orderNo != null) {
            return false;
        }
        if (paymentInfo != null ? !paymentInfo.equals(sale.paymentInfo) : sale.paymentInfo != null) {
            return false;
        }
        if (paymentMethod != null ? !paymentMethod.equals(sale.paymentMethod) : sale.paymentMethod != null) {
            return false;
        }
        if (salesman != null ? !salesman.equals(sale.salesman) : sale.salesman != null) {
            return false;
        }
        
        return true;
    }
    
    public void ensure() {
        // Re-links each line to this order. getFlows creates an empty list if none exists, so an
        // order with no lines is left as it was.
        for (final SaleFlowOrder saleFlow : getFlows()) {
            saleFlow.setSaleOrder(this);
        }
    }
    
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }
    
    @Nullable
    public Date getMaturity() {
        return paymentInfo != null ? paymentInfo.getMaturity() : null;
    }
    
    @Nullable
    public String getMethod() {
        return paymentInfo != null ? paymentInfo.getMethod() : null;
    }

    public double getTotalAmount() {
        double result = 0.0;
        // Sums the line amounts as double. No lines gives 0.0, and lines of 1500.0 and 250.5 give
        // 1750.5.
        for (final SaleFlowOrder flow : getFlows()) {
            result += flow.getAmount();
        }
        return result;
    }
    
    @Override
    public String getTypeDescription() {
        return "Penjualan";
    }
    
    public void setBuyer(Buyer buyer) {
        final Buyer oldValue = this.buyer;
        this.buyer = buyer;
        firePropertyChange(PROPERTYNAME_BUYER, oldValue, buyer);
    }
    
    public void setOrderNo(String orderNo) {
        final String oldValue = this.orderNo;
        this.orderNo = orderNo;
        firePropertyChange(PROPERTYNAME_ORDER_NO, oldValue, orderNo);
    }
    
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        // No old value is kept. A multiple-properties change event is fired instead of one for
        // PROPERTYNAME_PAYMENT_METHOD.
        fireMultiplePropertiesChanged();
    }
    
    public void setSalesman(Salesman salesman) {
        final Salesman oldValue = this.salesman;
        this.salesman = salesman;
        firePropertyChange(PROPERTYNAME_SALESMAN, oldValue, salesman);
    }
    
    public String getNumber() {
        return number;
    }
    
    public void setNumber(String number) {

        final String old = this.number;
        this.number = number;
        firePropertyChange(PROPERTYNAME_NUMBER, old, number);
    }
    
    public final Object clone() {
        try {
            final SaleOrder instance = (SaleOrder) super.clone();
            // The copy gets its own new list before any lines are added, so copy and original
            // never share a list. addFlow then points each cloned line at the copy rather than at
            // the original.
            instance.flows = new ArrayList<>();
            for (final SaleFlowOrder saleFlow : getFlows()) {
                instance.addFlow((SaleFlowOrder) saleFlow.clone());
            }
            return instance;
        } catch (CloneNotSupportedException e) {
            // clone declares no checked exception, so the failure is wrapped in
            // ProsperInternalException, which must therefore be unchecked.
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }
    
    public void addFlow(SaleFlowOrder flow) {
        // Adds the line without a duplicate check, then sets its back-reference. The same line
        // added twice appears twice in the list.
        getFlows().add(flow);
        flow.setSaleOrder(this);
    }
    
}
