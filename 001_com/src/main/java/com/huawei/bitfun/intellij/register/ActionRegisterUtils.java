/*
 * Adds debugger actions to existing IDE action groups: a disassemble action goes into the debugger
 * frames popup, and a set of time-travel actions framed by separators goes into two debugger
 * toolbars. Each public method looks up its target groups through getGroup and passes them to
 * registerActions. registerActions inserts every action with one shared anchor constraint, or logs
 * a warning when the group is missing.
 */
package com.huawei.bitfun.intellij.register;

import com.huawei.bitfun.intellij.action.DisassembleAction;
import com.huawei.bitfun.intellij.action.ttd.ResumeAction;
import com.huawei.bitfun.intellij.action.ttd.ReverseResumeAction;
import com.huawei.bitfun.intellij.action.ttd.ReverseStepAction;
import com.huawei.bitfun.intellij.action.ttd.StepAction;
import com.huawei.bitfun.intellij.action.ttd.SwitchAction;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.impl.ActionManagerImpl;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ActionRegisterUtils represents a class to register all actions.
 */
public class ActionRegisterUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ActionRegisterUtils.class);

    /**
     * Register disassemble actions in debug mode.
     */
    public static void registerDisassembleActions() {
        DefaultActionGroup actionGroup = getGroup("XDebugger.Frames.Tree.Popup");
        List<AnAction> actions = List.of(new DisassembleAction());
        // Places the disassemble action in the frames-tree popup ahead of the existing copy-stack
        // entry.
        Constraints constraints = new Constraints(Anchor.BEFORE, "Debugger.CopyStack");
        registerActions(actionGroup, actions, constraints);
    }

    /**
     * Register time travel actions in debug mode.
     */
    public static void registerTimeTravelActions() {
        Separator separator = Separator.getInstance();
        // The same separator instance opens and closes the list, so the five time-travel actions
        // appear as one fenced block.
        List<AnAction> actions = List.of(separator, new SwitchAction(), new ResumeAction(), new ReverseResumeAction(),
                new StepAction(), new ReverseStepAction(), separator);
        // Each action is anchored before the evaluate-expression action.
        Constraints constraints = new Constraints(Anchor.BEFORE, "EvaluateExpression");

        DefaultActionGroup actionGroup = getGroup("XDebugger.ToolWindow.TopToolbar");
        registerActions(actionGroup, actions, constraints);

        // The same action instances and constraint are reused for the second group. If one group
        // lookup fails, only that group's registration is skipped.
        actionGroup = getGroup("DebuggingActionsGroup");
        registerActions(actionGroup, actions, constraints);
    }

    @Nullable
    private static DefaultActionGroup getGroup(String groupId) {
        // getParentGroup is called on ActionManagerImpl, so the manager instance is cast to it.
        ActionManagerImpl actionManager = CodeCheckByPassUtils.cast(ActionManager.getInstance());
        IdeaPluginDescriptor ideaPluginDescriptor = PluginManagerCore.getPlugin(PluginManagerCore.CORE_ID);
        // The lookup is scoped to the core plugin's descriptor. If that descriptor is not found,
        // the result is null.
        return ideaPluginDescriptor != null ? actionManager.getParentGroup(groupId, null, ideaPluginDescriptor) : null;
    }

    private static void registerActions(DefaultActionGroup actionGroup, List<AnAction> actions, Constraints constraints) {
        // A null group from either failed lookup ends registration with a warning instead of an
        // exception.
        if (actionGroup == null) {
            LOGGER.warn("C++ debug error: register actions failed.");
            return;
        }
        for (AnAction action : actions) {
            actionGroup.add(action, constraints);
        }
    }
}
