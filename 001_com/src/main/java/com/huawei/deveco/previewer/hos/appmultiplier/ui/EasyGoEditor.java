/*
 * Provides the "Design" tab for an easygo.json file: a loading panel that, once checks pass,
 * builds the module with Gradle and shows the app-multiplier web page in an embedded browser. The
 * constructor sets up the browser, service and connection and starts the loading state.
 * selectNotify validates the setup, restarts the preview server and calls build, which runs the
 * module's assemble task on a pooled thread. On success the callback connects, composes a URL from
 * the server port, theme and session id, and swaps the browser into the panel. deselectNotify
 * clears the panel and resumes loading, so each reselection repeats the whole flow.
 */
package com.huawei.deveco.previewer.hos.appmultiplier.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.previewer.hos.appmultiplier.ConnectCommand;
import com.huawei.deveco.previewer.hos.appmultiplier.service.AppMultiplierService;
import com.huawei.deveco.previewer.hos.gradle.GradleExecutor;
import com.huawei.deveco.previewer.hos.gradle.GradleTaskCallBack;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.LoadingDecorator;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.Strings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBLoadingPanel;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.ui.components.panels.VerticalLayout;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EasyGoEditor implements FileEditor {
    private static final Logger LOG = Logger.getInstance(EasyGoEditor.class);
    /**
     * canMultiply rejects modules whose API version reported by GradleSdkWrapper is below this
     * value.
     */
    private static final int MIN_SDK_VERSION = 7;
    // EasyGo默认字体大小
    private static final int EASYGO_FONT_SIZE = 26;
    /**
     * Appended after the host URL and port; build adds "Dark" directly after it under the Darcula
     * theme.
     */
    private static final String URL = "/appmultiplierpage/index.html#/main";
    private static final String NAME = "Design";
    private final Project project;
    private final PsiFile file;
    private final VirtualFile virtualFile;
    private final HosModuleModel module;
    private final JBFont textFont;
    private final JBLabel errorLabel;
    private JBCefBrowser browser;
    private EasyGoLoadingPanel root;
    private AppMultiplierService service;
    /**
     * Cached theme flag; the look-and-feel listener compares it with the current theme so only
     * real theme switches reach connect.
     */
    private boolean isUnderDardula = UIUtil.isUnderDarcula();
    private final UserDataHolderBase dataHolder = new UserDataHolderBase();
    private final ConnectCommand connect;

    /**
     * When no module model matches the file path, service and connect stay null; canMultiply then
     * reports the SDK as unsupported, so build never runs with a null module.
     */
    EasyGoEditor(@NotNull Project project, @NotNull VirtualFile file) {
        this.project = project;
        this.virtualFile = file;
        this.file = PsiUtilCore.getPsiFile(project, file);
        String font = UIUtil.getLabelFont().getFontName();
        textFont = JBFont.create(new Font(font, Font.PLAIN, EASYGO_FONT_SIZE));
        root = new EasyGoLoadingPanel(project);
        errorLabel = new JBLabel("", SwingConstants.CENTER);
        errorLabel.setComponentStyle(UIUtil.ComponentStyle.LARGE);
        errorLabel.setFont(textFont);
        browser = new JBCefBrowser();
        // The browser is a Disposer child of this editor and is disposed with it, even though
        // dispose only drops the field.
        Disposer.register(this, browser);
        module = GradlePreviewUtil.getModuleModel(project, file.getPath());
        if (module != null) {
            this.service = new AppMultiplierService(project, this.file);
            this.connect = new ConnectCommand(project, this.file, module);
            Disposer.register(this, service);
        } else {
            connect = null;
        }
        root.setLoadingText(HosPreviewPrompt.message("app.multiplier.parsing.json"));
        // Loading starts immediately so the first selectNotify sees root.isLoading() as true and
        // proceeds.
        root.startLoading();

        // Dealing with the observe dark switch
        ApplicationManager.getApplication().getMessageBus().connect(this).subscribe(LafManagerListener.TOPIC, (LafManagerListener) source -> {
            if (isUnderDardula == UIUtil.isUnderDarcula()) {
                return;
            }
            isUnderDardula = UIUtil.isUnderDarcula();
            if (connect != null) {
                connect.setTheme(isUnderDardula);
            }
        });
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        // After dispose has nulled root, a throwaway combo box is returned to satisfy the @NotNull
        // contract.
        return this.root == null ? new ComboBox<String>() : root;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return root;
    }

    @NotNull
    @Override
    @Nls(capitalization = Nls.Capitalization.Title)
    public String getName() {
        return NAME;
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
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
    public void dispose() {
        // Nulling these fields lets in-flight build callbacks detect disposal; the callbacks check
        // root and browser for null before touching them.
        root = null;
        service = null;
        browser = null;
    }

    @Nullable
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        return dataHolder.getUserData(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        dataHolder.putUserData(key, value);
    }

    /**
     * 如果可以进行转换，且root仍在加载中
     * 加载EasyGo
     * 如果转换失败，报出不同的错误信息
     */
    @Override
    public void selectNotify() {
        ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow("Previewer");
        // canMultiply runs first, so a failing check shows its error even when loading has already
        // stopped; a passing check with loading stopped means the page is already shown and
        // nothing is redone.
        if (!canMultiply(window) || !root.isLoading()) {
            return;
        }
        PreviewerLogToolWindow.openPreviewLogWindow(project);
        PreviewerLogToolWindow.clearLog(project);
        Optional<ServerManager> manager = ServerManager.getInstance(project);
        // The restart runs off the calling thread; reset is called before start(), so it always
        // precedes restartProcess. Both are skipped when no ServerManager is present.
        Thread startServerThread = new Thread(() -> manager.ifPresent(ServerManager::restartProcess));
        manager.ifPresent(ServerManager::reset);
        startServerThread.setUncaughtExceptionHandler((thread, exception) -> LOG.warn("Start server is interrupted, exception: " + exception.getMessage()));
        startServerThread.start();
        build();
    }

    /**
     * Runs on a pooled thread so the Gradle build does not block the UI. The task name is the
     * module's Gradle path followed by the facet's assemble task name, or just the path when the
     * module has no Harmony facet.
     */
    private void build() {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            HarmonyFacet facet = HarmonyFacet.getInstance(module.getModule());
            String taskName = "";
            if (facet != null) {
                taskName = facet.getFacetProperties().getAssembleTaskName();
            }
            taskName = GradleExecutor.getGradlePath(module.getModule()) + taskName;
            GradleExecutor.runTask(taskName, project, new GradleTaskCallBack() {
                @Override
                public void onSuccess() {
                    ServerManager.getInstance(project);
                    if (connect != null) {
                        connect.connectToServer();
                    }
                    int defaultPort = 30000;
                    // Falls back to port 30000 when no ServerManager exists. Example: port 30000
                    // under Darcula gives WEB_HOST_URL +
                    // "30000/appmultiplierpage/index.html#/main" + "Dark", then "?sid=" plus the
                    // session id when one exists.
                    int port = ServerManager.getInstance(project).map(ServerManager::getPort).orElse(defaultPort);
                    String url = PreviewUtil.WEB_HOST_URL + port + URL + (UIUtil.isUnderDarcula() ? "Dark" : "");
                    String sid = ServerManager.getInstance(project).map(ServerManager::getSid).orElse(null);
                    String target = (sid == null) ? url : url + "?sid=" + sid;
                    // Fields are copied to locals so a dispose between the null check and the use
                    // cannot cause a NullPointerException.
                    JBCefBrowser currentBrowser = browser;
                    EasyGoLoadingPanel currentRoot = root;
                    if (currentBrowser == null || currentRoot == null) {
                        return;
                    }
                    currentBrowser.loadURL(target);
                    currentRoot.stopLoading();
                    // This goes through EasyGoLoadingPanel.add, which posts the insertion to the
                    // event dispatch thread, so calling it from the callback thread is fine.
                    currentRoot.add(currentBrowser.getComponent());
                }

                @Override
                public void onFailure() {
                    // root is null once the editor has been disposed, and then the failure is
                    // ignored.
                    if (root != null) {
                        root.setErrorText("app.multiplier.compile.error");
                    }
                }

                @Override
                public void onErrorMsg(@NotNull Exception ex) {
                    // Build exceptions go to the previewer log window rather than the panel, so
                    // the panel keeps its loading or error state.
                    PreviewerLogToolWindow.printLog(project, ex.getMessage());
                }
            });
        });
    }

    /**
     * Each failed check stops loading and shows its own localized message, then returns false. The
     * checks run in this order: the Previewer tool window must be hidden, the file text must parse
     * as JSON, and the module must exist with an API version of at least MIN_SDK_VERSION.
     */
    private boolean canMultiply(ToolWindow window) {
        if (window != null && window.isVisible()) {
            root.setErrorText("app.multiplier.close.previewer");
            return false;
        }
        try {
            JSON.parse(file.getText());
        } catch (JSONException exception) {
            root.setErrorText("app.multiplier.easy.go.illegal");
            return false;
        }
        if (module == null || GradleSdkWrapper.getApiVersion(module.getModule()) < MIN_SDK_VERSION) {
            root.setErrorText("app.multiplier.sdk.not.support");
            return false;
        }
        return true;
    }

    @Override
    public void deselectNotify() {
        // Removing the content and restarting the loading state makes the next selectNotify pass
        // its isLoading check and rebuild from scratch.
        root.getContentPanel().removeAll();
        root.startLoading();
    }

    @Nullable
    @Override
    public VirtualFile getFile() {
        return virtualFile;
    }

    class EasyGoLoadingPanel extends JBLoadingPanel {
        private static final long serialVersionUID = -1L;

        EasyGoLoadingPanel(@NotNull Disposable parent) {
            // The factory makes the panel use EasyGoLoadingDecorator, which draws the spinner and
            // text with the editor's font.
            super(new BorderLayout(), panel -> new EasyGoLoadingDecorator(panel, parent));
        }

        @Override
        public Component add(Component comp) {
            // The insertion is deferred to the event dispatch thread and the component is returned
            // before it is actually added. Revalidating the content panel makes the new child lay
            // out.
            SwingUtilities.invokeLater(() -> {
                add(comp, BorderLayout.CENTER);
                getContentPanel().revalidate();
            });
            return comp;
        }

        /**
         * This works on the outer editor's root, not on this panel instance, and reuses the single
         * shared error label.
         */
        private void setErrorText(String message) {
            root.stopLoading();
            errorLabel.setText(HosPreviewPrompt.message(message));
            root.add(errorLabel);
        }
    }

    class EasyGoLoadingDecorator extends LoadingDecorator {
        private static final int DEFAULT = -1;
        private static final int VERTICAL_LAYOUT_GAP_DEFAULT = 6;
        private static final int BORDER_OFFSETS = 10;
        private static final int BORDER_OFFSETS_RIGHT = 8;

        EasyGoLoadingDecorator(JComponent content, Disposable parent) {
            super(content, parent, DEFAULT);
        }

        @Override
        protected NonOpaquePanel customizeLoadingLayer(JPanel parent, JLabel text, AsyncProcessIcon icon) {
            parent.setLayout(new GridBagLayout());
            text.setFont(textFont);
            text.setForeground(UIUtil.getContextHelpForeground());
            icon.setBorder(Strings.notNullize(text.getText()).endsWith("...") ? JBUI.Borders.emptyRight(BORDER_OFFSETS_RIGHT) : JBUI.Borders.empty());
            NonOpaquePanel result = new NonOpaquePanel(new VerticalLayout(VERTICAL_LAYOUT_GAP_DEFAULT));
            result.setBorder(JBUI.Borders.empty(BORDER_OFFSETS));
            result.add(icon);
            result.add(text);
            parent.add(result);
            return result;
        }
    }
}
