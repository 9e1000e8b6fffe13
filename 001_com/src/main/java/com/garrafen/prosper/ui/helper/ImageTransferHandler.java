/*
 * Handles drops and pastes onto an enabled JLabel. For a file list it takes the first file; for a
 * string it reads the string as a URL. importData reads that file with ImageIO, scales it with
 * ImageUtil.scaleInventoryPhoto, shows it as the label's icon, and then notifies the registered
 * listeners with the original file. Any failure is logged and returns false.
 */
package com.garrafen.prosper.ui.helper;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * TransferHandler untuk meng-copy / drag foto2 dari file explorer / browser ke dalam JLabel. Foto hasil
 * transfer akan langsung didiscale.
 */
public class ImageTransferHandler extends TransferHandler {

	private static final Logger log = Logger.getLogger(ImageTransferHandler.class.getPackage().getName());

	/**
	 * ImageTransferListener instances, called in the order they were added.
	 */
	private List eventListeners = new LinkedList();
	

	private static final long serialVersionUID = 1787107210926796070L;

	public void addImageTransferListener(ImageTransferListener listener) {
		eventListeners.add(listener);
	}

	public void removeImageTransferListener(ImageTransferListener listener) {
		eventListeners.remove(listener);
	}

        @Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		// Other components, and disabled labels, refuse every transfer.
		if (comp instanceof JLabel && comp.isEnabled()) {
			return hasImageFlavor(transferFlavors) || hasjavaFileListFlavor(transferFlavors)
					|| hasStringFlavor(transferFlavors);
		} else {
			return false;
		}
	}
	
	protected void fireImageTransferEvent(Object source, File photoFile) throws IOException {
		ImageTransferEvent event = new ImageTransferEvent(photoFile, source);
		// A listener's IOException stops the loop, so later listeners are not called.
		for (Iterator iter = eventListeners.iterator(); iter.hasNext();) {
			ImageTransferListener listener = (ImageTransferListener) iter.next();
			listener.transfer(event);
		}
	}
	

	@SuppressWarnings("unchecked")
        @Override
	public boolean importData(JComponent comp, Transferable t) {
		if (!canImport(comp, t.getTransferDataFlavors())) {
			return false;
		}
		try {
			File photoFile;
			// A file list is preferred over a string when the transfer offers both.
			if (hasjavaFileListFlavor(t.getTransferDataFlavors())) {
				List<File> files = (List)t.getTransferData( DataFlavor.javaFileListFlavor );
				if (files.isEmpty()) {
					return false;
				}
				// Only the first of several dropped files is used.
				photoFile = files.get( 0 ); 
			} else {
				assert hasStringFlavor(t.getTransferDataFlavors());
				String path = (String)t.getTransferData( DataFlavor.stringFlavor );
				try {
					// The string must be a URL. For example, "file:/tmp/a.png" becomes that file.
					// A URL whose scheme is not "file" makes new File throw
					// IllegalArgumentException, which returns false.
					photoFile = new File( new URL(path).toURI() );
				} catch (URISyntaxException e) {
					log.log(Level.FINE, "invalid path: " + path, e );
					return false;
				} catch (IllegalArgumentException e) {
					log.log(Level.FINE, "invalid path: " + path, e );
					return false;
				}
			}
			// ImageIO.read returns null when no reader knows the format, so a non-image file ends
			// here.
			BufferedImage original = ImageIO.read( photoFile );
			if (original == null) {
				log.log(Level.FINE, "not an image: " + photoFile );
				return false;
			}
			BufferedImage img = ImageUtil.scaleInventoryPhoto(original);
			JLabel label = (JLabel) comp;
			label.setIcon( new ImageIcon(img) );
			// Listeners receive the unscaled original file, not the scaled image.
			fireImageTransferEvent(comp, photoFile);
			return true;
		} catch (UnsupportedFlavorException e) {
			log.log(Level.WARNING, "Tidak dapat mengambil gambar dari " + t, e );
		} catch (MalformedURLException e) {
			log.log(Level.WARNING, "Tidak dapat mengambil gambar dari " + t, e );
		} catch (IOException e) {
			log.log(Level.WARNING, "Tidak dapat mengambil gambar dari " + t, e );
		}
		return false;
	}

        @Override
	public int getSourceActions(JComponent c) {
		// Lets the component act as a drag source for both copy and move.
		return TransferHandler.COPY_OR_MOVE;
	}

	protected boolean hasImageFlavor(DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			if (DataFlavor.imageFlavor.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	protected boolean hasStringFlavor(DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			if (DataFlavor.stringFlavor.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	protected boolean hasjavaFileListFlavor(DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			if (DataFlavor.javaFileListFlavor.equals(flavor)) {
				return true;
			}
		}
		return false;
	}


}
