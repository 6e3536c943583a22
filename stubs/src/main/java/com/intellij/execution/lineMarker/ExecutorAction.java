// Stand-in for the host's ExecutorAction: the run actions of a run icon, one for each executor (Run, Debug); each
// runs the configuration that the first registered producer (runConfigurationProducer) fitting the action's element
// makes from it.
package com.intellij.execution.lineMarker;

import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

public final class ExecutorAction extends AnAction {
    private static final ExtensionPointName<RunConfigurationProducer<?>> PRODUCERS =
        ExtensionPointName.create("com.intellij.runConfigurationProducer");

    private final Executor executor;

    private ExecutorAction(Executor executor) {
        super(executor.getId());
        this.executor = executor;
    }

    public static AnAction[] getActions() {
        return getActions(0);
    }

    /**
     * In this stub the order is ignored and only Run and Debug are given, unlike the host, which
     * returns an action for each registered executor that fits that order.
     */
    public static AnAction[] getActions(int order) {
        return new AnAction[] {new ExecutorAction(DefaultRunExecutor.getRunExecutorInstance()),
            new ExecutorAction(DefaultDebugExecutor.getDebugExecutorInstance())};
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        PsiElement element = event.getData(CommonDataKeys.PSI_ELEMENT);
        if (element == null) {
            return;
        }
        for (RunConfigurationProducer<?> producer : PRODUCERS.getExtensionList()) {
            ConfigurationFromContext made = producer.createConfigurationFromContext(new ConfigurationContext(element));
            if (made != null) {
                RunManager.getInstance(element.getProject()).addConfiguration(made.getConfigurationSettings());
                ProgramRunnerUtil.executeConfiguration(made.getConfigurationSettings(), executor);
                return;
            }
        }
    }
}
