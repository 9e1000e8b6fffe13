/*
 * Lets the user export a JTable to an .xls file through a save dialog. The last directory used is
 * remembered in user preferences, and an existing file is overwritten only after a yes/no
 * confirmation.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.jidesoft.hssf.HssfTableUtils;

import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.windows.WindowManager;

public class DefaultSaveXlsCookie implements SaveXlsCookie {
  /**
   * The preference node comes from the runtime class's package, so a subclass in another package
   * keeps its own remembered directory.
   */
  private final Preferences pref = Preferences.userNodeForPackage(this.getClass());
  private static final String PREF_KEY_CURR_DIR = "saveXls.currentDir";
  private JTable table;


  public DefaultSaveXlsCookie(JTable table) {
    this.table = table;
  }

  @Override
  public void saveXls() throws IOException {
    // Null when nothing is stored yet, in which case JFileChooser opens at its default directory.
    final String currDir = this.pref.get(PREF_KEY_CURR_DIR, null);
    final JFileChooser fileChooser = new JFileChooser(currDir);
    fileChooser.setMultiSelectionEnabled(false);
    fileChooser.setFileFilter(new FileNameExtensionFilter("Microsoft Excel Files (*.xls)", "xls"));
    // Shows the dialog again after a declined overwrite or a failed export. The loop ends only on
    // a successful export or when the user leaves the dialog without approving.
    while (JFileChooser.APPROVE_OPTION == fileChooser.showSaveDialog(WindowManager.getDefault().getMainWindow())) {
      // Stored before the overwrite check, so a declined choice still updates the remembered
      // directory.
      this.pref.put(PREF_KEY_CURR_DIR, fileChooser.getCurrentDirectory().getAbsolutePath());
      final File file = fileChooser.getSelectedFile();
      if (file.exists()) {
        final Object opt = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation("Berkas sudah ada. Apakah Anda ingin menumpuknya?", NotifyDescriptor.YES_NO_OPTION));
        if (!NotifyDescriptor.YES_OPTION.equals(opt)) {
          continue;
        }
      }

      // Writes the table to a sheet named "Data" at the chosen path.
      final boolean exported = HssfTableUtils.export(this.table, file.getAbsolutePath(), "Data", true);
      if (exported) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Penyimpanan berhasil"));
        break;
      } else {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Penyimpanan gagal"));
      }
    }
  }
}
