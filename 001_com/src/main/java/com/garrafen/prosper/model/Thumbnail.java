/*
 * Stores an inventory item's thumbnail image bytes as a separate persistent object linked to its
 * Inventory. Cloning gives the copy its own byte array, while both copies still point at the same
 * Inventory.
 */
package com.garrafen.prosper.model;

import com.garrafen.prosper.visitor.PersistentVisitor;

import org.apache.commons.lang.ArrayUtils;
import org.jetbrains.annotations.Nullable;

public class Thumbnail extends Persistent implements Cloneable {

    private static final long serialVersionUID = 1L;

    private Inventory inventory;

    private byte[] photoThumbnail;

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    /**
     * Returns the stored array itself, so a caller's changes alter this object's bytes.
     */
    public byte[] getPhotoThumbnail() {
        return photoThumbnail;
    }

    public void setPhotoThumbnail(@Nullable byte[] photoThumbnail) {
        this.photoThumbnail = photoThumbnail;
    }

    @Override
    public void acceptVisitor(PersistentVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Thumbnail clone = (Thumbnail) super.clone();
        if (photoThumbnail != null) {
            clone.photoThumbnail = (byte[]) ArrayUtils.clone(photoThumbnail);
        }
        return clone;
    }
}
