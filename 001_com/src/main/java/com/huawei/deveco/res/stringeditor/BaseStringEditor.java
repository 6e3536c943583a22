/*
 * A base file editor that shows a string-resource editing page in an embedded Chromium browser and
 * passes requests from that page to Java handlers. The constructor builds the browser, loads the
 * initializing page, then loads the main page with the current theme and font size. It loads that
 * page again whenever the panel's font or background changes. Subclasses supply handlers keyed by
 * name through getCefQueryHandlers and addCefQueryHandlers, which the constructor does not call.
 * Selecting any editor of this kind refreshes the page's table, and dispose unhooks the router,
 * menu handler, bus connection and listeners.
 */
package com.huawei.deveco.res.stringeditor;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.res.preview.CustomBrowserContextMenuHandler;
import com.huawei.deveco.res.preview.utils.StaticFileConfigUtil;
import com.huawei.deveco.res.stringeditor.cef.BaseCefHandler;
import com.huawei.deveco.res.utils.EditorUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String 管理界面
 *
 */
public abstract class BaseStringEditor extends UserDataHolderBase implements FileEditor {
    private static final Logger LOGGER = LogLabelUtil.getLogger(BaseStringEditor.class);

    private static final long serialVersionUID = -6201641875976362812L;
    /**
     * Panel property names for font and background changes. The same names are used to add the
     * listeners and to remove them in dispose.
     */
    private static final String FONT = "font";

    private static final String BACKGROUND = "background";

    protected final Project myProject;

    protected final VirtualFile myJsonFile;

    /**
     * Opened in the constructor through addTabSelectionChangeListener; dispose disconnects it.
     */
    protected MessageBusConnection connection;

    /**
     * Kept so that dispose can remove the exact listener instances it added; both are set to null
     * there.
     */
    private PropertyChangeListener myFontChangeListener;
    private PropertyChangeListener myBackgroundChangeListener;
    private final JPanel myPreviewPanel;
    private final JBCefBrowser browser;
    /**
     * One router per editor. It gets its handler only in addCefQueryHandlers and is taken off the
     * browser client in dispose.
     */
    private final CefMessageRouter router;
    /**
     * Added for this browser only in the constructor, and removed and set to null in dispose.
     */
    private transient CustomBrowserContextMenuHandler myContextMenuHandler;
    /**
     * The first color applies to light themes and the second to dark. The browser background uses
     * its darker shade under Darcula and its brighter shade otherwise.
     */
    private final JBColor background = new JBColor(Gray._251, new Color(19, 22, 26));

    public BaseStringEditor(@NotNull Project project, @NotNull VirtualFile file) {
        super();
        myProject = project;
        myJsonFile = file;
        myPreviewPanel = new JPanel(new BorderLayout());

        // 创建并设置JBCef浏览器实例
        browser = new JBCefBrowser();
        this.router = CefMessageRouter.create();
        browser.getComponent().setBackground(UIUtil.isUnderDarcula() ? background.darker() : background.brighter());
        myContextMenuHandler = new CustomBrowserContextMenuHandler();
        browser.getJBCefClient().addContextMenuHandler(myContextMenuHandler, browser.getCefBrowser());
        myPreviewPanel.add(browser.getComponent(), BorderLayout.CENTER);
        // The initializing page is requested first, and loadUrl right after replaces it with the
        // main page, which carries the theme flag and font size.
        setLoadUrl();
        loadUrl();
        // 添加字体变更监听器
        myFontChangeListener = getFontChangeListener();
        // Listeners are keyed by property name, so only font or background changes on this panel
        // trigger a reload.
        myPreviewPanel.addPropertyChangeListener(FONT, myFontChangeListener);
        myBackgroundChangeListener = getBackgroundChangeListener();
        myPreviewPanel.addPropertyChangeListener(BACKGROUND, myBackgroundChangeListener);
        addTabSelectionChangeListener();
    }

