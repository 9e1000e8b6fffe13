/*
 * Holds a dated payment of an integer amount to one salesman. Each setter stores its value and
 * then fires a property change under the matching PROPERTYNAME constant. equals and hashCode build
 * on Momentum's date and add the salesman. deepEquals also goes through Momentum's date and
 * discount amount, so two payoffs with the same date and salesman but different amounts are equal
 * yet not deep-equal.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.visitor.PersistentVisitor;

/**
 * A payment of wages to a salesman. It has no child properties.
 */
public class SalesmanPayoff extends Momentum implements Accountable {

    public static final String PROPERTYNAME_AMOUNT = "amount";
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    private static final long serialVersionUID = 1L;
    private Integer amount;
    private Salesman salesman;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
        firePropertyChange(PROPERTYNAME_AMOUNT, null, amount);
    }

    public Salesman getSalesman() {
        return salesman;
    }

    public void setSalesman(Salesman salesman) {
        this.salesman = salesman;
        firePropertyChange(PROPERTYNAME_SALESMAN, null, salesman);
    }

    /**
     * Unlike equals, this also compares amount.
     */
    @Override
    public boolean deepEquals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SalesmanPayoff)) return false;
        // Momentum's deepEquals checks the date and discount amount first, so a mismatch there
        // returns false before the salesman is compared.
        if (!super.deepEquals(o)) return false;

        SalesmanPayoff payoff = (SalesmanPayoff) o;
        if (salesman != null ? !salesman.equals(payoff.salesman) : payoff.salesman != null) return false;
        return amount != null ? amount.equals(payoff.amount) : payoff.amount == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SalesmanPayoff)) return false;
        if (!super.equals(obj)) return false;

        SalesmanPayoff payoff = (SalesmanPayoff) obj;
        return salesman != null ? salesman.equals(payoff.salesman) : payoff.salesman == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // With a date hashing to 7 and no salesman, the result is 29 * 7 + 0 = 203; the amount
        // stays out, as it does in equals.
        result = 29 * result + (salesman != null ? salesman.hashCode() : 0);
        return result;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        // Passing this with the static type SalesmanPayoff selects the visitor's visit overload
        // for that type at compile time.
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Pembayaran Gaji Salesman";
    }

    @Override
    public String[] getChildrenPropertyNames() {
        return EMPTY_CHILDREN;
    }
}
