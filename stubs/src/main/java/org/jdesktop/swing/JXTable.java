// Working replacement of the JDNC table (org.jdesktop.swing), which no package registry serves:
// the program's calls are those of its successor in SwingX, so this hands on to it.
package org.jdesktop.swing;

public class JXTable extends org.jdesktop.swingx.JXTable {
}
