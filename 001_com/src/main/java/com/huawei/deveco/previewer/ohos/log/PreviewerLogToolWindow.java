/*
 * Project-level log panel for the previewer. It builds a filtered console with hyperlink and error
 * filters, a toolbar and a combo-box panel above the console. Static entry points look the panel
 * up per project, append lines, decide whether a line is a compile error and raise balloon
 * notifications. Every entry point goes through getInstance, so nothing happens for a disposed
 * project, and UI work is posted with invokeLater. The hasOpen flag is shared: addLogLine keeps
 * calling active() until the flag is set, and popUpNotification shows a balloon only after it is
 * set. printLog also stores each line in the component box's backup list; screeningLog does not.
 */
package com.huawei.deveco.previewer.ohos.log;

import com.huawei.deveco.previewer.ohos.core.LogLevelEnum;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.util.IconUtils;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.filters.BrowserHyperlinkInfo;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.HyperlinkInfoBase;
import com.intellij.execution.filters.InvalidExpressionException;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.impl.EditorHyperlinkSupport;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.icons.AllIcons;
import com.intellij.ide.CommonActionsManager;
import com.intellij.ide.OccurenceNavigator;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.openapi.wm.ToolWindowType;
import com.intellij.ui.awt.RelativePoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class PreviewerLogToolWindow extends SimpleToolWindowPanel {
    public static final String CLI_LOG_HEAD = "[webpack-cli]";
    public static final String ETS_LOG_LEVEL = "ETS:";
    public static final String ARKTS_LOG_LEVEL = "ArkTS:";
    /**
     * Level fields are five characters read right after the prefix: for "ETS:ERROR x" the slice
     * [4,9) is "ERROR", and for "ArkTS:" the slice is [6,11).
     */
    public static final int ETS_LEVEL_START = ETS_LOG_LEVEL.length();
    public static final int ARKTS_LEVEL_START = ARKTS_LOG_LEVEL.length();
    public static final int ETS_LEVEL_END = ETS_LEVEL_START + 5;
    public static final int ARKTS_LEVEL_END = ARKTS_LEVEL_START + 5;
    public static final int CLI_LEVEL_START = 0;
    /**
     * CLI lines are checked on the slice [0,6), which must equal "ERROR:", colon included.
     */
    public static final int CLI_LEVEL_END = CLI_LEVEL_START + 6;
    public static final int JS_LEVEL_START = 0;
    public static final int JS_LEVEL_END = JS_LEVEL_START + 5;
    public static final int JS_INDEX_END = JS_LEVEL_END - 4;

    private static final Logger LOG = Logger.getInstance(PreviewerLogToolWindow.class);
    private static final long serialVersionUID = 1L;
    /**
     * These are positions in the array returned by createConsoleActions, and the entries at those
     * positions go on the toolbar. If that array's order changes, different actions appear.
     */
    private static final int WRAP_ARROW_INDEX = 2;
    private static final int SCROLL_ARROW_INDEX = 3;
    private static final String INTERVAL = ":";
    private static final String POSSIBLY = "?";
    private static final String TOOL_BAR_NAME = "toolBar";
    private static final String LOG_INFORMATION = "Filter System Logs";
    private static final String TOGGLE_DESCRIPTION = "Filter";
    private static final String WINDOW_ID = "Previewer";
    private static final String LOG_WINDOW_ID = "PreviewerLog";
    /**
     * At least one whitespace character must come before the escape sequence, so an escape at the
     * very start of the line does not match.
     */
    private static final Pattern UNICODE_ERROR_PATTERN = Pattern.compile("\\s+\u001B\\[31m");
    /**
     * Only WARN and ERROR have entries. printLogWithLevel drops exceptions with any other level
     * without printing them.
     */
    private static final Map<LogLevelEnum, BiConsumer<String, Project>> logMap = new HashMap<LogLevelEnum, BiConsumer<String, Project>>() {
        {
            put(LogLevelEnum.WARN, (content, project) -> warn(project, content));
            put(LogLevelEnum.ERROR, (content, project) -> printLog(project, content));
        }
    };

    private Project myProject;
    private ConsoleView myConsoleView;
    /**
     * myConsole and myConsoleView stay null if the constructor returns early because the filter
     * model or the console view is missing.
     */
    private PreviewerLogConsole myConsole;
    /**
     * Becomes true only when active() actually activates the log window. It is never reset, so
     * auto-activation happens at most once per panel.
     */
    private boolean hasOpen = false;

    /**
     * Not borderless-vertical: super(false, true) lays the toolbar out horizontally without a
     * border.
     */
    private PreviewerLogToolWindow(Project project) {
        super(false, true);
        myProject = project;
        PreviewerLogFilterModel filterModel = PreviewerLogFilterModel.getInstance(myProject);
        if (filterModel == null) {
            return;
        }
        myConsole = new PreviewerLogConsole(myProject, filterModel);
        myConsoleView = myConsole.getConsole();
        if (myConsoleView == null) {
            return;
        }

        try {
            // The expression built here is "$FILE_PATH$:?$LINE$?:?$COLUMN$?". If it is rejected,
            // only a warning is logged and the console works without this link filter.
            myConsoleView.addMessageFilter(new PreviewRegexpFilter(myProject, "$FILE_PATH$" + INTERVAL + POSSIBLY
                + "$LINE$" + POSSIBLY + INTERVAL + POSSIBLY + "$COLUMN$" + POSSIBLY));
        } catch (InvalidExpressionException exp) {
            LOG.warn(exp.getMessage());
        }
        myConsoleView.addMessageFilter(PreviewerLogErrorWrapper.getInstance(project));
        // Ties the console's lifetime to the project, so the console is disposed together with the
        // project.
        Disposer.register(project, myConsoleView);
        // Content, toolbar and combo box are attached later on the UI thread, not during
        // construction. If no component box exists, the panel simply has no north component.
        ApplicationManager.getApplication().invokeLater(() -> {
            setContent(myConsole.getComponent());
            ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(TOOL_BAR_NAME,
                createToolBarActions(myConsole, filterModel), false);
            setToolbar(toolbar.getComponent());
            Component component = PreviewerLogComponentBox.getInstance(myProject)
                .map(box -> box.createComonBoxPanel(project, filterModel)).orElse(null);
            if (null == component) {
                LOG.warn("component should not be null");
                return;
            }
            this.add(component, BorderLayout.NORTH);
        });
    }

    /**
     * The panel is a project service. A disposed project yields null, and each static entry point
     * returns on null.
     */
    public static PreviewerLogToolWindow getInstance(Project project) {
        if (project.isDisposed()) {
            return null;
        }
        return project.getService(PreviewerLogToolWindow.class);
    }

    /**
     * Toolbar order: previous and next link navigation, the filter toggle, two console actions,
     * then clear. If the console has no view, the group is returned empty.
     */
    private ActionGroup createToolBarActions(PreviewerLogConsole console, PreviewerLogFilterModel filterModel) {
        DefaultActionGroup actionGroup = new DefaultActionGroup();
        ConsoleView view = console.getConsole();
        if (view == null) {
            return actionGroup;
        }
        OccurenceNavigator navigator = new PreviewerLogNavigator();
        CommonActionsManager actionsManager = CommonActionsManager.getInstance();
        AnAction prevAction = actionsManager.createPrevOccurenceAction(navigator);
        prevAction.getTemplatePresentation().setText(navigator.getPreviousOccurenceActionName());
        AnAction nextAction = actionsManager.createNextOccurenceAction(navigator);
        nextAction.getTemplatePresentation().setText(navigator.getNextOccurenceActionName());
        actionGroup.add(prevAction);
        actionGroup.add(nextAction);
        actionGroup.add(new ToggleAction(LOG_INFORMATION, TOGGLE_DESCRIPTION, IconUtils.PREVIEWER_LOG_FILTER) {
            private boolean isSelected;

            @Override
            public boolean isSelected(@NotNull AnActionEvent anActionEvent) {
                return isSelected;
            }

            @Override
            public void setSelected(@NotNull AnActionEvent anActionEvent, boolean isSelect) {
                // The incoming isSelect value is ignored, and the state just flips on each call.
                // Either way the background task resets the custom filter to the empty string.
                isSelected = !isSelected;
                Task task = new Task.Backgroundable(myProject, PreviewPrompt.message("log.applying.filter")) {
                    @Override
                    public void run(@NotNull ProgressIndicator progressIndicator) {
                        filterModel.updateCustomFilter("");
                    }
                };
                ProgressManager manager = ProgressManager.getInstance();
                manager.run(task);
            }
        });
        // createConsoleActions is called separately for each entry, so each action comes from a
        // fresh array.
        actionGroup.add(view.createConsoleActions()[WRAP_ARROW_INDEX]);
        actionGroup.add(view.createConsoleActions()[SCROLL_ARROW_INDEX]);
        actionGroup.add(new ClearConsoleAction(myProject));
        return actionGroup;
    }

    /**
     * Does nothing when the Previewer window is missing, sliding, or docked with auto-hide. It
     * activates the log window without focus only when the two windows differ in anchor or split
     * mode, so that showing the log does not take the previewer's slot.
     */
    private void active() {
        ToolWindow previewerWindow = ToolWindowManager.getInstance(myProject).getToolWindow(WINDOW_ID);
        if (previewerWindow == null || previewerWindow.getType() == ToolWindowType.SLIDING
            || (previewerWindow.getType() == ToolWindowType.DOCKED && previewerWindow.isAutoHide())) {
            return;
        }
        ToolWindow logWindow = ToolWindowManager.getInstance(myProject).getToolWindow(LOG_WINDOW_ID);
        if (logWindow == null) {
            return;
        }
        if (!previewerWindow.getAnchor().equals(logWindow.getAnchor())
            || previewerWindow.isSplitMode() != logWindow.isSplitMode()) {
            ApplicationManager.getApplication().invokeLater(() -> logWindow.activate(null, false));
            // Set only on this path. If the windows share a slot, every later addLogLine runs this
            // check again.
            hasOpen = true;
        }
    }

    /**
     * Print error logs and pop-up log window.
     *
     * @param project project
     * @param logDetails print detail error information
     */
    public static void printLogAndNotify(Project project, @NotNull String logDetails) {
        PreviewerLogToolWindow window = getInstance(project);
        if (window == null) {
            return;
        }

        // The notification is queued before printing. The balloon itself still depends on hasOpen
        // and on the panel not being visible.
        popUpNotification(window, project, logDetails);
        printLog(project, logDetails);
    }

    /**
     * Print error logs and pop-up log window.
     *
     * @param project project
     * @param logNotify print Err Log information
     * @param logDetails print detail error information
     */
    public static void printErrLogAndNotify(@NotNull Project project, String logNotify, @NotNull String logDetails) {
        PreviewerLogToolWindow window = getInstance(project);
        if (window == null) {
            return;
        }
        // A balloon appears only for compile-error lines, while the full details are always
        // printed.
        if (isCompileErrorLog(logDetails)) {
            popUpNotification(window, project, logNotify);
        }
        printLog(project, logDetails);
    }

    /**
     * Tests, in order: a red escape code within the first 50 characters, a TypeError or
     * SyntaxError prefix, an "ERROR:" level on webpack-cli lines, and finally the ETS, ArkTS or
     * plain level fields.
     */
    private static boolean isCompileErrorLog(@NotNull String line) {
        String logLine = PropertyUtil.replaceHeadBracket(line);
        String matchLog = logLine;
        if (matchLog.length() > 50) {
            matchLog = matchLog.substring(0, 50);
        }

        // A red color code near the start of the line marks an error
        if (UNICODE_ERROR_PATTERN.matcher(matchLog).find()) {
            return true;
        }

        // Removes bracketed color codes such as "[31m" before the prefix checks, so colored output
        // still matches.
        logLine = logLine.replaceAll(PreviewerLogcatFormatter.NODE_JS_ILLEGAL, "").trim();
        if (logLine.startsWith(CLI_LOG_HEAD)) {
            String cliLine = PropertyUtil.replaceHeadBracket(logLine).trim();
            if (cliLine.startsWith("TypeError:") || cliLine.startsWith("SyntaxError:")) {
                return true;
            }
            // Example: "ERROR: Module not found" gives substring(0,6) = "ERROR:", which returns
            // true. A line of six characters or fewer is compared whole.
            if (cliLine.length() > CLI_LEVEL_END) {
                cliLine = cliLine.substring(CLI_LEVEL_START, CLI_LEVEL_END).trim();
            }
            return "ERROR:".equals(cliLine);
        } else if (logLine.startsWith("TypeError:") || logLine.startsWith("SyntaxError:")) {
            return true;
        } else {
            return isAceCompileLog(logLine);
        }
    }

    /**
     * Example: "ETS:ERROR bad" gives substring(4,9) = "ERROR", which returns true. "ETS:ERROR"
     * alone (length 9) is not longer than 9, so it falls through to the plain branch, where
     * "ETS:E" returns false.
     */
    private static boolean isAceCompileLog(String logLine) {
        if (logLine.startsWith(ETS_LOG_LEVEL) && logLine.length() > ETS_LEVEL_END) {
            String etsLevel = logLine.substring(ETS_LEVEL_START, ETS_LEVEL_END).trim();
            return "ERROR".equals(etsLevel);
        } else if (logLine.startsWith(ARKTS_LOG_LEVEL) && logLine.length() > ARKTS_LEVEL_END) {
            String etsLevel = logLine.substring(ARKTS_LEVEL_START, ARKTS_LEVEL_END).trim();
            return "ERROR".equals(etsLevel);
        } else if (logLine.length() > JS_LEVEL_END) {
            String jsLevel = logLine.substring(JS_LEVEL_START, JS_LEVEL_END).trim();
            return "ERROR".equals(jsLevel);
        }
        return false;
    }

    /**
     * Log notify
     *
     * @param project project
     * @param logNotify notify title
     */
    public static void logNotify(Project project, String logNotify) {
        PreviewerLogToolWindow window = getInstance(project);
        if (window == null) {
            return;
        }
        popUpNotification(window, project, logNotify);
    }

    /**
     * Both steps are queued with invokeLater in this order, so the log window is already available
     * when the balloon check runs. The balloon is only shown if the panel is hidden and has been
     * auto-opened before.
     */
    private static void popUpNotification(PreviewerLogToolWindow window, Project project, String logNotify) {
        openPreviewLogWindow(project);
        ApplicationManager.getApplication().invokeLater(() -> {
            if (!window.isShowing() && window.hasOpen) {
                ToolWindowManager.getInstance(project).notifyByBalloon(LOG_WINDOW_ID, MessageType.ERROR, logNotify);
            }
        });
    }

    /**
     * Print log information without pop-up log printing.
     *
     * @param project project
     * @param logDetails print detail error information
     */
    public static void printLog(@NotNull Project project, String logDetails) {
        // The backup copy is stored first, and only when a component box exists. The line is then
        // appended to the console.
        PreviewerLogComponentBox.getInstance(project).ifPresent(box -> box.addBackupLogList(logDetails));
        addLogLine(project, logDetails);
    }

    /**
     * Print log information according to log level.
     *
     * @param project project
     * @param ex exception
     */
    public static void printLogWithLevel(@NotNull Project project, PreviewInterruptedException ex) {
        Optional.ofNullable(logMap.get(ex.getLogLevel())).ifPresent(log -> log.accept(ex.getMessage(), project));
    }

    /**
     * Print warn log information.
     *
     * @param project project
     * @param logDetails print detail information
     */
    public static void warn(@NotNull Project project, String logDetails) {
        // The prefix is the same marker that PreviewerLogcatFormatter removes when it formats a
        // message.
        printLog(project, "[DevEcoPreviewerLOGWARN]" + logDetails);
    }

    /**
     * Add a log line to the console without keeping it in the backup log list.
     *
     * @param project Different project results
     * @param logDetails Printed information
     */
    public static void screeningLog(Project project, String logDetails) {
        addLogLine(project, logDetails);
    }

    /**
     * Each appended line retries active() until hasOpen is set.
     */
    private static void addLogLine(Project project, String logDetails) {
        PreviewerLogToolWindow window = getInstance(project);
        if (window == null) {
            return;
        }
        window.myConsole.addLine(logDetails);
        if (!window.hasOpen) {
            window.active();
        }
    }

    /**
     * Clear current log content.
     *
     * @param project project
     */
    public static void clearLog(Project project) {
        PreviewerLogToolWindow window = getInstance(project);
        if (window == null) {
            return;
        }
        // Clears both the view and the console model, but not the component box's backup list,
        // unlike ClearConsoleAction. The log window is then shown.
        window.myConsoleView.clear();
        window.myConsole.clear();
        ApplicationManager.getApplication().invokeLater(() -> {
            ToolWindow logWindow = ToolWindowManager.getInstance(project).getToolWindow(LOG_WINDOW_ID);
            if (null != logWindow) {
                logWindow.show();
            }
        });
    }

    /**
     * Make the PreviewerLog window available and show its stripe button.
     *
     * @param myProject project
     */
    public static void openPreviewLogWindow(Project myProject) {
        // Only makes the window available and shows its stripe button. It neither shows nor
        // activates the window.
        ApplicationManager.getApplication().invokeLater(() -> {
            ToolWindow logWindow = ToolWindowManager.getInstance(myProject).getToolWindow(LOG_WINDOW_ID);
            if (null == logWindow) {
                return;
            }
            if (!logWindow.isAvailable() || !logWindow.isShowStripeButton()) {
                logWindow.setAvailable(true, null);
                logWindow.setShowStripeButton(true);
            }
        });
    }

    /**
     * Show the Run window
     *
     * @param myProject project
     */
    public static void openRunLogWindow(Project myProject) {
        ApplicationManager.getApplication().invokeLater(() -> {
            ToolWindow runWindow = ToolWindowManager.getInstance(myProject).getToolWindow("Run");
            if (null == runWindow) {
                return;
            }
            // The Run window is shown only if it is already available or has its stripe button
            // visible. Otherwise it stays as it is.
            if (runWindow.isAvailable() || runWindow.isShowStripeButton()) {
                runWindow.show();
            }
        });
    }

    /**
     * Clears the backup list and the console view but not myConsole. Nothing happens when the view
     * is null.
     */
    class ClearConsoleAction extends DumbAwareAction {
        private Project project;

        ClearConsoleAction(Project project) {
            super(ExecutionBundle.messagePointer("clear.all.from.console.action.name"),
                ExecutionBundle.messagePointer("clear.all.from.console.action.description"), AllIcons.Actions.GC);
            this.project = project;
            this.getTemplatePresentation().setEnabled(true);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent event) {
            if (myConsoleView != null) {
                PreviewerLogComponentBox.getInstance(project).ifPresent(PreviewerLogComponentBox::clearBackupLogList);
                myConsoleView.clear();
            }
        }
    }

    /**
     * Steps through hyperlinks in the console editor for the previous and next toolbar actions.
     */
    private class PreviewerLogNavigator implements OccurenceNavigator {
        @Override
        public boolean hasNextOccurence() {
            return calcNextOccurrence(+1) != null;
        }

        @Override
        public boolean hasPreviousOccurence() {
            return calcNextOccurrence(-1) != null;
        }

        @Override
        public OccurenceInfo goNextOccurence() {
            return calcNextOccurrence(+1);
        }

        @Override
        public OccurenceInfo goPreviousOccurence() {
            return calcNextOccurrence(-1);
        }

        @Override
        public String getNextOccurenceActionName() {
            return ExecutionBundle.message("down.the.stack.trace");
        }

        @Override
        public String getPreviousOccurenceActionName() {
            return ExecutionBundle.message("up.the.stack.trace");
        }

        /**
         * delta is +1 for forward and -1 for backward. A null result makes the matching has method
         * return false. The callback scrolls to the link, skips browser links, and navigates other
         * HyperlinkInfoBase links with the popup anchored one visual line below the link.
         */
        public OccurenceInfo calcNextOccurrence(int delta) {
            final Editor editor = getEditor();
            if (isDisposed() || editor == null) {
                return null;
            }
            return EditorHyperlinkSupport.getNextOccurrence(editor, delta, (RangeHighlighter next) -> {
                final int offset = next.getStartOffset();
                if (myConsoleView instanceof ConsoleViewImpl) {
                    myConsoleView.scrollTo(offset);
                }
                final HyperlinkInfo hyperlinkInfo = EditorHyperlinkSupport.getHyperlinkInfo(next);
                if (hyperlinkInfo instanceof BrowserHyperlinkInfo) {
                    return;
                }
                if (hyperlinkInfo instanceof HyperlinkInfoBase) {
                    final VisualPosition position = editor.offsetToVisualPosition(offset);
                    final Point point =
                        editor.visualPositionToXY(new VisualPosition(position.getLine() + 1, position.getColumn()));
                    ((HyperlinkInfoBase) hyperlinkInfo).navigate(myProject,
                        new RelativePoint(editor.getContentComponent(), point));
                }
            });
        }

        private Editor getEditor() {
            if (myConsoleView instanceof ConsoleViewImpl) {
                return ((ConsoleViewImpl) myConsoleView).getEditor();
            }
            return null;
        }

        /**
         * For ConsoleViewImpl the editor's state decides, with a null editor counted as disposed.
         * Any other view falls back to the project's disposal state.
         */
        private boolean isDisposed() {
            if (myConsoleView instanceof ConsoleViewImpl) {
                // delegate to Editor
                final Editor editor = ((ConsoleViewImpl) myConsoleView).getEditor();
                return (editor == null) || editor.isDisposed();
            }
            return myProject.isDisposed();
        }
    }
}
