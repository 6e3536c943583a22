/*
 * Builds the file URL that the embedded browser loads. It points at the index.html bundled under
 * the plugin's install folder, with the current theme (dark or light) and the UI locale language
 * appended as query parameters.
 */
package com.huawei.deveco.doctor.ohos.ide.cef;

import com.intellij.DynamicBundle;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.util.ui.UIUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Optional;

public class CefUtil {
    private static final String FILE_SCHEMA = "file:///";
    /**
     * Paths.get joins the parts with the host separator, for example ohos-doctor-view\index.html
     * on Windows.
     */
    private static final String INDEX_FILE = Paths.get("ohos-doctor-view", "index.html").toString();
    private static final String PLUGIN_ID = "com.huawei.ohos";

    public static String loadUrl() {
        final String template = "%s%s?theme=%s&localeLanguage=%s";
        return String.format(Locale.ROOT, template, FILE_SCHEMA, getIndexFilePath(),
            UIUtil.isUnderDarcula() ? "dark" : "light", DynamicBundle.getLocale().getLanguage());
    }

    private static String getIndexFilePath() {
        return getPluginPath()
            .map(path -> path.resolve(INDEX_FILE).normalize().toString())
            .orElseGet(String::new);
    }

    private static Optional<Path> getPluginPath() {
        // getPlugin returns null when no plugin with this id is installed, and Optional.map turns
        // that null into an empty Optional.
        return Optional.of(PluginId.getId(PLUGIN_ID))
            .map(PluginManagerCore::getPlugin)
            .map(PluginDescriptor::getPluginPath);
    }
}