    /**
     * 背景变更监听器
     *
     * @return 背景变更监听器
     */
    @NotNull
    private PropertyChangeListener getBackgroundChangeListener() {
        return event -> {
            // Picks the shade again for the current theme, then reloads so that the page's
            // is-dark-mode flag matches it.
            browser.getComponent().setBackground(UIUtil.isUnderDarcula() ? background.darker() : background.brighter());
            loadUrl();
        };
    }

    /**
     * 字体变更监听器
     *
     * @return 字体变更监听器
     */
    @NotNull
    private PropertyChangeListener getFontChangeListener() {
        return event -> loadUrl(); // 当字体发生变化时重新加载文件内容
    }

    /**
     * 添加检视界面标签变化监听器
     */
    private void addTabSelectionChangeListener() {
        // The connection has no parent disposable, so the subscription lasts until dispose
        // disconnects it.
        connection = myProject.getMessageBus().connect();
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
            @Override
            public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            }

            @Override
            public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            }

            @Override
            public void selectionChanged(@NotNull FileEditorManagerEvent event) {
                final FileEditor newEditor = event.getNewEditor();
                // Every open editor of this kind receives the event. Each one refreshes its own
                // page whenever the newly selected editor is any editor of this kind, not only
                // itself.
                if (newEditor instanceof BaseStringEditor) {
                    refreshTableData();
                }
            }
        });
    }

    /**
     * 重载界面
     */
    public void reloadPage() {
        // Reloads the main page with the theme and font size read at call time.
        loadUrl();
    }

    /**
     * 调用 js 函数
     *
     * @param funcName js 方法名
     * @param paramData 参数
     */
    public void callJavaScript(String funcName, String paramData) {
        CefBrowser cefBrowser = browser.getCefBrowser();
        // Builds window.<funcName>(<paramData>) and runs it against the page's current URL.
        // paramData is inserted as raw script, so a string argument must carry its own quotes, and
        // an empty string gives a call with no arguments.
        cefBrowser.executeJavaScript("window." + funcName + "(" + paramData + ")", cefBrowser.getURL(), 0);
    }

    /**
     * 刷新表格数据
     */
    protected void refreshTableData() {
        // The empty argument produces window.refreshEditorTable() with no parameters.
        this.callJavaScript("refreshEditorTable", "");
    }

    private void setLoadUrl() {
        final Path pluginInstallationPath = StaticFileConfigUtil.getPluginInstallationPath();
        // When the plugin install path is unknown, nothing is requested here, and loadUrl then
        // loads an empty URL.
        if (pluginInstallationPath != null) {
            // 加载静态文件
            final Path indexPagePath = pluginInstallationPath.resolve(StaticFileConfigUtil.getInitializingPagePath());
            browser.loadURL(indexPagePath.toUri().toString());
        }
    }

    private void loadUrl() {
        // With no install path the URL is empty. Otherwise it is the index page plus query
        // parameters; a dark theme with a 13-point tree font gives
        // ?action=stringeditor&is-dark-mode=true&fontSize=13. Locale.ENGLISH keeps that formatting
        // independent of the user's locale.
        final Path pluginInstallationPath = StaticFileConfigUtil.getPluginInstallationPath();
        // 加载静态文件
        String url = pluginInstallationPath == null
                ? ""
                : "file://" + pluginInstallationPath.resolve(StaticFileConfigUtil.getIndexPagePath())
                        + String.format(Locale.ENGLISH, "?action=stringeditor&is-dark-mode=%s&fontSize=%s",
                                UIUtil.isUnderDarcula(), UIUtil.getTreeFont().getSize());
        browser.loadURL(url);
    }

    /**
     * Handlers for page queries, keyed by the key field in each request, which the adapter below
     * reads.
     */
    protected abstract Map<String, BaseCefHandler> getCefQueryHandlers();

    protected void addCefQueryHandlers(Map<String, BaseCefHandler> handlerMap) {
        // Wraps the map in an adapter and registers it with the shared proxy under this browser.
        // The proxy is then added to this editor's router with first set to true, which puts it at
        // the front of the router's handler order. Finally the router is added to the browser
        // client.
        StringEditorCefMessageRouterHandlerAdapter stringEditorCefMessageRouterHandlerAdapter =
                new StringEditorCefMessageRouterHandlerAdapter(handlerMap);
        CefMessageRouterHandlerProxy cefMessageRouterProxy = CefMessageRouterHandlerProxy.getInstance();
        cefMessageRouterProxy.putCefRouter(browser.getCefBrowser(), stringEditorCefMessageRouterHandlerAdapter);
        router.addHandler(cefMessageRouterProxy, true);
        browser.getCefBrowser().getClient().addMessageRouter(router);
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return myPreviewPanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return myPreviewPanel;
    }

    @Nls(capitalization = Nls.Capitalization.Title)
    @NotNull
    @Override
    public String getName() {
        return "StringVisualizationEditor";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    /**
     * Property listener registration and state restore do nothing here, so the platform's
     * listeners never get change events from this editor.
     */
    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public VirtualFile getFile() {
        return myJsonFile;
    }

    @Override
    public void dispose() {
        if (browser != null) {
            // The router and menu handler are removed while the browser still exists.
            // browser.dispose comes last among the browser steps.
            EditorUtils.removeCefRouter(browser);
            final CefBrowser cefBrowser = browser.getCefBrowser();
            cefBrowser.getClient().removeMessageRouter(router);
            if (myContextMenuHandler != null) {
                browser.getJBCefClient().removeContextMenuHandler(myContextMenuHandler, cefBrowser);
                myContextMenuHandler = null;
            }
            browser.dispose(); // 释放浏览器资源
        }
        if (connection != null) {
            connection.disconnect();
        }
        if (myPreviewPanel != null) {
            myPreviewPanel.removePropertyChangeListener(FONT, myFontChangeListener);
            myFontChangeListener = null; // 显式地置空引用
            myPreviewPanel.removePropertyChangeListener(BACKGROUND, myBackgroundChangeListener);
            myBackgroundChangeListener = null;
        }
        // Clears the panel's children so that it no longer holds the released browser component.
        getComponent().removeAll();
    }


    /**
     * Dispatches each JSON query from the page, shaped as {key, data}, to the handler registered
     * under key.
     */
    private static class StringEditorCefMessageRouterHandlerAdapter extends CefMessageRouterHandlerAdapter {
        private final Map<String, BaseCefHandler> cefQueryHandlerMap;

        public StringEditorCefMessageRouterHandlerAdapter(@NotNull Map<String, BaseCefHandler> cefQueryHandlerMap) {
            super();
            this.cefQueryHandlerMap = cefQueryHandlerMap;
        }

        @Override
        public boolean onQuery(final CefBrowser browser, final CefFrame frame, long queryId, final String request,
                               boolean persistent, final CefQueryCallback callback) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(request);
                String key = jsonObject.getString("key");
                String data = jsonObject.getString("data");
                // A missing or empty key, a missing data field, or an unregistered key fails with
                // code 1 and returns false. For example, {"key":"save"} without data fails even
                // when save is registered, while an empty data string still passes.
                if (StringUtil.isEmpty(key) || data == null || !cefQueryHandlerMap.containsKey(key)) {
                    String errMsg = "js query error: " + key;
                    callback.failure(1, errMsg);
                    LOGGER.warn(errMsg);
                    return false;
                }

                BaseCefHandler cefQueryHandler = cefQueryHandlerMap.get(key);
                LOGGER.info(String.format(Locale.ENGLISH, "handle cef query start: %s", key));
                // The handler receives the raw data string and answers the page through the
                // callback. This method returns true once the handler returns.
                cefQueryHandler.onQuery(data, callback);
                LOGGER.info(String.format(Locale.ENGLISH, "handle cef query finish: %s", key));
                return true;
            } catch (JSONException exception) {
                // Request text that is not valid JSON fails with the same code 1 and a fixed
                // message.
                String errMsg = "js query error: parser request json error";
                callback.failure(1, errMsg);
                LOGGER.warn(errMsg);
                return false;
            }
        }
    }
}
