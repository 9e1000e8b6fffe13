/*
 * Writes each thumbnail from the inquiry service into a new temporary folder as a file named after
 * its inventory code plus .png, reporting progress per item, and returns that folder, or null when
 * there are none.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.util.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

public final class ThumbnailExportUtil {

    private ThumbnailExportUtil() {
    }

    @Nullable
    public static File export(ThumbnailInquiryService thumbnailInquiryService, Progress progress) throws IOException {
        final List<Thumbnail> thumbnails = thumbnailInquiryService.findAll();
        if(thumbnails.isEmpty()) {
            return null;
        }
        // The temporary file only reserves a unique name; it is deleted and recreated as a
        // directory.
        File folder = File.createTempFile("Thumbnail", "");
        FileUtils.forceDelete(folder);
        FileUtils.forceMkdir(folder);
        for (int i = 0; i < thumbnails.size(); i++) {
            final Thumbnail thumbnail = thumbnails.get(i);
            // For 3 thumbnails this reports 0, 1, 2 of 3, then the call after the loop reports 3
            // of 3.
            progress.progress(i, thumbnails.size());
            final Inventory inventory = thumbnail.getInventory();
            // Thumbnails sharing a code overwrite one file.
            final File file = new File(folder, inventory.getCode() + ".png");
            FileOutputStream output = new FileOutputStream(file);
            try {
                IOUtils.write(thumbnail.getPhotoThumbnail(), output);
            } finally {
                output.close();
            }
        }
        progress.progress(thumbnails.size(), thumbnails.size());

        return folder;
    }
}
