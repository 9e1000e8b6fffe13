/*
 * Describes the ten read-only columns of a price DTO table for Glazed Lists: their names, values,
 * classes and sort comparators, all keyed by the column constants. Old prices are read from the
 * DTO's Inventory and new prices from the DTO itself. The model is kept for the writable subclass,
 * which reads it.
 */
package com.garrafen.prosper.ui.wizard.uprice;

import ca.odell.glazedlists.gui.AdvancedTableFormat;

import com.garrafen.prosper.facade.PriceDto;

import java.sql.Timestamp;
import java.util.Comparator;

import org.apache.commons.collections.ComparatorUtils;

/**
 * Pemformat PriceDto
 */
public class DtoTableFormat implements AdvancedTableFormat<PriceDto> {
    /**
     * Indices run from 0 to 9 with no gaps. The purchase price sits at 3, and each old price is
     * followed by its new one (bulk 4/5, boxed 6/7, retail 8/9). The subclass continues at 10, so
     * a new column added here must shift that index too.
     */
    public static final int NAME = 0;
    public static final int LAST_PURCHASE = 1;
    public static final int LAST_UPDATE = 2;
    public static final int NEW_BOXED_PRICE = 7;
    public static final int NEW_RETAIL_PRICE = 9;
    public static final int NEW_BULK_PRICE = 5;
    public static final int OLD_BOXED_PRICE = 6;
    public static final int OLD_RETAIL_PRICE = 8;
    public static final int OLD_BULK_PRICE = 4;
    public static final int PURCHASE_PRICE = 3;

    /**
     * Package-private so DtoWritableTableFormat can call isIncluded, include and exclude on it.
     */
    UpdatePriceModel model;

    DtoTableFormat(UpdatePriceModel priceModel) {
        this.model = priceModel;
    }

    @Override
    public int getColumnCount() {
        // Must equal the highest constant plus one; any index past 9 reaches the default branches
        // and throws.
        return 10;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case NAME:
                return "Nama";
            case LAST_PURCHASE:
                return "Tanggal Pembelian Terakhir";
            case LAST_UPDATE:
                return "Tanggal Pemutakhiran Terakhir";
            case OLD_BULK_PRICE:
                return "H. Grosir Lama";
            case OLD_BOXED_PRICE:
                return "H. Petian Lama";
            case OLD_RETAIL_PRICE:
                return "H. Eceran Lama";
            case PURCHASE_PRICE:
                return "Harga Beli Terakhir";
            case NEW_BULK_PRICE:
                return "H. Grosir Baru";
            case NEW_BOXED_PRICE:
                return "H. Petian Baru";
            case NEW_RETAIL_PRICE:
                return "H. Eceran Baru";
            default:
                // Unknown indices throw instead of returning a blank heading.
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    @Override
    public Object getColumnValue(PriceDto baseObject, int column) {
        switch (column) {
            case NAME:
                return baseObject.getInventory().getNameAndType();
            case LAST_PURCHASE:
                return baseObject.getLastPurchaseDate();
            case LAST_UPDATE:
                // The last update date comes from the inventory, while the last purchase date
                // comes from the DTO.
                return baseObject.getInventory().getLastPriceUpdate();
            case OLD_BULK_PRICE:
                return baseObject.getInventory().getBulkPrice();
            case OLD_BOXED_PRICE:
                return baseObject.getInventory().getBoxedPrice();
            case OLD_RETAIL_PRICE:
                return baseObject.getInventory().getRetailPrice();
            case PURCHASE_PRICE:
                return baseObject.getPurchasePrice();
            case NEW_BULK_PRICE:
                // New prices come from the DTO, not the inventory, so the old and new columns can
                // differ.
                return baseObject.getBulkPrice();
            case NEW_BOXED_PRICE:
                return baseObject.getBoxedPrice();
            case NEW_RETAIL_PRICE:
                return baseObject.getRetailPrice();
            default:
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case NAME:
                return String.class;
            case LAST_PURCHASE:
            case LAST_UPDATE:
                return Timestamp.class;
            case PURCHASE_PRICE:
            case OLD_BULK_PRICE:
            case NEW_BULK_PRICE:
            case OLD_BOXED_PRICE:
            case NEW_BOXED_PRICE:
            case OLD_RETAIL_PRICE:
            case NEW_RETAIL_PRICE:
                // All prices, including the purchase price, are declared Integer, which selects
                // the integer renderer the steps register.
                return Integer.class;
            default:
                throw new IllegalArgumentException("Invalid argument:" + column);
        }
    }

    @Override
    public Comparator getColumnComparator(int column) {
        // Every column sorts with the same comparator: the null argument means natural ordering,
        // and null values sort before all others.
        return ComparatorUtils.nullLowComparator(null);
    }
}
