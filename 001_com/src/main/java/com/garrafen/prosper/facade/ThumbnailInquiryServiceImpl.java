/*
 * Serves inventory thumbnails through the thumbnail DAO, which also backs the inherited basic
 * inquiries via getBaseDAO. For reports that need images as files, it writes a thumbnail's bytes
 * to a temporary file once. It keeps that file in a map keyed by thumbnail id and version
 * timestamp, so the same version reuses its file and a newer version gets a fresh one.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.dao.BaseDAO;
import com.garrafen.prosper.dao.ThumbnailDAO;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Thumbnail;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

public class ThumbnailInquiryServiceImpl extends BasicInquiryServiceImpl<Thumbnail>
        implements ThumbnailInquiryService {

    /**
     * Set through setThumbnailDAO; it must be set before either lookup is called, since both
     * dereference it.
     */
    private ThumbnailDAO thumbnailDAO;

    /**
     * Written files by thumbnail id and version timestamp, so a changed thumbnail gets a new file.
     */
    private final Map<String, File> files = new HashMap<String, File>();

    public void setThumbnailDAO(ThumbnailDAO thumbnailDAO) {
        this.thumbnailDAO = thumbnailDAO;
    }

    @Override
    protected BaseDAO<Thumbnail> getBaseDAO() {
        return thumbnailDAO;
    }

    @Nullable
    public Thumbnail getWithInventory(PersistentId<Inventory> inventoryId) {
        return thumbnailDAO.getWithInventory(inventoryId);
    }

    @Nullable
    public synchronized File getCacheableFileImageWithInventory(PersistentId<Inventory> inventoryId) {
        Thumbnail thumbnail = thumbnailDAO.getWithInventory(inventoryId);
        if (thumbnail == null || thumbnail.getPhotoThumbnail() == null) {
            return null;
        }
        // Example: id "T1" at version timestamp 5 gives key "T1@5"; a save that changes the
        // timestamp misses the old entry and writes a new file.
        String key = thumbnail.getId() + '@' + thumbnail.getVersionTimestamp();
        File file = files.get(key);
        // A cached file that was deleted from disk after it was written is written again under the
        // same key.
        if (file == null || !file.exists()) {
            try {
                // Thumbnails are stored as PNG.
                file = File.createTempFile("thumbnail", ".png");
                file.deleteOnExit();
                FileUtils.writeByteArrayToFile(file, thumbnail.getPhotoThumbnail());
            } catch (IOException e) {
                // An I/O failure is rethrown unchecked, and nothing is put in the map, so the next
                // call tries again.
                throw new ProsperInternalException(e);
            }
            files.put(key, file);
        }
        return file;
    }
}
