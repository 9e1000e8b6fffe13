package com.garrafen.prosper.ui.helper;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Scaled copies of images: thumbnails and the inventory photo as it is shown and stored.
 */
public final class ImageUtil {

	/** Bounds of an inventory photo as shown and stored as its thumbnail. */
	static final int PHOTO_WIDTH = 200;
	static final int PHOTO_HEIGHT = 200;

	private ImageUtil() {
	}

	/**
	 * The photo shrunk to fit PHOTO_WIDTH x PHOTO_HEIGHT.
	 */
	public static BufferedImage scaleInventoryPhoto(BufferedImage image) {
		return createThumbnail(image, PHOTO_WIDTH, PHOTO_HEIGHT);
	}

	/**
	 * A copy that fits within width x height and keeps the aspect ratio. Images already within
	 * the bounds keep their size.
	 */
	public static BufferedImage createThumbnail(BufferedImage image, int width, int height) {
		return scale(image, image.getWidth(), image.getHeight(), width, height);
	}

	/**
	 * As above, for an image that may still be loading (e.g. from Toolkit.createImage): waits for
	 * it, and returns null when it cannot be loaded.
	 */
	public static Image createThumbnail(Image image, int width, int height) {
		// ImageIcon waits for the image through a MediaTracker.
		ImageIcon icon = new ImageIcon(image);
		if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
			return null;
		}
		return scale(image, icon.getIconWidth(), icon.getIconHeight(), width, height);
	}

	private static BufferedImage scale(Image image, int imageWidth, int imageHeight, int width, int height) {
		double ratio = Math.min(1d, Math.min((double) width / imageWidth, (double) height / imageHeight));
		int scaledWidth = Math.max(1, (int) Math.round(imageWidth * ratio));
		int scaledHeight = Math.max(1, (int) Math.round(imageHeight * ratio));
		BufferedImage result = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(image, 0, 0, scaledWidth, scaledHeight, null);
		} finally {
			g.dispose();
		}
		return result;
	}
}
