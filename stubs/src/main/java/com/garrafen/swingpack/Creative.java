// Working replacement of the swingpack library's Creative, which no package registry serves;
// written from the program's calls.
package com.garrafen.swingpack;

/**
 * A table model or format that makes the object for a new row (the blank row at the end of a
 * list table). It may return null when the new row holds no object of its own.
 */
public interface Creative {
	Object create();
}
