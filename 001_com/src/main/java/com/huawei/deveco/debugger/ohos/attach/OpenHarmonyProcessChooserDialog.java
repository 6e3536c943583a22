/*
 * Modal dialog that hosts an embedded browser page listing the processes a debugger can attach to.
 * The constructor builds the panel before init(), then collects the attach service extensions and
 * installs browser handlers that make the cursor follow the page and remove the right-click menu.
 * The page is a local index.html inside the plugin directory. Its query string carries the
 * project's web socket port, the plugin name "attach" and the UI theme, so the page can reach
 * NioWebSocketServer. If the plugin path cannot be resolved, no browser is created and the panel
 * stays empty. Disposing releases the browser and asks the attach services to release their
 * resources.
 */
package com.huawei.deveco.debugger.ohos.attach;

import com.huawei.deveco.debugger.ohos.attach.support.AttachAbstractService;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.util.ThemeUtil;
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
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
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
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Title: Open Harmony进程选择器<br>
 */

public class OpenHarmonyProcessChooserDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyProcessChooserDialog.class);

    @NonNls
    private static final int DIALOG_WIDTH = 300;

    @NonNls
    private static final int DIALOG_HEIGHT = 509;

    private static final String PLUGIN_ID = "com.huawei.ohos";

    private static final String FUNCTION_ID = "attach";

    /**
     * This dialog's own browser. It is created only when the plugin path can be resolved.
     */
    private JBCefBrowser jbCefBrowser;

    private String indexUrl;

    private final Project myProject;

    private JPanel centerContentPanel;

    public OpenHarmonyProcessChooserDialog(Project project) {
        super(project);
        myProject = project;
        setTitle("Choose Process");
        // This must run before init(), because DialogWrapper.init() calls createCenterPanel, which
        // returns the panel built here.
        createContentPanel();
        setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
        init();
        // This only has an effect on the first call that finds matching extensions, because
        // collectExtensionPoint returns early once its registry is non-empty.
        AttachAbstractService.collectExtensionPoint();
        addCefDefaultBehavior();
    }

    private void addCefDefaultBehavior() {
        // When the plugin path was not found there is no browser, so no handlers are attached.
        if (jbCefBrowser == null) {
            return;
        }
        JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        jbCefClient.addDisplayHandler(new CefDisplayHandlerAdapter() {
            @Override
            public boolean onCursorChange(CefBrowser browser, int cursorType) {
                // 保证鼠标形态能够跟随页面变化
                if (centerContentPanel.getCursor().getType() != cursorType) {
                    centerContentPanel.setCursor(new Cursor(cursorType));
                }
                return super.onCursorChange(browser, cursorType);
            }
        }, cefBrowser);

        jbCefClient.addContextMenuHandler(new CefContextMenuHandlerAdapter() {
            @Override
            public void onBeforeContextMenu(CefBrowser browser, CefFrame frame,
                CefContextMenuParams params, CefMenuModel model) {
                // 去掉右键菜单
                model.clear();
            }
        }, cefBrowser);
    }

    /**
     * 重写按钮，不显示任何按钮
     *
     * @return 空按钮数组
     */
    @Override
    protected Action @NotNull [] createActions() {
        // An empty array means the dialog has no OK/Cancel row; closing goes through doDispose or
        // the window itself.
        return new Action[0];
    }

    @Override
    protected void dispose() {
        // 释放资源
        if (jbCefBrowser != null) {
            jbCefBrowser.dispose();
            jbCefBrowser.getCefBrowser().close(true);
        }
        // For OpenHarmony projects every registered service releases its resources; otherwise only
        // the "harmony" service does.
        AttachAbstractService.dispose(myProject);
        super.dispose();
    }

    /**
     * A public wrapper, because dispose() is protected and
     * OhosConnectDebuggerAction.setDialogDispose must be able to close the dialog.
     */
    public void doDispose() {
        dispose();
    }

    /**
     * 创建内容面板
     *
     * @return 面板
     */
    @Override
    protected JComponent createCenterPanel() {
        return centerContentPanel;
    }

    /**
     * 创建面板
     */
    private void createContentPanel() {
        centerContentPanel = new JPanel(new BorderLayout());
        Dimension dimension = new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT);
        centerContentPanel.setPreferredSize(dimension);
        centerContentPanel.setMinimumSize(dimension);
        Optional<String> pluginRootPath = getPluginRootPath();
        // Returning here leaves jbCefBrowser null, which the null checks in addCefDefaultBehavior
        // and dispose rely on.
        if (!pluginRootPath.isPresent()) {
            return;
        }
        indexUrl = pluginRootPath.get() + File.separator + "openharmony-debug-view" + File.separator
            + "index.html?port=" + NioWebSocketServer.getUsedPort(myProject) + "&pluginName="
            + FUNCTION_ID + "&theme=" + ThemeUtil.getThemeUI();
        jbCefBrowser = new JBCefBrowser("file://" + indexUrl);
        centerContentPanel.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);
    }

    private Optional<String> getPluginRootPath() {
        try {
            PluginId currentPluginId = PluginId.getId(PLUGIN_ID);
            Objects.requireNonNull(currentPluginId, "currentPluginId should not be null");
            IdeaPluginDescriptor currentPlugin = PluginManagerCore.getPlugin(currentPluginId);
            if (Objects.isNull(currentPlugin)) {
                return Optional.empty();
            }
            Path pluginPath = currentPlugin.getPluginPath();
            if (pluginPath == null) {
                return Optional.empty();
            }
            // The canonical path resolves relative segments and links. Because it can throw
            // IOException, that case falls into the catch below.
            return Optional.of(pluginPath.toFile().getCanonicalPath());
        } catch (IOException | UnsupportedOperationException ex) {
            LOG.warn("Plugin path is not exists!");
            return Optional.empty();
        }
    }
}
