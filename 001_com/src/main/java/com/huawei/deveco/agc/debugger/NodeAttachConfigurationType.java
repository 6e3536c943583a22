/*
 * Registers the "Attach to Node.js" run configuration type, with an icon loaded lazily and one
 * factory that creates NodeAttachConfiguration templates. The type and the factory report the same
 * ID string, which ties stored configurations of this kind back to this factory.
 */
package com.huawei.deveco.agc.debugger;

import com.huawei.deveco.projectmgmt.agc.util.CloudDevelopIconUtil;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;

/**
 * The type Node attach configuration type.
 */
public class NodeAttachConfigurationType extends ConfigurationTypeBase {

    private static final String ID = "NodeJsAttachType";
    private static final String NAME = "Attach to Node.js";
    private static final String DESCRIPTION = "Attach to Node.js > 6.3 started with --inspect";

    /**
     * Instantiates a new node attach configuration type.
     */
    public NodeAttachConfigurationType() {
        // The icon is resolved only when it is first requested, not when the type is constructed.
        super(ID, NAME, DESCRIPTION, NotNullLazyValue.createValue(() -> CloudDevelopIconUtil.NODE_ATTACH));
        addFactory(new NodeJsAttachConfigurationFactory(this));
    }

    /**
     * The type Node js attach configuration factory.
     */
    public static class NodeJsAttachConfigurationFactory extends ConfigurationFactory {
        /**
         * Instantiates a new Node js attach configuration factory.
         *
         * @param type the type
         */
        protected NodeJsAttachConfigurationFactory(@NotNull ConfigurationType type) {
            super(type);
        }

        @NotNull
        @Override
        public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
            // Each template takes the type's display name as its name.
            return new NodeAttachConfiguration(project, this, NAME);
        }

        @NotNull
        @Override
        public String getId() {
            // This returns the same ID the enclosing type was built with.
            return ID;
        }
    }
}
