/*
 * Models one stock item's catalogue data as a serializable bean: codes, name, packaging, three
 * price tiers with their percentages, costs, timestamps and a supplier list. Some setters notify
 * listeners through the support inherited from Persistent, and the rest only assign. Cloning
 * copies the supplier list one level deep. Serialization writes that clone in place of the live
 * object.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Being final means the getClass comparison in equals and the protected writeReplace apply to this
 * class alone.
 */
public final class Inventory extends Persistent implements Cloneable {

    /**
     * These names are passed to firePropertyChange, and name-specific listeners must use the same
     * strings. Several of these constants, such as creditPeriod, suppliers and the percentages,
     * have no setter here that fires them.
     */
    public static final String PROPERTYNAME_CREDIT_PERIOD = "creditPeriod";
    public static final String PROPERTYNAME_PHOTO_LOCATION = "photoLocation";
    public static final String PROPERTYNAME_SUPPLIERS = "suppliers";
    public static final String PROPERTYNAME_LAST_PRICE_UPDATE = "lastPriceUpdate";
    public static final String PROPERTYNAME_BULK_PRICE_PERCENT = "bulkPricePercent";
    public static final String PROPERTYNAME_BOX_PRICE_PERCENT = "boxPricePercent";
    public static final String PROPERTYNAME_REPLACEMENT_COST = "replacementCost";
    public static final String PROPERTYNAME_RETAIL_PRICE_PERCENT = "retailPricePercent";
    public static final String PROPERTYNAME_LAST_REPLACEMENT_COST_UPDATE = "lastReplacementCostUpdate";
    public static final String PROPERTYNAME_CREATION_DATE = "creationDate";
    public static final String PROPERTYNAME_ACTIVE = "active";
    public static final String PROPERTYNAME_BOXED_PRICE = "boxedPrice";
    public static final String PROPERTYNAME_BULK_PRICE = "bulkPrice";
    public static final String PROPERTYNAME_CODE = "code";
    public static final String PROPERTYNAME_NAME = "name";
    public static final String PROPERTYNAME_PACKAGING = "packaging";
    public static final String PROPERTYNAME_PACKET_CONTENT = "packetContent";
    public static final String PROPERTYNAME_RETAIL_PRICE = "retailPrice";
    public static final String PROPERTYNAME_TYPE = "type";
    public static final String PROPERTYNAME_UNIT = "unit";
    public static final String PROPERTYNAME_WEIGHT = "weight";

    public static final String PROPERTYNAME_WRAPPING_CONTENT = "wrappingContent";
    public static final String PROPERTYNAME_ART_NO = "artNo";
    public static final String PROPERTYNAME_UNIT_COST2 = "unitCost2";
    public static final String PROPERTYNAME_INCLUDE_DISCOUNT_LIST = "includeDiscountList";

    private static final long serialVersionUID = -5949308409691071192L;

    private String artNo;
    private Date creationDate;
    private Integer boxedPrice;
    private Integer bulkPrice;
    private String code;
    private Integer creditPeriod;
    private String name;
    private String packaging;
    private Float packetContent;
    private Float weight;
    private String photoLocation;
    private Integer replacementCost;
    private Integer retailPrice;
    private String type;
    private String unit;
    private Integer retailPricePercent;
    private Integer boxPricePercent;
    private Integer bulkPricePercent;

    private Timestamp lastPriceUpdate;

    private Timestamp lastReplacementCostUpdate;

    private Integer unitCost2;

    private Float wrappingContent;

    private boolean includeDiscountList;

    /**
     * New items start active. Deserialized items take whatever value the stream holds.
     */
    private boolean active = true;
    
    /**
     * Left null until getSuppliers or clone first asks for it.
     */
    private List<Supplier> suppliers;

    private byte[] photoThumbnail;

    public Inventory() {
    }

