/*
 * Hosts an off-screen JCEF browser page inside a modal IDE dialog and gives subclasses shared
 * helpers for it. The constructor builds the browser, attaches a request handler and resolves the
 * module model of the given file, releasing the browser and throwing if there is none. Subclasses
 * then call initJCEF with a map of message names to operators. That call installs a handler that
 * hides the context menu, plus a message router that forwards page queries to a TemplateHandler
 * through a shared proxy keyed by browser. dispose relies on the handlers and router set there and
 * unregisters them before releasing the browser. Other helpers map paths between the supervisual
 * tree and a UI syntax source tree, read template resources, write files and open created files.
 */
package com.huawei.bitfun.uidesigner.dialog;

import com.huawei.bitfun.uidesigner.handler.HideContextMenuHandler;
import com.huawei.bitfun.uidesigner.handler.request.CodelessRequestHandler;
import com.huawei.bitfun.uidesigner.handler.router.MessageOperator;
import com.huawei.bitfun.uidesigner.handler.router.TemplateHandler;
import com.huawei.bitfun.uidesigner.manager.SdkTagManager;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.utils.CefUtil;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Visual Jcef dialog
 *
 */
public class JcefDialog extends DialogWrapper {
    private static final Logger logger = Logger.getInstance(JcefDialog.class);
    /**
     * Fallback result when the module model or project model cannot be found.
     */
    protected static final String EMPTY_STR = "";
    /**
     * Created in the constructor and released in dispose, or in the constructor itself when no
     * module model exists.
     */
    protected final JBCefBrowser browser;
    /**
     * Returned as the center panel and also used as the modality anchor for every invokeLater in
     * this class.
     */
    protected final JPanel panel;

    @NotNull
    Project project;
    @NotNull
    VirtualFile file;
    @NotNull
    ConfigProvider configProvider;
    @NotNull
    ModuleModel moduleModel;
    /**
     * Fixed at construction, so a later change of the module's library status is not seen by this
     * dialog.
     */
    boolean isHarLibrary;

    /**
     * Registered in the constructor and removed again on the constructor's failure path or in
     * dispose.
     */
    private final CodelessRequestHandler codelessRequestHandler;
    /**
     * Set only by initJCEF; dispose needs this, templateHandler and messageRouter to be set before
     * it runs.
     */
    private HideContextMenuHandler hideContextMenuHandler;
    private TemplateHandler templateHandler;
    private CefMessageRouter messageRouter;

    protected JcefDialog(@NotNull String eventType, @NotNull Project project, @NotNull VirtualFile file) {
        // The DialogWrapper(boolean canBeParent) constructor, which lets this dialog act as the
        // parent of further dialogs.
        super(true);
        panel = new JPanel(new BorderLayout());
        this.project = project;
        this.file = file;
        // The page address comes from CefUtil.loadURL applied to the event type, so each subclass
        // gets its own page by passing a different event type.
        browser = JBCefBrowser.createBuilder().setOffScreenRendering(true)
                .setUrl(CefUtil.loadURL(eventType, "http://codeless/index_dialog.html"))
                .createBrowser();
        final JComponent component = browser.getComponent();
        codelessRequestHandler = new CodelessRequestHandler(project);
        browser.getJBCefClient().addRequestHandler(codelessRequestHandler, browser.getCefBrowser());
        // JBColor picks the first colour in the light theme and the RGB 61,63,65 colour in a dark
        // theme.
        component.setBackground(new JBColor(Gray._246, new Color(61, 63, 65)));
        panel.add(component, BorderLayout.CENTER);
        // set preferred size for dialog
        panel.setPreferredSize(new JBDimension(980, 627));
        configProvider = VisualProjectManager.getProvider(project.getBasePath());
        Optional<ModuleModel> moduleModelOpt = configProvider.getModuleModel(file);
        // With no module the dialog is never initialised, so the handler, client and browser are
        // released here before throwing. The throw is an Error, so a caller catching only
        // Exception will not catch it.
        if (moduleModelOpt.isEmpty()) {
            browser.getJBCefClient().removeRequestHandler(codelessRequestHandler, browser.getCefBrowser());
            browser.getJBCefClient().dispose();
            browser.dispose();
            throw new ExceptionInInitializerError("Module not prepared");
        }
        moduleModel = moduleModelOpt.get();
        // moduleModelOpt is known to be present here, so orElse(false) is never used.
        isHarLibrary = moduleModelOpt.map(ModuleModel::isHarLibrary).orElse(false);

        // DialogWrapper.init builds the window by calling createCenterPanel and createSouthPanel,
        // so panel must already be filled.
        init();
    }

