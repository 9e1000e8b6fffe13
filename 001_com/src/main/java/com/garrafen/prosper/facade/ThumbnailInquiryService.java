package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Thumbnail;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Read access to inventory thumbnails.
 */
public interface ThumbnailInquiryService extends BasicInquiryService<Thumbnail> {

    @Nullable Thumbnail getWithInventory(PersistentId<Inventory> inventoryId);

    /**
     * The thumbnail image in a temporary file, for reports that load images from files; null when
     * the inventory has no thumbnail. The file is reused until the thumbnail changes.
     */
    @Nullable File getCacheableFileImageWithInventory(PersistentId<Inventory> inventoryId);
}
