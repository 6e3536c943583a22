/*
 * Embeds a Chromium page in an IDE tool window and connects it to Java in both directions.
 * initView builds the panel once, subscribes to theme changes, and may start a background document
 * update, copy or delete based on the current status. initJCEFBrowser creates the browser and
 * message router; the page's queries are sent to a fixed handler table chosen by each query's
 * "key" field. sendMethodMessage and pageRedirection push JSON the other way by calling
 * window.native functions in the page's main frame. mainPanel, jcefBrowser, router and
 * themeConnection are shared instance state that dispose releases.
 */
package com.huawei.ohos.infocenter.component;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.ohos.infocenter.bean.api.APIMethodDTO;
import com.huawei.ohos.infocenter.common.DocUpdateStatus;
import com.huawei.ohos.infocenter.common.OsType;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.handler.DocAssessmentHandler;
import com.huawei.ohos.infocenter.handler.FeedBackHandler;
import com.huawei.ohos.infocenter.handler.GetSettingsHandler;
import com.huawei.ohos.infocenter.handler.InvokeActionHandler;
import com.huawei.ohos.infocenter.handler.OpenUrlHandler;
import com.huawei.ohos.infocenter.handler.SearchApiTraceHandler;
import com.huawei.ohos.infocenter.handler.SearchClickHandler;
import com.huawei.ohos.infocenter.handler.SearchShowHandler;
import com.huawei.ohos.infocenter.handler.ShowApiTraceHandler;
import com.huawei.ohos.infocenter.handler.TraceHandler;
import com.huawei.ohos.infocenter.handler.UpdateHandler;
import com.huawei.ohos.infocenter.handler.document.ALLAPIDocumentMenuHandler;
import com.huawei.ohos.infocenter.handler.document.APIDocumentMenuHandler;
import com.huawei.ohos.infocenter.handler.document.DocWithSubIndexHandler;
import com.huawei.ohos.infocenter.handler.document.FAQHandler;
import com.huawei.ohos.infocenter.handler.document.IndexHandler;
import com.huawei.ohos.infocenter.handler.document.MultiLevelMenuHandler;
import com.huawei.ohos.infocenter.handler.document.MultiPageHandler;
import com.huawei.ohos.infocenter.handler.document.NotificationHandler;
import com.huawei.ohos.infocenter.handler.document.PageContentHandler;
import com.huawei.ohos.infocenter.handler.document.SinglePageHandler;
import com.huawei.ohos.infocenter.resources.QuickStartShowConfigBundle;
import com.huawei.ohos.infocenter.service.UpdateService;
import com.huawei.ohos.infocenter.service.update.DocUpdateService;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * Top Panel
 */
public class WindowPanel implements Disposable {
    private static final Logger LOGGER = Logger.getInstance(WindowPanel.class);

    /**
     * Each of these two colors is used for both the left matte border and the page background,
     * picked by whether the Darcula theme is active.
     */
    private static final String BACKGROUND_COLOR_DARK = "#333840";

    private static final String BACKGROUND_COLOR_LIGHT = "#FFFFFF";

    /**
     * Width in pixels of the border stripe, which is drawn on the left side only.
     */
    private static final int LEFT_BORDER_WIDTH = 5;

    /**
     * apiType sent to the page when sendMethodMessage gets no APIMethodDTO.
     */
    private static final String DEFAULT_API_TYPE = "ark";

    /**
     * One stateless instance is shared and registered on every browser this class creates.
     */
    private static final NewCefContextMenuHandlerAdapter NEW_CEF_CONTEXT_MENU_HANDLER_ADAPTER = new NewCefContextMenuHandlerAdapter();

    /**
     * Maps the "key" field of a page query to the handler that answers it. Lookup is exact and
     * case-sensitive, so "showSearchResult" and "ShowApiTrace" must match the page's spelling. The
     * map cannot be modified, and each handler instance is shared by all browsers.
     */
    private static final Map<String, CefQueryHandler> CEF_QUERY_HANDLER_MAP = Collections.unmodifiableMap(
        new HashMap<String, CefQueryHandler>() {
            {
                put("GetSettings", new GetSettingsHandler());
                put("GetIndex", new IndexHandler());
                put("ShortcutOperations", new InvokeActionHandler());
                put("OpenUrl", new OpenUrlHandler());
                put("GetSinglePage", new SinglePageHandler());
                put("GetMultiPage", new MultiPageHandler());
                put("GetPageContent", new PageContentHandler());
                put("GetMultiLevelMenu", new MultiLevelMenuHandler());
                put("GetDocWithSubIndex", new DocWithSubIndexHandler());
                put("GetNotifications", new NotificationHandler());
                put("DocAssessment", new DocAssessmentHandler());
                put("Feedback", new FeedBackHandler());
                put("FAQ", new FAQHandler());
                put("Trace", new TraceHandler());
                put("UpdateDocument", new UpdateHandler());
                put("showSearchResult", new SearchShowHandler());
                put("clickSearchResult", new SearchClickHandler());
                put("GetApiDocumentMenu", new APIDocumentMenuHandler());
                put("GetAllApiDocumentMenu", new ALLAPIDocumentMenuHandler());
                put("ShowApiTrace", new ShowApiTraceHandler());
                put("SearchApiReference", new SearchApiTraceHandler());
            }
        });

