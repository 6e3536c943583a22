/*
 * Loads a properties file as UTF-8 text and returns an empty Properties object when the file does
 * not exist.
 */
package com.huawei.deveco.hos.tools.idea.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public class PropertiesUtils {
    @NotNull
    public static Properties getProperties(@NotNull File filePath) throws IOException {
        // 若文件不存在, 则返回空的Properties类
        Properties properties = new Properties();
        if (filePath.exists()) {
            // 若文件存在, 则获取该文件对应的properties
            if (filePath.isDirectory()) {
                // A directory path is rejected with IllegalArgumentException, while read errors
                // reach the caller as IOException.
                String errStr = String.format(Locale.ENGLISH, "The path '%1$s' is a directory!", filePath.getPath());
                throw new IllegalArgumentException(errStr);
            }

            // A UTF-8 Reader avoids the ISO-8859-1 decoding that Properties applies to byte
            // streams, and try-with-resources closes the file even when load fails.
            try (Reader reader = new InputStreamReader(new BufferedInputStream(new FileInputStream(filePath)),
                    StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        return properties;
    }
}
