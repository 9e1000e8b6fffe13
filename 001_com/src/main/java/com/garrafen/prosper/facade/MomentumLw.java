package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.momentum.Momentum;

import java.util.Date;

/**
 * Light weight base of a momentum: its id, to load the full momentum again, and its date. Values
 * are read once in the constructor.
 */
public class MomentumLw {

    private String id;
    private Date date;

    public MomentumLw(Momentum persistent) {
        id = persistent.getId();
        date = persistent.getDate();
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }
}
