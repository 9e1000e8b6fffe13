/*
 * Picks the sale price for an inventory item and a buyer: the buyer's latest sale price from the
 * session facade if one exists, otherwise the inventory price named by the buyer's price base,
 * with the boxed price used when there is no buyer or no price base.
 */
package com.garrafen.prosper.ui.component;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PriceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SalePriceDelegate {

    @Nullable
    public Integer countSalePrice(@NotNull Inventory inventory, @Nullable Buyer buyer, SessionFacade sessionFacade) {
        if (buyer == null) {
            return inventory.getBoxedPrice();
        }
        final Double price = sessionFacade.getLatestSalePrice(inventory, buyer);
        if (price != null) {
            // The recorded price is rounded to the nearest whole number, so 1234.5 becomes 1235
            // and 1234.4 becomes 1234.
            return (int) Math.round(price);
        } else if (buyer.getPriceBase() == null) {
            return inventory.getBoxedPrice();
        } else {
            PriceBase priceBase = buyer.getPriceBase();
            switch (priceBase) {
                case BOXED:
                    return inventory.getBoxedPrice();
                case RETAIL:
                    return inventory.getRetailPrice();
                case BULK:
                    return inventory.getBulkPrice();
            }
        }
        return null;
    }

}
