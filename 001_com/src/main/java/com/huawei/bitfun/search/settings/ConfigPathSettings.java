/*
 * Resolves the configuration directory once, at class initialization, from the configPath system
 * property, falling back to ./src/test/resources/config under the working directory, and derives
 * the EngineSettings.yml path from it.
 */
package com.huawei.bitfun.search.settings;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * configuration path settings
 */
public class ConfigPathSettings {

    private static final Logger log = LoggerFactory.getLogger(ConfigPathSettings.class);

    public static String CONFIG_PATH;

    public static final String ENGINE_SETTINGS_PATH;

    private static final String DEFAULT_CONFIG_PATH = String.join(File.separator, ".", "src", "test", "resources",
            "config");

    static {
        String configPath = System.getProperty("configPath");

        // A blank value here covers an unset, empty or whitespace-only property.
        if (StringUtils.isBlank(configPath)) {
            log.warn("config path not set, use default config path.");

            CONFIG_PATH = DEFAULT_CONFIG_PATH;
        } else {
            CONFIG_PATH = configPath;
        }

        // This is computed once, so a later change to CONFIG_PATH does not move this path.
        ENGINE_SETTINGS_PATH = String.join(File.separator, CONFIG_PATH, "EngineSettings.yml");
    }

}
