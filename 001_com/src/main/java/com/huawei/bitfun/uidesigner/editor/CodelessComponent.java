/*
 * Hosts an embedded JCEF browser page for one project file and links the IDE and the page in both
 * directions. getComponent builds the browser lazily. It registers request, context-menu, display
 * and message-router handlers on the browser's client, picks the router handler from the file's
 * domain, and loads the page with the current theme as a query parameter. Later IDE events reach
 * the page through executeJavascript: a foreground property change on the browser component, a
 * change to the file's writable flag seen on the project message bus, and reloadData when
 * ReloadManager reports the file updated. disposeJcefInstance undoes the browser registrations and
 * closes the bus connection.
 */
package com.huawei.bitfun.uidesigner.editor;

import com.huawei.bitfun.uidesigner.domain.Domain;
import com.huawei.bitfun.uidesigner.handler.HideContextMenuHandler;
import com.huawei.bitfun.uidesigner.handler.request.CodelessRequestHandler;
import com.huawei.bitfun.uidesigner.handler.router.EtsHandler;
import com.huawei.bitfun.uidesigner.handler.router.JsHandler;
import com.huawei.bitfun.uidesigner.handler.router.MessageRouterHandler;
import com.huawei.bitfun.uidesigner.manager.CompatibilityManager;
import com.huawei.bitfun.uidesigner.manager.ReloadManager;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefBrowserBase;
import com.intellij.ui.jcef.JBCefClient;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.ui.UIUtil;

import java.awt.Cursor;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JComponent;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.jetbrains.annotations.NotNull;

/**
 * codeless component
 *
 */
public class CodelessComponent {
    private static final Logger logger = Logger.getInstance(CodelessComponent.class);

    @NotNull
    private final Project project;
    @NotNull
    private final VirtualFile file;
    /**
     * Stays null when the project was already disposed at construction;
     * registerFilePropertyChangeListener and disposeJcefInstance both check for that.
     */
    private MessageBusConnection busConnection;
    /**
     * Null until the first getComponent call, which builds it once and reuses it afterwards.
     */
    private JBCefBrowser browser;
    private CefMessageRouter router;
    private HideContextMenuHandler hideContextMenuHandler;
    private CefDisplayHandlerAdapter cefDisplayHandlerAdapter;
    private BulkFileListener filePropChangeListener;
    private CodelessRequestHandler codelessRequestHandler;
    /**
     * Fires on foreground property changes of the browser component and sends the page the current
     * dark-theme flag as a boolean, e.g. setUITheme(true) under Darcula; disposeJcefInstance must
     * remove this same instance.
     */
    private PropertyChangeListener propertyChangeListener =
        event -> {
            String command =
                String.format(Locale.ENGLISH, "window.grapesjs.bitfun.setUITheme(%s);", UIUtil.isUnderDarcula());

            executeJavascript(command);
        };

    /**
     * initial CodelessComponent
     *
     * @param project project instance
     * @param file virtual file instance
     */
    public CodelessComponent(@NotNull Project project, @NotNull VirtualFile file) {
        this.project = project;
        this.file = file;
        if (!project.isDisposed()) {
            this.busConnection = project.getMessageBus().connect();
        }
        // Records the creation time in TraceManager before any browser exists.
        TraceManager.setCodelessLaunchTime(System.currentTimeMillis());
    }

    /**
     * disposeJcefInstance
     */
    protected void disposeJcefInstance() {
        // Only a browser that was built and not yet disposed is torn down. The router is removed
        // from the proxy and from the client before it is disposed. Then each handler added in
        // getComponent is removed for the same CefBrowser, and only after that are the client and
        // browser disposed.
        if (this.browser != null && !this.browser.isDisposed()) {
            CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
            CefBrowser cefBrowser = this.browser.getCefBrowser();
            routerHandlerProxy.removeRouter(cefBrowser);
            cefBrowser.getClient().removeMessageRouter(this.router);
            this.router.dispose();

            this.browser.getComponent().removePropertyChangeListener("foreground", this.propertyChangeListener);

            JBCefClient jbCefClient = this.browser.getJBCefClient();
            jbCefClient.removeRequestHandler(this.codelessRequestHandler, cefBrowser);
            jbCefClient.removeContextMenuHandler(this.hideContextMenuHandler, cefBrowser);
            jbCefClient.removeDisplayHandler(this.cefDisplayHandlerAdapter, cefBrowser);
            this.browser.getJBCefClient().dispose();
            this.browser.dispose();
            // The file is unregistered from ReloadManager only when a live browser was torn down.
            ReloadManager.unregister(this.file);
        }

        // The bus connection is closed even when no browser was ever created, which also ends the
        // VFS subscription.
        if (this.busConnection != null) {
            this.busConnection.dispose();
        }
    }

