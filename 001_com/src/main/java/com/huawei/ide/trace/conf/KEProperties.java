/*
 * Reads a classpath properties resource into a static table during class initialization and
 * returns values from it by key. The table is filled only once.
 */
package com.huawei.ide.trace.conf;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * KE File reader
 *
 */
public class KEProperties {

    private static final Logger LOG = Logger.getInstance(KEProperties.class);

    private static final String COMMON_KE_FILE_NAME = "res/gk/ke7";

    private static Properties properties = new Properties();

    static {
        doLoadFile(COMMON_KE_FILE_NAME);
    }

    /**
     * Load the properties file
     *
     * @param fileName properties file name
     */
    private static void doLoadFile(String fileName) {
        // With no class loader the table is left empty, so all lookups return null.
        ClassLoader classLoader = KEProperties.class.getClassLoader();
        if (classLoader == null) {
            return;
        }
        InputStream in = classLoader.getResourceAsStream(fileName);
        try {
            properties.load(in);
        } catch (IOException e) {
            LOG.error("Properties load error!");
        } finally {
            // The CommonProperties helper closes the stream, tolerating null and only logging a
            // close failure.
            CommonProperties.closeInputStream(in, fileName);
        }
    }

    public static String getProperty(String key) {
        // Keys missing from the resource give null.
        return properties.getProperty(key);
    }
}
