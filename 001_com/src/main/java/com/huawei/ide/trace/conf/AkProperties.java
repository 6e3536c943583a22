/*
 * Loads one classpath properties resource into a static table the first time the class is
 * initialized, then answers lookups by key through getProperty. The file is read once, and every
 * later call only reads the table.
 */
package com.huawei.ide.trace.conf;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Ak file reader
 *
 */
public class AkProperties {

    private static final Logger LOG = Logger.getInstance(AkProperties.class);

    private static final String COMMON_FILE_NAME = "res/ak/ak0";

    private static Properties signproperties = new Properties();

    static {
        doLoadFile(COMMON_FILE_NAME);
    }

    /**
     * Load the properties file
     *
     * @param fileName properties file name
     */
    private static void doLoadFile(String fileName) {
        // If no class loader is available, the table stays empty and every lookup returns null.
        ClassLoader classLoader = AkProperties.class.getClassLoader();
        if (classLoader == null) {
            return;
        }
        InputStream in = classLoader.getResourceAsStream(fileName);
        try {
            signproperties.load(in);
        } catch (IOException e) {
            LOG.error("Properties load error!");
        } finally {
            // Closing is left to CommonProperties, which ignores a null stream and only logs a
            // failed close.
            CommonProperties.closeInputStream(in, fileName);
        }
    }

    public static String getProperty(String key) {
        // Returns null for any key the resource does not define.
        return signproperties.getProperty(key);
    }
}
