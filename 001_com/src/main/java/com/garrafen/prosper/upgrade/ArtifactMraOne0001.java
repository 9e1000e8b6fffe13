/*
 * Fixed artifact whose script name "mra-1_00_01.sql" differs from its version "1_00_01".
 */
package com.garrafen.prosper.upgrade;

public class ArtifactMraOne0001 implements Artifact {
    public String getVersion() {
        return "1_00_01";
    }

    public String getDdlName() {
        return "mra-1_00_01.sql";
    }
}
