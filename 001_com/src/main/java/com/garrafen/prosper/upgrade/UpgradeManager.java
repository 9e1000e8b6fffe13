/*
 * Single entry point for the database upgrade, reporting failure as UpgradeException.
 */
package com.garrafen.prosper.upgrade;

public interface UpgradeManager {
    void execute() throws UpgradeException;
}
