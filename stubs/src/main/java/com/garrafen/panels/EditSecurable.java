// Working replacement of the panels library's EditSecurable, which no package registry serves;
// written from the program's calls.
package com.garrafen.panels;

/**
 * A table format that may be told whether existing rows may be edited.
 */
public interface EditSecurable {
	void setAllowEdit(boolean allowEdit);
}
