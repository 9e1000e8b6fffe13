/*
 * Copies the display fields of a Sale into a small object whose values are read once in the
 * constructor and exposed only through getters. The same Sale is first passed to the MomentumLw
 * constructor, and the PROPERTYNAME constants carry the same names as the matching getter
 * properties.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.momentum.MomentumNumber;
import com.garrafen.prosper.model.momentum.Sale;

/**
 * 
 * Light weight version of sale.
 *
 */
public class SaleLw extends MomentumLw {

    /**
     * Name of the property for buyer name.
     */
    public static final String PROPERTYNAME_BUYER_NAME = "buyerName";
    
    /**
     * Name of the property for buyer city.
     */
    public static final String PROPERTYNAME_BUYER_CITY = "buyerCity";
    
    /**
     * Name of the property.
     */
    public static final String PROPERTYNAME_NUMBER = "number";
    
    /**
     * Name of the property.
     */
    public static final String PROPERTYNAME_ORDER_NO = "orderNo";
    
    /**
     * Name of the property.
     */
    public static final String PROPERTYNAME_SALESMAN = "salesman";
    
    /**
     * Name of the property.
     */
    public static final String PROPERTYNAME_PAID = "paid";
    
    private String buyerName;
    private String buyerCity;
    private MomentumNumber number;
    private String orderNo;
    private String salesman;
    private boolean paid;


    public SaleLw(Sale persistent) {
        super(persistent);
        
        Buyer buyer = persistent.getBuyer();
        // A sale without a buyer leaves both buyer fields null rather than failing.
        if (buyer != null) {
            this.buyerName = buyer.getName();
            this.buyerCity = buyer.getCity();
        }
        
        this.number = persistent.getNumber();
        this.orderNo = persistent.getOrderNo();
        // Only the salesman's name is kept, and it stays null when the sale has no salesman.
        if (persistent.getSalesman() != null)
            this.salesman = persistent.getSalesman().getName();
        
        // The paid flag is copied at construction, so later changes to the Sale are not seen here.
        this.paid = persistent.isPaid();
    }


    public String getBuyerName() {
        return buyerName;
    }


    public String getBuyerCity() {
        return buyerCity;
    }


    public MomentumNumber getNumber() {
        return number;
    }


    public String getOrderNo() {
        return orderNo;
    }


    public String getSalesman() {
        return salesman;
    }


    public boolean isPaid() {
        return paid;
    }
}
