/*
 * Expense document on top of Momentum, with a category, an integer amount and a description. Each
 * setter fires a property change under the matching PROPERTYNAME constant. Equality has two
 * levels: equals and hashCode add only the category to Momentum's identity, while deepEquals also
 * compares amount and description. So an expense whose amount changed still equals its previous
 * copy but is not deep-equal to it.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.model.ExpenseCategory;
import com.garrafen.prosper.visitor.PersistentVisitor;

/**
 * An expense of some category. It has no child properties.
 */
public class Expense extends Momentum implements Accountable {

    /**
     * Property names passed with the change events, so listeners can tell which field changed.
     */
    public static final String PROPERTYNAME_CATEGORY = "category";
    public static final String PROPERTYNAME_AMOUNT = "amount";
    public static final String PROPERTYNAME_DESCRIPTION = "description";
    private static final long serialVersionUID = 1L;
    private ExpenseCategory category;
    private Integer amount;
    private String description;

    public ExpenseCategory getCategory() {
        return category;
    }

    public void setCategory(ExpenseCategory category) {
        this.category = category;
        // The old value is passed as null rather than the previous category, so listeners get only
        // the new one; the same holds for the other two setters.
        firePropertyChange(PROPERTYNAME_CATEGORY, null, category);
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
        firePropertyChange(PROPERTYNAME_AMOUNT, null, amount);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        firePropertyChange(PROPERTYNAME_DESCRIPTION, null, description);
    }

    /**
     * Unlike equals, this also compares amount and description.
     */
    @Override
    public boolean deepEquals(Object o) {
        if (this == o) return true;
        // instanceof rather than getClass, so subclasses of Expense can be compared; Momentum's
        // deepEquals checks the inherited fields before the expense fields.
        if (!(o instanceof Expense)) return false;
        if (!super.deepEquals(o)) return false;

        Expense expense = (Expense) o;
        if (category != null ? !category.equals(expense.category) : expense.category != null) return false;
        if (amount != null ? !amount.equals(expense.amount) : expense.amount != null) return false;
        return description != null ? description.equals(expense.description) : expense.description == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Expense)) return false;
        // Amount and description are left out here, so editing them changes neither equality nor
        // the hash.
        if (!super.equals(obj)) return false;

        Expense expense = (Expense) obj;
        return category != null ? category.equals(expense.category) : expense.category == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds the category to Momentum's hash with multiplier 29, matching the fields equals
        // checks.
        result = 29 * result + (category != null ? category.hashCode() : 0);
        return result;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Biaya";
    }

    @Override
    public String[] getChildrenPropertyNames() {
        return EMPTY_CHILDREN;
    }
}
