/*
 * Fixed artifact: version "1_132", script resource "1_132.sql".
 */
package com.garrafen.prosper.upgrade;

public class ArtifactOne132 implements Artifact {
    public String getVersion() {
        return "1_132";
    }

    public String getDdlName() {
        return "1_132.sql";
    }
}
