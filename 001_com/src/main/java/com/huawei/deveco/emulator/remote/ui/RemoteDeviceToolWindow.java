/*
 * Shows one shared list of device panels in a tool window that follows the focused project,
 * keeping all session state in static fields. showToolWindow must run first: it stores the
 * components, creates the maps and sets isToolWindowInUse, and every other entry point checks this
 * state. switchToolWindow registers or reuses the tool window in a project and adds Tab or Split
 * content only when that window is empty. disposeOldToolWindow keeps each component index pointing
 * to at most one tool window, hiding and emptying a window in another project that held it.
 * Project activation moves the content unless pin mode is on, closing a project hands it to
 * another open project, and closeToolWindow unregisters everything and resets the state.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.api.RemoteEmulatorHandler;
import com.huawei.deveco.emulator.remote.listener.ProjectFocusStartupActivity;
import com.huawei.deveco.emulator.remote.util.IconUtils;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.emulator.remote.util.RmtIconsPair;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.RegisterToolWindowTask;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.OnePixelSplitter;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.ui.content.ContentManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * RemoteDeviceToolWindow
 */
public class RemoteDeviceToolWindow {
    /**
     * Tab mode shows one tab per component; split mode puts all components in a single content
     * arranged with splitters.
     */
    private static final int SHOW_MODE_TAB = 1;

    private static final int SHOW_MODE_SPLIT = 2;

    /**
     * Marks placeholder panels in tabs not yet selected; the content listener swaps in the real
     * component when such a tab is selected.
     */
    private static final String EMPTY_COMPONENT_NAME = "EMPTY_COMPONENT_NAME";

    private static final String ACTION_CHANGE_MODE = RemoteMessageBundle
        .message("REMOTE_EMULATOR_BUTTON_CHANGE_MODE");

    private static final String ACTION_PIN_MODE = RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_PIN_MODE");

    private static final String ACTION_UNPIN_MODE = RemoteMessageBundle
        .message("REMOTE_EMULATOR_BUTTON_UNPIN_MODE");

    /**
     * Set from the bundle by showToolWindow; it is both the title and the id used to look the tool
     * window up in each project.
     */
    private static String toolWindowName = "";

    private static String actionRelease = "";

    /**
     * Starts as split and is reset to split on close; showToolWindow forces tab mode when there is
     * one component or more than three.
     */
    private static int currentMode = SHOW_MODE_SPLIT;

    /**
     * True only for two or three components, the only counts the split layout handles; it decides
     * whether the change-mode title action is added.
     */
    private static boolean isShowChangeMode = false;

    /**
     * Marks an active session: it blocks a second showToolWindow and makes switchToolWindow and
     * the close handling do nothing when false.
     */
    private static boolean isToolWindowInUse = false;

    /**
     * isCreating and isClosing are set by callers; show and close clear them when they finish,
     * including on their early returns.
     */
    private static boolean isCreating = false;

    private static boolean isClosing = false;

    /**
     * The one list of components shared by the tool windows of all projects.
     */
    private static List<JComponent> components;

    /**
     * Whether a project's window was visible when its content was taken away; a missing entry
     * counts as visible.
     */
    private static Map<Project, Boolean> windowShowStatusMap;

    /**
     * Maps a component index to the tool window that currently holds it, or null when no window
     * does.
     */
    private static Map<Integer, ToolWindow> toolWindowMap;

    private static Map<ToolWindow, Project> toolWindowProjectMap;

    private static Map<Project, ToolWindow> projectToolWindowMap;

    private static Map<ToolWindow, ContentManagerListener> listenerMap;

    /**
     * True or missing means the window has been emptied, so its visibility must be restored on the
     * next switch.
     */
    private static Map<ToolWindow, Boolean> toolWindowDisposeMap;

    /**
     * Shared by every window's pin action; while set, activating another project does not move the
     * content.
     */
    private static boolean isPinMode = false;

    /**
     * setIsCreating
     *
     * @param isCreating  isCreating
     */
    public static void setIsCreating(boolean isCreating) {
        RemoteDeviceToolWindow.isCreating = isCreating;
    }

