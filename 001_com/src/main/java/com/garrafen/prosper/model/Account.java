/*
 * Bank account entity of a buyer: a bank, city and number that are compared by value regardless of
 * persistent id, and shown as bank and number.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import org.jetbrains.annotations.Nullable;

/**
 * Bank account of a buyer. Equality and hash use bank, city and number.
 */
public class Account extends Persistent {

    private static final long serialVersionUID = 1L;

    private String bank;
    private String city;
    private String number;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(@Nullable String number) {
        this.number = number;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Rekening";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Account account = (Account) o;

        // Two accounts with the same bank, city and number are equal even when their ids differ; a
        // null field matches only null.
        if (bank != null ? !bank.equals(account.bank) : account.bank != null) return false;
        if (city != null ? !city.equals(account.city) : account.city != null) return false;
        return number != null ? number.equals(account.number) : account.number == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, combined with multiplier 29, so equal accounts
        // hash alike; changing a field after the account is in a HashSet, such as a buyer's
        // accounts, leaves it in the wrong bucket.
        int result = (bank != null ? bank.hashCode() : 0);
        result = 29 * result + (city != null ? city.hashCode() : 0);
        result = 29 * result + (number != null ? number.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The city is left out; a null bank or number prints as "null", since both are
        // String-typed operands of the concatenation.
        return bank + ' ' + number;
    }
}
