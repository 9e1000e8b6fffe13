/*
 * Plays the same role as PersistentId for Special objects, whose ids are Long. It stores the
 * runtime class, its name and the id, and compares on class name and id. Only object-to-reference
 * conversion is offered in bulk, and there is no null-tolerant factory.
 */
package com.garrafen.prosper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.jetbrains.annotations.NotNull;

public final class SpecialId<T extends Special> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<? extends Special> clazz;
    private final String className;
    private final Long id;

    /**
     * The id is copied at construction. A null argument fails in Validate.notNull with
     * IllegalArgumentException.
     */
    public SpecialId(@NotNull T persistent) {
        Validate.notNull(persistent);
        clazz = persistent.getClass();
        id = persistent.getId();
        className = clazz.getName();
    }

    public SpecialId(Class<? extends Special> clazz, @NotNull Long id) {
        this.clazz = clazz;
        this.id = id;
        className = clazz.getName();
    }


    public Long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpecialId<?> id1 = (SpecialId<?>) o;

        if (className != null ? !className.equals(id1.className) : id1.className != null) return false;
        //noinspection RedundantIfStatement
        if (id != null ? !id.equals(id1.id) : id1.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (className != null ? className.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SpecialId{" +
                "clazz=" + clazz +
                ", id=" + id +
                '}';
    }

    /**
     * A null element fails Validate.notNull, so the result never holds nulls.
     */
    public static <T extends Special> List<SpecialId<T>> asList(Collection<T> coll) {
        List<SpecialId<T>> list = new ArrayList<SpecialId<T>>(coll.size());
        for (T t : coll) {
            list.add(new SpecialId<T>(t));
        }
        return list;
    }
}
