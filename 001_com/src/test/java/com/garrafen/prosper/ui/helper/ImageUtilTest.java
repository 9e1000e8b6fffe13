/*
 * Scales an 800 × 400 image and checks that it comes out PHOTO_WIDTH wide and half that high,
 * keeping its 2 : 1 ratio.
 */
package com.garrafen.prosper.ui.helper;

import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ImageUtilTest {

	@Test
	public void photoShrinksToFitAndKeepsItsAspectRatio() {
		BufferedImage photo = ImageUtil.scaleInventoryPhoto(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB));
		assertEquals(ImageUtil.PHOTO_WIDTH, photo.getWidth());
		assertEquals(ImageUtil.PHOTO_WIDTH / 2, photo.getHeight());
	}
}
