/*
 * Holds one giro's details and sums amounts over sets of giros. The three public totals delegate
 * to one private loop, each passing a pair of flags that say whether self-issued giros, received
 * ones, or both are counted. The instance part is plain nullable fields with visitor dispatch.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import java.sql.Date;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A giro (post-dated cheque). A self-issued giro is one this company wrote, so it is payable;
 * any other giro was received, so it is receivable.
 */
public class Giro extends Persistent implements AmountAware {

    private static final long serialVersionUID = 1L;

    private String number;
    private String bank;
    private String city;
    private String accountNo;
    private String issuer;
    /**
     * Dates here are java.sql.Date, unlike the java.util.Date of the editable giro row.
     */
    private Date issueDate;
    private Date maturity;
    /**
     * Whole-number amount, also exposed through AmountAware; a null amount is skipped by the
     * totals.
     */
    private Integer amount;
    private boolean selfIssued;

    /**
     * Sum of all amounts; a null set or a null amount counts as 0.
     */
    public static int countTotalAmount(@Nullable Set<Giro> giros) {
        return countAmount(giros, true, true);
    }

    /**
     * Sum of the self-issued giros' amounts.
     */
    public static int countPayableAmount(@Nullable Set<Giro> giros) {
        return countAmount(giros, true, false);
    }

    /**
     * Sum of the amounts of giros not self-issued.
     */
    public static int countReceivableAmount(@Nullable Set<Giro> giros) {
        return countAmount(giros, false, true);
    }

    /**
     * self says whether self-issued giros count, other whether received ones count. Example: a
     * self-issued 500, a received 300 and a received null give a total of 800, a payable of 500
     * and a receivable of 300.
     */
    private static int countAmount(@Nullable Set<Giro> giros, boolean self, boolean other) {
        int total = 0;
        if (giros != null) {
            for (Giro giro : giros) {
                // The null check comes first so that a missing amount is never unboxed; each giro
                // is judged by the one flag matching its own kind.
                if (giro.getAmount() != null && (giro.isSelfIssued() ? self : other)) {
                    // Sums in int, so totals beyond Integer.MAX_VALUE wrap around.
                    total += giro.getAmount();
                }
            }
        }
        return total;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(@Nullable String number) {
        this.number = number;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(@Nullable String bank) {
        this.bank = bank;
    }

    public String getCity() {
        return city;
    }

    public void setCity(@Nullable String city) {
        this.city = city;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(@Nullable String accountNo) {
        this.accountNo = accountNo;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(@Nullable String issuer) {
        this.issuer = issuer;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(@Nullable Date issueDate) {
        this.issueDate = issueDate;
    }

    public Date getMaturity() {
        return maturity;
    }

    public void setMaturity(@Nullable Date maturity) {
        this.maturity = maturity;
    }

    @Override
    public Integer getAmount() {
        return amount;
    }

    public void setAmount(@Nullable Integer amount) {
        this.amount = amount;
    }

    public boolean isSelfIssued() {
        return selfIssued;
    }

    public void setSelfIssued(boolean selfIssued) {
        this.selfIssued = selfIssued;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Giro";
    }
}
