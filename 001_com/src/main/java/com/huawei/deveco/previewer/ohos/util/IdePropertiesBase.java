package com.huawei.deveco.previewer.ohos.util;

/**
 * Resource bundle backed properties access
 */
public class IdePropertiesBase {
    /**
     * Created once per instance. Every lookup goes through this bundle, and missing-key behaviour
     * is whatever its getString does.
     */
    private ResourceBundleUtils bundle;

    public IdePropertiesBase(String path) {
        bundle = new ResourceBundleUtils(path);
    }

    /**
     * Gets the properties of the specified key
     *
     * @param key Key of IdePropertiesBase Object
     * @return String Value of IdePropertiesBase Object
     */
    public String getString(String key) {
        return bundle.getBundle().getString(key);
    }
}
