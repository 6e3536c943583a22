/*
 * Shows a web page in an embedded Chromium browser that fills the whole dialog; the page URL comes
 * from CefUtil for the given event key. A subclass calls initJCEF with a map from request keys to
 * handlers. That call blanks the right-click menu, adds a default theme handler and registers a
 * router handler in the shared proxy, so JavaScript queries of the form {"key","data"} reach the
 * matching handler. dispose removes these registrations in reverse order and closes the browser.
 * executeJavaScript lets subclasses push script into the loaded page.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefUtil;
import com.huawei.deveco.projectmgmt.ohos.cef.ThemeHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefMessageRouterHandler;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Jcef显示弹窗
 *
 */
public class JcefDialog extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(JcefDialog.class);

    /**
     * Created in the constructor and shared with subclasses, which use it to reach the page.
     */
    protected final JBCefBrowser jbCefBrowser;

    protected final JPanel rootPanel = new JPanel(new BorderLayout());

    /**
     * Created in the constructor but attached to the browser client only in initJCEF, and released
     * in dispose.
     */
    private final CefMessageRouter router;

    /**
     * Builds the browser and panel before super.init(), because init calls createCenterPanel,
     * which returns rootPanel; no query handlers exist until a subclass calls initJCEF.
     */
    protected JcefDialog(@NotNull String eventKey) {
        super(true);
        setSize(996,663);
        // Off-screen rendering is used only on Windows and macOS; every other system gets windowed
        // rendering.
        boolean offScreenRendering = SystemInfoRt.isWindows || SystemInfoRt.isMac;
        jbCefBrowser = JBCefBrowser.createBuilder().setOffScreenRendering(offScreenRendering).setUrl(CefUtil.loadUrl(eventKey)).build();
        router = CefMessageRouter.create();
        // Light theme uses gray level 246, dark theme uses RGB 61,63,65 for the browser component
        // background.
        jbCefBrowser.getComponent().setBackground(new JBColor(Gray._246, new Color(61,63,65)));
        // 页面加载完成后在Mac下重新设置焦点
        jbCefBrowser.getJBCefClient().addLoadHandler(new MyCefLoadHandlerAdapter(), jbCefBrowser.getCefBrowser());
        rootPanel.add(jbCefBrowser.getComponent(),BorderLayout.CENTER);

        // 重写创建时宽高
        rootPanel.setPreferredSize(new JBDimension(980, 627));
        super.init();
        // The help action is disabled, and createSouthPanel returns null, so no button bar is
        // shown either.
        myHelpAction.setEnabled(false);
    }

    /**
     * 初始化JCEF
     * @param cefQueryHandlerMap 事件处理
     */
    protected void initJCEF(Map<String, CefQueryHandler> cefQueryHandlerMap){
        // 添加默认行为
        addCefDefaultBehavior();
        // 添加默认事件处理
        addDefaultHandler(cefQueryHandlerMap);
        // 注册事件处理
        CefMessageRouterHandler cefMessageRouterHandler = new MyMessageRouterHandler(cefQueryHandlerMap);
        // The proxy is one shared instance: this dialog's handler is stored under its own
        // CefBrowser, and dispose removes it by the same key.
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.putCefRouter(jbCefBrowser.getCefBrowser(), cefMessageRouterHandler);
        // The second argument true puts the proxy at the front of this router's handler list.
        router.addHandler(routerHandlerProxy, true);
        jbCefBrowser.getCefBrowser().getClient().addMessageRouter(router);
    }

    /**
     * cef默认的一些行为
     */
    private void addCefDefaultBehavior() {
        JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        // Clearing the menu model in onBeforeContextMenu means right-clicking the page shows no
        // context menu.
        jbCefClient.addContextMenuHandler(new CefContextMenuHandlerAdapter() {
            @Override
            public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params,
                    CefMenuModel model) {
                model.clear();
            }
        }, cefBrowser);
    }

    /**
     * 添加默认的事件处理
     * @param cefQueryHandlerMap 事件处理
     */
    protected void addDefaultHandler(@NotNull Map<String, CefQueryHandler> cefQueryHandlerMap) {
        // putIfAbsent keeps a theme handler the subclass already supplied under this key; the map
        // must be mutable or this call throws.
        cefQueryHandlerMap.putIfAbsent("/common/getThemeData", new ThemeHandler());
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Returning null leaves the dialog without a south button panel.
        return null;
    }

    @Nullable
    @Override
    protected Border createContentPaneBorder() {
        // An empty border lets the browser reach the dialog edges.
        return JBUI.Borders.empty();
    }

    @Override
    protected void dispose() {
        // Teardown reverses initJCEF: proxy entry, router from client, handler from router, the
        // router itself, then the browser, and only then DialogWrapper's own disposal.
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.removeRouter(jbCefBrowser.getCefBrowser());
        jbCefBrowser.getCefBrowser().getClient().removeMessageRouter(router);
        router.removeHandler(routerHandlerProxy);
        router.dispose();
        jbCefBrowser.dispose();
        jbCefBrowser.getCefBrowser().close(true);
        super.dispose();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 执行JavaScript语句
     * @param javaScript JavaScript语句
     */
    protected void executeJavaScript(String javaScript) {
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        cefBrowser.executeJavaScript(javaScript, cefBrowser.getMainFrame().getURL(), 0);
    }

    /**
     * 页面加载完成后在Mac下重新设置焦点的回调
     */
    private static class MyCefLoadHandlerAdapter extends CefLoadHandlerAdapter {
        /**
         * Runs for each frame that finishes loading; on macOS, focus is dropped and then requested
         * again so the browser takes keyboard input.
         */
        public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
            if (SystemInfo.isMac) {
                browser.setFocus(false);
                browser.setFocus(true);
            }
        }
    }

    /**
     * js与java 交互的回调实现
     */
    private static class MyMessageRouterHandler extends CefMessageRouterHandlerAdapter {
        /**
         * Holds the caller's map itself, not a copy, so later changes to that map change the
         * routing.
         */
        private final Map<String, CefQueryHandler> cefQueryHandlerMap;

        private MyMessageRouterHandler(Map<String, CefQueryHandler> cefQueryHandlerMap) {
            // A null map becomes an empty one, and every query then fails as an unregistered key.
            if (cefQueryHandlerMap == null) {
                this.cefQueryHandlerMap = new HashMap<>();
            } else {
                this.cefQueryHandlerMap = cefQueryHandlerMap;
            }
        }

        @Override
        public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent,
                CefQueryCallback callback) {
            try {
                // For example, {"key":"/common/getThemeData","data":"{}"} is passed to
                // ThemeHandler with data "{}".
                JSONObject requestJsonObject = JSONObject.parseObject(request);
                String key = requestJsonObject.getString("key");
                String data = requestJsonObject.getString("data");
                // A query with no "data", an empty key or an unregistered key is failed with code
                // 1 and reported as handled.
                if (data == null || isEmptyHandler(key)) {
                    String errMsg = "js query error: key";
                    callback.failure(1, errMsg);
                    LOGGER.warn(errMsg);
                    return true;
                }
                // Cannot be missing here, because isEmptyHandler already confirmed the key with
                // containsKey.
                CefQueryHandler handler = cefQueryHandlerMap.get(key);
                LOGGER.info(String.format(Locale.ENGLISH, "handle cef query start: %s", key));
                // The handler must answer through callback; this method returns true whatever the
                // handler does.
                handler.onQuery(data, callback);
                LOGGER.info(String.format(Locale.ENGLISH, "handle cef query finish: %s", key));
                return true;
            } catch (JSONException exception) {
                String errMsg = "js query error: parser request json error";
                callback.failure(1, errMsg);
                LOGGER.warn(errMsg);
                return true;
            }
        }

        /**
         * True for a null or empty key, or for a key with no entry in the map.
         */
        private boolean isEmptyHandler(String key) {
            if (StringUtil.isEmpty(key)) {
                return true;
            }
            return !cefQueryHandlerMap.containsKey(key);
        }
    }
}
