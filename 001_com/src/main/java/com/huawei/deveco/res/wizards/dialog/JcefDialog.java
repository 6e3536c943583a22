/*
 * Shows a modal dialog whose whole content is an embedded Chromium page, with no native button
 * bar, and wires that page's queries back to Java. The constructor builds the panel and browser,
 * registers the SubmitDialog, CancelDialog and HelpHandler query handlers by name, and attaches a
 * message router. Subclasses call loadUrl to pick the page and override the hooks: readData,
 * doValidate and onOkClicked run in that order on submit, onCancelClicked on cancel, and
 * getHelpUrl for help. Submit and cancel are moved onto the UI thread before touching the dialog,
 * and dispose detaches the router before disposing the browser.
 */
package com.huawei.deveco.res.wizards.dialog;

import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.preview.utils.StaticFileConfigUtil;
import com.huawei.deveco.res.utils.EditorUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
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
import org.cef.handler.CefContextMenuHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * dialog，含一个{@link JBCefBrowser}。
 */
public class JcefDialog extends DialogWrapper {
    private static final Logger LOGGER = LogLabelUtil.getLogger(JcefDialog.class);
    /**
     * 对话框所属工程
     */
    protected Project project;
    /**
     * Virtual file
     */
    protected VirtualFile fromVirtualFile;
    private JPanel rootPanel;
    private JBCefBrowser jbCefBrowser;
    private CefMessageRouter router;
    /**
     * Maps a query name sent by the page to its handler; subclasses add or replace entries through
     * addCefQueryHandlerMap.
     */
    private final Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();

    /**
     * Optional outside observer; it stays null unless set, and each use is null-checked.
     */
    private DialogInterfaceListener dialogInterfaceListener;

    /**
     * JcefDialog构造函数
     *
     * @param project 工程
     * @param virtualFile Virtual file
     */
    protected JcefDialog(@NotNull Project project, @Nullable VirtualFile virtualFile) {
        super(project);
        this.project = project;
        this.fromVirtualFile = virtualFile;
        // Runs while the superclass constructor chain is still active, so subclass fields are not
        // yet initialized when createCenterPanel is called from init().
        initJcef();
    }

    /**
     * JcefDialog构造函数
     *
     * @param project 工程
     */
    protected JcefDialog(@NotNull Project project) {
        this(project, null);
    }

    private void initJcef() {
        rootPanel = new JPanel(new BorderLayout());
        // First colour is used for light themes and the second (RGB 61, 63, 65) for dark themes.
        JBColor background = new JBColor(Gray._246, new Color(61, 63, 65));
        jbCefBrowser = new JBCefBrowser();
        router = CefMessageRouter.create();
        // On Darcula the background is darkened, otherwise brightened, so the area under the page
        // matches the theme before the page paints.
        jbCefBrowser.getComponent().setBackground(UIUtil.isUnderDarcula() ? background.darker() : background.brighter());
        // Attaches the handler that empties the page's right-click menu.
        jbCefBrowser.getJBCefClient().addContextMenuHandler(new MyCefContextMenuHandler(), jbCefBrowser.getCefBrowser());
        rootPanel.add(jbCefBrowser.getComponent(), BorderLayout.CENTER);
        // Must come after rootPanel is assigned, because DialogWrapper.init() calls
        // createCenterPanel, which returns rootPanel.
        init();

        // These keys must match the query names the page sends; the default handlers are
        // registered before the map is passed on to EditorUtils.addCommonHandler.
        cefQueryHandlerMap.put("SubmitDialog", new SubmitDialogHandler());
        cefQueryHandlerMap.put("CancelDialog", new CancelDialogHandler());
        cefQueryHandlerMap.put("HelpHandler", new HelpHandler());
        // The true argument places the shared proxy handler ahead of any other handler on this
        // router.
        router.addHandler(CefMessageRouterHandlerProxy.getInstance(), true);
        jbCefBrowser.getCefBrowser().getClient().addMessageRouter(router);
        EditorUtils.addCommonHandler(jbCefBrowser, cefQueryHandlerMap);
    }

    /**
     * 设置监听事件
     *
     * @param listener 事件监听对象
     */
    public void setDialogInterfaceListener(DialogInterfaceListener listener) {
        this.dialogInterfaceListener = listener;
    }

    /**
     * Add map of CefQueryHandler
     *
     * @param moreQueryHandlerMap the map of CefQueryHandler
     */
    protected void addCefQueryHandlerMap(Map<String, CefQueryHandler> moreQueryHandlerMap) {
        // putAll replaces any handler with the same key, so a subclass can override SubmitDialog,
        // CancelDialog or HelpHandler.
        this.cefQueryHandlerMap.putAll(moreQueryHandlerMap);
    }

    /**
     * Cancel clicked
     */
    protected void onCancelClicked() {
    }

    /**
     * Ok clicked
     *
     * @param validData data
     * @param callback callback
     */
    protected void onOkClicked(@NotNull String validData, @NotNull CefQueryCallback callback) {
    }

    /**
     * 获取help url
     *
     * @return help url
     */
    @Nullable
    protected String getHelpUrl() {
        return null;
    }

    /**
     * 读取数据进行其他操作
     *
     * @param data 页面数据
     * @return 结果
     */
    protected boolean readData(@NotNull String data) {
        // Returning false makes the submit handler reject the query with "parse data failed"
        // before validation runs.
        return true;
    }

