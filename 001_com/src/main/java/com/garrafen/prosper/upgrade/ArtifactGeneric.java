/*
 * Uses one name as the version and, with ".sql" appended, as the script; "1_155" gives
 * "1_155.sql".
 */
package com.garrafen.prosper.upgrade;

public class ArtifactGeneric implements Artifact {
    private String name;

    public ArtifactGeneric(String name) {
        this.name = name;
    }

    public String getDdlName() {
        return name + ".sql";
    }

    public String getVersion() {
        return name;
    }
}
