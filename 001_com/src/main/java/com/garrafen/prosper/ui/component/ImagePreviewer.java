/*
 * Shows a scaled preview of the file selected in a JFileChooser, placed in the chooser's accessory
 * slot. After install() attaches the label and registers this object, each selection change
 * cancels any unfinished load and puts a waiting text and cursor on the label. It then starts a
 * SwingWorker that reads and scales the image off the event thread, and its done() sets either the
 * icon or a cannot-view message and restores the cursor. The worker field is the only state
 * carried from one selection to the next.
 */
package com.garrafen.prosper.ui.component;

import com.garrafen.prosper.ui.helper.ImageUtil;

import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * Menampilkan pratinjau gambar berkas yang dipilih sebagai aksesori file chooser.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class ImagePreviewer implements PropertyChangeListener {

    private static final Logger log = Logger.getLogger(ImagePreviewer.class.getName());
    private JFileChooser fileChooser;
    private JLabel imageLabel = new JLabel();
    private SwingWorker<BufferedImage, Object> worker;

    public ImagePreviewer(JFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    public void install() {
        // Call once per chooser: a chooser that already has any accessory, including this label
        // from an earlier install, makes this throw instead of replacing it.
        if (fileChooser.getAccessory() != null) {
            throw new IllegalArgumentException("The file chooser has already had an accessory.");
        }
        fileChooser.setAccessory(imageLabel);
        fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, this);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
            final File selectedFile = fileChooser.getSelectedFile();
            // A cleared selection or a path that does not exist leaves the label showing whatever
            // the previous selection produced.
            if (selectedFile == null || !selectedFile.exists()) {
                return;
            }

            if ((worker != null) && (!worker.isDone())) {
                // Cancelling the unfinished worker keeps an image from an older selection from
                // landing after the new one; its done() then takes the CancellationException
                // branch and changes no text or icon.
                worker.cancel(true);
            }
            imageLabel.setIcon(null);
            imageLabel.setText("Sedang mengambil ...");
            imageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            worker = new SwingWorker<BufferedImage, Object>() {
                public BufferedImage doInBackground() throws Exception {
                    // ImageIO.read returns null when no installed reader recognises the file,
                    // which done() turns into the cannot-view message.
                    BufferedImage image = ImageIO.read(selectedFile);
                    if (image != null) {
                        image = ImageUtil.scaleInventoryPhoto(image);
                    }
                    return image;
                }

                @Override
                public void done() {
                    try {
                        BufferedImage image = get();
                        if (image == null) {
                            imageLabel.setText("Berkas tidak dapat dilihat");
                        } else {
                            imageLabel.setIcon(new ImageIcon(image));
                            imageLabel.setText(null);
                        }
                    } catch (CancellationException ignore) {
                        log.log(Level.FINE, "cancelled", ignore);
                    } catch (InterruptedException e) {
                        log.log(Level.FINE, "interrupted", e);
                    } catch (ExecutionException e) {
                        imageLabel.setText("Berkas tidak dapat dilihat");
                        log.log(Level.INFO, "Cannot preview", e);
                    } finally {
                        imageLabel.setCursor(Cursor.getDefaultCursor());
                    }
                }
            };
            worker.execute();
        }
    }
}
