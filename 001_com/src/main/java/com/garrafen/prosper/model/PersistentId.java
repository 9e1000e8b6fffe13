/*
 * Refers to a persistent object by its runtime class and string id without holding the object
 * itself. Equality and hashing use the class name and id only; the Class object is kept for
 * toString. Static helpers convert in bulk between objects, id strings and these references.
 */
package com.garrafen.prosper.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PersistentId<T extends Persistent> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<? extends Persistent> clazz;
    private final String className;
    private final String id;

    /**
     * The id is captured at construction, so a later setId on the object is not reflected. A null
     * argument makes Validate.notNull throw IllegalArgumentException, and an object with no id
     * yields a reference whose id is null.
     */
    public PersistentId(@NotNull T persistent) {
        Validate.notNull(persistent);
        clazz = persistent.getClass();
        id = persistent.getId();
        className = clazz.getName();
    }

    /**
     * Neither argument is checked; a null clazz throws NullPointerException at getName.
     */
    public PersistentId(Class<? extends Persistent> clazz, @NotNull String id) {
        this.clazz = clazz;
        this.id = id;
        className = clazz.getName();
    }

    @Nullable
    public static <T extends Persistent> PersistentId<T> newInstance(T persistent) {
        return (persistent == null) ? null : new PersistentId<T>(persistent);
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersistentId id1 = (PersistentId) o;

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
        return "PersistentId{" +
                "clazz=" + clazz +
                ", id=" + id +
                '}';
    }

    /**
     * Any null element fails in the constructor's check.
     */
    public static <T extends Persistent> List<PersistentId<T>> asList(Collection<T> coll) {
        List<PersistentId<T>> list = new ArrayList<PersistentId<T>>(coll.size());
        for (T t : coll) {
            list.add(new PersistentId<T>(t));
        }
        return list;
    }

    public static <T extends Persistent> List<PersistentId<T>> asListFromIdString(Class<T> clazz, Collection<String> coll) {
        List<PersistentId<T>> list = new ArrayList<PersistentId<T>>(coll.size());
        for (String t : coll) {
            list.add(new PersistentId<T>(clazz, t));
        }
        return list;
    }

    /**
     * Null references are skipped, but a reference whose id is null adds a null string.
     */
    public static <T extends Persistent> List<String> asListString(Collection<PersistentId<T>> coll) {
        List<String> strings = new ArrayList<String>(coll.size());
        for (PersistentId<T> id : coll) {
            if (id != null) strings.add(id.getId());
        }
        return strings;
    }


}
