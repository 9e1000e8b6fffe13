/*
 * An immutable pair that carries the dropped image file and the component it was dropped on.
 */
package com.garrafen.prosper.ui.helper;

import java.io.File;

public class ImageTransferEvent {
	private File imageFile;
	private Object source;

	public ImageTransferEvent(File imageFile, Object source) {
		super();
		this.imageFile = imageFile;
		this.source = source;
	}

	public File getImageFile() {
		return imageFile;
	}

	public Object getSource() {
		return source;
	}

}
