/*
 * Adds three nullable pricing percentages to the data inherited from Party, using plain accessors
 * that fire no change events. Its text forms are built from the inherited name and city.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import org.jetbrains.annotations.Nullable;

public class Supplier extends Party {

    private static final long serialVersionUID = 7664653763176851443L;
    private Integer boxPricePercent;
    private Integer retailPricePercent;
    private Integer bulkPricePercent;

    public Integer getBoxPricePercent() {
        return boxPricePercent;
    }

    public void setBoxPricePercent(@Nullable Integer boxPricePercent) {
        this.boxPricePercent = boxPricePercent;
    }

    public Integer getRetailPricePercent() {
        return retailPricePercent;
    }

    public void setRetailPricePercent(@Nullable Integer retailPricePercent) {
        this.retailPricePercent = retailPricePercent;
    }

    public Integer getBulkPricePercent() {
        return bulkPricePercent;
    }

    public void setBulkPricePercent(@Nullable Integer bulkPricePercent) {
        this.bulkPricePercent = bulkPricePercent;
    }

    /**
     * Returns only the inherited name, replacing Persistent's id-based text.
     */
    public String toString() {
        return getName();
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Pemasok";
    }

    /**
     * Appends the city after one space only when it is non-null. For example, name "A" with city
     * "B" gives "A B", and with city null gives "A". The capacity of 20 is only a sizing hint.
     */
    public String getNameCity() {
        StringBuilder sb = new StringBuilder(20);
        sb.append(getName());
        if (getCity() != null) {
            sb.append(' ');
            sb.append(getCity());
        }
        return sb.toString();
    }

}
