package com.garrafen.prosper.model;

import java.io.Serializable;

/**
 * Base of the read-only entities with a Long id (see SpecialId), kept apart from Persistent and its
 * String ids.
 */
public abstract class Special implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
