package com.garrafen.prosper.facade;

import com.garrafen.prosper.api.ValidationException;
import com.garrafen.prosper.util.Progress;

import java.lang.reflect.InvocationTargetException;

/**
 * One upload of the items' thumbnails to Prosper Mobile. A failure to reach it comes wrapped in
 * an InvocationTargetException.
 */
public interface InventoryUploadSession {
    void upload(Progress progress) throws ValidationException, InvocationTargetException;

    void close();
}
