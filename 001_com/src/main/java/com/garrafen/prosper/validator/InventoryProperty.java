/*
 * Names the inventory field that an InventoryValidationResult points at.
 */
package com.garrafen.prosper.validator;

public enum InventoryProperty {
    CODE,
    NAME,
    TYPE,
    SUPPLIER,
    PACKAGING,
    PACKET_CONTENT,
    WRAPPING_CONTENT,
    UNIT,
    WEIGHT,
    BOXED_PRICE,
    BULK_PRICE,
    ART_NO
}
