/*
 * Loads a properties file once and serves its values by key. The holder-class singleton's
 * constructor runs initProperty, which gets the file's URL from getHarAbsolutePath, opens it as
 * UTF-8 and fills the static prop. getHarAbsolutePath derives that URL from where url.properties
 * resolves on the class path. getProperty then reads prop and returns "" when loading failed, the
 * file is empty, or the key is missing or empty.
 */
package com.huawei.deveco.previewer.hos.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Read config file
 *
 */
public class GradleIdeProperties {
    /**
     * Logger
     */
    private static final Logger LOG = Logger.getInstance(GradleIdeProperties.class);

    private static final String PROPERTY_URL = "/properties/url.properties";

    private static final String PROPERTY_HOS = "/properties/gradle-url.properties";

    private static final String OHOS_NAME = "/openharmony/";

    private static final String HOS_NAME = "/harmony/";

    private static final String OHOS_PLUGIN_NAME = "/ohos-preview-plugin-";

    private static final String HOS_PLUGIN_NAME = "/hos-preview-plugin-";

    /**
     * Set only in initProperty; stays null when the URL can't be built or opened.
     */
    private static Properties prop;

    private GradleIdeProperties() {
        initProperty();
    }

    /**
     * The JVM builds INSTANCE, and so loads the file, on the first getInstance call, and class
     * initialization runs it only once.
     */
    private static class GradlePropHolder {
        private static final GradleIdeProperties INSTANCE = new GradleIdeProperties();
    }

    /**
     * Retrieve a GradleIdeProperties instance
     *
     * @return singleton instance
     */
    public static GradleIdeProperties getInstance() {
        return GradlePropHolder.INSTANCE;
    }

    /**
     * Retrieve the corresponding attribute value
     *
     * @param propertyName Corresponding attribute key
     * @return The attribute corresponding to the key
     */
    public String getProperty(String propertyName) {
        if (prop == null || prop.isEmpty()) {
            return "";
        }

        String property = prop.getProperty(propertyName);
        return StringUtil.isEmpty(property) ? "" : property;
    }

    private static void initProperty() {
        URL fileURL = null;
        try {
            // An empty path from getHarAbsolutePath makes new URL throw, leaving fileURL null, so
            // the check below returns.
            fileURL = new URL(getHarAbsolutePath());
        } catch (MalformedURLException e) {
            LOG.warn("Failed to read the gradle-url.properties.");
        }

        if (fileURL == null) {
            LOG.warn("Failed to read the gradle-url.properties.");
            return;
        }
        try (InputStream input = fileURL.openStream(); InputStreamReader in = new InputStreamReader(input,
                StandardCharsets.UTF_8)) {
            // prop is assigned before load, so a read that fails partway can leave it partly
            // filled rather than null.
            prop = new Properties();
            prop.load(in);
        } catch (IOException e) {
            LOG.warn("Failed to read the gradle-url.properties.");
        }
    }

    private static String getHarAbsolutePath() {
        // A missing resource yields the string "null", not an empty one; it then fails the
        // contains checks and ends as "".
        String propertiesPath = String.valueOf(GradleIdeProperties.class.getResource(PROPERTY_URL));
        if (StringUtil.isEmpty(propertiesPath)) {
            return "";
        }
        // Example: ".../openharmony/.../ohos-preview-plugin-x.jar!/properties/url.properties"
        // becomes ".../harmony/.../hos-preview-plugin-x.jar!/properties/gradle-url.properties".
        if (propertiesPath.contains(OHOS_NAME) && propertiesPath.contains(OHOS_PLUGIN_NAME)
                && propertiesPath.contains(PROPERTY_URL)) {
            return propertiesPath.replace(OHOS_NAME, HOS_NAME).replace(OHOS_PLUGIN_NAME, HOS_PLUGIN_NAME)
                    .replace(PROPERTY_URL, PROPERTY_HOS);
        }
        // where one plug-in holds both previewers (as this build does), the legacy one's file is beside the other's
        return propertiesPath.contains(PROPERTY_URL) ? propertiesPath.replace(PROPERTY_URL, PROPERTY_HOS) : "";
    }
}