    /**
     * isCreating
     *
     * @return isCreating
     */
    public static boolean getIsCreating() {
        return isCreating;
    }

    /**
     * isIsClosing
     *
     * @return isClosing
     */
    public static boolean isIsClosing() {
        return isClosing;
    }

    /**
     * setIsClosing
     *
     * @param isClosing  isClosing
     */
    public static void setIsClosing(boolean isClosing) {
        RemoteDeviceToolWindow.isClosing = isClosing;
    }

    /**
     * showToolWindow
     *
     * @param components  components
     * @param isRemoteDeviceFlag  isRemoteDeviceFlag
     */
    public static synchronized void showToolWindow(List<JComponent> components,
        boolean isRemoteDeviceFlag) {
        // Rejects a second session or an empty list, but still clears isCreating so the caller's
        // flag does not stay set.
        if (isToolWindowInUse || components == null || components.size() == 0) {
            isCreating = false;
            return;
        }
        isToolWindowInUse = true;
        // Example: with 2 or 3 components the current mode (split by default) is kept and the
        // change-mode action is offered; with 1 or 4 or more, tab mode is forced.
        if (components.size() == 1 || components.size() > 3) {
            isShowChangeMode = false;
            currentMode = SHOW_MODE_TAB;
        } else {
            isShowChangeMode = true;
        }
        toolWindowName = RemoteMessageBundle.message(isRemoteDeviceFlag, "REMOTE_EMULATOR_TOOL_WINDOW_NAME");
        actionRelease = RemoteMessageBundle.message(isRemoteDeviceFlag, "REMOTE_EMULATOR_BUTTON_RELEASE");
        RemoteDeviceToolWindow.components = components;
        // Fresh maps for each session; closeToolWindow sets them back to null.
        toolWindowMap = new HashMap<>();
        toolWindowProjectMap = new HashMap<>();
        windowShowStatusMap = new HashMap<>();
        projectToolWindowMap = new HashMap<>();
        listenerMap = new HashMap<>();
        toolWindowDisposeMap = new HashMap<>();
        // The first display goes to the project that was last active.
        Project project = ProjectFocusStartupActivity.getLastActiveProject();
        switchToolWindow(project);
        isCreating = false;
    }

