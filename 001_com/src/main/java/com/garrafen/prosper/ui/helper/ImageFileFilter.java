/*
 * A file chooser filter that shows directories, so the user can move through folders, and files
 * whose lowercased name ends in .jpeg, .jpg, .png or .gif. It is shared through one static
 * instance.
 */
package com.garrafen.prosper.ui.helper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for FileChooser
 *
 */
public class ImageFileFilter extends FileFilter {

	private static final ImageFileFilter instance;
	static {
		instance = new ImageFileFilter();
	}

	private static final String[] extensions = { ".jpeg", ".jpg", ".png", ".gif" };

	public static ImageFileFilter getInstance() {
		return instance;
	}

        @Override
	public boolean accept(File f) {
		// Lowercasing lets "FOTO.JPG" match ".jpg".
		String name = f.getName().toLowerCase();

		if (f.isDirectory()) {
			return true;
		}

		for (String ext : extensions) {
			if (name.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

        @Override
	public String getDescription() {
		return "File-file gambar";
	}

}
