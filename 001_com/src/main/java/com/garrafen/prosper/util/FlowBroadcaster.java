package com.garrafen.prosper.util;

import java.util.Date;

/**
 * Bertanggung-jawab untuk memberitahukan client lain ketika ada flow baru
 * terbuat sehingga perubahan inventori dapat terlihat oleh client lain. 
 */
public interface FlowBroadcaster {
    /**
     * Mencari semua flow yang sudah diinisialisasi dan mem-broadcast-nya ke
     * client lain. Hal ini supaya client lain bisa di-update olehnya.
     */
    void broadcast();

    /**
     * Mencari semua flow yang terjadi setelah begin date dan sebelum end date
     * dan mem-broadcast-nya ke client lain. Hal ini supaya
     * client lain bisa di-update olehnya.
     */
    void broadcast(Date beginning, Date ending);
}