    /**
     * closeToolWindow
     */
    public static synchronized void closeToolWindow() {
        if (!isToolWindowInUse) {
            isClosing = false;
            return;
        }
        // Calling disposeOldToolWindow with null hides and empties each window that holds an index
        // and leaves every entry null.
        for (int i = 0; i < components.size(); i++) {
            ToolWindow oldToolWindow = toolWindowMap.get(i);
            if (oldToolWindow != null) {
                disposeOldToolWindow(null, i);
            }
        }
        // The tool window is then removed from every open project, including projects that never
        // held content.
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
            ToolWindow toolWindow = toolWindowManager.getToolWindow(toolWindowName);
            if (toolWindow != null) {
                toolWindow.remove();
                Disposer.dispose(toolWindow.getContentManager());
            }
        }
        // Resets everything so the next showToolWindow starts from defaults, with split as the
        // mode.
        components = null;
        windowShowStatusMap = null;
        toolWindowMap = null;
        toolWindowProjectMap = null;
        projectToolWindowMap = null;
        listenerMap = null;
        toolWindowDisposeMap = null;
        currentMode = SHOW_MODE_SPLIT;
        isPinMode = false;
        isToolWindowInUse = false;
        isClosing = false;
    }

    /**
     * onWindowActivated
     *
     * @param project  project
     */
    public static synchronized void onWindowActivated(Project project) {
        // While pinned, the content stays in the project it is in.
        if (!isPinMode) {
            switchToolWindow(project);
        }
    }

    /**
     * onWindowClosed
     *
     * @param project  project
     */
    public static synchronized void onWindowClosed(Project project) {
        // The maps are null after a close, hence the check; every reference to the closing
        // project's window is dropped so later disposal will not touch it.
        if (projectToolWindowMap != null) {
            ToolWindow toolWindow = projectToolWindowMap.remove(project);
            if (toolWindow != null) {
                for (Map.Entry<Integer, ToolWindow> entry : toolWindowMap.entrySet()) {
                    if (toolWindow == entry.getValue()) {
                        toolWindowMap.put(entry.getKey(), null);
                    }
                }
                toolWindowProjectMap.remove(toolWindow);
                listenerMap.remove(toolWindow);
                toolWindowDisposeMap.remove(toolWindow);
            }
        }
        if (windowShowStatusMap != null) {
            windowShowStatusMap.remove(project);
        }
        // The content is then shown in another project, whether or not pin mode is on.
        if (isToolWindowInUse) {
            moveToLeftProject(project);
        }
    }

    private static void moveToLeftProject(Project project) {
        // Candidates in order: the last deactivated project, then the last active one, then the
        // first open project other than the closing one; each must be open and must not be the
        // closing project, and if none qualifies nothing is shown.
        Project nextShowProject = ProjectFocusStartupActivity.getLastDeactiveProject();
        if (nextShowProject == null || nextShowProject == project || !nextShowProject.isOpen()) {
            nextShowProject = ProjectFocusStartupActivity.getLastActiveProject();
        }
        if (nextShowProject == null || nextShowProject == project || !nextShowProject.isOpen()) {
            nextShowProject = null;
            Project[] projects = ProjectManager.getInstance().getOpenProjects();
            for (Project projectLeft : projects) {
                if (projectLeft != project) {
                    nextShowProject = projectLeft;
                    break;
                }
            }
        }
        if (nextShowProject != null) {
            switchToolWindow(nextShowProject);
        }
    }

    /**
     * isInWindowType
     *
     * @return boolean
     */
    public static synchronized boolean isInWindowType() {
        // True only when the last active project's window is undocked as WINDOWED; false when
        // there is no session or that project has no window.
        if (projectToolWindowMap != null) {
            ToolWindow toolWindow = projectToolWindowMap.get(ProjectFocusStartupActivity.getLastActiveProject());
            if (toolWindow != null) {
                return toolWindow.getType() == ToolWindowType.WINDOWED;
            }
        }
        return false;
    }

    private static synchronized void onChangeMode(ToolWindow toolWindow, Project project) {
        // Flips between the two modes.
        if (currentMode == SHOW_MODE_TAB) {
            currentMode = SHOW_MODE_SPLIT;
        } else {
            currentMode = SHOW_MODE_TAB;
        }
        // Other projects' windows holding an index are emptied; the clicked window is kept and
        // rebuilt below.
        for (int i = 0; i < components.size(); i++) {
            ToolWindow oldToolWindow = toolWindowMap.get(i);
            if (oldToolWindow != null && toolWindow != oldToolWindow) {
                disposeOldToolWindow(null, i);
            }
        }
        ContentManager contentManager = toolWindow.getContentManager();
        // The listener is removed before the contents so that the removal does not reach it and
        // its disposeOldToolWindow call.
        ContentManagerListener contentManagerListener = listenerMap.get(toolWindow);
        if (contentManagerListener != null) {
            contentManager.removeContentManagerListener(contentManagerListener);
        }
        // Emptying the window makes switchToolWindow rebuild it in the new mode.
        contentManager.removeAllContents(true);
        switchToolWindow(project);
    }

    private static void switchToolWindow(Project project) {
        // No-op outside a session.
        if (!isToolWindowInUse) {
            return;
        }
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        ToolWindow toolWindow = toolWindowManager.getToolWindow(toolWindowName);
        // A new window is closable, anchored on the right, and configured once when registered.
        if (toolWindow == null) {
            toolWindow = toolWindowManager.registerToolWindow(
                RegisterToolWindowTask.closable(toolWindowName, RmtIconsPair.REMOTE_DEVICE.getIcon(),
                    ToolWindowAnchor.RIGHT));
            setToolWindow(toolWindow, project);
        }
        // Visibility is restored only when the window is new or was emptied; otherwise the user's
        // current show or hide state is left alone. Example: a window hidden when its content
        // moved away stays hidden when the content returns.
        if (toolWindowDisposeMap.getOrDefault(toolWindow, true)) {
            toolWindowDisposeMap.put(toolWindow, false);
            if (windowShowStatusMap.getOrDefault(project, true)) {
                toolWindow.show();
            } else {
                toolWindow.hide();
            }
        }
        // Ownership is recorded in both directions for the close and disposal paths.
        toolWindowProjectMap.put(toolWindow, project);
        projectToolWindowMap.put(project, toolWindow);
        ContentManager contentManager = toolWindow.getContentManager();
        // A non-empty window already holds the content, so activating the same project again adds
        // nothing.
        if (contentManager.getContents().length == 0) {
            if (currentMode == SHOW_MODE_TAB) {
                addTabModeContent(toolWindow);
            } else {
                addSplitModeContent(toolWindow);
            }
        }
    }

    private static void addTabModeContent(ToolWindow toolWindow) {
        ContentFactory contentFactory = ContentFactory.getInstance();
        ContentManager contentManager = toolWindow.getContentManager();
        contentManager.removeAllContents(true);
        // Only the first tab gets its real component; the others get placeholder panels that the
        // listener fills on selection.
        for (int i = 0; i < components.size(); i++) {
            JComponent emptyComponent = new JPanel();
            emptyComponent.setName(EMPTY_COMPONENT_NAME);
            if (i == 0) {
                emptyComponent = components.get(i);
            }
            Content content = contentFactory.createContent(emptyComponent, null, false);
            content.setCloseable(false);
            // Tab titles are only set when there is more than one tab, and come from each
            // component's name.
            if (components.size() > 1) {
                content.setDisplayName(components.get(i).getName());
            }
            contentManager.addContent(content);
        }
        // The listener is attached after the tabs are added.
        ContentManagerListener contentManagerListener = listenerMap.get(toolWindow);
        if (contentManagerListener != null) {
            contentManager.addContentManagerListener(contentManagerListener);
        }
        // This window claims index 0, which empties whichever other window held it.
        disposeOldToolWindow(toolWindow, 0);
    }

    private static void addSplitModeContent(ToolWindow toolWindow) {
        ContentFactory contentFactory = ContentFactory.getInstance();
        ContentManager contentManager = toolWindow.getContentManager();
        Content content;
        // Two components share the width equally; otherwise the left one takes a third and the
        // right two split the rest in half, about a third each.
        if (components.size() == 2) {
            JBSplitter splitter = new OnePixelSplitter(0.5F);
            splitter.setFirstComponent(components.get(0));
            splitter.setSecondComponent(components.get(1));
            content = contentFactory.createContent(splitter, null, false);
        } else {
            JBSplitter splitter = new OnePixelSplitter(0.333F);
            splitter.setFirstComponent(components.get(0));
            JBSplitter splitterRight = new OnePixelSplitter(0.5F);
            splitterRight.setFirstComponent(components.get(1));
            splitterRight.setSecondComponent(components.get(2));
            splitter.setSecondComponent(splitterRight);
            content = contentFactory.createContent(splitter, null, false);
        }
        content.setCloseable(false);
        contentManager.removeAllContents(true);
        contentManager.addContent(content);
        // All components sit in one content under index 0; disposeOldToolWindow also clears any
        // other index still pointing at this window.
        disposeOldToolWindow(toolWindow, 0);
    }

    private static void disposeOldToolWindow(ToolWindow toolWindow, int index) {
        ToolWindow oldToolWindow = toolWindowMap.get(index);
        // With a null window, whichever window holds the index is evicted.
        if (oldToolWindow != null && oldToolWindow != toolWindow) {
            // Every index the old window held is cleared, since it is about to be emptied.
            for (Map.Entry<Integer, ToolWindow> entry : toolWindowMap.entrySet()) {
                if (oldToolWindow == entry.getValue()) {
                    toolWindowMap.put(entry.getKey(), null);
                }
            }
            // Its visibility is saved before hiding so switchToolWindow can restore it when the
            // content comes back.
            boolean isShow = oldToolWindow.isVisible();
            Project project = toolWindowProjectMap.remove(oldToolWindow);
            projectToolWindowMap.remove(project);
            windowShowStatusMap.put(project, isShow);
            // For a disposed project only the bookkeeping is done, with no calls on its window.
            if (!project.isDisposed()) {
                oldToolWindow.hide();
                ContentManager contentManager = oldToolWindow.getContentManager();
                ContentManagerListener contentManagerListener = listenerMap.get(oldToolWindow);
                if (contentManagerListener != null) {
                    contentManager.removeContentManagerListener(contentManagerListener);
                }
                contentManager.removeAllContents(true);
                // Marked as emptied so the next switch restores its visibility.
                toolWindowDisposeMap.put(oldToolWindow, true);
            }
        }
        // The index goes to the new window (or null), and any other index this window held is
        // released. Example: a window showing tab 0 whose tab 2 is selected ends with 2 mapped to
        // it and 0 mapped to null.
        toolWindowMap.put(index, toolWindow);
        for (int i = 0; i < components.size(); i++) {
            if (i != index && toolWindow == toolWindowMap.get(i)) {
                toolWindowMap.put(i, null);
            }
        }
    }

    private static void setToolWindow(ToolWindow toolWindow, Project project) {
        // Only a ToolWindowEx is configured; any other window gets no title actions and no
        // listener.
        if (toolWindow instanceof ToolWindowEx) {
            ToolWindowEx toolWindowEx = ((ToolWindowEx) toolWindow);
            // The window must not hide by itself when emptied, since visibility is driven by the
            // show-status bookkeeping.
            toolWindowEx.setToHideOnEmptyContent(false);
            toolWindowEx.setAutoHide(false);
            toolWindowEx.setIcon(RmtIconsPair.REMOTE_DEVICE.getIcon());
            List<AnAction> titleActions = new ArrayList<>();
            if (isShowChangeMode) {
                // The action captures this window and project, so change-mode rebuilds the window
                // it was clicked in.
                AnAction changeModeAction = new AnAction(ACTION_CHANGE_MODE, null,
                    AllIcons.Actions.SplitVertically) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent event) {
                        RemoteDeviceToolWindow.onChangeMode(toolWindow, project);
                    }
                };
                titleActions.add(changeModeAction);
            }
            titleActions.add(getPinAction());
            titleActions.add(new AnAction(actionRelease, null, IconUtils.STOP_ICON) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                    // Releases the device for the project this window belongs to.
                    RemoteEmulatorHandler.release(project);
                }
            });
            toolWindow.setTitleActions(titleActions);
            ContentManagerListener contentManagerListener = new ContentManagerListener() {
                @Override
                public void selectionChanged(@NotNull ContentManagerEvent event) {
                    // On selection, a placeholder is replaced with the real component for that
                    // index, and the index is then claimed for this window.
                    int index = event.getIndex();
                    if (EMPTY_COMPONENT_NAME.equals(event.getContent().getComponent().getName())
                        && components.size() > index) {
                        event.getContent().setComponent(components.get(index));
                    }
                    disposeOldToolWindow(toolWindow, index);
                }
            };
            listenerMap.put(toolWindow, contentManagerListener);
        }
    }

    private static AnAction getPinAction() {
        return new ToggleAction(ACTION_PIN_MODE, null, AllIcons.General.Pin_tab) {
            // Each window's pin action keeps its own copy of the shared flag, so its label is only
            // reset when the shared state changes.
            private boolean isMyPinMode;

            @Override
            public boolean isSelected(@NotNull AnActionEvent anActionEvent) {
                if (isMyPinMode != isPinMode) {
                    isMyPinMode = isPinMode;
                    if (isPinMode) {
                        anActionEvent.getPresentation().setText(ACTION_UNPIN_MODE);
                    } else {
                        anActionEvent.getPresentation().setText(ACTION_PIN_MODE);
                    }
                }
                return isPinMode;
            }

            @Override
            public void setSelected(@NotNull AnActionEvent anActionEvent, boolean isSelected) {
                // The flag is shared, so pinning in one window pins for all.
                isPinMode = isSelected;
            }
        };
    }
}
