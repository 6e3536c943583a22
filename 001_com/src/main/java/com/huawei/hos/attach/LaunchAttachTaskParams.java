/*
 * Carries the six values needed to construct HosAttachDebuggerTask. They are filled through the
 * fluent Builder and copied into a params object by build(). The params object offers getters
 * only, so its fields cannot be reassigned after construction. The builder can still be changed
 * and reused for further builds. No value is checked, so any field that was never set stays null.
 */
package com.huawei.hos.attach;

import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.hos.HosCppClient;
import com.huawei.hos.debugger.CppHarmonyDebugger;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.Set;

/**
 * 构建{@link HosAttachDebuggerTask}的参数
 *
 */
public class LaunchAttachTaskParams {
    private ExecutionEnvironment environment;
    private Set<String> applicationIds;
    private NativeAppDebuggerState state;
    private CppHarmonyDebugger debugger;
    private HosCppClient client;
    private ModuleWrapper moduleWrapper;

    /**
     * Copies each builder field at build time, so later setter calls on the same builder leave
     * this object unchanged. The applicationIds set is shared by reference, not copied.
     */
    private LaunchAttachTaskParams(Builder builder) {
        environment = builder.getEnvironment();
        applicationIds = builder.getApplicationIds();
        state = builder.getState();
        debugger = builder.getDebugger();
        client = builder.getClient();
        moduleWrapper = builder.getModuleWrapper();
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    public Set<String> getApplicationIds() {
        return applicationIds;
    }

    public ModuleWrapper getModuleWrapper() {
        return moduleWrapper;
    }

    public NativeAppDebuggerState getState() {
        return state;
    }

    public CppHarmonyDebugger getDebugger() {
        return debugger;
    }

    public HosCppClient getClient() {
        return client;
    }

    /**
     * 构建{@link LaunchAttachTaskParams}的建造者
     *
     */
    public static final class Builder {
        /**
         * Fields mirror the params fields one to one. Each setter returns this so calls chain,
         * e.g. new Builder().setEnvironment(env).setClient(client).build().
         */
        private ExecutionEnvironment environment;
        private Set<String> applicationIds;
        private ModuleWrapper moduleWrapper;
        private NativeAppDebuggerState state;
        private CppHarmonyDebugger debugger;
        private HosCppClient client;

        public ModuleWrapper getModuleWrapper() {
            return moduleWrapper;
        }

        public Builder setModuleWrapper(ModuleWrapper moduleWrapper) {
            this.moduleWrapper = moduleWrapper;
            return this;
        }

        public CppHarmonyDebugger getDebugger() {
            return debugger;
        }

        public Builder setDebugger(CppHarmonyDebugger debugger) {
            this.debugger = debugger;
            return this;
        }

        public ExecutionEnvironment getEnvironment() {
            return environment;
        }

        public Builder setEnvironment(ExecutionEnvironment environment) {
            this.environment = environment;
            return this;
        }

        public Set<String> getApplicationIds() {
            return applicationIds;
        }

        public Builder setApplicationIds(Set<String> applicationIds) {
            this.applicationIds = applicationIds;
            return this;
        }

        public NativeAppDebuggerState getState() {
            return state;
        }

        public Builder setState(NativeAppDebuggerState state) {
            this.state = state;
            return this;
        }

        public HosCppClient getClient() {
            return client;
        }

        /**
         * The client set here is the one HosAttachDebuggerTask later asks for both its Client and
         * its OhosClient.
         */
        public Builder setClient(HosCppClient client) {
            this.client = client;
            return this;
        }

        /**
         * May be called more than once; each call yields a new params object holding the builder's
         * current values.
         */
        public LaunchAttachTaskParams build() {
            return new LaunchAttachTaskParams(this);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public String toString() {
        // Returns Object's default class-name-and-hash text, without any field values; the
        // Builder's toString does the same.
        return super.toString();
    }
}
