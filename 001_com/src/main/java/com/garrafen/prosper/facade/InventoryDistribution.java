package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Inventory;

/**
 * The descriptive fields of an inventory, as written to and read from the XML distribution file.
 * Prices and costs are not distributed.
 */
public class InventoryDistribution {
    private String id;
    private String artNo;
    private String code;
    private String name;
    private String packaging;
    private String type;
    private String unit;

    public InventoryDistribution(Inventory inventory) {
        id = inventory.getId();
        artNo = inventory.getArtNo();
        code = inventory.getCode();
        name = inventory.getName();
        packaging = inventory.getPackaging();
        type = inventory.getType();
        unit = inventory.getUnit();
    }

    public String getId() {
        return id;
    }

    public String getArtNo() {
        return artNo;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPackaging() {
        return packaging;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }
}
