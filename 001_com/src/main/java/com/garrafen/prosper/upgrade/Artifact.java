/*
 * An upgrade step: a version key plus the name of its DDL script resource.
 */
package com.garrafen.prosper.upgrade;

public interface Artifact {
    String getVersion();

    String getDdlName();
}
