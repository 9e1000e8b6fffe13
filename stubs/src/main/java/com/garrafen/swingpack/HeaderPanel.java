// Working replacement of the swingpack library's HeaderPanel, which no package registry serves;
// written from the program's calls. SwingX's JXHeader does the work.
package com.garrafen.swingpack;

import org.jdesktop.swingx.JXHeader;

/**
 * The banner at the top of a screen: a title, a description under it and an icon on the side
 * (setTitle, setDescription and setIcon come from JXHeader).
 */
public class HeaderPanel extends JXHeader {
	private static final long serialVersionUID = 1L;
}