    /**
     * 数据校验
     *
     * @param data The validate data
     * @return String
     */
    protected String doValidate(@NotNull String data) {
        /* do nothing */
        return null;
    }

    /**
     * 创建主面板
     *
     * @return JComponent
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return this.rootPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Returning null removes DialogWrapper's OK/Cancel bar; closing is driven by the page
        // through the CancelDialog query or by subclass code.
        return null;
    }

    @Nullable
    @Override
    protected Border createContentPaneBorder() {
        return JBUI.Borders.empty();
    }

    /**
     * 访问路由加载页面
     *
     * @param action actionRouter
     */
    protected void loadUrl(String action) {
        Path pluginInstallationPath = StaticFileConfigUtil.getPluginInstallationPath();
        if (pluginInstallationPath != null) {
            // For example, with action "new" on Darcula and a 13-point tree font, the URL ends in
            // "?action=new&is-dark-mode=true&fontSize=13"; Locale.ENGLISH keeps the numbers in
            // ASCII digits.
            String url = "file://" + pluginInstallationPath.resolve(StaticFileConfigUtil.getIndexPagePath()) +
                String.format(Locale.ENGLISH, "?action=%s&is-dark-mode=%s&fontSize=%s",
                action, UIUtil.isUnderDarcula(), UIUtil.getTreeFont().getSize());
            // Nothing is loaded when the plugin installation path is null.
            this.jbCefBrowser.loadURL(url);
        }
    }

    /**
     * 设置首选尺寸
     *
     * @param width 宽
     * @param height 高
     */
    public void setPreferredSize(int width, int height) {
        // JBDimension scales the size for the current HiDPI setting.
        this.rootPanel.setPreferredSize(new JBDimension(width, height));
    }

    /**
     * 设置最小尺寸
     *
     * @param width 宽
     * @param height 高
     */
    public void setMinimumSize(int width, int height) {
        this.rootPanel.setMinimumSize(JBUI.size(width, height));
    }

    /**
     * 执行JavaScript
     *
     * @param javaScript JavaScript
     */
    protected void executeJavaScript(String javaScript) {
        CefBrowser cefBrowser = this.jbCefBrowser.getCefBrowser();
        // Uses the main frame's current URL as the script source and 0 as the starting line.
        cefBrowser.executeJavaScript(javaScript, cefBrowser.getMainFrame().getURL(), 0);
    }

    @Override
    protected void dispose() {
        // The router is removed from the client before the browser is disposed, so the client is
        // still alive when the router is detached.
        super.dispose();
        if (jbCefBrowser != null) {
            EditorUtils.removeCefRouter(jbCefBrowser);
            jbCefBrowser.getCefBrowser().getClient().removeMessageRouter(router);
            jbCefBrowser.dispose();
        }
    }

    private static class MyCefContextMenuHandler implements CefContextMenuHandler {
        @Override
        public void onBeforeContextMenu(CefBrowser browser, CefFrame frame, CefContextMenuParams params,
            CefMenuModel model) {
            // Clearing the model removes every entry, so no context menu is shown.
            model.clear();
        }

        @Override
        public boolean onContextMenuCommand(CefBrowser browser, CefFrame frame, CefContextMenuParams params,
            int commandId,
            int eventFlags) {
            // Returning false leaves any command unhandled.
            return false;
        }

        @Override
        public void onContextMenuDismissed(CefBrowser browser, CefFrame frame) {
        }
    }

    private class CancelDialogHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query dialog Cancel clicked");
            // The modality state of this dialog's root pane lets the task run while the modal
            // dialog is open instead of waiting for it to close.
            ApplicationManager.getApplication().invokeLater(() -> {
                // The dialog closes first; then the page's query is answered with an empty string,
                // and only then are the subclass hook and the listener notified.
                doCancelAction();
                callback.success("");
                onCancelClicked();
                if (dialogInterfaceListener != null) {
                    dialogInterfaceListener.onCancelClicked();
                }
            }, ModalityState.stateForComponent(getRootPane()));
        }
    }

    private class SubmitDialogHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query dialog Ok clicked");

            ApplicationManager.getApplication().invokeLater(() -> {
                // Each step below runs in order and stops at the first failure; every failure is
                // reported to the page with error code -1.
                if (!readData(data)) {
                    callback.failure(-1, "parse data failed");
                    return;
                }

                // doValidate passes when it returns null or an empty string; any other text is
                // sent to the page as the error message.
                String validate = doValidate(data);
                if (!StringUtil.isEmpty(validate)) {
                    callback.failure(-1, validate);
                    return;
                }
                // On success this handler neither answers the callback nor closes the dialog, so
                // onOkClicked must do both as needed.
                onOkClicked(data, callback);
                if (dialogInterfaceListener != null) {
                    dialogInterfaceListener.onOkClicked();
                }
            }, ModalityState.stateForComponent(getRootPane()));
        }
    }

    private class HelpHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query help url ");
            // Runs directly on the calling thread; a null or empty URL does nothing, and a
            // malformed one is only logged.
            String url = getHelpUrl();
            if (!StringUtil.isEmpty(url)) {
                try {
                    URL nodejsUrl = new URL(url);
                    BrowserUtil.browse(nodejsUrl);
                } catch (MalformedURLException e) {
                    LOGGER.warn(e);
                }
            }
        }
    }

    /**
     * 对话框监听接口
     */
    public interface DialogInterfaceListener {
        /**
         * Cancel clicked
         */
        void onCancelClicked();

        /**
         * Ok clicked
         */
        void onOkClicked();
    }
}
