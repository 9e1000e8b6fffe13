/*
 * Brings a database up to date by running an ordered list of upgrade steps over one connection.
 * execute builds the steps with buildDelegators and opens a connection through a Hibernate
 * ConnectionProvider configured from Hibernate's properties. It uses the upgrade_record table to
 * skip versions already recorded. A version missing from the table is inserted, and its step is
 * run unless the table was absent when the run began. For a plain artifact, running the step means
 * executeResource splits a classpath SQL script on blank lines and executes each statement. IO and
 * SQL failures become UpgradeException messages naming the version being handled.
 */
package com.garrafen.prosper.upgrade;

import com.garrafen.prosper.ProsperInternalException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.hibernate.cfg.Environment;
import org.hibernate.connection.ConnectionProvider;
import org.jetbrains.annotations.Nullable;

public class DefaultUpgradeManager implements UpgradeManager {
    private static final Logger log = Logger.getLogger(DefaultUpgradeManager.class.getName());

    /**
     * The provider is built before the try, so a failure there propagates as
     * ProsperInternalException and leaves no provider to close. An UpgradeException from
     * getConnection is not caught by the clauses below, yet the finally still closes the provider.
     */
    public void execute() throws UpgradeException {
        List<Delegator> artifacts = buildDelegators();

        ConnectionProvider connectionProvider = buildConnectionProvider();

        // Holds the version of the step being handled, so a failure message can name it; it stays
        // null when the failure comes before the loop starts.
        String version = null;

        try {
            Connection connection = getConnection(connectionProvider);
            PreparedStatement selectStatement = null;
            Statement statement = null;
            PreparedStatement insertStatement = null;
            try {
                // Must run before prepareRecordTable, which runs create_upgrade_record.sql, so the
                // check sees whether the table existed before that script.
                boolean newsetup = checkNewSetup(connection);
                prepareRecordTable(connection);
                selectStatement = connection.prepareStatement("select artifact from upgrade_record where artifact=?");
                statement = connection.createStatement();
                insertStatement = connection.prepareStatement("insert into upgrade_record(artifact) values(?)");
                // Steps run in list order, and each unrecorded version is inserted just before its
                // step runs. For example, on a database with every version through 1_177 recorded,
                // only 1_178 is inserted and executed.
                for (Delegator delegator : artifacts) {
                    version = delegator.getVersion();
                    selectStatement.setString(1, version);
                    // A row means the version was handled on an earlier run; next() returning
                    // false means it was not.
                    if (!selectStatement.executeQuery().next()) {
                        insertStatement.setString(1, version);
                        insertStatement.execute();
                        // on a fresh database the artifacts are only recorded, not run
                        if (!newsetup) {
                            // Runs the step on the same connection that holds the insert just
                            // made.
                            delegator.execute(connection);
                        }
                    }
                }

                // Called once, after all steps, for the records and step work done through this
                // connection.
                connection.commit();
            } finally {
                // Statements are closed before the connection; an SQLException from any close
                // reaches the catch below, just like one from the work.
                if (selectStatement != null) selectStatement.close();
                if (statement != null) statement.close();
                if (insertStatement != null) insertStatement.close();
                connection.close();
            }
        } catch (IOException e) {
            hadleException(version, e);
        } catch (SQLException e) {
            hadleException(version, e);
        } finally {
            // Reached on every path that got past buildConnectionProvider.
            connectionProvider.close();
        }
    }

    /**
     * Returns true only when metadata is available and lists no table named upgrade_record. A null
     * metadata object counts as an existing setup, so steps are run rather than only recorded.
     */
    private boolean checkNewSetup(Connection connection) throws SQLException {
        boolean newsetup = false;
        DatabaseMetaData metaData = connection.getMetaData();
        if (metaData != null) {
            ResultSet resultSet = metaData.getTables(null, null, "upgrade_record", null);
            try {
                newsetup = !resultSet.next();
            } finally {
                resultSet.close();
            }
        }
        return newsetup;
    }

    /**
     * Always throws. With a version, the message names it; without one, the message is general.
     * Both append the cause's message and keep the cause attached.
     */
    protected void hadleException(@Nullable String version, Exception e) throws UpgradeException {
        if (version != null) {
            throw new UpgradeException("Tidak dapat melakukan upgrade versi " + version + ". Silakan hubungi Mitra Teknologi dengan menyertakan pesan: " + e.getMessage(), e);
        } else {
            throw new UpgradeException("Tidak dapat melakukan upgrade. Silakan hubungi Mitra Teknologi dengan menyertakan pesan: " + e.getMessage(), e);
        }
    }

    /**
     * Runs the script named by the artifact's getDdlName, which getResourceAsStream resolves
     * relative to this class's package.
     */
    private void executeDdl(Statement statement, Artifact artifact) throws IOException, SQLException {
        executeResource(statement, artifact.getDdlName());
    }

    // statements in the resource are separated by blank lines
    protected void executeResource(Statement statement, String fileName) throws IOException, SQLException {
        // InputStreamReader is given no charset, so the script is read with the platform default.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(fileName)));
        try {
            StringBuilder sb = new StringBuilder();
            String line = bufferedReader.readLine();
            // The loop runs once more after end of input while text is pending, so a last
            // statement with no blank line after it still runs. For lines "A", "B", "", "C" it
            // executes "A\nB\n" at the blank line and "C\n" at end of input.
            while (line != null || sb.length() > 0) {
                // True for null, which marks end of input, and for a zero-length line. A line of
                // only spaces is appended as part of the statement, and consecutive blank lines
                // execute nothing.
                if (StringUtils.isEmpty(line)) {
                    if (sb.length() > 0) {
                        String sql = sb.toString();
                        if (log.isLoggable(Level.INFO)) {
                            log.log(Level.INFO, "Executing: " + sql);
                        }
                        statement.execute(sql);
                        // Emptying the buffer starts the next statement and lets the loop stop
                        // once input is exhausted.
                        sb.delete(0, sb.length());
                    }
                } else {
                    sb.append(line);
                    sb.append('\n');
                }
                line = bufferedReader.readLine();
            }
        } finally {
            bufferedReader.close();
        }
    }

