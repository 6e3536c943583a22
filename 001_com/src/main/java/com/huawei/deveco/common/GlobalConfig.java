/*
 * Exposes one lazily loaded configuration, read from the globalConfig.yaml resource on the first
 * call to get() through a holder class; its only setting is the resource folder path.
 */
package com.huawei.deveco.common;

import com.huawei.deveco.common.utils.YamlUtils;

import java.util.Optional;

/**
 * global config
 */
public class GlobalConfig {
    private static final String CONFIG_FILE = "globalConfig.yaml";

    private String resourceFolder;

    /**
     * get config
     *
     * @return config
     */
    public static GlobalConfig get() {
        return ConfigBuilder.CONFIG;
    }

    /**
     * 获取resource folder
     *
     * @return String
     */
    public String getResourceFolder() {
        return resourceFolder;
    }

    /**
     * 设置resource folder
     *
     * @param resourceFolder resource folder
     */
    public void setResourceFolder(String resourceFolder) {
        this.resourceFolder = resourceFolder;
    }

    private static class ConfigBuilder {
        private static final GlobalConfig CONFIG;

        static {
            Optional<GlobalConfig> instance = YamlUtils.INSTANCE.readResourceFile(CONFIG_FILE, GlobalConfig.class);
            // When the read yields an empty Optional, CONFIG stays null and get() keeps returning
            // null for the life of the JVM, so callers must handle null.
            CONFIG = instance.orElse(null);
        }
    }
}
