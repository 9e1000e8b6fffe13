/*
 * Models one sale made of SaleFlow lines, together with buyer, salesman, payment details and
 * discount amounts, and most setters raise property-change events. ensure() is the central step.
 * It attaches and dates every flow, then derives the flow discount, the sale-level absolute
 * discount, the transaction and receivable amounts and the maturity. Last, it spreads the
 * sale-level discount across the flows, in proportion to each flow's net amount. The derived
 * fields keep their old values after flows or discount settings change, until ensure() runs again.
 * clone() gives the copy its own cloned payment info and flow list, and points each of them back
 * at the copy.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Discountable;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.util.FlowUtil;
import com.garrafen.prosper.util.MathUtil;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class Sale extends Momentum
        implements Ensurable, CompositeAccountable, Numerable, FlowsAware<SaleFlow>,
        Discountable, TransactionAmountable, DeleteFlowsIdAware, Maturable {

    @Override
    public Float getDiscount() {
        return discount;
    }

    @Override
    public void setDiscount(Float disc) {
        discount = disc;
    }

    public Buyer getBuyer() {
        return buyer;
    }

    /**
     * Creates the list lazily, so callers always get a non-null live list; adding to it directly
     * skips the back-reference that addFlow sets.
     */
    public List<SaleFlow> getFlows() {
        if (flows == null) {
            flows = new ArrayList<SaleFlow>();
        }
        return flows;
    }

    /**
     * Stores the given list as it is, including null, which the next getFlows() replaces with an
     * empty list; the flows' sale references are not updated here.
     */
    public void setFlows(List<SaleFlow> flows) {
        this.flows = flows;
    }

    public MomentumNumber getNumber() {
        return number;
    }

    /**
     * Keeps the old value so the fired event carries both old and new number; paid, confirmed,
     * paid date, buyer, order number and salesman setters follow the same pattern.
     */
    public void setNumber(MomentumNumber number) {
        final MomentumNumber oldValue = this.number;
        this.number = number;
        firePropertyChange(PROPERTYNAME_NUMBER, oldValue, number);
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Creates a PaymentInfo on first access, parents it to this sale and stores it, so ensure()
     * and clone() never see null; getMethod() reads the field instead and does not trigger this.
     */
    public PaymentInfo getPaymentInfo() {
        if (paymentInfo == null) {
            final PaymentInfo info = new PaymentInfo();
            info.setParent(this);
            setPaymentInfo(info);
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

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        final boolean old = this.paid;
        this.paid = paid;
        firePropertyChange(PROPERTYNAME_PAID, old, paid);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        final boolean old = this.confirmed;
        this.confirmed = confirmed;
        firePropertyChange(PROPERTYNAME_CONFIRMED, old, confirmed);
    }

    public Date getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(Date paidDate) {
        final Date old = this.paidDate;
        this.paidDate = paidDate;
        firePropertyChange(PROPERTYNAME_PAID_DATE, old, paidDate);
    }

    @Override
    public boolean isAlarmed() {
        return alarmed;
    }

    @Override
    public void setAlarmed(boolean alarmed) {
        // Unlike most setters here, changing the alarm flag fires no property-change event.
        this.alarmed = alarmed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Sale)) return false;
        if (!super.equals(obj)) return false;

        Sale sale = (Sale) obj;
        if (buyer != null ? !buyer.equals(sale.buyer) : sale.buyer != null)
            return false;
        if (number != null ? !number.equals(sale.number) : sale.number != null)
            return false;
        if (orderNo != null ? !orderNo.equals(sale.orderNo) : sale.orderNo != null)
            return false;
        if (paymentInfo != null ? !paymentInfo.equals(sale.paymentInfo) :
                sale.paymentInfo != null)
            return false;
        return salesman != null
                ? salesman.equals(sale.salesman)
                : sale.salesman == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (buyer != null ? buyer.hashCode() : 0);
        result = 29 * result + (number != null ? number.hashCode() : 0);
        result = 29 * result + (orderNo != null ? orderNo.hashCode() : 0);
        result = 29 * result + (salesman != null ? salesman.hashCode() : 0);
        result = 29 * result + (paymentInfo != null ? paymentInfo.hashCode() : 0);
        return result;
    }

    /**
     * Reads the flows field directly, so a sale whose list was never created prints flows=null.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toString()).append(" ::: ");
        buf.append("Sale");
        buf.append("{buyer=").append(buyer);
        buf.append(",flows=").append(flows);
        buf.append(",number=").append(number);
        buf.append(",orderNo=").append(orderNo);
        buf.append(",salesman=").append(salesman);
        buf.append(",paymentInfo=").append(paymentInfo);
        buf.append('}');
        return buf.toString();
    }

    /**
     * Returns the live flow list, so the sale's flows serve as its accounting events.
     */
    public Collection getAccountingEvents() {
        return getFlows();
    }

    @Override
    public boolean deepEquals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sale)) return false;
        if (!super.deepEquals(o)) return false;

        Sale sale = (Sale) o;
        if (buyer != null ? !buyer.equals(sale.buyer) : sale.buyer != null)
            return false;
        if (!DeepEqualsUtil.deepEquals(flows, sale.flows))
            return false;
        if (number != null ? !number.equals(sale.number) : sale.number != null)
            return false;
        if (orderNo != null ? !orderNo.equals(sale.orderNo) : sale.orderNo != null)
            return false;
        if (paymentInfo != null ? !paymentInfo.equals(sale.paymentInfo) :
                sale.paymentInfo != null)
            return false;
        if (paymentMethod != null ? !paymentMethod.equals(sale.paymentMethod) :
                sale.paymentMethod != null)
            return false;
        if (paid != sale.paid)
            return false;
        if (confirmed != sale.confirmed)
            return false;
        return salesman != null
                ? salesman.equals(sale.salesman)
                : sale.salesman == null;
    }

    /**
     * Recomputes every derived amount from the flows and discount settings; run it after changing
     * flows or discounts and before reading transaction, receivable or allocated discount amounts.
     */
    public void ensure() {
        // Each flow is attached to this sale, given its date, and has its own absolute discounts
        // computed before any sale-level total is taken below.
        for (SaleFlow saleFlow : getFlows()) {
            saleFlow.setSale(this);
            saleFlow.setDate(getDate());
            saleFlow.calcAbsoluteDiscounts();
        }

        flowDiscountAmount = FlowUtil.countFlowDiscountAmount(this);
        // Going through String.valueOf keeps the decimal form the double prints as, so 0.1 becomes
        // exactly 0.1 rather than the long binary expansion new BigDecimal(0.1) would give; the
        // transaction amount starts as total minus flow discount.
        transactionAmount =
                new BigDecimal(String.valueOf(getTotalAmount())).subtract(flowDiscountAmount);
        // Recomputes the absolute discount from discountPercentsPlus, which also rewrites
        // flowDiscountAmount through countDiscountBase, then subtracts it. For example, total
        // 1000, flow discount 100 and absolute discount 45 give a transaction amount of 855; a
        // null absolute discount leaves it at 900.
        calcAbsoluteDiscounts();
        if (absoluteDiscount != null)
            transactionAmount = transactionAmount.subtract(new BigDecimal(absoluteDiscount));
        // Cash sales leave nothing to collect, so the receivable is zero; any other payment makes
        // the whole transaction amount receivable.
        if (getPaymentInfo().isCash()) {
            receivableAmount = BigDecimal.ZERO;
        } else {
            receivableAmount = transactionAmount;
        }
        // Copies the payment info's maturity into a java.sql.Date of the same instant, or clears
        // the field when the payment info has none.
        final java.util.Date maturity1 = getPaymentInfo().getMaturity();
        if (maturity1 == null) {
            this.maturity = null;
        } else {
            this.maturity = new Date(maturity1.getTime());
        }

        // saleDiscount is derived from the total, the transaction amount and the flow discount
        // through MathUtil.safeSubtractAsBd; adding it back to the transaction amount gives
        // totalNetAmount, the base that the discount is spread over.
        final BigDecimal saleDiscount = MathUtil.safeSubtractAsBd(
                new BigDecimal(String.valueOf(getTotalAmount())),
                getTransactionAmount(),
                getFlowDiscountAmount());

        final BigDecimal totalNetAmount = getTransactionAmount().add(saleDiscount);
        totalAllocatedDiscountAmount = BigDecimal.ZERO;
        boolean empty = true;
        // Each flow receives saleDiscount times netAmount / totalNetAmount at scale 4. For
        // example, saleDiscount 10 over totalNetAmount 30 with three flows of net 10 gives 3.3333
        // each, 9.9999 in all. A zero totalNetAmount leaves every allocation at zero instead of
        // dividing by zero. The empty flag stays true only while every net amount seen so far is
        // zero.
        for (final SaleFlow flow : getFlows()) {
            final BigDecimal netAmount = new BigDecimal(String.valueOf(flow.getNetAmount()));
            BigDecimal allocatedDiscount = BigDecimal.ZERO;
            if (totalNetAmount.signum() != 0) {
                allocatedDiscount = saleDiscount.multiply(netAmount)
                        .divide(totalNetAmount, 4, RoundingMode.HALF_EVEN); // non-terminating ratios
            }
            flow.setAllocatedDiscountAmount(allocatedDiscount);
            totalAllocatedDiscountAmount = totalAllocatedDiscountAmount.add(allocatedDiscount);
            empty &= netAmount.signum()==0;
        }

        // Whatever rounding leaves over goes to the last flow, so the allocations add up exactly
        // to saleDiscount; in the example above the leftover 0.0001 turns the last 3.3333 into
        // 3.3334. The isEmpty check keeps the list from being indexed when it has no flows.
        final BigDecimal roundingError = saleDiscount.subtract(totalAllocatedDiscountAmount);
        if (roundingError.signum()!=0 && !getFlows().isEmpty()) {
            final SaleFlow flow = getFlows().get(getFlows().size() - 1);
            flow.setAllocatedDiscountAmount(MathUtil.safeSumAsBd(
                    flow.getAllocatedDiscountAmount(), roundingError));
            totalAllocatedDiscountAmount = totalAllocatedDiscountAmount.add(roundingError);
        }

        // unless every flow net amount is 0, the allocated discounts must add up to saleDiscount
        assert empty || saleDiscount.compareTo(totalAllocatedDiscountAmount) == 0 :
                "empty || saleDiscount.compareTo(totalAllocatedDiscountAmount) == 0";
    }

    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Returns the value ensure() last copied from the payment info, or the one set directly, typed
     * as java.util.Date as the overridden method declares.
     */
    @Override
    @Nullable
    public java.util.Date getMaturity() {
        return maturity;
    }

    @Override
    public void setMaturity(Date maturity) {
        this.maturity = maturity;
    }

    @Nullable
    public String getMethod() {
        if (paymentInfo != null) {
            return paymentInfo.getMethod();
        }
        return null;
    }

    /**
     * Sums the flow amounts as doubles on each call; a sale with no flows totals 0.
     */
    public double getTotalAmount() {
        double result = 0;
        for (SaleFlow flow : getFlows()) {
            result += flow.getAmount();
        }
        return result;
    }

    /**
     * Flows with no unconfirmed amount add nothing; two flows of 3000 and one with null give 6000.
     */
    public double getUnconfirmedTotalAmount() {
        double result = 0;
        for (SaleFlow flow : getFlows()) {
            final Double aDouble = flow.getUnconfirmedAmount();
            if (aDouble != null) {
                result += aDouble;
            }
        }
        return result;
    }

    @Override
    public String getTypeDescription() {
        return "Penjualan";
    }

    public void setBuyer(Buyer buyer) {
        Buyer oldValue = this.buyer;
        this.buyer = buyer;
        firePropertyChange(PROPERTYNAME_BUYER, oldValue, buyer);
    }

    public void setOrderNo(String orderNo) {
        String oldValue = this.orderNo;
        this.orderNo = orderNo;
        firePropertyChange(PROPERTYNAME_ORDER_NO, oldValue, orderNo);
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        // Fires a general multiple-properties change rather than a single named event, so
        // listeners have to re-read the state they need.
        this.paymentMethod = paymentMethod;
        fireMultiplePropertiesChanged();
    }

    public void setSalesman(Salesman salesman) {
        Salesman oldValue = this.salesman;
        this.salesman = salesman;
        firePropertyChange(PROPERTYNAME_SALESMAN, oldValue, salesman);
    }

    public BigDecimal getTransactionAmount() {
        return transactionAmount;
    }

    /**
     * The next ensure() overwrites whatever is set here, and setting it fires no event.
     */
    public void setTransactionAmount(BigDecimal transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public void setDiscountPercentsPlus(String discountPercentsPlus) {
        final Object old = this.discountPercentsPlus;
        this.discountPercentsPlus = discountPercentsPlus;
        firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENTS_PLUS, old, discountPercentsPlus);
    }

    public String getDiscountPercentsPlus() {
        return discountPercentsPlus;
    }

    public void setFlowDiscountAmount(BigDecimal flowDiscountAmount) {
        final Object old = this.flowDiscountAmount;
        this.flowDiscountAmount = flowDiscountAmount;
        firePropertyChange(PROPERTYNAME_FLOW_DISCOUNT_AMOUNT, old, flowDiscountAmount);
    }

    public BigDecimal getFlowDiscountAmount() {
        return flowDiscountAmount;
    }

    public void setAbsoluteDiscount(Integer absoluteDiscount) {
        final Object old = this.absoluteDiscount;
        this.absoluteDiscount = absoluteDiscount;
        firePropertyChange(PROPERTYNAME_ABSOLUTE_DISCOUNT, old, absoluteDiscount);
    }

    public Integer getAbsoluteDiscount() {
        return absoluteDiscount;
    }

    public void setTotalAllocatedDiscountAmount(BigDecimal totalAllocatedDiscountAmount) {
        final Object old = this.totalAllocatedDiscountAmount;
        this.totalAllocatedDiscountAmount = totalAllocatedDiscountAmount;
        firePropertyChange(Sale.PROPERTYNAME_TOTAL_ALLOCATED_DISCOUNT_AMOUNT, old,
                totalAllocatedDiscountAmount);
    }

    public BigDecimal getTotalAllocatedDiscountAmount() {
        return totalAllocatedDiscountAmount;
    }

    /**
     * Created lazily, so callers can add ids without a null check; getDeletedFlowClass() reports
     * SaleFlow as the class for these ids.
     */
    public Set<String> getDeletedFlowIds() {
        if (deletedFlowIds == null) {
            deletedFlowIds = new HashSet<String>();
        }
        return deletedFlowIds;
    }

    public void setDeletedFlowIds(Set<String> deletedFlowIds) {
        this.deletedFlowIds = deletedFlowIds;
    }

    public Class getDeletedFlowClass() {
        return SaleFlow.class;
    }

    /**
     * Converts the computed absolute discount with intValue(), which drops any fraction (12.75
     * becomes 12), and fires the absoluteDiscount change event.
     */
    public void calcAbsoluteDiscounts() {
        final BigDecimal total = countDiscountBase();
        setAbsoluteDiscount(DiscountPlusUtil.calcAbsolute(discountPercentsPlus, total).intValue());
    }

    /**
     * The discount base is the flow total minus the flow discount, or the full total when that
     * discount is null; as a side effect flowDiscountAmount is overwritten directly, without a
     * property-change event.
     */
    private BigDecimal countDiscountBase() {
        BigDecimal total = new BigDecimal(String.valueOf(getTotalAmount()));
        flowDiscountAmount = FlowUtil.countFlowDiscountAmount(this);
        if (flowDiscountAmount != null) {
            total = total.subtract(flowDiscountAmount);
        }
        return total;
    }

    /**
     * Fields not reassigned here keep what super.clone() gives. The payment info and the flow list
     * are replaced by clones, reattached through setParent and addFlow so their back-references
     * point at the copy. Calling it also creates a PaymentInfo on the original if it had none.
     */
    public final Object clone() {
        try {
            Sale instance = (Sale) super.clone();
            instance.paymentInfo = (PaymentInfo) getPaymentInfo().clone();
            instance.paymentInfo.setParent(instance);
            instance.flows = new ArrayList<SaleFlow>();
            for (SaleFlow saleFlow : getFlows()) {
                instance.addFlow((SaleFlow) saleFlow.clone());
            }
            return instance;
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
    }

    /**
     * Appends the flow and points its back-reference at this sale; the flow stays in any other
     * list that already holds it.
     */
    public void addFlow(SaleFlow flow) {
        getFlows().add(flow);
        flow.setSale(this);
    }

    /**
     * Reports flows as the only child collection property.
     */
    public String[] getChildrenPropertyNames() {
        return new String[]{PROPERTYNAME_FLOWS};
    }

    /**
     * Property names passed to firePropertyChange, by which listeners tell which field changed.
     */
    public static final String PROPERTYNAME_DISCOUNT = "discount";
    public static final String PROPERTYNAME_BUYER = "buyer";
    public static final String PROPERTYNAME_NUMBER = "number";
    public static final String PROPERTYNAME_ORDER_NO = "orderNo";
    public static final String PROPERTYNAME_DO_NO = "doNo";
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    public static final String PROPERTYNAME_PAYMENT_INFO = "paymentInfo";
    public static final String PROPERTYNAME_PAYMENT_METHOD = "paymentMethod";
    public static final String PROPERTYNAME_PAID = "paid";
    public static final String PROPERTYNAME_TOTAL_AMOUNT = "totalAmount";
    public static final String PROPERTYNAME_CONFIRMED = "confirmed";
    public static final String PROPERTYNAME_MATURITY = "maturity";
    public static final String PROPERTYNAME_PAID_DATE = "paidDate";
    public static final String PROPERTYNAME_ABSOLUTE_DISCOUNT = "absoluteDiscount";
    public static final String PROPERTYNAME_FLOW_DISCOUNT_AMOUNT = "flowDiscountAmount";
    public static final String PROPERTYNAME_DISCOUNT_PERCENTS_PLUS = "discountPercentsPlus";
    public static final String PROPERTYNAME_DELETED_FLOW_IDS = "deletedFlowIds";
    public static final String PROPERTYNAME_RECEIVABLE_AMOUNT = "receivableAmount";
    public static final String PROPERTYNAME_FLOWS = "flows";
    public static final String PROPERTYNAME_TOTAL_ALLOCATED_DISCOUNT_AMOUNT
            = "totalAllocatedDiscountAmount";
    private static final long serialVersionUID = -9042438166643030282L;

    private Buyer buyer;
    private List<SaleFlow> flows;
    private MomentumNumber number;
    private String orderNo;
    private Salesman salesman;
    private PaymentInfo paymentInfo;
    private PaymentMethod paymentMethod;
    private boolean paid;
    private Float discount;
    /**
     * New sales start confirmed, and SaleFlow.getIsConfirmed reports this flag for every attached
     * flow.
     */
    private boolean confirmed = true;
    /**
     * The amount fields below, together with maturity, absoluteDiscount and
     * totalAllocatedDiscountAmount, are written by ensure() and go stale when flows or discounts
     * change.
     */
    private BigDecimal transactionAmount;
    private BigDecimal receivableAmount;
    private Date paidDate;
    private Set<String> deletedFlowIds;
    private Date maturity;
    private boolean alarmed;
    private BigDecimal flowDiscountAmount;
    private Integer absoluteDiscount;
    private String discountPercentsPlus;
    private BigDecimal totalAllocatedDiscountAmount;

}
