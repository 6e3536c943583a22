package com.huawei.deveco.previewer.ohos.util;

/**
 * Properties management and query class
 */
public class IdeProperties extends IdePropertiesBase {
    /**
     * Bundle name handed to ResourceBundleUtils, not a file path.
     */
    private static final String PROP_PATH = "properties.url";

    private IdeProperties() {
        super(PROP_PATH);
    }

    /**
     * Holder idiom: the instance is created on the first getProperty call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class PropHolder {
        private static final IdeProperties INSTANCE = new IdeProperties();
    }

    /**
     * Get the value of the given key from the properties file.
     *
     * @param key Key of Property
     * @return String value of Property
     */
    public static String getProperty(String key) {
        return PropHolder.INSTANCE.getString(key);
    }
}
