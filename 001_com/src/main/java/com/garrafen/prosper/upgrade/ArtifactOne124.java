/*
 * Fixed artifact: version "1_124", script resource "1_124.sql".
 */
package com.garrafen.prosper.upgrade;

public class ArtifactOne124 implements Artifact {
    public String getVersion() {
        return "1_124";
    }

    public String getDdlName() {
        return "1_124.sql";
    }
}