    /**
     * Maps the place a lookup was opened from to the search_type code sent to the page; any other
     * place gives a null search_type.
     */
    private static final Map<String, String> API_TYPE_MAP = new HashMap<>();

    static {
        API_TYPE_MAP.put("EditorPopup", "1");
        API_TYPE_MAP.put("JavadocToolbar", "2");
        API_TYPE_MAP.put("MainMenu", "3");
        API_TYPE_MAP.put("search", "4");
    }

    /**
     * Created only in createContentPanel, so it stays null until initView has built content.
     */
    private JPanel mainPanel;

    private JBCefBrowser jcefBrowser;

    private CefMessageRouter router;

    /**
     * Kept so a re-subscription or dispose can disconnect the earlier theme listener.
     */
    private MessageBusConnection themeConnection;

    /**
     * init view of InfoCenter
     */
    public void initView(ToolWindow toolWindow, String url, Project project) {
        // The tool window hides itself once its last content is removed.
        toolWindow.setToHideOnEmptyContent(true);
        // The panel and theme listener are built only when the window has no content, so repeated
        // calls do not duplicate them; later calls just run the status check below.
        if (toolWindow.getContentManager().getContentCount() == 0) {
            Content content = createContentPanel(url);
            initThemeChangeListener(project);
            toolWindow.getContentManager().addContent(content);
            LOGGER.info("InfoCenter init view finished");
        }
        // At most one background task starts per call. Its status is first moved to an in-progress
        // value such as UPDATING, which no branch matches, so a second call does not start the
        // same task again.
        if (DocUpdateService.getDocUpdateStatus() == DocUpdateStatus.NEED_UPDATE.getKey()) {
            DocUpdateService.setDocUpdateStatus(DocUpdateStatus.UPDATING.getKey());
            UpdateService.updateBackground(OsType.HOS.getKey());
            UpdateService.updateBackground(OsType.OHOS.getKey());
            LOGGER.info("Create data update task successfully");
        } else if (DocUpdateService.getDocUpdateStatus() == DocUpdateStatus.TEMP_UPDATE.getKey()) {
            DocUpdateService.setDocUpdateStatus(DocUpdateStatus.COPYING.getKey());
            UpdateService.copyFileBackground();
            LOGGER.info("Create data copy task successfully");
        } else if (DocUpdateService.getDocUpdateStatus() == DocUpdateStatus.NEED_DELETE.getKey()) {
            DocUpdateService.setDocUpdateStatus(DocUpdateStatus.DELETING.getKey());
            UpdateService.deleteTempDirBackground();
        }
    }

    private Content createContentPanel(String url) {
        // With CardLayout, the BorderLayout.CENTER string only names the card; the browser is the
        // sole card, so it fills the panel.
        mainPanel = new JPanel(new CardLayout());

        initJCEFBrowser();
        mainPanel.add(jcefBrowser.getComponent(), BorderLayout.CENTER);
        jcefBrowser.loadURL(url);

        // Reads the theme once at creation; later theme switches are handled by the listener from
        // initThemeChangeListener.
        String backGroundColor = UIUtil.isUnderDarcula() ? BACKGROUND_COLOR_DARK : BACKGROUND_COLOR_LIGHT;
        mainPanel.setBorder(
            BorderFactory.createMatteBorder(0, LEFT_BORDER_WIDTH, 0, 0, Color.decode(backGroundColor)));
        jcefBrowser.setPageBackgroundColor(backGroundColor);

        // Empty tab title; the content can be closed, and focus goes to the panel.
        Content content = ContentFactory.getInstance()
            .createContent(mainPanel, "", false);
        content.setCloseable(true);
        content.setPreferredFocusableComponent(mainPanel);
        LOGGER.info("create content panel succeed");
        return content;
    }

