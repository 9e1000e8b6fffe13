/*
 * Fixed artifact: version "1_138", script resource "1_138.sql".
 */
package com.garrafen.prosper.upgrade;

public class ArtifactOne138 implements Artifact {
    public String getVersion() {
        return "1_138";
    }

    public String getDdlName() {
        return "1_138.sql";
    }
}
