/*
 * Checks an inventory item in two passes: first that code and name are non-empty and both prices
 * are present, then length limits on text fields and positive values for counts, weight and
 * prices. The first rule broken is returned as an InventoryValidationResult tagged with the
 * failing property, so each call reports at most one problem, and null means the item passed.
 */
package com.garrafen.prosper.validator;

import com.garrafen.prosper.model.Inventory;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class InventoryValidator extends AbstractValidator<Inventory, Inventory> {
    @Nullable
    @Override
    public InventoryValidationResult validate(Inventory inventory) {
        String code = inventory.getCode();
        if (StringUtils.isEmpty(code)) {
            return new InventoryValidationResult(inventory, InventoryProperty.CODE, "Kode tidak boleh kosong");
        }
        String name = inventory.getName();
        if (StringUtils.isEmpty(name)) {
            return new InventoryValidationResult(inventory, InventoryProperty.NAME, "Nama tidak boleh kosong");
        }
        // Type is optional and is only length-checked later.
        String type = inventory.getType();
        // Both prices are required up front because the intValue calls further down are made
        // without a null check of their own for the boxed price.
        if (inventory.getBoxedPrice() == null) {
            return new InventoryValidationResult(inventory, InventoryProperty.BOXED_PRICE,
                    "Harga petian tidak boleh kosong");
        }
        if (inventory.getBulkPrice() == null) {
            return new InventoryValidationResult(inventory, InventoryProperty.BULK_PRICE,
                    "Harga grosir tidak boleh kosong");
        }

        // length() cannot meet null here because the emptiness checks above already rejected null
        // code and name; limits count characters, so a 30-character code passes and 31 fails.
        if (code.length() > 30) {
            return new InventoryValidationResult(inventory, InventoryProperty.CODE,
                    "Kode tidak boleh lebih panjang dari 30 karakter");
        }
        if (name.length() > 100) {
            return new InventoryValidationResult(inventory, InventoryProperty.NAME,
                    "Nama tidak boleh lebih panjang dari 100 karakter");
        }
        // Packaging is optional; only a non-null value longer than 20 characters fails.
        if (inventory.getPackaging() != null && inventory.getPackaging().length() > 20) {
            return new InventoryValidationResult(inventory, InventoryProperty.PACKAGING,
                    "Pemaketan tidak boleh lebih panjang dari 20 karakter");
        }
        if (type != null && type.length() > 30) {
            return new InventoryValidationResult(inventory, InventoryProperty.TYPE,
                    "Tipe tidak boleh lebih panjang dari 30 karakter");
        }
        // Optional counts must be strictly positive when given: 0 fails and 1 passes.
        if (inventory.getPacketContent() != null && inventory.getPacketContent() <= 0) {
            return new InventoryValidationResult(inventory, InventoryProperty.PACKET_CONTENT,
                    "Isi paket tidak boleh sama dengan atau lebih kecil dari 0");
        }
        if (inventory.getWrappingContent() != null && inventory.getWrappingContent() <= 0) {
            return new InventoryValidationResult(inventory, InventoryProperty.WRAPPING_CONTENT,
                    "Isi bungkus tidak boleh sama dengan atau lebih kecil dari 0");
        }
        if (inventory.getWeight() != null && inventory.getWeight() <= 0) {
            return new InventoryValidationResult(inventory, InventoryProperty.WEIGHT,
                    "Berat tidak boleh sama dengan atau lebih kecil dari 0");
        }
        // The boxed price must be at least 1 once narrowed to int; null was already rejected
        // above.
        if (inventory.getBoxedPrice().intValue() <= 0) {
            return new InventoryValidationResult(inventory, InventoryProperty.BOXED_PRICE,
                    "Harga petian tidak boleh sama dengan atau lebih kecil dari 0");
        }
        if (inventory.getBulkPrice() != null && inventory.getBulkPrice().intValue() <= 0) {
            return new InventoryValidationResult(inventory, InventoryProperty.BULK_PRICE,
                    "Harga grosir tidak boleh sama dengan atau lebih kecil dari 0");
        }
        return null;
    }
}