    private void updateUITheme(JBCefBrowser browser) {
        browser.getComponent().addPropertyChangeListener("foreground", propertyChangeListener);
    }

    /**
     * The first call builds and wires the browser; later calls return the existing component
     * without registering anything again.
     */
    JComponent getComponent() {
        if (this.browser != null) {
            return this.browser.getComponent();
        }

        this.browser = new JBCefBrowser();
        CefBrowser cefBrowser = this.browser.getCefBrowser();

        // The page background set next masks the RGB value with 0xFFFFFF to drop the alpha byte,
        // so e.g. 0xFF3C3F41 is written as #3c3f41.
        this.router = CefMessageRouter.create();

        // set the background to the same color as the intellij style.
        this.browser.setPageBackgroundColor(
            String.format(Locale.ENGLISH, "#%06x", UIUtil.getOptionPaneBackground().getRGB() & 0xFFFFFF));

        JBCefClient jbCefClient = this.browser.getJBCefClient();
        codelessRequestHandler = new CodelessRequestHandler(this.project);
        jbCefClient.addRequestHandler(codelessRequestHandler, cefBrowser);
        this.hideContextMenuHandler = new HideContextMenuHandler();
        jbCefClient.addContextMenuHandler(this.hideContextMenuHandler, cefBrowser);
        // The cursor update is queued with invokeLater so the Swing component is touched on the
        // event dispatch thread, and the cursor is replaced only when its type differs from the
        // reported one; the superclass result is still returned.
        this.cefDisplayHandlerAdapter = new CefDisplayHandlerAdapter() {
            @Override
            public boolean onCursorChange(CefBrowser cefBrowser1, int cursorType) {
                ApplicationManager.getApplication().invokeLater(() -> {
                    JComponent component = CodelessComponent.this.browser.getComponent();
                    if (component.getCursor().getType() != cursorType) {
                        component.setCursor(new Cursor(cursorType));
                    }
                });
                return super.onCursorChange(cefBrowser1, cursorType);
            }
        };
        jbCefClient.addDisplayHandler(this.cefDisplayHandlerAdapter, cefBrowser);

        // JsHandler is the default: only a file whose domain is Domain.ETS (2) gets EtsHandler, so
        // FORM (1), FA (3) or any other value all use JsHandler.
        int domain = CompatibilityManager.getFileDomain(this.file);
        MessageRouterHandler handler = new JsHandler(this.project, this.browser, this.file);
        if (domain == Domain.ETS) {
            handler = new EtsHandler(this.project, this.browser, this.file);
        }

        // The handler is stored in the shared proxy under this CefBrowser, and the proxy itself
        // becomes the router's handler; disposeJcefInstance removes the entry under the same key.
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.putCefRouter(cefBrowser, handler);
        this.router.addHandler(routerHandlerProxy, true);
        CefClient client = jbCefClient.getCefClient();
        client.addMessageRouter(this.router);

        // The starting theme goes into the query string as dark or light; later theme changes
        // arrive through propertyChangeListener without a reload.
        String urlWithTheme = String.format(Locale.ENGLISH, "%s?theme=%s", "http://codeless/index.html",
            UIUtil.isUnderDarcula() ? "dark" : "light");

        this.browser.loadURL(urlWithTheme);
        updateUITheme(this.browser);
        // Subscribes to VFS changes only when a bus connection exists.
        this.registerFilePropertyChangeListener();
        // On Linux only, a DndSimulator is constructed with the browser.
        if (SystemInfoRt.isLinux) {
            new DndSimulator(this.browser);
        }

        return this.browser.getComponent();
    }

