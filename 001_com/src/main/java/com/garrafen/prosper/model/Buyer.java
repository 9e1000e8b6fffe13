package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Party that buys: adds its salesman, city code, price base and its bank accounts.
 */
public class Buyer extends Party {

    private static final long serialVersionUID = 1L;

    private String cityCode;
    private PriceBase priceBase;
    private Salesman salesman;
    private Set<Account> accounts;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(@Nullable String cityCode) {
        this.cityCode = cityCode;
    }

    public PriceBase getPriceBase() {
        return priceBase;
    }

    public void setPriceBase(@Nullable PriceBase priceBase) {
        this.priceBase = priceBase;
    }

    public Salesman getSalesman() {
        return salesman;
    }

    public void setSalesman(@Nullable Salesman salesman) {
        this.salesman = salesman;
    }

    /**
     * The set is created on first access, so callers may add to it directly.
     */
    public Set<Account> getAccounts() {
        if (accounts == null) {
            accounts = new HashSet<Account>();
        }
        return accounts;
    }

    public void setAccounts(Set<Account> accounts) {
        this.accounts = accounts;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Pembeli";
    }
}
