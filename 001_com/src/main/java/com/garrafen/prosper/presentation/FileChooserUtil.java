/*
 * Asks the user for a file to save to and remembers the last used directory in user preferences,
 * stored under the package of the given class. The save dialog repeats until the user picks a new
 * file, agrees to overwrite an existing one, or cancels. On cancel the method returns null.
 */
package com.garrafen.prosper.presentation;

import java.awt.Component;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class FileChooserUtil {
    private static final String PREF_CURRENT_DIR_PATH="currentDirPath";

    public static File chooseSaveDest(final Class prefClass, final Component parent, final String ext) {
        File dest=null;
        final Preferences pref=Preferences.userNodeForPackage(prefClass);
        final String currentDirPath=pref.get(PREF_CURRENT_DIR_PATH, null);
        final JFileChooser chooser=new JFileChooser(currentDirPath);
        while (JFileChooser.APPROVE_OPTION==chooser.showSaveDialog(parent)) {
            File selected=chooser.getSelectedFile();
            //check if there is extension present, if none use default extension
            {
                final String extension=FilenameUtils.getExtension(selected.getAbsolutePath());
                if (StringUtils.isEmpty(extension)) {
                    // A name without an extension gets the default one, so report with ext pdf
                    // becomes report.pdf. The name report.v2 already has the extension v2 and is
                    // kept as it is.
                    selected=new File(selected.getAbsolutePath() + '.' + ext);
                }
            }
            if (!selected.exists()) {
                dest=selected;
                break;
            } else {
                final int overwriteResult=JOptionPane.showConfirmDialog(null, "Berkas yang Anda pilih sudah ada. Apakah Anda yakin untuk menimpanya?",
                        "Konfirmasi", JOptionPane.YES_NO_OPTION);
                // OK_OPTION and YES_OPTION have the same value, so answering Yes accepts the file.
                // Answering No reopens the save dialog.
                if (JOptionPane.OK_OPTION==overwriteResult) {
                    dest=selected;
                    break;
                }
            }
        }
        // The directory is saved even when the user cancels, so the next dialog opens where this
        // one was left.
        pref.put(PREF_CURRENT_DIR_PATH, chooser.getCurrentDirectory().getAbsolutePath());
        return dest;
    }
}
