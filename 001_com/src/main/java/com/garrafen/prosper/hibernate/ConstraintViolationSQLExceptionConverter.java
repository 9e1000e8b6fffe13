package com.garrafen.prosper.hibernate;

import java.sql.SQLException;

import org.hibernate.JDBCException;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.exception.SQLExceptionConverter;
import org.hibernate.exception.SQLStateConverter;

/**
 * Hibernate's converter of database errors (hibernate.jdbc.sql_exception_converter): a violated
 * key or reference comes out as the program's ConstraintViolationException, with the columns and
 * value the database names; every other error as the dialect converts it.
 */
public class ConstraintViolationSQLExceptionConverter implements SQLExceptionConverter {

    private final SQLExceptionConverter standard =
            new SQLStateConverter(new PostgreSQLDialect().getViolatedConstraintNameExtracter());

    public JDBCException convert(SQLException sqlException, String message, String sql) {
        JDBCException converted = standard.convert(sqlException, message, sql);
        if (converted instanceof org.hibernate.exception.ConstraintViolationException) {
            return new ConstraintViolationException(message, sqlException, sql,
                    ((org.hibernate.exception.ConstraintViolationException) converted).getConstraintName());
        }
        return converted;
    }
}
