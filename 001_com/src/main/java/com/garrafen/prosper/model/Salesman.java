/*
 * Salesman entity with code, name and contact fields, dispatched to visitors. Two salesmen with
 * the same code and name are equal whatever their address, city, telephone or id, and the name
 * alone is the display text.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import org.jetbrains.annotations.Nullable;

/**
 * Equality and hash use code and name only.
 */
public class Salesman extends Persistent {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String address;
    private String city;
    private String telephone;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(@Nullable String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(@Nullable String city) {
        this.city = city;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(@Nullable String telephone) {
        this.telephone = telephone;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Salesman";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass makes equality exact-class, so an instance of a subclass never equals a plain
        // Salesman.
        if (o == null || getClass() != o.getClass()) return false;

        final Salesman salesman = (Salesman) o;

        // A null field matches only null, so two salesmen without a code are compared by name
        // alone.
        if (code != null ? !code.equals(salesman.code) : salesman.code != null) return false;
        return name != null ? name.equals(salesman.name) : salesman.name == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields and multiplier 29 as equals, so equal salesmen hash alike.
        int result = (code != null ? code.hashCode() : 0);
        result = 29 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Returns null when no name is set; the code is not part of the text.
        return name;
    }
}
