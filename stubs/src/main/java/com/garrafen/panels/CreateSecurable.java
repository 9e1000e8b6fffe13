// Working replacement of the panels library's CreateSecurable, which no package registry serves;
// written from the program's calls.
package com.garrafen.panels;

/**
 * A table format that may be told whether new rows may be created.
 */
public interface CreateSecurable {
	void setAllowCreate(boolean allowCreate);
}