    /**
     * The context menu handler is installed before the query router; call this once per dialog,
     * after construction.
     */
    protected void initJCEF(Map<String, MessageOperator> handlerMap) {
        addCefDefaultBehavior();
        addCefQueryHandler(handlerMap);
    }

    protected void cancelDialog() {
        // Passing the panel's modality state lets the cancel run while this modal dialog is still
        // showing.
        ApplicationManager.getApplication()
                .invokeLater(this::doCancelAction, ModalityState.stateForComponent(panel));
    }

    protected void showHelpPage() {
        String url;
        // An OHOS project with an add-on model uses the key ide.js.visual.help.url, any other OHOS
        // model uses ide.ohos.js.visual.help.url, and a non-OHOS project uses
        // ide.js.visual.help.url. A missing or non-OHOS project model gives an empty string.
        if (configProvider.isOhosProject()) {
            url = configProvider.getProjectModel()
                    .filter(projectModel -> projectModel instanceof OhosProjectModel)
                    .map(projectModel -> HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(
                            ProjectUtil.isAddOnProject((OhosProjectModel) projectModel)
                                    ? "ide.js.visual.help.url"
                                    : "ide.ohos.js.visual.help.url"))
                    .orElse(EMPTY_STR);
        } else {
            url = HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.js.visual.help.url");
        }
        try {
            // An empty or malformed address throws MalformedURLException here, so it is only
            // logged and no browser opens.
            URL helpURL = new URL(url);
            BrowserUtil.browse(helpURL);
        } catch (MalformedURLException e) {
            logger.warn(e);
        }
    }

    /**
     * Replaces the first occurrence of the canonical module/src/main/supervisual prefix with
     * module/src/main/<UI syntax source dir>. For example, with module /m,
     * /m/src/main/supervisual/pages/a becomes /m/src/main/<dir>/pages/a. A path without that
     * prefix is returned unchanged, and a missing module gives "".
     */
    protected String convertSuperVisualToUiSyntaxPath(String path, String uiSyntax) {
        return configProvider.getModuleModel(file).map(moduleModel -> {
            String visualPath = FileUtil.toCanonicalPath(Paths
                    .get(moduleModel.getModulePath(), "src", "main", "supervisual")
                    .normalize()
                    .toString());
            String uiSyntaxPath = FileUtil.toCanonicalPath(Paths
                    .get(moduleModel.getModulePath(), "src", "main",
                            UISyntax.getUISyntaxSrcPath(uiSyntax))
                    .normalize()
                    .toString());
            // The quote calls make dots, dollar signs and backslashes in the paths literal instead
            // of regex syntax.
            return path.replaceFirst(Pattern.quote(visualPath), Matcher.quoteReplacement(uiSyntaxPath));
        }).orElse(EMPTY_STR);

    }

    /**
     * Inverse of convertSuperVisualToUiSyntaxPath: the first UI syntax source prefix becomes the
     * supervisual prefix, with the same quoting and fallbacks.
     */
    protected String convertUiSyntaxPathToSuperVisual(String path, String uiSyntax) {
        return configProvider.getModuleModel(file).map(moduleModel -> {
            String uiSyntaxPath = FileUtil.toCanonicalPath(Paths
                    .get(moduleModel.getModulePath(), "src", "main",
                            UISyntax.getUISyntaxSrcPath(uiSyntax))
                    .normalize()
                    .toString());
            String visualPath = FileUtil.toCanonicalPath(Paths
                    .get(moduleModel.getModulePath(), "src", "main", "supervisual")
                    .normalize()
                    .toString());
            return path.replaceFirst(Pattern.quote(uiSyntaxPath), Matcher.quoteReplacement(visualPath));
        }).orElse(EMPTY_STR);
    }

    private void addCefDefaultBehavior() {
        final JBCefClient client = this.browser.getJBCefClient();
        final CefBrowser cefBrowser = this.browser.getCefBrowser();

        hideContextMenuHandler = new HideContextMenuHandler();
        // The handler is kept in a field because dispose must pass the same instance to
        // removeContextMenuHandler.
        client.addContextMenuHandler(hideContextMenuHandler, cefBrowser);
    }

