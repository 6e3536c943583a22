/*
 * Loads event.properties from the classpath when the class is initialized and offers four things:
 * lookups by key, a comma-separated event list turned into a map, a check for an optional class,
 * and a stream-closing helper that the other property readers also call. All of its state is one
 * static Properties table, filled once.
 */
package com.huawei.ide.trace.conf;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Common property file reader
 *
 */
public class CommonProperties {

    private static final Logger LOG = Logger.getInstance(CommonProperties.class);

    private static final String COMMON_CONFIG_FILE_NAME = "event.properties";

    private static final String EVENT_BEAN = "eventBean";

    private static final String SPLIT_CHARACTERS = ",";

    private static Properties confProperties = new Properties();

    static {
        doLoadFile(COMMON_CONFIG_FILE_NAME);
    }

    /**
     * Load the properties file
     *
     * @param fileName properties file name
     */
    private static void doLoadFile(String fileName) {
        ClassLoader classLoader = CommonProperties.class.getClassLoader();
        if (classLoader == null) {
            return;
        }

        InputStream in = classLoader.getResourceAsStream(fileName);
        try {
            confProperties.load(in);
        } catch (IOException e) {
            LOG.error("Properties load error!");
        } finally {
            closeInputStream(in, fileName);
        }
    }

    /**
     * Get the string and change it into map
     *
     * @return event name list
     */
    public static Map<String, String> transformMap() {
        // Splits the eventBean value on commas into keys that each map to an empty string, so
        // "a,b" gives {a="", b=""}. Collectors.toMap throws IllegalStateException if a name
        // repeats.
        String eventBean = getProperty(EVENT_BEAN);
        String[] beans = eventBean.split(SPLIT_CHARACTERS);

        // String.split drops trailing empty strings, so a value made only of commas, such as ",,",
        // gives a zero-length array and an empty map. An empty value instead gives a single
        // empty-string key.
        if (beans != null && beans.length <= 0) {
            return new HashMap<>();
        }

        return Arrays.stream(beans).collect(Collectors.toMap(str -> str, value -> ""));
    }

    /**
     * Is Dev environment
     *
     * @return true if the inner utils class is present
     */
    public static boolean isDev() {
        // Returns true only when Class.forName can load the named class; a ClassNotFoundException
        // is logged at info level and gives false.
        try {
            if (Class.forName("com.huawei.ide.utils.InnerSubUtils") != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            LOG.info("InnerUtils not found");
        }
        return false;
    }

    /**
     * Get property value
     *
     * @param key property key
     * @return property value
     */
    public static String getProperty(String key) {
        return confProperties.getProperty(key);
    }


    /**
     * A null stream is ignored, and a failure to close is logged with the file name and not
     * rethrown.
     */
    public static void closeInputStream(InputStream in, String fileName) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                LOG.warn("updateConnectStatus to close Stream of file:"+fileName, e);
            }
        }
    }

}
