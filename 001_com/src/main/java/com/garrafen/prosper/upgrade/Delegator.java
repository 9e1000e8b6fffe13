/*
 * An upgrade step run on an open connection, keyed by the version string kept in upgrade_record.
 */
package com.garrafen.prosper.upgrade;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public interface Delegator {
    void execute(Connection conn) throws SQLException, IOException;

    String getVersion();
}