    /**
     * Turns a connection failure into an UpgradeException that asks the user to check the database
     * settings.
     */
    protected Connection getConnection(ConnectionProvider connectionProvider) throws UpgradeException {
        try {
            return connectionProvider.getConnection();
        } catch (SQLException e) {
            throw new UpgradeException("Tidak dapat mengakses database. Pastikan pengaturan database Anda sudah benar.", e);
        }
    }

    /**
     * Runs create_upgrade_record.sql on its own statement, which is closed even when the script
     * fails.
     */
    protected void prepareRecordTable(Connection con) throws SQLException, IOException {
        Statement statement = con.createStatement();
        try {
            executeResource(statement, "create_upgrade_record.sql");
        } finally {
            statement.close();
        }
    }

    /**
     * List order is execution order and is not sorted by version: 2_000_35 runs between 1_167 and
     * 1_168, and the inventory cost step, keyed 1_162, runs between 1_158 and 1_166. Versions are
     * the keys in upgrade_record, so renaming one makes it look unrecorded, and it runs again on
     * existing databases.
     */
    protected List<Delegator> buildDelegators() {
        List<Delegator> delegators = new ArrayList<Delegator>();
        delegators.add(wrap(new ArtifactOne113()));
        delegators.add(wrap(new ArtifactOne116()));
        delegators.add(wrap(new ArtifactOne117()));
        delegators.add(wrap(new ArtifactOne124()));
        delegators.add(wrap(new ArtifactOne125()));
        delegators.add(wrap(new ArtifactMasajayaOne13()));
        delegators.add(wrap(new ArtifactOne126()));
        delegators.add(wrap(new ArtifactOne127()));
        delegators.add(wrap(new ArtifactOne128()));
        delegators.add(wrap(new ArtifactOne129()));
        delegators.add(wrap(new ArtifactOne131()));
        delegators.add(wrap(new ArtifactOne132()));
        delegators.add(wrap(new ArtifactOne134()));
        delegators.add(wrap(new ArtifactOne138()));
        delegators.add(wrap(new ArtifactOne139()));
        delegators.add(wrap(new ArtifactGeneric("1_155")));
        delegators.add(wrap(new ArtifactMasajayaOne24()));
        delegators.add(wrap(new ArtifactGeneric("1_158")));
        // Not a script step: this delegator updates inventory rows in Java code.
        delegators.add(new UpdateInventoryCostDelegator());
        delegators.add(wrap(new ArtifactGeneric("1_166")));
        delegators.add(wrap(new ArtifactGeneric("1_167")));
        delegators.add(wrap(new ArtifactGeneric("2_000_35")));
        delegators.add(wrap(new ArtifactGeneric("1_168")));
        delegators.add(wrap(new ArtifactGeneric("1_169")));
        delegators.add(wrap(new ArtifactGeneric("1_170")));
        delegators.add(wrap(new ArtifactGeneric("1_171")));
        delegators.add(wrap(new ArtifactGeneric("1_172")));
        delegators.add(wrap(new ArtifactGeneric("1_173")));
        delegators.add(wrap(new ArtifactGeneric("1_174")));
        delegators.add(wrap(new ArtifactGeneric("1_175")));
        delegators.add(wrap(new ArtifactGeneric("1_176")));
        delegators.add(wrap(new ArtifactGeneric("1_177")));
        delegators.add(wrap(new ArtifactGeneric("1_178")));
        return delegators;
    }


    private Delegator wrap(Artifact artifact) {
        return new ArtifactDelegator(artifact);
    }

    /**
     * Creates the class named by hibernate.connection.provider_class through its public
     * no-argument constructor and configures it with the same Hibernate properties. Each
     * reflective failure is wrapped in ProsperInternalException.
     */
    protected ConnectionProvider buildConnectionProvider() {
        String connectionProviderName = Environment.getProperties().getProperty("hibernate.connection.provider_class");
        try {
            ConnectionProvider connectionProvider = (ConnectionProvider) Class.forName(connectionProviderName).getConstructor().newInstance();
            connectionProvider.configure(Environment.getProperties());
            return connectionProvider;
        } catch (InstantiationException e) {
            throw new ProsperInternalException(e);
        } catch (IllegalAccessException e) {
            throw new ProsperInternalException(e);
        } catch (ClassNotFoundException e) {
            throw new ProsperInternalException(e);
        } catch (NoSuchMethodException e) {
            throw new ProsperInternalException(e);
        } catch (InvocationTargetException e) {
            throw new ProsperInternalException(e);
        }
    }

    /**
     * Adapts an Artifact to Delegator. The version comes from the artifact, and as an inner class
     * it calls the manager's executeDdl on a fresh statement that is closed even if the script
     * fails.
     */
    private class ArtifactDelegator implements Delegator {
        private Artifact artifact;

        private ArtifactDelegator(Artifact artifact) {
            this.artifact = artifact;
        }

        public void execute(Connection conn) throws SQLException, IOException {
            Statement statement = conn.createStatement();
            try {
                executeDdl(statement, artifact);
            } finally {
                statement.close();
            }
        }

        public String getVersion() {
            return artifact.getVersion();
        }
    }
}
