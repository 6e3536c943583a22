/*
 * Builds the plugin's "Log" tool window. init sets the localized stripe title and binds a default
 * shortcut, Cmd+Alt+5 on macOS and Ctrl+Alt+5 elsewhere, when the action has none.
 * createToolWindowContent first collects device extension points, records an open-log trace and
 * subscribes a ToolWindowListener. It then adds the HiLog and FaultLog tabs, each gated by a
 * constant switch. A content listener records a trace whenever a FaultLog tab is added later.
 */
package com.huawei.ohos.log.view;

import com.huawei.ohos.log.core.device.DeviceAbstractManager;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.view.listeners.ToolWindowListener;
import com.huawei.ohos.log.view.windows.FaultLogWindow;
import com.huawei.ohos.log.view.windows.HiLogWindow;
import com.intellij.ide.actions.ActivateToolWindowAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.keymap.Keymap;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ex.ToolWindowManagerListener;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.ui.content.ContentManagerListener;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

/**
 * log window factory
 */
public class LogWindowFactory implements ToolWindowFactory {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(LogWindowFactory.class);
    private static final String HI_LOG_NAME = "HiLog";
    private static final String FAULT_LOG_NAME = "FaultLog";

    // feature switch
    private static final Boolean IS_HI_LOG_SUPPORT = true;
    /**
     * Both switches are fixed true, so both tabs are always created.
     */
    private static final Boolean IS_FAULT_LOG_SUPPORT = true;



    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        LOGGER.info("ohos log plugin start, os is {}", System.getProperty("os.name"));
        // Runs before any window is built, so device extension points are collected before the
        // HiLog and FaultLog windows initialise.
        addExtensionPoint();

        TraceUtil.trace(project, TraceUtil.DottingItem.OPEN_LOG, null, null);

        // Tool window events for this project go to a ToolWindowListener through the project
        // message bus.
        project.getMessageBus().connect().subscribe(
            ToolWindowManagerListener.TOPIC,
            new ToolWindowListener(project));

        ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        ContentManager contentManager = toolWindow.getContentManager();
        if (IS_HI_LOG_SUPPORT) {
            HiLogWindow hiLogWindow = new HiLogWindow(project);
            hiLogWindow.initWindow();
            // The HiLog window is initialised before it is wrapped, while the FaultLog window
            // below is wrapped and added first and initialised afterwards.
            contentManager.addContent(contentFactory.createContent(hiLogWindow, HI_LOG_NAME, false));
        }
        if (IS_FAULT_LOG_SUPPORT) {
            FaultLogWindow faultLogWindow = new FaultLogWindow(project);
            contentManager.addContent(contentFactory.createContent(faultLogWindow, FAULT_LOG_NAME, false));
            // Registered after both tabs are added, so their initial additions do not reach it;
            // only later additions can trigger the trace.
            initListener(project, contentManager);

            faultLogWindow.initWindow();
            // The start time is set only after initWindow has run.
            faultLogWindow.setStartTime(System.currentTimeMillis());
        }
    }

    private void initListener(Project project,  ContentManager contentManager) {
        contentManager.addContentManagerListener(new ContentManagerListener() {
            @Override
            public void selectionChanged(@NotNull ContentManagerEvent event) {
                // Only selection events from an add operation count; selecting or removing tabs is
                // ignored.
                if (!event.getOperation().equals(ContentManagerEvent.ContentOperation.add)) {
                    return;
                }
                String windowName = event.getContent().getDisplayName();
                if (FAULT_LOG_NAME.equals(windowName)) {
                    TraceUtil.trace(project, TraceUtil.DottingItem.OPEN_FAULT_LOG, null, null);
                }
            }
        });
    }

    private void addExtensionPoint() {
        DeviceAbstractManager.collectExtensionPoint();
    }

    @Override
    public void init(@NotNull ToolWindow window) {
        window.setStripeTitle(LanguageProperties.message("tab.log"));
        ToolWindowFactory.super.init(window);
        // Resolves the action id that activates the tool window named "Log".
        String actionId = ActivateToolWindowAction.getActionIdForToolWindow("Log");
        KeymapManager keymapManager = KeymapManager.getInstance();
        Keymap keymap = keymapManager.getActiveKeymap();
        int modifierMask = SystemInfo.isMac ? (InputEvent.META_MASK | InputEvent.ALT_MASK) :
                (InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
        // Adds the shortcut only when the action has none in the active keymap, so a user's own
        // binding is kept and repeated init calls add no duplicates.
        if (keymap.getShortcuts(actionId).length == 0) {
            keymap.addShortcut(actionId, new KeyboardShortcut(
                    KeyStroke.getKeyStroke(KeyEvent.VK_5, modifierMask), null));
        }
    }
}
