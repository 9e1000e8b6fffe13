package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Persistent;

import java.util.List;

/**
 * Read-only access for one persistent type; getWithId takes its id as a String.
 */
public interface BasicInquiryService<T extends Persistent> {

    /**
     * Mendapatkan semua data yang sesuai.
     * 
     * @return semua data yang sesuai
     */
    List<T> findAll();

    /**
     * Mendapatkan data dengan identitas dari <code>id</code>. Jika
     * tidak ada, set ke <b>null</b>.
     * 
     * @param id identitas data dicari
     * @return data yang sesuai atau <b>null</b>
     */
    T getWithId(String id);
}
