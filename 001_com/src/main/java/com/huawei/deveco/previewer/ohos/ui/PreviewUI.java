/*
 * Manages the previewer tool window for one project by swapping its single content among a
 * progress panel, the embedded Chromium browser page, and hint or error panels, and by keeping the
 * window's title-bar action group. The browser and its message router are created by init, on the
 * first onSyncFinished or loading call, whichever comes first. loading shows the progress panel
 * and loads a local progress page, and loadUrl then waits on two semaphores before showing the
 * real page. The browser's load handler drains those semaphores when a page starts loading and
 * releases them when it ends or fails. Swing and window changes are posted with invokeLater, and
 * every content change goes through updateContent, which records latestContent.
 */
package com.huawei.deveco.previewer.ohos.ui;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.HyperlinkMouseAdapter;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.ui.jcef.JBCefClient;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.font.TextAttribute;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefContextMenuParams;
import org.cef.callback.CefMenuModel;
import org.cef.handler.CefContextMenuHandlerAdapter;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.network.CefRequest;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Obtained per project through getInstance. As a Disposable, its dispose releases the browser and
 * router and empties the action lists.
 */
public class PreviewUI implements Disposable {
    private static final Logger LOG = Logger.getInstance(PreviewUI.class);
    /**
     * Serves both as the tool window id looked up in getToolWindow and as the notification group
     * id and title in notify.
     */
    private static final String NOTIFY_ID = "Previewer";
    /**
     * Slots 0 to 2 fix the order that backButtonActions re-adds buttons in: Inspector, Refresh,
     * then LivePreview. ACTION_SIZE is the bound of that loop.
     */
    private static final int FIRST_INDEX = 0;
    private static final int SECOND_INDEX = 1;
    private static final int LAST_INDEX = 2;
    private static final int ACTION_SIZE = 3;
    private static final int FONT_SIZE = 17;
    private static final int OUTER_SIZE = 400;
    private static final int TEXT_WEIGHT = 500;
    private static final int TEXT_SIZE = 16;
    private static final int TEXT_WIDTH = 185;
    private static final int IMAGE_SIZE = 45;
    /**
     * Milliseconds, used as the tryAcquire timeout for both semaphores.
     */
    private static final int BROWSER_WAIT_TIME = 1000;

    /**
     * Animated progress icons chosen by theme in setMessageLabelColor. There, requireNonNull
     * throws if the chosen resource is absent.
     */
    private static final URL URL_LIGHT = PreviewUI.class.getResource("/icons/icon_progress_light.gif");
    private static final URL URL_DARK = PreviewUI.class.getResource("/icons/icon_progress_dark.gif");
    private static final JBColor BACKGROUND_COLOR = new JBColor(Gray._242, new Color(0x333840));
    private static final String PROGRESS_PAGE_PATH = "public/ohpreviewer/static/pages";
    private static final String SLASH_ONE = "/";
    private static final String SLASH_THREE = "///";
    /**
     * 13-point plain font in the IDE label font's family, used by both labels of the
     * unsupported-feature panel.
     */
    private static final Font MSG_FONT_SIZE = new Font(JBFont.label().getFontName(), Font.PLAIN, 13);

