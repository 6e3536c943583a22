package com.huawei.deveco.debugger.hos.debug;

import com.android.builder.model.TestOptions;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.tasks.ConnectJavaDebuggerTask;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.testartifacts.instrumented.orchestrator.OrchestratorUtilsKt;
import com.huawei.deveco.debugger.hos.superapp.ConnectSuperAppJavaDebuggerTask;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.Optional;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Specific debugger type used for the super app debug.
 */
public class SuperAppDebugger extends AndroidJavaDebugger {
    /**
     * The constant of ID.
     */
    private static final String ID = "Super App";

    /**
     * Gets id.
     *
     * @return the id
     */
    @Override
    @NotNull
    public String getId() {
        return ID;
    }

    /**
     * Gets display name.
     *
     * @return the display name
     */
    @Override
    @NotNull
    public String getDisplayName() {
        // The display name is the same string as the id.
        return ID;
    }



    /**
     * Gets connect debugger task.
     *
     * @param env the env
     * @param version the version
     * @param applicationIds the application ids
     * @param facet the facet
     * @param state the state
     * @param runConfigTypeId the run config type id
     * @return the connect debugger task
     */
    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @Nullable AndroidVersion version,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull AndroidFacet facet,
                                                     @NotNull AndroidDebuggerState state,
                                                     @NotNull String runConfigTypeId) {
        // The connector is told whether the facet's project type equals 4 and is given the facet's
        // module.
        ConnectJavaDebuggerTask baseConnector = new ConnectSuperAppJavaDebuggerTask(applicationIds, this, env.getProject(),
            facet.getConfiguration().getProjectType() == 4, facet.getModule());

        // When the facet has no AndroidModuleModel, HOST is assumed and the plain connector is
        // returned.
        TestOptions.Execution execution = Optional.ofNullable(AndroidModuleModel.get(facet))
            .map(model -> model.getTestExecutionStrategy())
            .orElse(TestOptions.Execution.HOST);

        // The orchestrator strategies wrap the connector in a reattaching task, as the
        // orchestrator starts a new process per test. Every other strategy uses the plain
        // connector.
        switch (execution) {
            case ANDROIDX_TEST_ORCHESTRATOR:
            case ANDROID_TEST_ORCHESTRATOR:
                return OrchestratorUtilsKt.createReattachingDebugConnectorTask(baseConnector, execution);
            case HOST:
            default:
                return baseConnector;
        }
    }


}
