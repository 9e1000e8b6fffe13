/*
 * Fixed artifact: version "masajaya_1_13", script resource "masajaya_1_13.sql".
 */
package com.garrafen.prosper.upgrade;

public class ArtifactMasajayaOne13 implements Artifact {
    public String getVersion() {
        return "masajaya_1_13";
    }

    public String getDdlName() {
        return "masajaya_1_13.sql";
    }
}
