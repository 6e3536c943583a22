/*
 * Fills a static Properties table from one classpath resource during class initialization and
 * serves values from it by key. Nothing reloads the table after that single read.
 */
package com.huawei.ide.trace.conf;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * CF File reader
 *
 */
public class CFProperties {

    private static final Logger LOG = Logger.getInstance(CFProperties.class);

    private static final String COMMON_CF_FILE_NAME = "res/dr/c0f";

    private static Properties commonroperties = new Properties();

    static {
        doLoadFile(COMMON_CF_FILE_NAME);
    }

    /**
     * Load the properties file
     *
     * @param fileName properties file name
     */
    private static void doLoadFile(String fileName) {
        // Without a class loader the method returns early, and every later getProperty call yields
        // null.
        ClassLoader classLoader = CFProperties.class.getClassLoader();
        if (classLoader == null) {
            return;
        }
        InputStream in = classLoader.getResourceAsStream(fileName);
        try {
            commonroperties.load(in);
        } catch (IOException e) {
            LOG.error("Properties load error!");
        } finally {
            // The shared helper in CommonProperties skips a null stream and logs, rather than
            // throws, a close failure.
            CommonProperties.closeInputStream(in, fileName);
        }
    }

    public static String getProperty(String key) {
        // An absent key gives null.
        return commonroperties.getProperty(key);
    }
}