    /**
     * refresh content Panel
     */
    public void refreshView(String url) {
        // Builds a new browser only when none exists or the old one was disposed, then swaps it in
        // for the panel's old components. If mainPanel is still null, the new browser is created
        // but shown nowhere.
        if (jcefBrowser == null || jcefBrowser.isDisposed()) {
            initJCEFBrowser();
            if (mainPanel != null) {
                mainPanel.removeAll();
                mainPanel.add(jcefBrowser.getComponent(), BorderLayout.CENTER);
                mainPanel.revalidate();
                mainPanel.repaint();
            }
        }
        // A live browser is not rebuilt; it simply navigates to the new url.
        jcefBrowser.loadURL(url);
        LOGGER.info("InfoCenter refresh view finished");
    }

    private void initJCEFBrowser() {
        // This guard lets the method be called again safely: a live browser keeps its existing
        // router and handlers.
        if (jcefBrowser == null || jcefBrowser.isDisposed()) {
            jcefBrowser = new JBCefBrowser();
            router = CefMessageRouter.create();
            LOGGER.info("JCEF browser init finished");

            // register js to java callback
            MyCefMessageRouterHandlerAdapter myCefMessageRouterHandlerAdapter =
                new MyCefMessageRouterHandlerAdapter();
            // The proxy is a shared singleton keyed by CefBrowser. Registering this browser's
            // adapter there and adding the proxy to the router sends each browser's queries to its
            // own adapter; dispose removes the entry again.
            CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
            routerHandlerProxy.putCefRouter(jcefBrowser.getCefBrowser(), myCefMessageRouterHandlerAdapter);
            router.addHandler(routerHandlerProxy, true);

            jcefBrowser.getCefBrowser().getClient().addMessageRouter(router);

            jcefBrowser.getCefBrowser().getClient().addDisplayHandler(new CefDisplayHandlerAdapter() {
                @Override
                public boolean onCursorChange(CefBrowser browser, int cursorType) {
                    // Schedules a change only when the cursor type differs; setCursor goes through
                    // invokeLater because this callback may not run on the Swing event thread.
                    if (mainPanel.getCursor().getType() != cursorType) {
                        ApplicationManager.getApplication().invokeLater(() -> mainPanel.setCursor(new Cursor(cursorType)));
                    }
                    // Returning false leaves the browser's default cursor handling in place.
                    return false;
                }
            });
            jcefBrowser.getJBCefClient().addContextMenuHandler(NEW_CEF_CONTEXT_MENU_HANDLER_ADAPTER,
                jcefBrowser.getCefBrowser());
            jcefBrowser.getCefBrowser().setFocus(true);
            LOGGER.info("JCEF router init finished");
        }
    }

