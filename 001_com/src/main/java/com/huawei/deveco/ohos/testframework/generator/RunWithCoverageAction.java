package com.huawei.deveco.ohos.testframework.generator;

import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

/**
 * Run with coverage action unit in test results panel
 */
public class RunWithCoverageAction extends AnAction {
    /**
     * These fields are static and shared by every instance of this action and by any caller of the
     * setters.
     */
    private static boolean isRunWithCoverage = false;
    private static boolean isRunWithCoverageActionValid = false;
    private static String actionName;

    /**
     * Default construct of RunWithCoverageAction.
     */
    public RunWithCoverageAction() {
        super();
    }

    /**
     * Construct of RunWithCoverageAction.
     *
     * @param text display name.
     * @param description display description.
     * @param icon display icon.
     */
    public RunWithCoverageAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    /**
     * Get the isRunWithCoverage value.
     *
     * @return isRunWithCoverage.
     */
    public static boolean getIsRunWithCoverage() {
        return isRunWithCoverage;
    }

    /**
     * Set the isRunWithCoverage value.
     *
     * @param isRunWithCoverageTmp whether to run with coverage.
     */
    public static void setIsRunWithCoverage(boolean isRunWithCoverageTmp) {
        RunWithCoverageAction.isRunWithCoverage = isRunWithCoverageTmp;
    }

    /**
     * Get isRunWithCoverageActionValid.
     *
     * @return isRunWithCoverageActionValid.
     */
    public static boolean getIsRunWithCoverageActionValid() {
        return isRunWithCoverageActionValid;
    }

    /**
     * Set isRunWithCoverageActionValid.
     *
     * @param isValid whether isRunWithCoverageActionValid action is valid or not.
     */
    public static void setIsRunWithCoverageActionValid(boolean isValid) {
        isRunWithCoverageActionValid = isValid;
    }

    /**
     * Get action's name.
     *
     * @return actionName.
     */
    public static String getActionName() {
        return actionName;
    }

    /**
     * Set action's name.
     *
     * @param actionNameTmp action name.
     */
    public static void setActionName(String actionNameTmp) {
        RunWithCoverageAction.actionName = actionNameTmp;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        AnAction runAction =  ActionManager.getInstance().getAction("RunClass");
        // The class run is delegated to the registered "RunClass" action. The coverage flag is set
        // only after that call returns.
        runAction.actionPerformed(event);
        setIsRunWithCoverage(true);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        // This must run first: it may clear the valid flag, which decides visibility just below.
        hideCovEntryOfTestResults(event);
        final Presentation presentation = event.getPresentation();
        if (RunWithCoverageAction.getIsRunWithCoverageActionValid()) {
            presentation.setVisible(true);
            presentation.setText(OpenHarmonyPanelBundle.message("run.with.coverage.action.name", actionName));
            presentation.setIcon(AllIcons.General.RunWithCoverage);
        } else {
            // Defaults are set even while hidden, so the presentation never keeps the formatted
            // name from an earlier update.
            presentation.setVisible(false);
            presentation.setIcon(AllIcons.General.RunWithCoverage);
            presentation.setText("Run with Coverage");
        }
    }

    /**
     * Hide RunWithCoverage button of the parent node in test results panel.
     *
     * @param event Anaction event.
     */
    private void hideCovEntryOfTestResults(AnActionEvent event) {
        if (event.getData(PlatformDataKeys.CONTEXT_COMPONENT) instanceof JTree) {
            JTree jTree = (JTree) event.getData(PlatformDataKeys.CONTEXT_COMPONENT);
            // A lead selection with no parent path is the tree's root node. Selecting it turns the
            // action off, and nothing here turns it back on.
            if (jTree.getLeadSelectionPath() != null && jTree.getLeadSelectionPath().getParentPath() == null) {
                RunWithCoverageAction.setIsRunWithCoverageActionValid(false);
            }
        }
    }
}
