/*
 * A top-level frame that hosts the welcome dialog and serves as the IDE frame while no project is
 * open. Construction first runs init, which creates the glass pane and dialog, subscribes a
 * listener that disposes the frame once any project opens, and flushes early notifications. It
 * then runs shadowTitle, which sets the content pane, title, centered bounds and close handling.
 * Showing the frame can first trigger a one-time wizard and background diagnostics. Closing
 * disposes the frame and exits the application when no project remains open.
 */
package com.huawei.deveco.projectmgmt.ohos.welcome;

import com.huawei.deveco.projectmgmt.ohos.extensions.Diagnostics;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.idea.SplashManager;
import com.intellij.notification.NotificationsManager;
import com.intellij.notification.impl.NotificationsManagerImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.MnemonicHelper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.WindowStateService;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.impl.IdeFrameDecorator;
import com.intellij.openapi.wm.impl.IdeGlassPaneImpl;
import com.intellij.openapi.wm.impl.customFrameDecorations.header.CustomFrameDialogContent;
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.BalloonLayout;
import com.intellij.ui.ScreenUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.UiNotifyConnector;
import com.jetbrains.JBR;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DevEco欢迎界面
 *
 */
public class DevEcoWelcomeFrame extends JFrame implements IdeFrame, Disposable {
    private static final Logger LOGGER = Logger.getInstance(DevEcoWelcomeFrame.class);

    private static final long serialVersionUID = 4264217967237273892L;
    public static final int MIN_WIDTH = 226;
    public static final int MIN_HEIGHT = 400;
    /**
     * Created in init and read by shadowTitle, refreshUI and getBalloonLayout. It is nulled in
     * dispose.
     */
    private DevEcoWelcomeDialog myDialog;
    /**
     * Transient because JFrame is Serializable, so the listener is kept out of serialized state.
     */
    private transient WindowAdapter windowAdapter;

    /**
     * The order matters: shadowTitle dereferences myDialog, which init creates.
     */
    public DevEcoWelcomeFrame() {
        init();
        shadowTitle();
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding skips all first-run handling.
        if (!visible) {
            super.setVisible(false);
            return;
        }
        try {
            // If this system property is set to any value, the method returns without showing the
            // frame. The finally block still clears the first-run flag.
            String property = System.getProperty("configureProxyStep.network.connect");
            if (property != null) {
                return;
            }
            doFirstRunActivity();
        } catch (Throwable throwable) {
            LOGGER.warn(throwable.getMessage());
        } finally {
            // Setting the property to "false" makes every later call skip doFirstRunActivity.
            System.setProperty("ide.start.first", "false");
        }
        super.setVisible(true);
    }

