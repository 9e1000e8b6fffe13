/*
 * Fixed artifact: version "1_131", script resource "1_131.sql".
 */
package com.garrafen.prosper.upgrade;

public class ArtifactOne131 implements Artifact {
    public String getVersion() {
        return "1_131";
    }

    public String getDdlName() {
        return "1_131.sql";
    }
}
