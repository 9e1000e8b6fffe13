package com.garrafen.prosper.util;

import javax.swing.UIDefaults;

import org.pushingpixels.substance.api.fonts.FontPolicy;
import org.pushingpixels.substance.api.fonts.FontSet;
import org.pushingpixels.substance.api.fonts.SubstanceFontUtilities;

/**
 * Substance's default fonts enlarged by a ratio (1 keeps them as they are).
 */
public class LargeFontPolicy implements FontPolicy {
    private final FontPolicy scaled;

    public LargeFontPolicy(float ratio) {
        // Scales the default policy as it is now, not whatever policy is installed later.
        scaled = SubstanceFontUtilities.getScaledFontPolicy(ratio);
    }

    public FontSet getFontSet(String lafName, UIDefaults table) {
        return scaled.getFontSet(lafName, table);
    }
}