    private void addCefQueryHandler(Map<String, MessageOperator> operatorMap) {
        this.messageRouter = CefMessageRouter.create();
        this.templateHandler = new TemplateHandler(operatorMap);
        // Add a handler for receiving messages from js
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        // The proxy is one shared instance for all browsers, so this entry maps only this browser
        // to this dialog's handler and must be removed in dispose.
        routerHandlerProxy.putCefRouter(browser.getCefBrowser(), templateHandler);
        // The second argument of addHandler puts the proxy first in the router's handler order.
        messageRouter.addHandler(routerHandlerProxy, true);
        // Bind to front end
        this.browser.getCefBrowser().getClient().addMessageRouter(messageRouter);
    }

    /**
     * A name starting with "/" resolves from the classpath root. Every line, including the last,
     * gets the platform line separator, so the text always ends with one.
     */
    protected String createContent(@NotNull final String name) {
        final InputStream stream = this.getClass().getResourceAsStream(name);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        reader.lines().forEach(it -> sb.append(it).append(System.lineSeparator()));
        PluginFileUtil.closeIo(reader);
        return sb.toString();
    }

    protected String getFontSize() {
        final JBFont font = JBFont.label();
        int size = font.getSize();

        // font size is kept between 10 and 28
        size = Math.min(28, size);
        size = Math.max(10, size);

        if (Math.abs(size % 2) == 1) {
            // Cannot be divided by 2, subtract 1 to keep the size even
            size = size - 1;
        }
        return size + "px";
    }

    protected void createFile(final File file, final String content) {
        // When creation fails the write is skipped and only an error is logged; callers get no
        // signal either way.
        if (!FileUtil.createIfNotExists(file)) {
            logger.error("Create file failed: ", file.getPath());
            return;
        }
        try {
            // writeToFile replaces whatever content the file already had.
            FileUtil.writeToFile(file, content);
        } catch (IOException e) {
            logger.error("Write to file failed: ", file.getPath());
        }
    }

    protected void openVisualFile(@NotNull final File file) {
        ApplicationManager.getApplication().invokeLater(() -> {
            Optional<VirtualFile> virtualFile =
                    Optional.ofNullable(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
            FileEditorManager.getInstance(project)
                    .openTextEditor(new OpenFileDescriptor(project, virtualFile.get()), true);
            // The editor opens first, then doOKAction closes and disposes the dialog, and after
            // that the project tree selects the file.
            doOKAction();
            // select in file tree
            PluginFileUtil.selectInFileTree(project, virtualFile.get());
        }, ModalityState.stateForComponent(panel));
    }

    protected Set<String> getAllTags(@NotNull ModuleModel moduleModel) {
        final SdkTagManager sdkTagManager = SdkTagManager.getInstance();
        // Tags depend on the module's language and the project's compile SDK version.
        return sdkTagManager.getTags(moduleModel.getLanguage(), moduleModel.getProjectModel().getCompileSdkVersion());
    }

    @Override
    protected void dispose() {
        // The guard makes a second dispose call a no-op.
        if (browser == null || browser.isDisposed()) {
            return;
        }
        final CefBrowser cefBrowser = browser.getCefBrowser();
        final JBCefClient jbCefClient = browser.getJBCefClient();
        // Listeners come off before the client and browser are disposed. The router is detached
        // from the CefClient before its own dispose.
        jbCefClient.removeRequestHandler(codelessRequestHandler, cefBrowser);
        jbCefClient.removeContextMenuHandler(hideContextMenuHandler, cefBrowser);
        final CefClient cefClient = cefBrowser.getClient();
        cefClient.removeMessageRouter(messageRouter);
        messageRouter.dispose();
        // Remove the router handler of this browser when dialog is closed
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        // Without this, the shared proxy would keep routing to this closed dialog's handler.
        routerHandlerProxy.removeRouter(browser.getCefBrowser());

        panel.removeAll();
        browser.getComponent().removeAll();
        jbCefClient.dispose();
        browser.dispose();
        // close(true) force-closes the native browser after the Swing side has been released.
        cefBrowser.close(true);
        super.dispose();
    }

    @Override
    public void show() {
        super.show();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return panel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // DialogWrapper shows no button row when this returns null; closing is driven from the
        // page through cancelDialog or openVisualFile.
        return null;
    }

    @Nullable
    protected Border createContentPaneBorder() {
        // An empty border lets the browser component fill the content pane edge to edge.
        return JBUI.Borders.empty();
    }

    @Override
    public String toString() {
        return "JcefDialog{" + "browser=" + browser + ", "
            + "panel=" + panel + ", "
            + "project=" + project + ", "
            + "file=" + file + ", "
            + "configProvider=" + configProvider + '}';
    }
}
