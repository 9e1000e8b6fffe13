/*
 * Writes every thumbnail into a fresh temporary folder, one PNG per item, reporting progress, and
 * returns the folder, or null with no progress call when there are none.
 */
package com.garrafen.prosper.presentation;

import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.util.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.Nullable;

public final class ThumbnailExportUtil {

    private ThumbnailExportUtil() {
    }

    @Nullable
    public static File export(final ThumbnailInquiryService thumbnailInquiryService,
            final Progress progress) throws IOException {
        final List<Thumbnail> thumbnails = thumbnailInquiryService.findAll();
        if (thumbnails.isEmpty()) {
            return null;
        }
        // Creating then deleting a temp file reserves a unique path that becomes the folder.
        final File folder = File.createTempFile("Thumbnail", "");
        FileUtils.forceDelete(folder);
        FileUtils.forceMkdir(folder);
        for (int i = 0; i < thumbnails.size(); i++) {
            final Thumbnail thumbnail = thumbnails.get(i);
            // Progress is reported before each write, so it runs 0 to size-1 here and reaches
            // size/size only after the loop.
            progress.progress(i, thumbnails.size());
            final Inventory inventory = thumbnail.getInventory();
            // The name is the hex of the code's UTF-8 bytes, e.g. "A1" gives 4131.png; two
            // thumbnails with equal codes write the same file.
            final File file = new File(folder, new String(Hex.encodeHex(inventory.getCode()
                    .getBytes(Charset.forName("UTF-8")))) + ".png");
            final FileOutputStream stream = new FileOutputStream(file);
            try {
                IOUtils.write(thumbnail.getPhotoThumbnail(), stream);
            } finally {
                stream.close();
            }
        }
        progress.progress(thumbnails.size(), thumbnails.size());
        return folder;
    }
}
