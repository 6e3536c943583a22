/*
 * Locates the ace-server directory the plugin runs, trying sources in a fixed order and stopping
 * at the first non-empty result. It first looks in the ace-server folder inside the plugin that
 * loaded this class, then inside two named plugins, each falling back to plugins/<name>/ace-server
 * under the IDE home. Last it tries ace-server under the IDE home, then under the user home. The
 * result is checked to be an existing directory and returned in canonical form.
 */
package com.huawei.ace;

import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.junit.Assert;

/**
 * Ace Server finder
 *
 */
public class AceServerFinder {
    /**
     * Return the path of the Ace Server.
     *
     * @return Ace server path
     */
    public static String getAceServerPath() {
        String server = getAceServerByClass();
        if (StringUtil.isEmpty(server)) {
            server = getAceServerByPlugin("com.huawei.ace", "ace");
        }
        if (StringUtil.isEmpty(server)) {
            server = getAceServerByPlugin("com.huawei.harmony", "harmony");
        }
        if (StringUtil.isEmpty(server)) {
            server = getAceServerFromHome();
        }
        // Asserts instead of returning null, so when no candidate exists or it is not a directory
        // an AssertionError with this message reaches the caller.
        Assert.assertTrue("ACE service not available.", FileUtil.exists(server)
                && Files.isDirectory(Paths.get(server)));
        return FileUtil.toCanonicalPath(server);
    }

    private static String getAceServerByClass() {
        // Resolves the descriptor of the plugin that loaded this class, looks it up again by id
        // and appends ace-server to its install path; a missing step or a non-existent folder
        // yields null.
        return Optional.ofNullable(PluginManager.getPluginByClass(AceServerFinder.class))
                .map(PluginDescriptor::getPluginId)
                .map(PluginManagerCore::getPlugin)
                .map(PluginDescriptor::getPluginPath)
                .map(Path::toString)
                .map(path -> Paths.get(path, "ace-server"))
                .map(Path::toString)
                .filter(FileUtil::exists)
                .orElse(null);
    }

    private static String getAceServerByPlugin(String pathID, String pathName) {
        // When the plugin id is not installed, or its folder has no ace-server, the path under the
        // IDE home's plugins directory is tried instead.
        return Optional.ofNullable(PluginManagerCore.getPlugin(PluginId.getId(pathID)))
                .map(PluginDescriptor::getPluginPath)
                .map(Path::toString)
                .map(path -> Paths.get(path, "ace-server"))
                .map(Path::toString)
                .filter(FileUtil::exists)
                .orElseGet(() -> getAceServerByPluginPath(pathName));
    }

    private static String getAceServerByPluginPath(String pluginName) {
        String path = Paths.get(PathManager.getHomePath(), "plugins", pluginName, "ace-server").toString();
        return FileUtil.exists(path) ? path : null;
    }

    private static String getAceServerFromHome() {
        String ideHome = PathManager.getHomePath();
        File serverBase = new File(FileUtil.join(new String[] {ideHome, "ace-server"}));
        // A missing or non-directory folder under the IDE home switches the candidate to the same
        // name under the user home.
        if (serverBase != null && (!serverBase.exists() || !serverBase.isDirectory())) {
            serverBase = new File(FileUtil.join(new String[] {SystemProperties.getUserHome(), "ace-server"}));
        }
        if (serverBase != null && serverBase.exists() && serverBase.isDirectory()) {
            return serverBase.toPath().toString();
        }
        return null;
    }
}
