/*
 * Orders price DTOs by their inventory's name-and-type text, using a Collator for the default
 * locale; both steps use it as their initial table sort.
 */
package com.garrafen.prosper.ui.wizard.uprice;

import com.garrafen.prosper.facade.PriceDto;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Pembanding DTO harga
 */
public class PriceDtoComparator implements Comparator<PriceDto>, Serializable {
    /**
     * Pengasut
     */
    private Collator collator = Collator.getInstance();
    private static final long serialVersionUID = 2324001260736109399L;

    @Override
    public int compare(PriceDto o1, PriceDto o2) {
        String nameAndType1 = o1.getInventory().getNameAndType();
        String nameAndType2 = o2.getInventory().getNameAndType();
        return collator.compare(nameAndType1, nameAndType2);
    }
}
