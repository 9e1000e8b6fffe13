/*
 * Turns a constraint violation into a ValidationException with a readable message. It takes the
 * last double-quoted name in the database error text and looks that name up in a properties file
 * read from the classpath beside this class. A found entry is a MessageFormat pattern filled with
 * the given object; with no entry, the raw database message is used.
 */
package com.garrafen.prosper.dao.hibernate;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.util.ValidationException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.hibernate.exception.ConstraintViolationException;

public class ConstraintViolationConverterImpl implements ConstraintViolationConverter {
    private Properties properties = new Properties();

    /**
     * The properties are read once, when the object is built; an IOException is rethrown as
     * ProsperInternalException and the stream is always closed.
     */
    public ConstraintViolationConverterImpl() {
        InputStream stream = null;
        try {
            stream = ConstraintViolationConverterImpl.class.getResourceAsStream("ConstraintViolationConverterImpl.properties");
            properties.load(stream);
        } catch (IOException e) {
            throw new ProsperInternalException(e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    @Override
    public ValidationException convert(ConstraintViolationException e, Object msgObject) {
        // Matches a double-quoted run of letters, commas and underscores; the commas in the
        // brackets are literal characters and digits are not matched. Example: text containing
        // "uk_name" gives the match with its quotes, stripped to uk_name below.
        Pattern pattern = Pattern.compile("\\\"[a-z,A-Z,\\_]+\\\"");
        SQLException sqlException = e.getSQLException();
        SQLException nextException = sqlException.getNextException();
        String sqlMsg;
        // The chained next exception's message is used when present; otherwise the top exception's
        // toString().
        if (nextException != null) {
            sqlMsg = nextException.getMessage();
        } else {
            sqlMsg = sqlException.toString();
        }
        String name;
        Matcher matcher = pattern.matcher(sqlMsg);
        name = null;
        // Every match overwrites name, so the last quoted name in the text wins; with no match,
        // name stays null.
        while (matcher.find()) {
            String s = matcher.group();
            // Strip the quote characters
            name = s.substring(1, s.length() - 1);
        }
        String msg = loadMessage(msgObject, name, sqlMsg);
        return new ValidationException(msg);
    }

    /**
     * A null name or a name with no entry returns exceptionMsg unchanged; otherwise the entry is
     * formatted with msgObject as argument {0}.
     */
    String loadMessage(Object msgObject, String name, String exceptionMsg) {
        String property = name == null ? null : properties.getProperty(name);
        return property == null ? exceptionMsg : MessageFormat.format(property, msgObject);
    }
}
