/*
 * Shows a dialog that hosts a JCEF browser loading the convert page, with no button row. The
 * constructor creates the browser and the query and request handlers, then registers the message
 * router and the context menu handler before init() builds the dialog. Page queries reach
 * SketchCefQueryHandler through the CefMessageRouterHandlerProxy, which is given this dialog.
 * dispose detaches every handler from the same browser before disposing the client and the
 * browser.
 */
package com.huawei.bitfun.uidesigner.sketch;

import com.huawei.bitfun.uidesigner.handler.HideContextMenuHandler;
import com.huawei.bitfun.uidesigner.handler.request.CodelessRequestHandler;
import com.huawei.bitfun.uidesigner.sketch.handler.SketchCefQueryHandler;
import com.huawei.bitfun.uidesigner.utils.CefUtil;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sketch导入窗口
 *
 */
public class SketchConvertDialog extends DialogWrapper {
    private static final int DEFAULT_DIALOG_WIDTH = 860;
    private static final int DEFAULT_DIALOG_HEIGHT = 600;
    private static final int MAX_DIALOG_WIDTH = 960;
    private static final int MAX_DIALOG_HEIGHT = 680;

    /**
     * Single child panel holding the browser component; the size limits are set on it, not on the
     * dialog.
     */
    final JBPanel rootPanel = new JBPanel();
    final @NotNull
    JBCefBrowser jbCefBrowser;
    private final CodelessRequestHandler requestHandler;
    private SketchCefQueryHandler handler;

    private CefMessageRouter messageRouter;
    private HideContextMenuHandler hideContextMenuHandler;
    private CefMessageRouterHandlerProxy routerHandlerProxy;

    /**
     * 构造函数
     * @param project 当前项目
     */
    public SketchConvertDialog(Project project) {
        super(true);
        setTitle("Sketch To Visual");
        // Off-screen rendering draws the page into a lightweight Swing component instead of a
        // native window.
        jbCefBrowser = JBCefBrowser.createBuilder()
                .setOffScreenRendering(true)
                .setUrl(CefUtil.loadURL("ConvertSketch", "http://codeless/index_sketch.html"))
                .createBrowser();
        // Must be created before configJCEFBrowser, which registers it with the proxy; it receives
        // this dialog before init() has run.
        handler = new SketchCefQueryHandler(project, this);
        requestHandler = new CodelessRequestHandler(project);
        // Bound to this browser only; dispose removes it with the same handler and browser pair.
        jbCefBrowser.getJBCefClient().addRequestHandler(requestHandler, jbCefBrowser.getCefBrowser());

        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(jbCefBrowser.getComponent());
        // JBDimension scales with the IDE UI scale. 860x600 is both the preferred and the minimum
        // size, so the panel opens at its smallest allowed size and declares 960x680 as its
        // largest.
        JBDimension defaultSize = new JBDimension(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
        JBDimension maxSize = new JBDimension(MAX_DIALOG_WIDTH, MAX_DIALOG_HEIGHT);
        rootPanel.setPreferredSize(defaultSize);
        rootPanel.setMinimumSize(defaultSize);
        rootPanel.setMaximumSize(maxSize);

        configJCEFBrowser();
        // init() calls createCenterPanel and createSouthPanel to build the content, so rootPanel
        // must already hold the browser.
        init(); // 不可删除
    }

    public JBCefBrowser getJbCefBrowser() {
        return jbCefBrowser;
    }

    private void configJCEFBrowser() {
        addCefQueryHandler();
    }

    @Override
    protected JComponent createSouthPanel() {
        // Returning null removes the OK/Cancel row, so the page closes the dialog through
        // onConfirm, or the user uses the window frame.
        return null;
    }

    /**
     * 关闭窗口
     */
    public void onConfirm() {
        // doOKAction closes with the OK exit code, and the dialog then runs dispose below.
        doOKAction();
    }

    /**
     * 注册某些事件的handler
     */
    private void addCefQueryHandler() {
        // putCefRouter keys the handler by this dialog's CefBrowser, so dispose must remove that
        // entry again.
        routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.putCefRouter(jbCefBrowser.getCefBrowser(), handler);
        messageRouter = CefMessageRouter.create();
        // The true argument places the proxy first among this router's handlers.
        messageRouter.addHandler(routerHandlerProxy, true);
        jbCefBrowser.getCefBrowser().getClient().addMessageRouter(messageRouter);

        hideContextMenuHandler = new HideContextMenuHandler();
        jbCefBrowser.getJBCefClient().addContextMenuHandler(hideContextMenuHandler, jbCefBrowser.getCefBrowser());
    }

    @Override
    @Nullable
    protected Border createContentPaneBorder() {
        return JBUI.Borders.empty();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // An empty border here, together with the empty content pane border, lets the browser fill
        // the dialog edge to edge.
        rootPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                0));
        return rootPanel;
    }

    @Override
    protected void dispose() {
        JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
        CefBrowser cefBrowser = jbCefBrowser.getCefBrowser();

        // 清理chromium资源
        messageRouter.removeHandler(routerHandlerProxy);
        // Teardown runs in reverse order of setup. The router loses its handler and is removed
        // from the client before it is disposed, and then the proxy entry and the per-browser
        // handlers are removed while the client still exists.
        cefBrowser.getClient().removeMessageRouter(messageRouter);
        messageRouter.dispose();
        routerHandlerProxy.removeRouter(cefBrowser);
        jbCefClient.removeRequestHandler(requestHandler, cefBrowser);
        jbCefClient.removeContextMenuHandler(hideContextMenuHandler, cefBrowser);

        rootPanel.removeAll();
        jbCefBrowser.getComponent().removeAll();
        // The client and browser are disposed only after every handler is detached;
        // super.dispose() comes last so the window is released after the browser.
        jbCefClient.dispose();
        jbCefBrowser.dispose();
        cefBrowser.close(true);
        super.dispose();
    }
}