    private void doFirstRunActivity() {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        if (Boolean.getBoolean("ide.start.first")) {
            // Only the first registered extension's wizard is shown, on the calling thread, before
            // the frame becomes visible.
            FirstRunActivity.EP.getExtensionList().stream().findFirst()
                    .ifPresent(FirstRunActivity::showWizard);

            // Diagnostics run on a pooled thread, so they do not hold up showing the frame.
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                Diagnostics.EP.forEachExtensionSafe(Diagnostics::diagnose);
            });
        }
    }

    private void shadowTitle() {
        // Under custom decoration, the content is wrapped in a holder that supplies the custom
        // title bar.
        if (IdeFrameDecorator.isCustomDecorationActive()) {
            JComponent holder = CustomFrameDialogContent.getCustomContentHolder(this,
                    myDialog.getComponent());
            setContentPane(holder);
        } else {
            setContentPane(myDialog.getComponent());
        }
        // The pack is deferred until the frame is first shown.
        UiNotifyConnector.doWhenFirstShown(this, this::pack);

        setTitle(ProjectMgmtBundle.message("welcome.title"));
        Dimension minSize = getPreferredSize();
        Point startLocation = WindowStateService.getInstance().getLocation(ProjectMgmtBundle.message("welcome.screen"));
        // Uses the screen that contains the saved location, or the one at the origin when no
        // location is stored.
        Rectangle screenBounds = ScreenUtil.getScreenRectangle(startLocation == null ? new Point(0, 0) : startLocation);

        // The frame is centered horizontally and placed one third down the screen. On a 1920x1080
        // screen at the origin, with a 1094x664 preferred size, x = (1920-1094)/2 = 413 and y =
        // (1080-664)/3 = 138.
        setBounds(screenBounds.x + (screenBounds.width - minSize.width) / 2,
                screenBounds.y + (screenBounds.height - minSize.height) / 3, minSize.width, minSize.height);
        setupCloseAction(this);
        MnemonicHelper.init(this);
        UIUtil.decorateWindowHeader(getRootPane());
    }

    private void init() {
        // Hides the splash screen so it does not cover this frame.
        SplashManager.hideBeforeShow(this);
        JRootPane rootPane = getRootPane();
        setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        IdeGlassPaneImpl myGlassPane = new IdeGlassPaneImpl(rootPane);
        setGlassPane(myGlassPane);
        myGlassPane.setVisible(false);
        myDialog = DevEcoWelcomeDialog.createDialog(getRootPane());
        add(myDialog.getComponent());
        // connect(this) ties the subscription to the frame's lifetime. Opening any project
        // disposes the frame, which also drops this connection.
        ApplicationManager.getApplication().getMessageBus().connect(this)
                .subscribe(ProjectManager.TOPIC, new ProjectManagerListener() {
                    @Override
                    public void projectOpened(@NotNull Project project) {
                        Disposer.dispose(DevEcoWelcomeFrame.this);
                    }
                });

        AppUIUtil.updateWindowIcon(this);
        NotificationsManager notificationsManager = NotificationsManager.getNotificationsManager();
        // Early notifications are flushed only when the manager is the platform implementation.
        if (notificationsManager instanceof NotificationsManagerImpl) {
            NotificationsManagerImpl notificationsManagerImpl = (NotificationsManagerImpl) notificationsManager;
            notificationsManagerImpl.dispatchEarlyNotifications();
        }
    }

    private void refreshUI() {
        // Re-packs only when the UI scale no longer matches the stored sizes, so activations that
        // change nothing cost no layout pass.
        if (myDialog.isChanged()) {
            myDialog.refreshComponentSize();

            this.pack();
        }
    }

    private void setupCloseAction(DevEcoWelcomeFrame frame) {
        // DO_NOTHING_ON_CLOSE hands the whole close decision to WelcomeWindowAdapter.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.windowAdapter = new WelcomeWindowAdapter(frame);
        frame.addWindowListener(windowAdapter);
    }

    @Override
    public void addNotify() {
        // Custom decoration has to be enabled before super.addNotify creates the native peer.
        if (IdeFrameDecorator.isCustomDecorationActive()) {
            JBR.getCustomWindowDecoration().setCustomDecorationEnabled(this, true);
        }
        super.addNotify();
    }

    @Override
    public StatusBar getStatusBar() {
        // This frame has no status bar, so callers must handle null.
        return null;
    }

    @Override
    public Rectangle suggestChildFrameBounds() {
        return getBounds();
    }

    @Override
    public @Nullable Project getProject() {
        // Returns the default project unless the application is already disposed.
        return ApplicationManager.getApplication().isDisposed() ? null : ProjectManager.getInstance().getDefaultProject();
    }

    @Override
    public void setFrameTitle(String string) {
        setTitle(string);
    }

    @Override
    public JComponent getComponent() {
        return getRootPane();
    }

    @Nullable
    @Override
    public BalloonLayout getBalloonLayout() {
        // Delegates through the dialog to its left pane. Calling this after dispose throws,
        // because myDialog is null.
        return myDialog.getBalloonLayout();
    }

    @Override
    public void dispose() {
        // Tears down in this order: the dialog, then the window listener, then the JFrame, and
        // finally the platform's welcome frame instance is reset.
        Disposer.dispose(myDialog);
        this.myDialog = null;
        removeWindowListener(windowAdapter);
        this.windowAdapter = null;
        super.dispose();
        WelcomeFrame.Companion.resetInstance();
    }

    /**
     * 窗口适配器
     *
     */
    private static class WelcomeWindowAdapter extends WindowAdapter {
        private final DevEcoWelcomeFrame frame;

        public WelcomeWindowAdapter(DevEcoWelcomeFrame windowAdapter) {
            this.frame = windowAdapter;
        }

        @Override
        public void windowClosing(WindowEvent e) {
            // The frame is disposed first. The application exits only if no project is open at
            // that point.
            Disposer.dispose(frame);
            if (ProjectManager.getInstance().getOpenProjects().length == 0) {
                ApplicationManager.getApplication().exit();
            }
        }

        @Override
        public void windowActivated(WindowEvent e) {
            super.windowActivated(e);
            // Each activation checks whether the UI scale changed, for example after the window
            // moves to another display, and re-fits if so.
            frame.refreshUI();
        }
    }
}
