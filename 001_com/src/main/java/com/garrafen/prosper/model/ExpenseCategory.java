/*
 * Named expense category entity that visitors can dispatch on. Two categories with the same name
 * count as the same regardless of description or id, and the name doubles as its display text.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import org.jetbrains.annotations.Nullable;

/**
 * Category of an Expense. Equality and hash use the name only.
 */
public class ExpenseCategory extends Persistent {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;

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

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getTypeDescription() {
        return "Kategori Biaya";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ExpenseCategory category = (ExpenseCategory) o;
        // The description is ignored, so renaming a category changes its identity in hash-based
        // collections, while editing the description does not.
        return name != null ? name.equals(category.name) : category.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns null when no name is set.
        return name;
    }
}
