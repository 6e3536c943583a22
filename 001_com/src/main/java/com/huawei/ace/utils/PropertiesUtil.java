package com.huawei.ace.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Properties;

/**
 * Simple tool class, through the singleton pattern, to obtain the properties file
 */
public class PropertiesUtil {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(PropertiesUtil.class));

    /**
     * Singleton internal class, lazy loading mode
     */
    private static class SingletonInstance {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and JVM class
         * initialisation runs it once.
         */
        private static PropertiesUtil instance = new PropertiesUtil();
    }

    public static PropertiesUtil getInstance() {
        return SingletonInstance.instance;
    }

    private PropertiesUtil() {

    }

    /**
     * A soft reference lets the garbage collector drop the loaded properties under memory
     * pressure. They are reloaded on the next read.
     */
    private SoftReference<Properties> propertiesReference;

    /**
     * get property value
     *
     * @param key property key
     * @return property value
     */
    public String getProperty(String key) {
        // Lazy loading the first time and after the soft reference was cleared
        if (propertiesReference == null || propertiesReference.get() == null) {
            load();
        }
        // This is reached if the reference is cleared again right after load. The caller then gets
        // "" instead of a value.
        Properties properties = propertiesReference == null ? null : propertiesReference.get();
        if (properties == null) {
            return "";
        }
        // A key absent from the file returns null, not "".
        return properties.getProperty(key);
    }

    private void load() {
        Properties properties = new Properties();
        ClassLoader classLoader = getClass().getClassLoader();
        try (InputStream resource = classLoader.getResourceAsStream("pluginBundle.properties")) {
            properties.load(resource);
        } catch (IOException e) {
            // On IOException the empty or partly filled Properties is still cached. Missing keys
            // then return null until the reference is cleared.
            LOG.error("load ace properties error");
        }
        propertiesReference = new SoftReference<>(properties);
    }
}
