/*
 * Serves as the base for serializable domain objects, each carrying a string id, a version
 * timestamp and a data digest. Each object lazily owns a property-change support object that
 * subclass setters fire through. That support object is transient, so after deserialization no
 * listeners remain and every fire method does nothing until one is added again. Static helpers
 * reduce arrays or collections of persistents to their non-null ids.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.util.PausablePropertyChangeSupport;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"AbstractClassNeverImplemented"})
public abstract class Persistent implements Serializable {

    private static final long serialVersionUID = 37284853988810761L;

    private String id;
    // Created on the first addPropertyChangeListener call, never in a constructor. Every fire and
    // remove method checks it for null.
    private transient PausablePropertyChangeSupport propertyChangeSupport;

    private Timestamp versionTimestamp;

    private String dataDigest;

    // Delegates to getIdColl(Object[]) and copies the result into an array sized to its element
    // count.
    public static String[] getIdArray(Object[] persistents) {
        List<String> stringList = getIdColl(persistents);
        return stringList.toArray(new String[stringList.size()]);
    }

    // Converts the collection to an array and delegates to the array overload.
    public static List<String> getIdColl(Collection<? extends Persistent> persistents) {
        //noinspection RedundantTypeArguments
        return Persistent.<Object>getIdColl(persistents.toArray(new Object[persistents.size()]));
    }

    // Keeps, in input order, only elements that are Persistent with a non-null id; nulls and other
    // types are skipped. For example, an item with id "a", an item with no id and a String give
    // ["a"]. A null array throws when its length is read.
    public static List<String> getIdColl(Object[] persistents) {
        List<String> result = new ArrayList<String>(persistents.length);
        for (Object object : persistents) {
            if (object instanceof Persistent) {
                Persistent persistent = (Persistent) object;
                if (persistent.id != null) {
                    result.add(persistent.id);
                }
            }
        }
        return result;
    }

    // coll.toArray() yields an Object[], so this reaches getIdArray(Object[]) rather than calling
    // itself.
    public static String[] getIdArray(Collection<? extends Persistent> coll) {
        return getIdArray(coll.toArray());
    }

    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append("Persistent");
        buf.append("{id=").append(id);
        buf.append('}');
        return buf.toString();
    }


    public abstract void acceptVisitor(PersistentVisitor visitor);

    public void addPropertyChangeListener(PropertyChangeListener listener) {

        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PausablePropertyChangeSupport(this);
        }

        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PausablePropertyChangeSupport(this);
        }

        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
        }
    }
    
    // A null value cannot bind to the int or boolean overloads, so this reaches the Object
    // overload with name, old and new all null.
    protected void fireMultiplePropertiesChanged() {
        firePropertyChange(null, null, null);
    }

    // Does nothing unless a listener was added. Otherwise it delegates to the support object,
    // which was built with this object as the event source.
    protected void firePropertyChange(@Nullable String propertyName, @Nullable Object oldValue, @Nullable Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Default label; Inventory and Supplier return their own.
    public String getTypeDescription() {
        return "N/A";
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    public String getDataDigest() {
        return dataDigest;
    }

    public void setDataDigest(String dataDigest) {
        this.dataDigest = dataDigest;
    }

    // Restores id, version timestamp and digest from the stream. propertyChangeSupport is
    // transient and stays null here.
    private void readObject(ObjectInputStream inputStream) throws ClassNotFoundException, IOException {
        inputStream.defaultReadObject();

        // default the version timestamp when the stream carried none
        if (versionTimestamp == null) {
            versionTimestamp = new Timestamp(System.currentTimeMillis());
        }
    }

    public Timestamp getVersionTimestamp() {
        return versionTimestamp;
    }

    // Null is accepted here, but readObject gives any deserialized object a non-null value.
    public void setVersionTimestamp(@Nullable Timestamp versionTimestamp) {
        this.versionTimestamp = versionTimestamp;
    }


}
