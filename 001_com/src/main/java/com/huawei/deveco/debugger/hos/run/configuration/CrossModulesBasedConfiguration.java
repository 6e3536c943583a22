/*
 * Wraps run-state creation in run statistics and gives configurations a clone that can fall back
 * to a fresh template. getState asks the project's RunStatsService for a new RunStats and starts
 * it. It then hands the stats to the subclass's doGetState, and either marks the state as created
 * or aborts the stats and rethrows when an ExecutionException escapes. clone keeps the inherited
 * copy when it already has this type; otherwise it builds a template from the factory and copies
 * only the name.
 */
package com.huawei.deveco.debugger.hos.run.configuration;

import com.android.tools.idea.stats.RunStats;
import com.android.tools.idea.stats.RunStatsService;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.ModuleRunProfile;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for Android {@link RunConfiguration}s that are cross module.
 *
 * @param <M> module type
 * @param <T> configuration data type
 */
public abstract class CrossModulesBasedConfiguration<M, T> extends LocatableConfigurationBase<T>
        implements ModuleRunProfile {
    /**
     * Constructs this class with a pre-defined data.
     *
     * @param project  the running Project
     * @param factory  the ConfigurationFactory
     */
    public CrossModulesBasedConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
    }

    @Override
    public CrossModulesBasedConfiguration clone() {
        // The copy from super.clone is used unchanged whenever it is of this type, so the factory
        // fallback below runs only when it is not.
        RunConfiguration configuration = super.clone();
        CrossModulesBasedConfiguration basedConfiguration = null;
        if (configuration instanceof CrossModulesBasedConfiguration) {
            basedConfiguration = (CrossModulesBasedConfiguration)configuration;
        }

        // A null factory, or a template of another type, leaves no usable configuration, and the
        // method then returns null.
        RunConfiguration runConfiguration = Optional.ofNullable(getFactory())
                .map(m -> m.createTemplateConfiguration(getProject())).orElse(null);
        if (basedConfiguration == null && runConfiguration instanceof CrossModulesBasedConfiguration) {
            basedConfiguration = (CrossModulesBasedConfiguration)runConfiguration;
            // Only the name is copied onto the fresh template; any other settings of this
            // configuration are not carried over.
            basedConfiguration.setName(getName());
        }

        return basedConfiguration;
    }

    @Nullable
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env)
            throws ExecutionException {
        // Each call creates a new RunStats, so one stats record covers exactly one state request.
        RunStats stats = RunStatsService.get(getProject()).create();

        try {
            stats.start();
            RunProfileState state = doGetState(executor, env, stats);
            // Reached only when doGetState returns normally, so a null state from the subclass is
            // still marked as created.
            stats.markStateCreated();
            return state;
        } catch (ExecutionException e) {
            // The stats are aborted before the exception is rethrown, so a failed attempt is not
            // left open as a started record.
            stats.abort();
            throw e;
        }
    }

    /**
     * Subclasses build the actual state here and may record progress on the stats passed in;
     * throwing ExecutionException makes getState abort those stats.
     */
    protected abstract RunProfileState doGetState(@NotNull Executor executor, @NotNull ExecutionEnvironment env,
            @NotNull RunStats stats) throws ExecutionException;
}
