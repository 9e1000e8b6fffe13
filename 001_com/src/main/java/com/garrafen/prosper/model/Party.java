/*
 * Abstract base holding what buyers and suppliers share: identity fields, address, contacts, a
 * bank account, area, credit period and coordinates, all settable to null. Subclasses add their
 * own fields and visitor dispatch. Equality here needs the exact same subclass, so parties of
 * different subclasses with the same code and name never match. Its display text is the name,
 * followed by the city when there is one.
 */
package com.garrafen.prosper.model;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

/**
 * Common part of Buyer and Supplier: identity (code, name), address and contact data, bank account
 * and credit period. Equality and hash use code and name only, and the exact class.
 */
public abstract class Party extends Persistent {

    private static final long serialVersionUID = 1L;

    /**
     * Code and name together form the identity used by equals and hashCode; no other field takes
     * part.
     */
    private String code;
    private String name;
    private String accountNo;
    private String address;
    private String bank;
    private String city;
    private String email;
    private String fax;
    private String mobile;
    private String telephone;
    private Integer area;
    private Integer creditPeriod;
    private BigDecimal latitude;
    private BigDecimal longitude;

    public String getCode() {
        return code;
    }

    public void setCode(@Nullable String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(@Nullable String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(@Nullable String address) {
        this.address = address;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(@Nullable String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(@Nullable String fax) {
        this.fax = fax;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(@Nullable String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(@Nullable String telephone) {
        this.telephone = telephone;
    }

    public Integer getArea() {
        return area;
    }

    public void setArea(@Nullable Integer area) {
        this.area = area;
    }

    /**
     * Credit period in weeks.
     */
    public Integer getCreditPeriod() {
        return creditPeriod;
    }

    public void setCreditPeriod(@Nullable Integer creditPeriod) {
        this.creditPeriod = creditPeriod;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(@Nullable BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(@Nullable BigDecimal longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a Buyer never equals a Party of another subclass
        // even when code and name agree.
        if (o == null || getClass() != o.getClass()) return false;

        final Party party = (Party) o;

        // Address, city, contacts and the other fields do not affect equality; a null code or name
        // matches only null.
        if (code != null ? !code.equals(party.code) : party.code != null) return false;
        return name != null ? name.equals(party.name) : party.name == null;
    }

    @Override
    public int hashCode() {
        // Combines code and name with multiplier 29, consistent with equals; changing either while
        // the party sits in a hashed set leaves it in the wrong bucket.
        int result = (code != null ? code.hashCode() : 0);
        result = 29 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * The name, followed by a space and the city when there is one.
     */
    @Override
    public String toString() {
        // With a city, the name is joined to it by a space, so name "Maju" and city "Solo" give
        // "Maju Solo". Without a city, String.valueOf turns a null name into "null"; with a city,
        // a null name also prints as "null".
        return city != null ? name + ' ' + city : String.valueOf(name);
    }
}
