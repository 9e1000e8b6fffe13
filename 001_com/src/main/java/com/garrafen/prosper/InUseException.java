package com.garrafen.prosper;

import java.io.Serializable;

/**
 * Exception yang mengindikasikan bahwa suatu obyek sedang digunakan oleh
 * obyek lain, sehingga  tidak diperkenankan untuk dihapus.
 */
public class InUseException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Serializable persistent;

    /**
     * Passes a null cause, so getCause() returns null for this form.
     */
    public InUseException(Serializable persistent) {
        this(null, persistent);
    }

    public InUseException(Throwable cause, Serializable persistent) {
        // The message embeds the object's toString(), so that text is what the user sees.
        super("'" + persistent + "' tidak dapat dihapus karena masih digunakan. "
                + "Silakan membatalkan perubahan. "
                + "Saran: Anda cukup menonaktifkannya.", cause);
        this.persistent = persistent;
    }

    public Serializable getPersistent() {
        return persistent;
    }
}
