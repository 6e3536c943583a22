/*
 * Shows a local web page in an embedded JCEF browser inside a tool window, using one factory
 * instance per project held in a static map. When the IDE asks any instance for content, the
 * request is forwarded to the project's registered instance. That instance finds the plugin's
 * install directory and builds a file URL that carries the project's socket server port and the
 * current theme. It then replaces the window's content with the browser and keeps the browser,
 * component and URL for later reload and heartbeat calls.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.ui;

import com.huawei.deveco.xraydebug.ohos.util.ThemeUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefBrowserBuilder;
import com.intellij.ui.jcef.JBCefClient;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.jetbrains.annotations.NotNull;

public class VisualDebuggerWindowFactory implements ToolWindowFactory {
    public static final String PLUGIN_ID = "com.huawei.ohos";
    public static final String XRAY = "xray-debugger";

    private static final Logger LOG = Logger.getInstance(VisualDebuggerWindowFactory.class);

    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Keyed by the project's hash code, not the project itself; the shown code only adds entries
     * and never removes them.
     */
    private static final Map<Integer, VisualDebuggerWindowFactory> SINGLE_MAP = new HashMap<>();

    private JBCefBrowser jbCefBrowser;
    private JComponent component;

    private String indexUrl;

    /**
     * Obtaining one VisualDebuggerWindowFactory per project
     */
    public static VisualDebuggerWindowFactory getInstance(Project project) {
        // The second lookup inside the lock stops two threads that both passed the first check
        // from each creating and storing an instance.
        if (SINGLE_MAP.get(project.hashCode()) == null) {
            synchronized (INSTANCE_LOCK) {
                if (SINGLE_MAP.get(project.hashCode()) == null) {
                    SINGLE_MAP.put(project.hashCode(), new VisualDebuggerWindowFactory());
                }
            }
        }
        return SINGLE_MAP.get(project.hashCode());
    }

    public void reLoadToolwindow() {
        // jbCefBrowser belongs to this project's instance, from its latest
        // createToolWindowContent call. It is null until that call has run.
        jbCefBrowser.getCefBrowser().reload();
    }

    /**
     * Runs the page's heartbeat check
     */
    public void excecuteJavaScript() {
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        String url = cefBrowser.getMainFrame().getURL();
        // Runs the script in the main frame, passing its current URL as the script origin and 0 as
        // the starting line; the loaded page must define window.heartCheck.
        cefBrowser.executeJavaScript("window.heartCheck()", url, 0);
    }

    /**
     * Get the index page path loaded into the JCEF browser
     */
    public Optional<String> getBrowserIndexUrl() {
        return Optional.ofNullable(indexUrl);
    }

    /**
     * Obtain the canonical root path of this plugin.
     */
    private Optional<String> getPluginRootPath() {
        try {
            PluginId currentPluginId = PluginId.getId(PLUGIN_ID);
            Objects.requireNonNull(currentPluginId, "currentPluginId should not be null");
            IdeaPluginDescriptor currentPlugin = PluginManagerCore.getPlugin(currentPluginId);
            if (currentPlugin == null) {
                LOG.warn("currentPlugin should not be null");
                return Optional.empty();
            }
            final Path pluginPath = currentPlugin.getPluginPath();
            if (pluginPath == null) {
                return Optional.empty();
            }
            // Canonicalising resolves relative segments and links; an IOException here, or an
            // UnsupportedOperationException from toFile on a non-default file system, falls into
            // the catch and yields empty.
            return Optional.of(pluginPath.toFile().getCanonicalPath());
        } catch (IOException | UnsupportedOperationException ex) {
            LOG.warn("Plugin path is not exists!");
            return Optional.empty();
        }
    }

    /**
     * Tool window rendering
     */
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        VisualDebuggerWindowFactory instance = getInstance(project);
        // The IDE may build its own factory object, so the work is handed to the per-project
        // instance; getInstance(project) callers then reach the same browser that is on screen.
        if (instance != this) {
            instance.createToolWindowContent(project, toolWindow);
            return;
        }
        Optional<String> pathOptional = getPluginRootPath();
        if (!pathOptional.isPresent()) {
            // With no plugin path, the window is left as it was and indexUrl and the browser keep
            // their earlier values.
            return;
        }
        indexUrl =
                pathOptional.get() + File.separator + "ohos-xray-web" + File.separator + "index.html" + "?port"
                        + "=" + OpenHarmonyNioWebSocketServer.getUsedPort(project) + "&plugin=xraydebug" + "&theme="
                        + ThemeUtil.getThemeUI();
        // Off-screen rendering is disabled, so the browser draws into a native windowed component.
        jbCefBrowser = new JBCefBrowserBuilder().setOffScreenRendering(false).setUrl("file://" + indexUrl).createBrowser();
        // To create a content, you need to use getFactory() of ContentManager.
        final Content content =
                toolWindow.getContentManager().getFactory().createContent(jbCefBrowser.getComponent(), "", false);
        // Ties the browser's lifetime to the content, so disposing the content also disposes the
        // browser.
        Disposer.register(content, jbCefBrowser);
        content.putUserData(ToolWindow.SHOW_CONTENT_ICON, Boolean.TRUE);
        content.setHelpId("X-Ray Debugger");
        content.setCloseable(false);
        ContentManager contentManager = toolWindow.getContentManager();
        // Passing true disposes earlier contents, and through the registration above any browser
        // from a previous call, so rerunning leaves a single tab.
        contentManager.removeAllContents(true);
        contentManager.addContent(content);
        contentManager.setSelectedContent(content);
        // Saved for the cursor handler, which sets cursors on this content manager component
        // rather than on the browser component.
        component = contentManager.getComponent();
        addCefDefaultBehavior();
    }

    private void addCefDefaultBehavior() {
        final JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
        final CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        // Both handlers are registered only for this browser and not for every browser sharing the
        // client.
        jbCefClient.addDisplayHandler(new MyCefDisplayHandlerAdapter(), cefBrowser);
        jbCefClient.addContextMenuHandler(new MyCefContextMenuHandlerAdapter(), cefBrowser);
    }

    /**
     * Clear the right-click menu.
     */
    private static class MyCefContextMenuHandlerAdapter extends CefContextMenuHandlerAdapter {
        @Override
        public void onBeforeContextMenu(final CefBrowser browser, final CefFrame frame,
                                        final CefContextMenuParams params, final CefMenuModel model) {
            // An empty model leaves no items, so no right-click menu appears in the page.
            model.clear();
        }
    }

    private class MyCefDisplayHandlerAdapter extends CefDisplayHandlerAdapter {
        @Override
        public boolean onCursorChange(final CefBrowser browser, final int cursorType) {
            // Builds a new Cursor only when the page's cursor type differs from the current one,
            // then defers to the default handler for the return value.
            if (component.getCursor().getType() != cursorType) {
                component.setCursor(new Cursor(cursorType));
            }
            return super.onCursorChange(browser, cursorType);
        }
    }
}
