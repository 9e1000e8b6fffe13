/*
 * Builds the Hibernate SessionFactory from a serialized Configuration cached in a file when that
 * file is fresh enough, otherwise builds normally and writes the configuration to the file.
 * buildSessionFactory either deserializes the cache or defers to the superclass. During the
 * superclass build, postProcessConfiguration serializes the configuration if no file exists yet.
 * The two steps share binaryLocation, which must resolve to a File.
 */
package com.garrafen.prosper.spring;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.SerializationException;
import org.apache.commons.lang.SerializationUtils;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;

public class CacheableLocalSessionFactoryBean extends LocalSessionFactoryBean {

    private static final Logger LOG = Logger.getLogger(CacheableLocalSessionFactoryBean.class.getName());

    /**
     * Must point to a resource that getFile can resolve, or both build and post-processing fail.
     */
    private Resource binaryLocation;

    public void setBinaryLocation(Resource binaryLocation) {
        this.binaryLocation = binaryLocation;
    }

    public Resource getBinaryLocation() {
        return binaryLocation;
    }

    @Override
    protected SessionFactory buildSessionFactory() throws Exception {
        File file = binaryLocation.getFile();

        if (file.exists()) {
            // Age is measured from the file's last-modified time; above 8,640,000 ms (2.4 hours)
            // the cache is deleted and a normal build follows, which then writes a new one.
            if (System.currentTimeMillis() - file.lastModified() > 8640000L) {
                file.delete();
            } else {
                try {
                    InputStream inputStream = binaryLocation.getInputStream();
                    Configuration conf = (Configuration) SerializationUtils.deserialize(inputStream);

                    LOG.info("Deserialized hibernate configuration from " + binaryLocation.getDescription());

                    // Goes straight to newSessionFactory with the cached configuration, so the
                    // superclass build steps, including postProcessConfiguration, are not run on
                    // this path.
                    return newSessionFactory(conf);
                } catch (SerializationException e) {
                    LOG.log(Level.INFO,
                            "Cannot deserialize hibernate configuration from " + binaryLocation.getDescription() +
                                    ". Building a new configuration.", e);
                } catch (IOException e) {
                    LOG.log(Level.INFO,
                            "Cannot read from " + binaryLocation.getDescription() +
                                    ". Building a new configuration.", e);
                }
            }
        }

        return super.buildSessionFactory();
    }

    @Override
    protected void postProcessConfiguration(Configuration config) throws HibernateException {
        try {
            File file = binaryLocation.getFile();
            // Only writes when no file exists; an existing file is never overwritten here.
            if (!file.exists()) {
                file.createNewFile();

                OutputStream os = new FileOutputStream(file);
                SerializationUtils.serialize(config, os);

                LOG.log(Level.INFO, "Wrote serialized hibernate configuration to " + binaryLocation.getDescription());
            }
        } catch (FileNotFoundException e) {
            LOG.log(Level.INFO, "Cannot found " + binaryLocation.getDescription() + " for writing serialized configuration", e);
        } catch (IOException e) {
            LOG.log(Level.INFO,
                    "Cannot write serialized hibernate configuration to " + binaryLocation.getDescription(), e);
        }

        // Runs after serialization, so the cached configuration holds the state from before the
        // superclass post-processing.
        super.postProcessConfiguration(config);
    }
}
