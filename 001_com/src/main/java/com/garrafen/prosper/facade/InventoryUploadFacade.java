/*
 * Starts an inventory upload session for the resource at a URL.
 */
package com.garrafen.prosper.facade;

import java.net.URL;

public interface InventoryUploadFacade {
    InventoryUploadSession beginUpload(URL url);
}
