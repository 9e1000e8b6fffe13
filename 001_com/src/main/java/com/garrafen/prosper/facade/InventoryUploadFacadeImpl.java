/*
 * Posts every thumbnail that thumbnailInquiryService.findAll returns to one URL, one HTTP POST per
 * thumbnail, each carrying a Java-serialized InventoryThumbnailDto. beginUpload only captures the
 * URL. The work happens when upload is called on the returned session, which reports progress
 * after each post. A non-2xx answer stops the loop at that item with a ValidationException, and an
 * I/O failure is rethrown wrapped in InvocationTargetException.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.api.ValidationException;
import com.garrafen.prosper.api.dto.InventoryThumbnailDto;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.util.Progress;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Uploads each item that has a thumbnail to Prosper Mobile: one HTTP POST per item, its body the
 * serialized InventoryThumbnailDto. A refusal (any answer but 2xx) ends the upload with the
 * receiver's message.
 */
public class InventoryUploadFacadeImpl implements InventoryUploadFacade {

    /**
     * Read only inside the session's upload, so it must be set before upload runs, not merely
     * before beginUpload.
     */
    private ThumbnailInquiryService thumbnailInquiryService;

    public void setThumbnailInquiryService(ThumbnailInquiryService thumbnailInquiryService) {
        this.thumbnailInquiryService = thumbnailInquiryService;
    }

    public InventoryUploadSession beginUpload(final URL url) {
        return new InventoryUploadSession() {
            public void upload(Progress progress) throws ValidationException, InvocationTargetException {
                List<Thumbnail> thumbnails = thumbnailInquiryService.findAll();
                try {
                    // Progress counts from 1: with 3 thumbnails it reports 1/3, 2/3, 3/3. Items
                    // posted before a failure stay posted, since nothing is rolled back.
                    for (int i = 0; i < thumbnails.size(); i++) {
                        post(url, toDto(thumbnails.get(i)));
                        progress.progress(i + 1, thumbnails.size());
                    }
                } catch (IOException e) {
                    throw new InvocationTargetException(e);
                }
            }

            // Nothing to release here, because each post opens and disconnects its own connection.
            public void close() {
            }
        };
    }

    private static InventoryThumbnailDto toDto(Thumbnail thumbnail) {
        InventoryThumbnailDto dto = new InventoryThumbnailDto();
        dto.setInventoryId(thumbnail.getInventory().getId());
        dto.setBytes(thumbnail.getPhotoThumbnail());
        // A null version timestamp leaves lastChangeMillis at whatever the DTO holds by default.
        if (thumbnail.getVersionTimestamp() != null) {
            dto.setLastChangeMillis(thumbnail.getVersionTimestamp().getTime());
        }
        return dto;
    }

    private static void post(URL url, InventoryThumbnailDto dto) throws ValidationException, IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
            out.writeObject(dto);
            // Closing the stream completes the request body before the response code is asked for.
            out.close();
            // Integer division picks the status class: 204/100 is 2, so the item is accepted,
            // while 404/100 is 4, so it is refused.
            if (connection.getResponseCode() / 100 != 2) {
                // When the server sent no error body the error stream is null, and the status
                // line's message is used instead.
                String reason = connection.getErrorStream() == null ? connection.getResponseMessage()
                        : IOUtils.toString(connection.getErrorStream(), "UTF-8");
                throw new ValidationException(connection.getResponseCode() + " " + reason);
            }
        } finally {
            // Runs after success and failure alike, so a refusal still releases the connection.
            connection.disconnect();
        }
    }
}
