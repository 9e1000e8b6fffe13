// Working replacement of the swingpack library's JFTable, which no package registry serves;
// written from the program's calls, which use it only as a JTable.
package com.garrafen.swingpack;

import javax.swing.JTable;

public class JFTable extends JTable {
	private static final long serialVersionUID = 1L;
}