    /**
     * Set as soon as the title-action setup has been posted, so the action group is attached to
     * the window at most once.
     */
    private boolean hasToolWindowInitialized = false;
    /**
     * Replaced by each getProgressPanel call and null until the first one. setProgressLabelText
     * and setMessageLabelColor act only on the newest label.
     */
    private JLabel messageLabel;
    /**
     * actionGroup holds what the window shows. actions holds every registered action, including
     * ones passed only to addAction and ones taken off the group by removeAllButton.
     */
    @NotNull private final DefaultActionGroup actionGroup = new DefaultActionGroup();
    @NotNull private final Set<AnAction> actions = new HashSet<>();
    /**
     * The last content given to updateContent, recorded even when the tutorial kept it from being
     * shown, so that backPreviousPage can show it later.
     */
    private Content latestContent;
    private JBCefBrowser browser;
    private CefMessageRouter router;
    /**
     * Volatile so that a write from the theme listener or updateContent is visible to readers on
     * other threads.
     */
    private volatile boolean isDark;
    @NotNull private final Project project;
    /**
     * Each semaphore starts with one permit. The load handler drains them to zero at page-load
     * start and adds one on load end or error, so a waiter gets through only after a load
     * finishes, fails, or the timeout passes.
     */
    private final Semaphore browserSemaphore = new Semaphore(1);
    private final Semaphore promptUISemaphore = new Semaphore(1);
    /**
     * Set by onSyncFinished and read by reset to decide whether the window is available.
     */
    private boolean isSyncFinished = false;

    private PreviewUI(@NotNull Project project) {
        this.project = project;
    }

    @NotNull
    public static Optional<PreviewUI> getInstance(@NotNull Project project) {
        // A disposed project gets empty without a service lookup. A null service also yields
        // empty.
        if (project.isDisposed()) {
            return Optional.empty();
        }
        return Optional.ofNullable(project.getService(PreviewUI.class));
    }

    // add browser
    private void init() {
        // The browser must exist before the router can be attached to its client and before the
        // theme listener can recolor its page.
        browser = createNewBrowser(project);

        router = CefMessageRouter.create();
        router.addHandler(CefMessageRouterHandlerProxy.getInstance(), true);
        browser.getCefBrowser().getClient().addMessageRouter(router);

        // change message label color, icon according to theme
        ApplicationManager.getApplication().getMessageBus().connect(project).subscribe(LafManagerListener.TOPIC, source -> {
            // The listener fires on every look-and-feel change. Comparing with the stored flag
            // skips changes that keep the same dark or light mode.
            if (isDark == UIUtil.isUnderDarcula()) {
                return;
            }
            // After the flip, the page background is the option-pane colour masked to 24 bits; for
            // example, RGB 0xFF3C3F41 becomes "#3c3f41". The progress label is then recoloured,
            // and the server gets a "darkMode" command whose "data" field is the new flag.
            isDark = UIUtil.isUnderDarcula();
            // change panel color
            browser.setPageBackgroundColor(String.format(Locale.ENGLISH, "#%06x", UIUtil.getOptionPaneBackground().getRGB() & 0xFFFFFF));
            setMessageLabelColor();
            JSONObject reqparam = new JSONObject();
            reqparam.put("data", isDark);

            ServerManager.getInstance(project).ifPresent(server -> {
                server.sendCommand(ServerManager.decorateCommand("darkMode", reqparam));
            });
        });
    }

    public void addActionButton(@NotNull AnAction anAction) {
        // Places the button after all others in the group.
        this.addActionButton(anAction, Constraints.LAST);
    }

    public void addActionButton(@NotNull AnAction anAction, @NotNull Constraints constraints) {
        // add action button to actions
        this.addAction(anAction);
        actionGroup.addAction(anAction, constraints);
    }

    /**
     * Registers an action without showing it. An action already in the set, judged by equals, is
     * logged and not added again.
     */
    public void addAction(@NotNull AnAction anAction) {
        if (actions.contains(anAction)) {
            LOG.warn("The action " + anAction.getClass().getName() + " has been added before");
            return;
        }
        actions.add(anAction);
    }

    /**
     * Unregistered actions are ignored. Otherwise the action leaves both the set and the displayed
     * group.
     */
    public void removeActionButton(@NotNull AnAction anAction) {
        if (!actions.contains(anAction)) {
            return;
        }

        actions.remove(anAction);
        actionGroup.remove(anAction);
    }

    /**
     * Only the displayed group is emptied. The set keeps the actions, so backButtonActions can
     * restore them.
     */
    public void removeAllButton() {
        for (AnAction action : actions) {
            actionGroup.remove(action);
        }
    }

