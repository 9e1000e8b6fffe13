/*
 * Named storage place entity that can be deactivated. Identity for equals and hash is the name
 * alone, so the description, the active flag and the id play no part, and the name is its display
 * text.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import org.jetbrains.annotations.Nullable;

/**
 * Storage place of inventory. Equality and hash use the name only.
 */
public class Location extends Persistent {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    /**
     * New locations start active.
     */
    private boolean active = true;

    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Lokasi";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Location location = (Location) o;
        // Two locations with the same name are equal even if only one is active; a null name
        // matches only null.
        return name != null ? name.equals(location.name) : location.name == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every location without a name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns null when no name is set.
        return name;
    }
}