    /**
     * Uses the boolean overload of firePropertyChange. Nothing is sent unless a listener has been
     * added, because Persistent creates its support object lazily.
     */
    public void setActive(boolean active) {
        boolean oldValue = this.active;
        this.active = active;
        firePropertyChange(PROPERTYNAME_ACTIVE, oldValue, active);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Plain assignment with no change event, like every setter here without a firePropertyChange
     * call.
     */
    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getArtNo() {
        return artNo;
    }

    /**
     * Null is accepted and clears the boxed price. The old value is captured before assignment so
     * listeners get both.
     */
    public void setBoxedPrice(@Nullable Integer boxPrice) {
        Integer oldValue = this.boxedPrice;
        this.boxedPrice = boxPrice;
        firePropertyChange(PROPERTYNAME_BOXED_PRICE, oldValue, this.boxedPrice);
    }

    public Integer getBoxedPrice() {
        return boxedPrice;
    }

    /**
     * Unlike the other price setters, this goes through fireMultiplePropertiesChanged with a null
     * name and null values, so listeners receive neither the old nor the new price.
     */
    public void setBulkPrice(Integer bulkPrice) {
        this.bulkPrice = bulkPrice;
        fireMultiplePropertiesChanged();
    }

    public Integer getBulkPrice() {
        return bulkPrice;
    }


    public void setCode(String code) {
        final String oldValue = this.code;
        this.code = code;
        firePropertyChange(PROPERTYNAME_CODE, oldValue, code);
    }

    public String getCode() {
        return code;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreditPeriod(Integer creditPeriod) {
        this.creditPeriod = creditPeriod;
    }

    public Integer getCreditPeriod() {
        return creditPeriod;
    }

    public void setLastPriceUpdate(Timestamp lastPriceUpdate) {
        this.lastPriceUpdate = lastPriceUpdate;
    }

    public Timestamp getLastPriceUpdate() {
        return lastPriceUpdate;
    }

    public void setLastReplacementCostUpdate(Timestamp lastReplacementCostUpdate) {
        this.lastReplacementCostUpdate = lastReplacementCostUpdate;
    }

    public Timestamp getLastReplacementCostUpdate() {
        return lastReplacementCostUpdate;
    }

    public void setName(String name) {
        String oldValue = this.name;
        this.name = name;
        firePropertyChange(PROPERTYNAME_NAME, oldValue, name);
    }

    public String getName() {
        return name;
    }

    /**
     * Joins name and type with one space and omits the space when type is null. For example, name
     * "Salt" with type "Fine" gives "Salt Fine", and with type null gives "Salt". A null name is
     * appended by StringBuilder as "null".
     */
    public String getNameAndType() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        if (type != null)  {
            sb.append(' ');
            sb.append(type);
        }

        return sb.toString();
    }

    public void setPackaging(String packaging) {
        String oldValue = this.packaging;
        this.packaging = packaging;
        firePropertyChange(PROPERTYNAME_PACKAGING, oldValue, packaging);
    }

    public String getPackaging() {
        return packaging;
    }

    public void setPacketContent(Float packetContent) {
        Float oldValue = this.packetContent;
        this.packetContent = packetContent;
        firePropertyChange(PROPERTYNAME_PACKET_CONTENT, oldValue, this.packetContent);
    }

    public Float getPacketContent() {
        return packetContent;
    }

    public void setPhotoLocation(String photoLocation) {
        this.photoLocation = photoLocation;
    }

    public String getPhotoLocation() {
        return photoLocation;
    }

    public void setReplacementCost(Integer replacementCost) {
        this.replacementCost = replacementCost;
    }

    public Integer getReplacementCost() {
        return replacementCost;
    }

    public void setRetailPrice(Integer price) {
        Integer oldRetailPrice = this.retailPrice;
        this.retailPrice = price;
        firePropertyChange(PROPERTYNAME_RETAIL_PRICE, oldRetailPrice, this.retailPrice);
    }
    
    public Integer getRetailPrice() {
        return retailPrice;
    }


    public void setSuppliers(List<Supplier> suppliers) {
        this.suppliers = suppliers;
    }

    /**
     * Creates and stores an empty list on first use, so this never returns null. The stored list
     * itself is returned, so callers that add or remove suppliers change this item directly.
     */
    public List<Supplier> getSuppliers() {
        if (suppliers == null) {
            suppliers = new ArrayList<Supplier>();
        }
        return suppliers;
    }

    public void setType(String type) {
        String oldValue = this.type;
        this.type = type;
        firePropertyChange(PROPERTYNAME_TYPE, oldValue, type);
    }

    public String getType() {
        return type;
    }

    /**
     * Display label for this entity kind, overriding Persistent's "N/A".
     */
    @Override
    public String getTypeDescription() {
        return "Sediaan";
    }

    public void setUnit(String unit) {
        String oldValue = this.unit;
        this.unit = unit;
        firePropertyChange(PROPERTYNAME_UNIT, oldValue, unit);
    }

    public String getUnit() {
        return unit;
    }

    public void setWeight(Float weight) {
        Float oldValue = this.weight;
        this.weight = weight;
        firePropertyChange(PROPERTYNAME_WEIGHT, oldValue, weight);
    }

    public Float getWeight() {
        return weight;
    }

    public void setWrappingContent(Float wrappingContent) {
        Float oldValue = this.wrappingContent;
        this.wrappingContent = wrappingContent;
        firePropertyChange(PROPERTYNAME_WRAPPING_CONTENT, oldValue, this.wrappingContent);
    }

    public Float getWrappingContent() {
        return wrappingContent;
    }

    public Integer getUnitCost2() {
        return unitCost2;
    }

    public void setUnitCost2(Integer unitCost2) {
        Integer old = this.unitCost2;
        this.unitCost2 = unitCost2;
        firePropertyChange(PROPERTYNAME_UNIT_COST2, old, unitCost2);
    }

    public Integer getBoxPricePercent() {
        return boxPricePercent;
    }

    public void setBoxPricePercent(Integer boxPricePercent) {
        this.boxPricePercent = boxPricePercent;
    }

    public Integer getRetailPricePercent() {
        return retailPricePercent;
    }

    public void setRetailPricePercent(Integer retailPricePercent) {
        this.retailPricePercent = retailPricePercent;
    }

    public Integer getBulkPricePercent() {
        return bulkPricePercent;
    }

    public void setBulkPricePercent(Integer bulkPricePercent) {
        this.bulkPricePercent = bulkPricePercent;
    }

    public boolean isIncludeDiscountList() {
        return includeDiscountList;
    }

    public void setIncludeDiscountList(boolean includeDiscountList) {
        this.includeDiscountList = includeDiscountList;
    }

    /**
     * Double dispatch: the visit overload for Inventory is the one chosen.
     */
    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Object.clone copies every field by reference, and then the supplier list is replaced with a
     * new list holding the same Supplier objects. Adding or removing suppliers on the copy leaves
     * the original's list alone, but edits to a shared Supplier show in both. Dates, timestamps
     * and the thumbnail array stay shared.
     */
    @Override
    public Object clone() {
        Inventory inventory;
        try {
            // CloneNotSupportedException cannot arise because the class implements Cloneable. The
            // catch only satisfies the checked signature of Object.clone.
            inventory = (Inventory) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new ProsperInternalException("Internal cloning failures", e);
        }
        // getSuppliers never returns null, so this branch always runs. The call also creates an
        // empty list on the original if it had none.
        if (getSuppliers() != null) {
            inventory.suppliers = new ArrayList<Supplier>(getSuppliers());//one-level deep copy
        }
        return inventory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Inventory inventory = (Inventory) o;

        if (code != null ? !code.equals(inventory.code) : inventory.code != null) return false;
        if (name != null ? !name.equals(inventory.name) : inventory.name != null) return false;
        //noinspection RedundantIfStatement
        if (type != null ? !type.equals(inventory.type) : inventory.type != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (code != null ? code.hashCode() : 0);
        result = 29 * result + (name != null ? name.hashCode() : 0);
        result = 29 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return code + ':' + name + ' ' + type;
    }

    /**
     * Serialization writes a clone in place of this instance, so the stream carries its own
     * supplier list taken at write time. As a side effect, the original gains an empty supplier
     * list if it had none.
     */
    protected Object writeReplace() {
        return clone();
    }

    /**
     * Runs after Persistent's readObject has restored the inherited fields. The thumbnail bytes
     * are read from the stream and then dropped, so a deserialized Inventory never carries them.
     */
    private void readObject(ObjectInputStream inputStream) throws ClassNotFoundException, IOException {
        inputStream.defaultReadObject();
        photoThumbnail = null;
    }
}