    private static class NewCefContextMenuHandlerAdapter extends CefContextMenuHandlerAdapter {
        @Override
        public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params,
            CefMenuModel model) {
            // Clearing the model removes every entry, so a right-click shows no menu.
            model.clear();
        }
    };

    private void initThemeChangeListener(Project project) {
        // Runs on each look-and-feel change. It reads the Darcula state again, updates the border
        // and page background, then sends the page an object such as {"isDarkMode":true} through
        // window.native.changeTheme.
        LafManagerListener lafManagerListener = source -> {
            UIUtil.isUnderDarcula();
            JSONObject messageObject = new JSONObject();
            messageObject.put("isDarkMode", UIUtil.isUnderDarcula());
            String backGroundColor = UIUtil.isUnderDarcula() ? BACKGROUND_COLOR_DARK : BACKGROUND_COLOR_LIGHT;
            mainPanel.setBorder(BorderFactory.createMatteBorder(0, LEFT_BORDER_WIDTH, 0, 0,
                Color.decode(backGroundColor)));
            jcefBrowser.setPageBackgroundColor(backGroundColor);
            CefFrame frame = jcefBrowser.getCefBrowser().getMainFrame();
            // Without a main frame the JavaScript call is skipped; the Swing colors are already
            // updated.
            if (frame != null) {
                frame.executeJavaScript("window.native.changeTheme(" + messageObject.toJSONString() + ")",
                    frame.getURL(), 0);
            }
        };
        // Dropping the old connection before subscribing keeps at most one theme listener per
        // panel.
        if (themeConnection != null) {
            themeConnection.disconnect();
        }
        // Connecting with the project as parent disconnects the listener when the project is
        // disposed, even if dispose is never called.
        themeConnection = ApplicationManager.getApplication().getMessageBus().connect(project);
        themeConnection.subscribe(LafManagerListener.TOPIC, lafManagerListener);
    }

    /**
     * 消息推送
     *
     * @param apiMethodDTO 文档
     * @param parentName 界面名称
     * @param startTime 开始时间
     * @param myPlace 界面打开的位置
     */
    public void sendMethodMessage(APIMethodDTO apiMethodDTO, String parentName, long startTime, String myPlace) {
        // No message is sent while no live browser exists; refreshView or initView must create one
        // first.
        if (jcefBrowser == null || jcefBrowser.isDisposed()) {
            return;
        }

        // These are the defaults when apiMethodDTO is null: an empty path, osType 1 and apiType
        // "ark". With a DTO, apiType becomes parentName.
        String pathId = "";
        int osType = 1;
        String apiType = DEFAULT_API_TYPE;
        if (apiMethodDTO != null) {
            pathId = apiMethodDTO.getApiUri();
            osType = apiMethodDTO.getOsType();
            apiType = parentName;
        }

        JSONObject messageObject = new JSONObject();
        long endTime = new Date().getTime();
        messageObject.put("pathId", pathId);
        messageObject.put("osType", osType);
        messageObject.put("apiType", apiType);
        messageObject.put("quickstartshow", QuickStartShowConfigBundle.INSTANCE.getQuickStartShow());
        // Search fields are added only when a place is given. search_time is the elapsed time in
        // milliseconds; for example, startTime 1000 and endTime 1350 give "350". startTime must
        // therefore be a millisecond epoch value.
        if (myPlace != null) {
            messageObject.put("search_type", API_TYPE_MAP.get(myPlace));
            messageObject.put("search_time", String.valueOf(endTime - startTime));
        }

        CefFrame frame = jcefBrowser.getCefBrowser().getMainFrame();
        if (frame != null) {
            // The page receives the JSON object as the argument of window.native.jumpMethodAction.
            frame.executeJavaScript("window.native.jumpMethodAction(" + messageObject.toJSONString() + ")",
                frame.getURL(), 0);
        }
    }

    /**
     * 点击query跳转
     * 
     * @param url 跳转网址
     * @param myPlace 点击的是哪个按钮
     */
    public void pageRedirection(String url, String myPlace) {
        if (jcefBrowser == null || jcefBrowser.isDisposed()) {
            return;
        } else {
            JSONObject messageObject = new JSONObject();
            // A MainMenu url is passed unchanged. Other places get "&time=" plus the current
            // milliseconds appended, so each jump yields a distinct url string.
            if ("MainMenu".equals(myPlace)) {
                messageObject.put("url", url);
            } else {
                String jumpUrl = url + "&time=" + new Date().getTime();
                messageObject.put("url", jumpUrl);
            }
            CefFrame frame = jcefBrowser.getCefBrowser().getMainFrame();
            if (frame != null) {
                frame.executeJavaScript("window.native.pageRedirection(" + messageObject.toJSONString() + ")",
                    frame.getURL(), 0);
            }
        }
    }

    /**
     * Parses the request as a JSON object with "key" and "data" strings, looks up the handler by
     * key and passes it the raw data string and the callback. Returning true tells the router the
     * query was taken, so the handler must answer through the callback.
     */
    private static class MyCefMessageRouterHandlerAdapter extends CefMessageRouterHandlerAdapter {
        @Override
        public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean isPersistent,
            CefQueryCallback callback) {
            JSONObject requestObject = JsonUtil.parseObject(request);
            String key = requestObject.getString("key");
            String data = requestObject.getString("data");
            CefQueryHandler handler = CEF_QUERY_HANDLER_MAP.get(key);
            handler.onQuery(data, callback);
            return true;
        }
    }

    @Override
    public void dispose() {
        // The theme listener is disconnected first, even when no browser was ever created.
        if (themeConnection != null) {
            themeConnection.disconnect();
        }
        if (jcefBrowser == null) {
            return;
        }
        // The order of teardown: unregister this browser from the shared proxy, detach the router
        // and display handler, force-close the CEF browser, then dispose the wrapper.
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.removeRouter(jcefBrowser.getCefBrowser());
        jcefBrowser.getCefBrowser().getClient().removeMessageRouter(router);
        jcefBrowser.getCefBrowser().getClient().removeDisplayHandler();
        jcefBrowser.getCefBrowser().close(true);
        jcefBrowser.dispose();
    }
}
