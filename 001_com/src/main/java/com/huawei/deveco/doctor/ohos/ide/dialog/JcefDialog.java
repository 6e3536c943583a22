/*
 * Base dialog that fills its whole content area with an off-screen JCEF browser loading
 * CefUtil.loadUrl(). A subclass constructor calls initJCEF with a map from query keys to handlers.
 * That registers a per-browser router handler in the shared proxy and attaches the router to the
 * browser's client. Each query from the page is parsed as JSON, and its "data" is passed to the
 * handler chosen by "key". dispose undoes the registration in reverse order and then closes the
 * browser. The dialog shows no button row, no border, no help action and no native context menu.
 */
package com.huawei.deveco.doctor.ohos.ide.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.doctor.ide.cef.CefQueryHandler;
import com.huawei.deveco.doctor.ohos.ide.cef.CefUtil;
import com.huawei.deveco.doctor.ohos.ide.cef.ThemeHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.SystemInfo;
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
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.jetbrains.annotations.Nullable;

public class JcefDialog extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(JcefDialog.class);

    protected final JBCefBrowser jbCefBrowser;
    /**
     * Holds the browser component. Subclasses size it, and createCenterPanel returns it.
     */
    protected final JPanel rootPanel = new JPanel(new BorderLayout());

    /**
     * One router per dialog. It is created here, wired up in initJCEF and disposed in dispose.
     */
    private final CefMessageRouter router;

    protected JcefDialog() {
        super(true);
        jbCefBrowser = JBCefBrowser.createBuilder()
            .setOffScreenRendering(true)
            .setUrl(CefUtil.loadUrl())
            .createBrowser();
        router = CefMessageRouter.create();

        // Light gray in the light theme and dark gray otherwise, so the area has a matching color
        // before the page paints.
        jbCefBrowser.getComponent().setBackground(new JBColor(Gray._246, new Color(61, 63, 65)));
        jbCefBrowser.getJBCefClient().addLoadHandler(new MyCefLoadHandlerAdapter(), jbCefBrowser.getCefBrowser());

        rootPanel.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);
        // JBDimension scales 982 by 684 for the screen. DiagnoseDialog adds a smaller minimum on
        // top of this.
        rootPanel.setPreferredSize(new JBDimension(982, 684));
        // init builds the content through createCenterPanel, so it must come after the browser is
        // added to rootPanel.
        super.init();

        // 不展示help按钮
        myHelpAction.setEnabled(false);
    }

    /**
     * Must be called once, after construction. The map is stored by reference in
     * MyMessageRouterHandler, not copied. The putIfAbsent call also changes the caller's map.
     */
    protected void initJCEF(Map<String, CefQueryHandler> cefQueryHandlerMap) {
        addCefDefaultBehavior();

        // 添加默认的获取theme的路由
        cefQueryHandlerMap.putIfAbsent("/common/getThemeData", new ThemeHandler());

        MyMessageRouterHandler cefMessageRouterHandler = new MyMessageRouterHandler(cefQueryHandlerMap);
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        // The proxy is shared and keyed by browser, so queries from this browser reach only this
        // dialog's handler.
        routerHandlerProxy.putCefRouter(jbCefBrowser.getCefBrowser(), cefMessageRouterHandler);
        router.addHandler(routerHandlerProxy, true);
        jbCefBrowser.getCefBrowser().getClient().addMessageRouter(router);
    }

    private void addCefDefaultBehavior() {
        JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        // 关闭系统右键菜单
        jbCefClient.addContextMenuHandler(new MyCefContextMenuHandler(), cefBrowser);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Returning null removes the OK and Cancel row entirely.
        return null;
    }

    @Nullable
    @Override
    protected Border createContentPaneBorder() {
        return JBUI.Borders.empty();
    }

    @Override
    protected void dispose() {
        // The proxy entry and the router are removed first, so no query reaches the handlers while
        // the browser is torn down.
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

    protected void executeJavaScript(String javaScript) {
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();
        cefBrowser.executeJavaScript(javaScript, cefBrowser.getMainFrame().getURL(), 0);
    }

    private static class MyCefLoadHandlerAdapter extends CefLoadHandlerAdapter {
        @Override
        public void onLoadEnd(CefBrowser cefBrowser, CefFrame cefFrame, int index) {
            // On macOS only, focus is turned off and on again after each load ends.
            if (SystemInfo.isMac) {
                cefBrowser.setFocus(false);
                cefBrowser.setFocus(true);
            }
        }
    }

    private static class MyMessageRouterHandler extends CefMessageRouterHandlerAdapter {
        private final Map<String, CefQueryHandler> cefQueryHandlerMap;

        private MyMessageRouterHandler(Map<String, CefQueryHandler> cefQueryHandlers) {
            if (cefQueryHandlers == null) {
                this.cefQueryHandlerMap = new HashMap<>();
            } else {
                this.cefQueryHandlerMap = cefQueryHandlers;
            }
        }

        /**
         * Every path returns true, which tells the router the query was handled here. Exceptions
         * other than JSONException thrown by a handler propagate out.
         */
        @Override
        public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent,
                CefQueryCallback callback) {
            try {
                // The request must be a JSON object with "key" and "data". Missing data, or a key
                // with no handler, gets failure code 1 and returns true.
                JSONObject requestObject = JSONObject.parseObject(request);
                String key = requestObject.getString("key");
                String data = requestObject.getString("data");
                if (data == null || isEmptyHandler(key)) {
                    String errMsg = "js query error: key";
                    callback.failure(1, errMsg);
                    LOGGER.warn(errMsg);
                    return true;
                }

                // The handler is non-null here, because isEmptyHandler already rejected keys
                // missing from the map.
                CefQueryHandler handler = cefQueryHandlerMap.get(key);
                LOGGER.info(String.format(Locale.ENGLISH, "handle cef query start: %s", key));
                // The handler runs on the thread that delivered the query. Handlers that reply
                // later, as DiagnoseDialog's do, must still call the callback exactly once.
                handler.onQuery(data, callback);
                LOGGER.info(String.format(Locale.ENGLISH, "handle cef query finish: %s", key));
            } catch (JSONException exception) {
                String errMsg = "js query error: parser request json error";
                callback.failure(1, errMsg);
                LOGGER.warn(errMsg);
                return true;
            }
            return true;
        }

        /**
         * True for a null or empty key, or for a key with no entry in the map.
         */
        private boolean isEmptyHandler(String key) {
            if (StringUtil.isEmpty(key)) {
                return true;
            }
            return !this.cefQueryHandlerMap.containsKey(key);
        }
    }

    private static class MyCefContextMenuHandler extends CefContextMenuHandlerAdapter {
        @Override
        public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params,
                CefMenuModel model) {
            // Clearing the model before it is shown suppresses the browser's own right-click menu.
            model.clear();
        }
    }
}
