/*
 * An accountable Momentum pairing a salesman with an integer bonus amount. Both setters fire a
 * property change. equals and hashCode identify a bonus by the parent's identity plus its
 * salesman, while deepEquals also compares the amount. It hands itself to the visitor and has no
 * child properties.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.visitor.PersistentVisitor;

public class Bonus extends Momentum implements Accountable {

    public static final String PROPERTYNAME_AMOUNT = "amount";
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    private static final long serialVersionUID = -2454645559923571199L;
    private Integer amount;
    private Salesman salesman;


    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
        // Passes null, not the previous amount, as the old value of the change event.
        firePropertyChange(PROPERTYNAME_AMOUNT, null, amount);
    }

    public Salesman getSalesman() {
        return salesman;
    }

    public void setSalesman(Salesman salesman) {
        this.salesman = salesman;
        firePropertyChange(PROPERTYNAME_SALESMAN, null, salesman);
    }


    @Override
    public boolean deepEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Bonus)) {
            return false;
        }

        // Parent deep equality must hold first; only then are salesman and amount compared, each
        // null matching only null.
        if (!super.deepEquals(o)) {
            return false;
        }

        Bonus bonus = (Bonus) o;

        if (salesman != null ? !salesman.equals(bonus.salesman) : bonus.salesman != null) {
            return false;
        }
        return amount != null ? amount.equals(bonus.amount) : bonus.amount == null;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bonus)) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        Bonus bonus = (Bonus) obj;

        // Unlike deepEquals, amount is left out: two bonuses equal in the parent with the same
        // salesman but amounts 5 and 10 are equal here yet not deep-equal.
        return salesman != null ? salesman.equals(bonus.salesman) : bonus.salesman == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in only the salesman, matching the fields equals uses.
        result = 29 * result + (salesman != null ? salesman.hashCode() : 0);
        return result;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String[] getChildrenPropertyNames() {
        return EMPTY_CHILDREN;
    }
}
