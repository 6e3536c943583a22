/*
 * Fills the call stack tool window with an embedded JCEF browser. The browser loads
 * StackFrame.html from the plugin's install folder. The query string passes the project's
 * websocket port, the plugin name callStack, and the current theme. If the install folder cannot
 * be resolved, no content is added and the window stays empty. Any earlier content is removed
 * first, so the window always holds a single page.
 */
package com.huawei.xray.debug.hos.viewer.ui;

import com.huawei.deveco.xraydebug.ohos.util.ThemeUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.xray.debug.hos.viewer.action.OpenCallStackAction;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.jcef.JBCefBrowser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class CallStackViewWindowFactory implements ToolWindowFactory {
    private static final Logger LOG = Logger.getInstance(CallStackViewWindowFactory.class);
    private static final String PLUGIN_ID = "com.huawei.ohos";
    private String indexUrl;

    /**
     * Returns the canonical install folder of the plugin with PLUGIN_ID. It returns empty when the
     * plugin is not found, when its path is null, or when resolving fails: IOException from
     * getCanonicalPath, or UnsupportedOperationException from toFile on a non-default file system.
     */
    private Optional<String> getPluginRootPath() {
        try {
            PluginId currentPluginId = PluginId.getId(PLUGIN_ID);
            Objects.requireNonNull(currentPluginId, "currentPluginId should not be null");
            IdeaPluginDescriptor currentPlugin = PluginManagerCore.getPlugin(currentPluginId);
            if(currentPlugin == null)
            {
                LOG.warn("currentPlugin should not be null");
                return Optional.empty();
            }
            Path pluginPath = currentPlugin.getPluginPath();
            if (pluginPath == null) {
                return Optional.empty();
            }
            return Optional.of(pluginPath.toFile().getCanonicalPath());
        } catch (IOException | UnsupportedOperationException ex) {
            LOG.warn("Plugin path is not exists!");
            return Optional.empty();
        }
    }

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        Optional<String> pluginRootPath = getPluginRootPath();
        // Returning here leaves the window without any content.
        if (!pluginRootPath.isPresent()) {
            return;
        }

        // Example with root /opt/p and port 8080:
        // /opt/p/ohos-xray-web/StackFrame.html?port=8080&plugin=callStack&theme= followed by the
        // ThemeUtil value.
        indexUrl = pluginRootPath.get()
                + File.separator + "ohos-xray-web"
                + File.separator + "StackFrame.html" + "?port=" + OpenHarmonyNioWebSocketServer.getUsedPort(project)
                + "&plugin=callStack&theme=" + ThemeUtil.getThemeUI();

        ContentFactory contentFactory = toolWindow.getContentManager().getFactory();
        final JBCefBrowser browser = new JBCefBrowser("file://" + indexUrl);
        Content content = contentFactory.createContent(browser.getComponent(), "", false);
        // Asks the tool window to show the content's icon next to the empty tab title.
        content.putUserData(ToolWindow.SHOW_CONTENT_ICON, true);
        // The help id reuses the window id shared with OpenCallStackAction.
        content.setHelpId(OpenCallStackAction.WINDOW_ID);
        content.setCloseable(false);
        ContentManager contentManager = toolWindow.getContentManager();
        // Removes and disposes all earlier contents, so a second call does not leave stale
        // browsers behind.
        contentManager.removeAllContents(true);
        contentManager.addContent(content);
        contentManager.setSelectedContent(content);
    }
}
