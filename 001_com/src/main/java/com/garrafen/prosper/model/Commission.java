package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * One bracket of the sales commission table: payments up to upperTreshold earn percentage (a
 * fraction from 0 to 1). A null upperTreshold has no upper bound.
 */
public class Commission extends Persistent {

    private static final long serialVersionUID = 1L;

    private Integer upperTreshold;
    private float percentage;

    /**
     * The bracket of the amount is the one with the lowest upper threshold not below it (a
     * threshold is inclusive); a null threshold catches amounts above all others. Its percentage
     * applies to the whole amount. With no bracket the commission is 0. Example: brackets
     * 1000=0.01 and null=0.02 give 10 for 1000 and 40 for 2000.
     */
    public static float countCommission(List<Commission> commissions, int amount) {
        Commission bracket = null;
        for (Commission commission : commissions) {
            Integer treshold = commission.getUpperTreshold();
            if (treshold != null && treshold < amount) {
                continue;
            }
            if (bracket == null || bracket.getUpperTreshold() == null
                    || (treshold != null && treshold < bracket.getUpperTreshold())) {
                bracket = commission;
            }
        }
        return bracket == null ? 0f : amount * bracket.getPercentage();
    }

    public Integer getUpperTreshold() {
        return upperTreshold;
    }

    public void setUpperTreshold(@Nullable Integer upperTreshold) {
        this.upperTreshold = upperTreshold;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Komisi";
    }
}
