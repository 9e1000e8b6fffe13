/*
 * Shows an inventory item's photo in a label, loading it off the event thread with a SwingWorker
 * and sizing an optional split pane around it. showPhoto cancels any load still running and starts
 * a new worker for the item. The worker first asks the thumbnail inquiry service for a stored
 * thumbnail and, only when there is none, reads and scales the file at the item's photo location.
 * done() then runs on the event thread and sets the label's icon, text and visibility and the
 * divider position. Passing null hides the label and moves the divider to its end.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.facade.ThumbnailInquiryService;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.PersistentId;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.ui.helper.ImageUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingWorker;

import org.jetbrains.annotations.Nullable;

public class InventoryPhotoSupport {

  private static final Logger log =
      Logger.getLogger(InventoryPhotoSupport.class.getName());
  private JLabel imageLabel;
  /**
   * Only the latest worker is kept, so showPhoto can cancel it before starting the next one.
   */
  private SwingWorker<BufferedImage, Object> imageLoadingWorker;
  @Nullable
  private JSplitPane splitPane;

  /**
   * May be null or replaced through the setter; a null service makes the load finish with no image
   * and no message, which hides the label.
   */
  private ThumbnailInquiryService thumbnailInquiryService;

  public InventoryPhotoSupport(final JLabel imageLabel,
      @Nullable final JSplitPane splitPane,
      final ThumbnailInquiryService thumbnailInquiryService) {
    super();
    this.thumbnailInquiryService = thumbnailInquiryService;
    this.imageLabel = imageLabel;
    this.splitPane = splitPane;
    if (null != splitPane) {
      // Proportional location 1.0 moves the divider to its end, so the photo side takes no room
      // until a photo arrives.
      splitPane.setDividerLocation(1.0);
    }
    imageLabel.setVisible(false);
  }

  public void setThumbnailInquiryService(ThumbnailInquiryService service) {
    thumbnailInquiryService = service;
  }

  public void showPhoto(Inventory i) {
    if (null != i) {
      // cancel(true) interrupts the earlier load; that worker's done() then gets a
      // CancellationException from get() and only logs it, so its late result never replaces the
      // new photo.
      if (imageLoadingWorker != null && !imageLoadingWorker.isDone()) {
        imageLoadingWorker.cancel(true);
      }
      imageLabel.setVisible(true);
      imageLabel.setText("Mengambil foto...");
      imageLoadingWorker = new ImageLoadingWorker(i);
      imageLoadingWorker.execute();
    } else {
      imageLabel.setVisible(false);
      imageLabel.setIcon(null);
      imageLabel.setText("Tanpa Foto");
      if (null != splitPane) {
        splitPane.setDividerLocation(1.0);
      }
    }
  }

  private class ImageLoadingWorker extends SwingWorker<BufferedImage, Object> {

    private final Inventory inventory;
    private final AtomicReference<String> msgRef;

    ImageLoadingWorker(Inventory inventory) {
      this.inventory = inventory;
      msgRef = new AtomicReference<String>();
    }

    @Override
    @Nullable
    public BufferedImage doInBackground() throws IOException {
      if (null == thumbnailInquiryService) {
        return null;
      }
      final Thumbnail thumbnail =
          thumbnailInquiryService.getWithInventory(PersistentId.newInstance(inventory));
      // A thumbnail record wins even when it holds no bytes; in that case the result is null and
      // the photo file is not tried.
      if (null != thumbnail) {
        final byte[] bytes = thumbnail.getPhotoThumbnail();
        if (null != bytes) {
          return ImageIO.read(new ByteArrayInputStream(bytes));
        }
      } else if (inventory.getPhotoLocation() != null) {
        final File photoLocFile = new File(inventory.getPhotoLocation());
        if (photoLocFile.exists()) {
          final BufferedImage image = ImageIO.read(photoLocFile);
          return ImageUtil.scaleInventoryPhoto(image);
        } else {
          // This is the only path that leaves a message; done() uses its presence to decide
          // whether the label stays visible.
          msgRef.set("<html>Tidak dapat menemukan " + photoLocFile + "</html>");
        }
      }
      return null;
    }

    @Override
    public void done() {
      try {
        // get() rethrows the background outcome: cancellation, interruption, or the IOException
        // wrapped in an ExecutionException.
        final BufferedImage image = get();
        if (image == null) {
          // A missing file keeps the label visible showing its message and leaves the divider
          // alone; no image and no message hides the label and moves the divider to its end.
          imageLabel.setVisible(msgRef.get() != null);
          imageLabel.setIcon(null);
          imageLabel.setText(msgRef.get());
          if (null != splitPane && msgRef.get() == null) {
            splitPane.setDividerLocation(1.0);
          }
        } else {
          imageLabel.setVisible(true);
          imageLabel.setIcon(new ImageIcon(image));
          imageLabel.setText(null);
          if (null != splitPane) {
            // The right side is left exactly as wide as the image, e.g. pane width 800, divider
            // size 5 and image width 200 give location 595.
            splitPane.setDividerLocation(
                splitPane.getWidth() - splitPane.getDividerSize() - image.getWidth());
          }
        }
      } catch (final CancellationException e) {
        log.log(Level.FINE, "cancelled", e);
      } catch (final InterruptedException e) {
        log.log(Level.FINE, "interrupted", e);
      } catch (final ExecutionException e) {
        log.log(Level.SEVERE, "cannot read", e);
        imageLabel.setIcon(null);
        imageLabel.setText("<html>Tidak dapat membaca foto: " + e.getCause().getMessage()
            + "</html>");
      }
    }
  }
}
