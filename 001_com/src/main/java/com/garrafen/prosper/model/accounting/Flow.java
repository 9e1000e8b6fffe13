/*
 * Holds one ledger movement: the account and subaccount it touches, its transaction date, number,
 * voucher number and note, plus an amount variance, an on-hand amount and a message. Every
 * property is a plain field whose getter and setter store the value as given, null included, and
 * fire no change events. It reports no child properties to the Momentum machinery.
 */
package com.garrafen.prosper.model.accounting;

import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.math.BigDecimal;
import java.sql.Date;

public class Flow extends Momentum {
    /**
     * Shared zero-length array returned by getChildrenPropertyNames, so each call avoids
     * allocating a new one.
     */
    private static final String[] EMPTY = new String[0];

    private static final long serialVersionUID = 1L;
    /**
     * Typed as the Account of this same package, unlike OnHand, which holds
     * com.garrafen.prosper.model.Account.
     */
    private Account account;
    private BigDecimal amountVariance;
    private BigDecimal onHandAmount;
    private String message;
    private Subaccount subaccount;
    /**
     * A java.sql.Date, matching the JDBC DATE type.
     */
    private Date transactionDate;
    private String number;
    private String note;
    private String voucherNo;

    public Account getAccount() {
        return account;
    }


    public void setAccount(Account account) {
        this.account = account;
    }


    public BigDecimal getAmountVariance() {
        return amountVariance;
    }


    public void setAmountVariance(BigDecimal amountVariance) {
        this.amountVariance = amountVariance;
    }


    public BigDecimal getOnHandAmount() {
        return onHandAmount;
    }


    public void setOnHandAmount(BigDecimal onHandAmount) {
        this.onHandAmount = onHandAmount;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    public Subaccount getSubaccount() {
        return subaccount;
    }


    public void setSubaccount(Subaccount subaccount) {
        this.subaccount = subaccount;
    }


    public Date getTransactionDate() {
        return transactionDate;
    }


    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }


    public String getNumber() {
        return number;
    }


    public void setNumber(String number) {
        this.number = number;
    }


    public String getNote() {
        return note;
    }


    public void setNote(String note) {
        this.note = note;
    }


    public String getVoucherNo() {
        return voucherNo;
    }


    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }


    @Override
    public String[] getChildrenPropertyNames() {
        return EMPTY;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {

    }


}