    /**
     * The first call builds the browser. Later calls only refresh the window's availability
     * through reset.
     */
    public void onSyncFinished() {
        isSyncFinished = true;
        if (browser == null) {
            init();
        }
        reset();
    }

    /**
     * Does nothing if the tool window is absent. Otherwise, on the event thread, the window
     * becomes unavailable when no editor is selected and otherwise follows the sync flag.
     */
    public void reset() {
        ToolWindow window = getToolWindow();
        if (window == null) {
            return;
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            if (project.isDisposed()) {
                return;
            }
            // Set the hidden button non display
            if (FileEditorManager.getInstance(project).getSelectedEditor() == null) {
                window.setAvailable(false);
            } else {
                // Set the hidden button display according to the synchronization status
                window.setAvailable(isSyncFinished);
            }
        });
    }
    public boolean isDarkTheme() {
        return isDark;
    }

    public void backPreviousPage() {
        ApplicationManager.getApplication().invokeLater(() -> {
            updateContent(latestContent);
        });
    }

    /**
     * Restores buttons by matching template text to fixed slots. Actions with other or null text
     * are skipped. For example, with only Refresh and LivePreview registered, slot 0 stays empty
     * and the group gets Refresh then LivePreview.
     */
    public void backButtonActions() {
        if (actions.isEmpty()) {
            return;
        }
        Map<Integer, AnAction> buttonMap = new HashMap<>();
        for (AnAction action : actions) {
            String templateText = action.getTemplateText();
            if (templateText == null) {
                continue;
            }
            switch (templateText) {
                case "Inspector":
                    buttonMap.put(FIRST_INDEX, action);
                    break;
                case "Refresh":
                    buttonMap.put(SECOND_INDEX, action);
                    break;
                case "LivePreview":
                    buttonMap.put(LAST_INDEX, action);
                    break;
                default:
                    break;
            }
        }
        for (int i = 0; i < ACTION_SIZE; i++) {
            if (buttonMap.get(i) != null) {
                actionGroup.add(buttonMap.get(i));
            }
        }
        buttonMap.clear();
    }
    public void setDarkTheme(boolean isDark) {
        this.isDark = isDark;
    }

    public Set<AnAction> getActions() {
        return actions;
    }

    /**
     * A two-row grid. The top cell holds the info text along its bottom edge, and the bottom cell
     * holds windowInfo in blue along its top edge. windowInfo2 is handed to the
     * HyperlinkMouseAdapter on that label.
     */
    private JPanel createNotSupportDisplay(String info, String windowInfo, String windowInfo2) {
        JPanel buildPrompMessage = new JPanel(new BorderLayout());
        JPanel link = new JPanel(new BorderLayout());

        JLabel jLabelText = new JLabel(info, JLabel.CENTER);
        jLabelText.setFont(MSG_FONT_SIZE);
        JBFont.label().getFontName();

        buildPrompMessage.add(jLabelText, BorderLayout.SOUTH);

        JLabel jLabelwindowInfo = new JLabel(windowInfo, JLabel.CENTER);
        jLabelwindowInfo.addMouseListener(new HyperlinkMouseAdapter(windowInfo2));
        jLabelwindowInfo.setFont(MSG_FONT_SIZE);
        jLabelwindowInfo.setForeground(JBColor.BLUE);
        link.add(jLabelwindowInfo, BorderLayout.NORTH);

        JPanel outerContainer = new JPanel(new GridLayout(2, 1));
        outerContainer.add(buildPrompMessage);
        outerContainer.add(link);
        return outerContainer;
    }

    /**
     * Logs ideaLog right away. The panel itself is built later, on the event thread, by
     * showHintsMsg.
     */
    public void showETSUnsupportMsg(String info, String windowInfo, String windowInfo2, @NotNull String ideaLog) {
        LOG.warn(ideaLog);
        showHintsMsg(() -> createNotSupportDisplay(info, windowInfo, windowInfo2));
    }

    /**
     * The hint is shown only if the preview lock is free; while a preview holds it, the message is
     * dropped with a warning. Without a PreviewManager, a fresh lock always succeeds. The lock
     * covers only posting the task, not the later panel build.
     */
    public void showHintsMsg(IHintPanel iHintPanel) {
        ReentrantLock previewLock = PreviewManager.getInstance(project).map(PreviewManager::getPreviewLock).orElseGet(ReentrantLock::new);
        if (previewLock.tryLock()) {
            try {
                ApplicationManager.getApplication().invokeLater(() -> {
                    JPanel outerContainer = iHintPanel.create();
                    ContentFactory contentFactory = ContentFactory.getInstance();
                    updateContent(contentFactory.createContent(outerContainer, "", false));
                });
            } catch (PreviewInterruptedException exception) {
                LOG.warn("showErrorMessage display failed");
            } finally {
                previewLock.unlock();
            }
        } else {
            LOG.warn("showErrorMessage is called, but it is start previewing now. Error messages will not be displayed");
        }
    }

    /**
     * Wraps both strings in one red, padded HTML block with a line break between them. The strings
     * are inserted as given, so any markup in them is rendered.
     */
    public void showErrorMessage(String info, String windowInfo, @NotNull String ideaLog) {
        LOG.warn(ideaLog);

        StringBuilder sb = new StringBuilder("<html>");
        sb.append("<div style=\"color:#DE4C36;padding:0 20px;\">");
        sb.append(info).append("<br/>");
        sb.append(windowInfo);
        sb.append("</div>");
        sb.append("</html>");
        Objects.requireNonNull(sb, "builder should not be null");
        showHintsMsg(() -> buildJPromptMessage(sb.toString()));
    }

    @Nullable
    private ToolWindow getToolWindow() {
        if (project.isDisposed()) {
            return null;
        }
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(NOTIFY_ID);
        if (toolWindow != null && !hasToolWindowInitialized) {
            ApplicationManager.getApplication().invokeLater(() -> {
                try {
                    // Catches the case where the window is disposed before the posted task runs.
                    toolWindow.setTitleActions(List.of(actionGroup));
                } catch (IncorrectOperationException exception) {
                    LOG.warn("ToolWindow has been disposed");
                }
            });
            hasToolWindowInitialized = true;
        }
        return toolWindow;
    }

    /**
     * Shows the progress panel and starts loading the local progress page. The end of that load
     * releases the permits that loadUrl waits on.
     */
    public void loading() {
        // the page view is made at the first sync's end; a project whose sync was refused has none yet
        if (browser == null) {
            init();
        }
        // acquire the browser semaphore
        beforeLoadURL();

        ApplicationManager.getApplication().invokeLater(() -> {
            Content content = ContentFactory.getInstance()
                    .createContent(getProgressPanel(PreviewPrompt.message("prepare.preview.environment")), "", false);
            content.setCloseable(false);
            updateContent(content);
            // Load the progress page URL
            String progressUrl = FileUtil.toSystemIndependentName(String.join(SLASH_ONE, "file:", SLASH_THREE,
                    PropertyUtil.getPluginPath(), "openharmony-preview-server", PROGRESS_PAGE_PATH, UIUtil.isUnderDarcula() ? "progress_dark.html" : "progress.html"));
            browser.loadURL(progressUrl);
        });
    }

    // wait for the browser that load progress bar
    private void waitForFrontEnd(boolean isPureNPreview) {
        try {
            if (isPureNPreview && !promptUISemaphore.tryAcquire(BROWSER_WAIT_TIME, TimeUnit.MILLISECONDS)) {
                LOG.warn("try promptUI semaphore failed.");
            }
        } catch (InterruptedException e) {
            LOG.warn("try promptUI semaphore exception," + e.getMessage());
        }
    }

    // acquire the browser semaphore
    private void beforeLoadURL() {
        try {
            if (!browserSemaphore.tryAcquire(BROWSER_WAIT_TIME, TimeUnit.MILLISECONDS)) {
                LOG.warn("try browser semaphore failed.");
            }
        } catch (InterruptedException e) {
            LOG.warn("try browser semaphore exception," + e.getMessage());
        }
    }

    /**
     * Waits for the progress page, and for pure N previews also for the prompt permit. Then, on
     * the event thread, it loads the URL, registers a new CefQueryMessageHandler with the router
     * proxy for this browser, and shows the browser as content titled displayName.
     */
    public void loadUrl(@NotNull String url, @Nullable String displayName, boolean isPureNPreview) {
        // acquire the browser semaphore
        beforeLoadURL();

        // wait for the browser that load progress bar
        waitForFrontEnd(isPureNPreview);

        ApplicationManager.getApplication().invokeLater(() -> {
            ToolWindow toolWindow = getToolWindow();
            if (toolWindow == null) {
                return;
            }

            browser.loadURL(url);

            CefQueryMessageHandler handler = new CefQueryMessageHandler(project);
            CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
            routerHandlerProxy.putCefRouter(browser.getCefBrowser(), handler);

            Content content = ContentFactory.getInstance()
                    .createContent(browser.getComponent(), displayName, false);
            content.setCloseable(false);
            updateContent(content);
        });

        // Runs on the calling thread right after posting, not after the posted load.
        checkNDevicePreview(isPureNPreview);
    }

    /**
     * The first wait in loadUrl already took the prompt permit. This second wait passes only after
     * the new page's load ends or fails and releases a permit, or after the 1000 ms timeout. Only
     * then is the "promptPreviewNDevice" command sent with no parameters.
     */
    private void checkNDevicePreview(boolean isPureNPreview) {
        // wait for the html loading finished which has bind the onBrowserLoaded function
        waitForFrontEnd(isPureNPreview);

        if (isPureNPreview) {
            LOG.info("send N device warning info to UI");
            ServerManager.getInstance(project).ifPresent(server -> {
                server.sendCommand(ServerManager.decorateCommand("promptPreviewNDevice", null));
            });
        }
    }

    /**
     * Replaces every existing content with the given one, unless the window is missing or a
     * preview tutorial is active. Passing true to removeAllContents disposes the removed contents.
     * isDark is resynced with the current theme here.
     */
    private void updateContent(@NotNull Content content) {
        ToolWindow toolWindow = getToolWindow();
        boolean isPreviewOrTutorial = TutorialManager.getInstance(project).map(TutorialManager::isPreviewOrToturial).orElse(false);
        if (toolWindow != null && !isPreviewOrTutorial) {
            isDark = UIUtil.isUnderDarcula();
            content.setCloseable(false);
            ContentManager manager = toolWindow.getContentManager();
            if (toolWindow instanceof ToolWindowEx) {
                ((ToolWindowEx) toolWindow).getEmptyText().setText("");
            }
            manager.removeAllContents(true);
            manager.addContent(content);
        }
        latestContent = content;
    }

    /**
     * Lets showHintsMsg defer building the panel to its event-thread task.
     */
    private interface IHintPanel {
        JPanel create();
    }

    /**
     * Nests a bold 17-point label in three single-cell GridLayout panels, so each child fills its
     * parent. GridLayout ignores the BorderLayout.CENTER constraint.
     */
    private JPanel buildJPromptMessage(String error) {
        JLabel jLabelText = new JLabel("", JLabel.CENTER);
        Font newFont = new Font(null, Font.BOLD, FONT_SIZE);
        jLabelText.setFont(newFont);
        jLabelText.setText(error);

        JPanel textPane = new JPanel();
        textPane.setLayout(new GridLayout(1, 1));
        textPane.add(jLabelText, BorderLayout.CENTER);

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayout(1, 1));
        centerPanel.add(textPane, BorderLayout.CENTER);

        JPanel outerContainer = new JPanel();
        outerContainer.setLayout(new GridLayout(1, 1));
        outerContainer.add(centerPanel, BorderLayout.CENTER);

        return outerContainer;
    }

    /**
     * Unlike hide and closeWindow, this sets the title on the calling thread.
     */
    public void setWindowTitle(@NotNull String title) {
        ToolWindow toolWindow = getToolWindow();
        if (toolWindow == null) {
            return;
        }
        toolWindow.setTitle(title);
    }

    /**
     * Hiding is posted to the event thread. Nothing happens when the window is absent.
     */
    public void closeWindow() {
        ToolWindow toolWindow = getToolWindow();
        if (toolWindow != null) {
            ApplicationManager.getApplication().invokeLater(() -> {
                toolWindow.hide();
            });
        }
    }

    @Override
    public void dispose() {
        clearBrowser();
        actionGroup.removeAll();
        actions.clear();
        latestContent = null;
    }

    /**
     * A browser that was never created is skipped. Otherwise the proxy handler is unregistered
     * before the router is removed from the client and the browser is disposed.
     */
    private void clearBrowser() {
        if (browser != null) {
            CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
            routerHandlerProxy.removeRouter(browser.getCefBrowser());

            browser.getCefBrowser().getClient().removeMessageRouter(router);
            browser.dispose();
        }
    }

    /**
     * Posts hiding to the event thread, as closeWindow does.
     */
    public void hide() {
        ToolWindow toolWindow = getToolWindow();
        if (toolWindow != null) {
            ApplicationManager.getApplication().invokeLater(() -> {
                toolWindow.hide();
            });
        }
    }

    /**
     * Shows a notification whose group id and title are both NOTIFY_ID.
     */
    public static void notify(@NotNull Project project, @NotNull String msg, @NotNull NotificationType type) {
        Notifications.Bus.notify(new Notification(NOTIFY_ID, NOTIFY_ID, msg, type), project);
    }

    /**
     * Builds the browser with the theme background, an empty context menu, and a load handler that
     * drives the two semaphores shared with loading, loadUrl and checkNDevicePreview.
     */
    private JBCefBrowser createNewBrowser(@NotNull Project project) {
        JBCefBrowser jbCefBrowser = JBCefBrowser.createBuilder().build();
        // set panel color
        jbCefBrowser.setPageBackgroundColor(String.format(Locale.ENGLISH, "#%06x", UIUtil.getOptionPaneBackground().getRGB() & 0xFFFFFF));
        JBCefClient jbCefClient = jbCefBrowser.getJBCefClient();
        CefBrowser currentCefBrowser = jbCefBrowser.getCefBrowser();
        jbCefClient.addContextMenuHandler(new SelfCefContextMenuHandlerAdapter(), currentCefBrowser);
        jbCefClient.addLoadHandler(new CefLoadHandlerAdapter() {

            @Override
            public void onLoadStart(CefBrowser cefBrowser, CefFrame frame, CefRequest.TransitionType transitionType) {
                // Drops both counts to zero, so any later wait blocks until this load ends or
                // fails.
                browserSemaphore.drainPermits();
                promptUISemaphore.drainPermits();
            }

            @Override
            public void onLoadEnd(CefBrowser cefBrowser, CefFrame frame, int httpStatusCode) {
                // Adds one permit to each semaphore, letting the next waiter in beforeLoadURL or
                // waitForFrontEnd through.
                browserSemaphore.release();
                promptUISemaphore.release();
            }

            @Override
            public void onLoadError(CefBrowser cefBrowser, CefFrame frame, ErrorCode errorCode, String errorText, String failedUrl) {
                // Releases on failure too, so waiters are not held for the full timeout.
                browserSemaphore.release();
                promptUISemaphore.release();

                // set preview state enum as LOAD_FRONTEND_ERROR
                PreviewManager.getInstance(project).ifPresent(previewManager -> {
                    previewManager.setPreviewStateEnum(PreviewStateEnum.LOAD_FRONTEND_ERROR);
                });

                // Logs the CEF error, whether the browser still reports loading, and whether the
                // server process is alive. The error panel then goes through showHintsMsg and is
                // subject to the preview lock.
                boolean isAlive = ServerManager.getInstance(project).map(ServerManager::isAlive).orElse(false);
                LOG.warn(String.format(Locale.ENGLISH, "Loading url failed, error message: [errorCode: %s, errorText: %s, failedUrl: %s], browser status: %s, server process alive: %b",
                        errorCode, errorText, failedUrl, jbCefBrowser.getCefBrowser().isLoading(), isAlive));
                showErrorMessage(PreviewPrompt.message("ui.error.title"), PreviewPrompt.message("ui.load.url.error"), "Preview Exception");
            }
        }, jbCefBrowser.getCefBrowser());

        return jbCefBrowser;
    }

    /**
     * Empties the menu model before it is shown, so right-clicking the page opens no context menu.
     */
    private static class SelfCefContextMenuHandlerAdapter extends CefContextMenuHandlerAdapter {
        @Override
        public void onBeforeContextMenu(CefBrowser cefBrowser, CefFrame frame, CefContextMenuParams params, CefMenuModel model) {
            model.clear();
        }
    }

    /**
     * Only logs if no progress panel exists yet. Otherwise it centers the text in a 140-pixel-wide
     * HTML block.
     */
    public void setProgressLabelText(String str) {
        if (Objects.isNull(messageLabel)) {
            LOG.warn(String.format(Locale.ENGLISH, "Progress label text is null. %s", str));
            return;
        }
        messageLabel.setText(String.format(Locale.ENGLISH, "<html><body><div style='text-align:center;width:140px;' >%s</div></body></html>", str));
    }

    /**
     * White text with the dark GIF under the dark theme, and Gray._33 text with the light GIF
     * otherwise. The icon is rescaled to 45 by 45 pixels.
     */
    private void setMessageLabelColor() {
        if (Objects.isNull(messageLabel)) {
            return;
        }
        Color msgColor = UIUtil.isUnderDarcula() ? Gray._255 : Gray._33;
        messageLabel.setForeground(msgColor);
        ImageIcon icon = new ImageIcon(Objects.requireNonNull(UIUtil.isUnderDarcula() ? URL_DARK : URL_LIGHT));
        Image img = icon.getImage().getScaledInstance(IMAGE_SIZE, IMAGE_SIZE, Image.SCALE_DEFAULT);
        icon = new ImageIcon(img);
        messageLabel.setIcon(icon);
    }

    /**
     * Each call creates a new label and overwrites messageLabel, so later text and color updates
     * reach only the newest panel. GridBagLayout centers the label in a panel at least 400 by 400
     * pixels.
     */
    public JPanel getProgressPanel(String message) {
        JPanel outerPanel = new JPanel(new GridBagLayout());
        outerPanel.setMinimumSize(new Dimension(OUTER_SIZE, OUTER_SIZE));
        outerPanel.setBackground(BACKGROUND_COLOR);

        messageLabel = new JLabel();
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        messageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        setMessageLabelColor();
        // create a map
        Map<TextAttribute, Object> fontAttributes = new HashMap<>();
        // Weight 500, size 16 and width 185 are passed to Font.getFont as Integer values.
        fontAttributes.put(TextAttribute.WEIGHT, TEXT_WEIGHT);
        fontAttributes.put(TextAttribute.SIZE, TEXT_SIZE);
        fontAttributes.put(TextAttribute.WIDTH, TEXT_WIDTH);

        // 创建字体
        messageLabel.setFont(Font.getFont(fontAttributes));

        setProgressLabelText(message);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        outerPanel.add(messageLabel, gbc);

        return outerPanel;
    }
}
