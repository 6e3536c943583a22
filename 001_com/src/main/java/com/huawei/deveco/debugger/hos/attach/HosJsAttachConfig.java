package com.huawei.deveco.debugger.hos.attach;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.AndroidRunConfiguration;
import com.android.tools.idea.run.ValidationError;
import com.google.common.collect.Lists;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Run/debug configuration.
 * description: RunConfiguration of hos.
 */
public class HosJsAttachConfig extends AndroidRunConfiguration {
    /**
     * Fixed value so serialized instances stay compatible while fields change.
     */
    private static final long serialVersionUID = -1472478552614661601L;

    /**
     * Android debugger client
     */
    private Client myClient;

    private OhosClient ohosClient;

    /**
     * module entity
     */
    private ModuleWrapper moduleWrapper;

    /**
     * project entity
     */
    private Project project;

    /**
     * debugger state
     */
    private DebuggerState debuggerState;

    /**
     * The project is kept separately because getState passes it to HosJsAttachState.
     */
    public HosJsAttachConfig(Project project, ConfigurationFactory factory) {
        super(project, factory);
        this.project = project;
    }

    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) {
        // A new state is built on each call from this object, so client, module and debugger state
        // must be set before the run starts.
        return new HosJsAttachState(env, project, this);
    }

    /**
     * set debugger client
     *
     * @param client Debugger client
     */
    public void setClient(Client client) {
        myClient = client;
    }

    /**
     * get debugger client
     *
     * @return Debugger client
     */
    public Client getClient() {
        return myClient;
    }

    /**
     * Held next to myClient. Both are null until set, and either may be the one in use.
     */
    public void setOhosClient(OhosClient client) {
        ohosClient = client;
    }

    public OhosClient getOhosClient() {
        return ohosClient;
    }

    /**
     * get module wrapper
     *
     * @return module wrapper
     */
    public ModuleWrapper getModuleWrapper() {
        return moduleWrapper;
    }

    /**
     * set module wrapper
     *
     * @param moduleWrapper module wrapper
     */
    public void setModuleWrapper(ModuleWrapper moduleWrapper) {
        this.moduleWrapper = moduleWrapper;
    }

    /**
     * get OpenHarmony debugger state
     *
     * @return OpenHarmony debugger state
     */
    public DebuggerState getDebuggerState() {
        return debuggerState;
    }

    /**
     * set OpenHarmony debugger state
     *
     * @param debuggerState debugger state
     */
    public void setDebuggerState(DebuggerState debuggerState) {
        this.debuggerState = debuggerState;
    }

    /**
     * Validating regulations
     *
     * @param executor the configuration of executor
     * @return the error of configuration
     */
    @Override
    public List<ValidationError> validate(@Nullable Executor executor) {
        // Always returns an empty list, so this configuration is never reported invalid and the
        // superclass checks do not run.
        return Lists.newArrayList();
    }
}