    /**
     * Returns without subscribing when the constructor found the project disposed; the listener is
     * built once and reused if this runs again.
     */
    private void registerFilePropertyChangeListener() {
        if (busConnection == null) {
            return;
        }

        if (Objects.isNull(filePropChangeListener)) {
            initFilePropertyChangeListener();
        }

        busConnection.subscribe(VirtualFileManager.VFS_CHANGES, filePropChangeListener);
    }

    private void initFilePropertyChangeListener() {
        // In each batch of VFS events, only the first writable-flag change on a file with this
        // file's path is handled. It may show a lock notification, then passes the new value to
        // the page, e.g. false becomes setPageControllable(false).
        filePropChangeListener = new BulkFileListener() {
            @Override
            public void after(@NotNull final List<? extends VFileEvent> events) {
                events.stream()
                    .filter(e -> {
                        if (e instanceof VFilePropertyChangeEvent) {
                            VFilePropertyChangeEvent event = (VFilePropertyChangeEvent) e;
                            VirtualFile changedFile = event.getFile();
                            return StringUtil.equals(changedFile.getPath(), CodelessComponent.this.file.getPath())
                                && StringUtil.equals(VirtualFile.PROP_WRITABLE, event.getPropertyName());
                        }
                        return false;
                    })
                    .findFirst()
                    .ifPresent(event -> {
                        VFilePropertyChangeEvent ev = (VFilePropertyChangeEvent) event;
                        // The notification appears only when the file is now not writable, but the
                        // page call below is sent in both cases.
                        CodelessComponent.this.notifyOnVisualFileLocked(CodelessComponent.this.project);
                        String command = String.format(Locale.ENGLISH, "window.setPageControllable(%s);",
                            ev.getNewValue());
                        CodelessComponent.this.executeJavascript(command);
                    });
            }
        };
    }

    /**
     * Called inside a write action from the unlock action; an IOException is logged and not
     * rethrown, and the caller still enables the page afterwards.
     */
    private void setFileWritable() {
        try {
            this.file.setWritable(true);
        } catch (IOException ioException) {
            logger.error("set visual file writable failed");
        }
    }

    /**
     * Does nothing while the file is writable. Otherwise it shows a warning with an unlock action
     * that makes the file writable, re-enables the page if it defines setPageControllable, and
     * expires the notification.
     */
    private void notifyOnVisualFileLocked(@NotNull Project project) {
        if (this.file.isWritable()) {
            return;
        }

        NotificationGroup group = NotificationGroupManager.getInstance().getNotificationGroup("File Watcher Messages");
        Notification notification = group.createNotification("Visual File Is Locked", NotificationType.WARNING);
        notification.addAction(new NotificationAction("Unlock the file") {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent, @NotNull Notification notification) {
                ApplicationManager.getApplication().runWriteAction(CodelessComponent.this::setFileWritable);
                CodelessComponent.this.executeJavascript("window.setPageControllable && window.setPageControllable(true);"
                );
                notification.expire();
            }
        });
        notification.notify(project);
    }

    /**
     * Runs the script with the page's current URL as its origin and 0 as the start line; a
     * disposed browser makes this a no-op.
     */
    private void executeJavascript(@NotNull String scriptCommand) {
        if (this.browser.isDisposed()) {
            return;
        }

        Optional.ofNullable(this.browser)
            .map(JBCefBrowserBase::getCefBrowser)
            .ifPresent(cefBrowser -> {
                cefBrowser.executeJavaScript(scriptCommand, cefBrowser.getURL(), 0);
            });
    }

    /**
     * reloadData
     */
    public void reloadData() {
        // ReloadManager decides whether the file changed; only then is the page's reloadFA called,
        // and the script checks that the function exists first.
        boolean isReload = ReloadManager.isUpdated(this.file);
        if (isReload) {
            this.executeJavascript("window.reloadFA && window.reloadFA();");
        }
    }
}
