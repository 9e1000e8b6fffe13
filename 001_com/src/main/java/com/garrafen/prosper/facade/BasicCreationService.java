package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.util.ValidationException;

import java.util.Collection;

/**
 * Menyediakan service untuk membuat/menambah entitas.
 *
 * @param <T>
 */
public interface BasicCreationService<T extends Momentum> {
	/**
	 * Mempersiapkan entitas baru dengan nilai default.
	 * 
	 * @return entitas baru dengan nilai default
	 */
    T createDefault();
    
    /**
     * Menyimpan entitas yang telah diisi ke dalam data store.
     * 
     * @param entity entitas yang akan disimpan
     * @return entitas yang telah disimpan, sertakan informasi mengenai id
     * @throws com.garrafen.prosper.util.ValidationException jika terjadi kegagalan validasi
     */
    T persist(T entity) throws ValidationException;

    /**
     * Menyimpan semua entitas ke dalam data store.
     * 
     * @param entities entitas-entitas yang akan disimpan
     * @return entitas-entitas yang telah disimpan, sertakan informasi mengenai id
     * @throws com.garrafen.prosper.util.ValidationException jika terjadi kegagalan validasi
     */
    Collection<T> persistAll(Collection<T> entities) throws ValidationException;

    /**
     * Menyiapkan penyimpanan semua entitas secara lazy.
     * Tidak ada proses penyimpanan yang terjadi pada method ini. Entitas
     * yang disimpan baru dianggap bersifat persistent ketika masa transaksi
     * (yang ditentukan oleh service) berakhir.
     * 
     * @param entities
     * @return entitas-entitas yang telah disimpan, sertakan informasi mengenai id
     */
    Collection<T> persistAllLazy(Collection<T> entities)
            throws ValidationException;
}
