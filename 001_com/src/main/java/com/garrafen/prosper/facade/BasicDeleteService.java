package com.garrafen.prosper.facade;

import com.garrafen.prosper.InUseException;
import com.garrafen.prosper.util.ValidationException;

/**
 * Deletes by a numeric id, while BasicInquiryService looks entities up by a String id.
 */
public interface BasicDeleteService {

    /**
     * Menghapus data dengan identitas tertentu.
     * 
     * @param id identitas data yang akan dihapus
     * @throws InUseException
     * @throws ValidationException
     */
    void delete(long id) throws InUseException, ValidationException;
}
