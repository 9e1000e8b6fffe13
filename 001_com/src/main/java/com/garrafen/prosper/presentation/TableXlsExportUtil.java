/*
 * Lets the user save a Swing table as an xls spreadsheet: a save dialog picks the file, the table
 * is written to a sheet named Data, and the result is either opened or reported in a dialog.
 */
package com.garrafen.prosper.presentation;

import com.jidesoft.hssf.HssfTableUtils;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public final class TableXlsExportUtil {

    private TableXlsExportUtil() {
    }
    private static final Logger log = Logger.getLogger(TableXlsExportUtil.class.getName());

    public static void export(final JTable table) {
        final File file = FileChooserUtil.chooseSaveDest(TableXlsExportUtil.class,
                null, "xls");
        // Nothing happens when no destination comes back (null).
        if (file != null) {
            try {
                boolean success = HssfTableUtils.export(table, file.getAbsolutePath(), "Data", false);
                if (success) {
                    // On success the file is opened in the system's default application where the
                    // desktop supports it, otherwise a message confirms the save.
                    if (Desktop.isDesktopSupported()) {
                        Desktop.getDesktop().open(file);
                    } else {
                        JOptionPane.showMessageDialog(null, "Penyimpanan berhasil");
                    }
                } else {
                    JOptionPane.showMessageDialog(null, "Penyimpanan gagal");
                }
            } catch (final IOException e) {
                log.log(Level.SEVERE, "Cannot save as xls " + file, e);
                JOptionPane.showMessageDialog(null, "Tidak dapat menyimpan. " + e.getMessage());
            }
        }
    }
}
