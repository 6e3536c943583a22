/*
 * Shows a non-resizable dialog whose single button, labelled Close, hosts an embedded browser page
 * loaded from the plugin's own directory. The constructor collects the connection providers before
 * init() builds the panel. createCenterPanel builds a page URL that carries the function name, the
 * project's web-socket server port and the current theme. The browser's cursor changes are copied
 * onto the Swing panel, and its context menu is emptied. Disposal releases the browser, then every
 * collected provider, then the dialog itself.
 */
package com.huawei.deveco.debugger.ohos.wifi;

import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.util.ThemeUtil;
import com.huawei.deveco.debugger.ohos.wifi.support.IPConnectAbstractService;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.jetbrains.annotations.Nullable;

/**
 * ip-connect view
 */
public class OhosConnectRootView extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(OhosConnectRootView.class);

    private static final String PLUGIN_ID = "com.huawei.ohos";
    private static final String FUNCTION_ID = "ipconnect";
    private static final int DIALOG_WIDTH = 650;
    private static final int DIALOG_HEIGHT = 430;

    /**
     * Browser of this dialog instance; stays null when no plugin path could be resolved.
     */
    private JBCefBrowser jbCefBrowser;
    /**
     * Full page URL built in createCenterPanel; stays null when the plugin path cannot be
     * resolved.
     */
    private String indexUrl;

    private Project project;

    /**
     * Panel returned to the dialog; it is also the component whose cursor follows the page's
     * cursor.
     */
    private JPanel contentPane;

    protected OhosConnectRootView(@Nullable Project project) {
        super(project);
        this.project = project;
        // Runs before init() so the provider list is filled before the panel is built; later calls
        // return at once because the list is already non-empty.
        IPConnectAbstractService.collectExtensionPoint();
        setTitle("IP Connection");
        setResizable(false);
        setOKButtonText("Close");
        // init() triggers createCenterPanel, so project must already be assigned here because the
        // URL needs its web-socket port.
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        contentPane = new JPanel(new BorderLayout());
        contentPane.setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        contentPane.setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        // Without a resolvable plugin path, the panel stays empty at its fixed 650 by 430 size and
        // no browser is created, which dispose checks for.
        if (pluginRootPath().isPresent()) {
            indexUrl = pluginRootPath().get() + "?pluginName=" + FUNCTION_ID
                + "&port=" + NioWebSocketServer.getUsedPort(project)
                + "&theme=" + ThemeUtil.getThemeUI();
            jbCefBrowser = new JBCefBrowser(indexUrl);
            loadMouseStyle();
            contentPane.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);
        }
        return contentPane;
    }

    @Override
    protected Action[] createActions() {
        // Replaces the default OK/Cancel pair with the single OK action, which the constructor
        // relabels Close.
        return new Action[] {getOKAction()};
    }

    /**
     * Requires jbCefBrowser to be set; both handlers are bound to this dialog's browser only.
     */
    private void loadMouseStyle() {
        JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        jbCefClient.addDisplayHandler(new CefDisplayHandlerAdapter() {
            @Override
            public boolean onCursorChange(CefBrowser browser, int cursorType) {
                // Builds a new Cursor only when the type differs, so repeated notifications with
                // the same type leave the panel untouched.
                if (contentPane.getCursor().getType() != cursorType) {
                    contentPane.setCursor(new Cursor(cursorType));
                }
                return super.onCursorChange(browser, cursorType);
            }
        }, cefBrowser);

        jbCefClient.addContextMenuHandler(new CefContextMenuHandlerAdapter() {
            @Override
            public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params, CefMenuModel model) {
                // Clearing the model before display removes every entry, so no browser context
                // menu appears.
                model.clear();
            }
        }, cefBrowser);
    }

    /**
     * Resolves the plugin directory through the platform plugin registry and returns the index
     * page as a file URI string; returns empty when the plugin is not installed or has no path.
     */
    private Optional<String> pluginRootPath() {
        final PluginId currentPluginId = PluginId.getId(PLUGIN_ID);
        Objects.requireNonNull(currentPluginId, "currentPluginId should be not null");
        final IdeaPluginDescriptor currentPlugin = PluginManagerCore.getPlugin(currentPluginId);
        if (Objects.isNull(currentPlugin)) {
            return Optional.empty();
        }
        final Path pluginPath = currentPlugin.getPluginPath();
        if (Objects.isNull(pluginPath)) {
            return Optional.empty();
        }
        // Normalizing first removes redundant path segments before the fixed subfolder and page
        // name are appended.
        return Optional.of(pluginPath.normalize().resolve("openharmony-debug-view").resolve(initializingPagePath())
            .toUri().toString());
    }

    private static Path initializingPagePath() {
        return Paths.get("index.html");
    }

    @Override
    protected void dispose() {
        // Releases this dialog's browser first, if one was created, then every collected service,
        // and only then the dialog itself.
        if (jbCefBrowser != null) {
            jbCefBrowser.dispose();
            jbCefBrowser.getCefBrowser().close(true);
        }
        IPConnectAbstractService.dispose();
        super.dispose();
    }
}
