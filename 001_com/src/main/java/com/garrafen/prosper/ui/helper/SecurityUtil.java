/*
 * Allows an update when there is no model, no selected momentum, an unsaved one without id, or
 * allowUpdate set.
 */
package com.garrafen.prosper.ui.helper;

import com.garrafen.prosper.ui.momentum.MomentumModel;

public class SecurityUtil {

  private SecurityUtil() {
  }

  public static boolean updateAllowed(boolean allowUpdate, MomentumModel model) {
    return model == null || model.getSelectedMomentum() == null || model.getSelectedMomentum().getId() == null || allowUpdate;
  }
}
