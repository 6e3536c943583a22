/*
 * Holds the host and port for attaching to a Node.js process, keeps them as XML attributes next to
 * the base configuration data, and hands execution to NodeAttachProfileState and editing to
 * NodeAttachSettingsEditor. Both reading and writing go to the base class first and then map the
 * annotated fields, so the two share one element.
 */
package com.huawei.deveco.agc.debugger;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type node attach run configuration.
 */
public class NodeAttachConfiguration extends LocatableConfigurationBase<Element> {

    private static final long serialVersionUID = -1L;

    private static final Logger LOGGER = Logger.getInstance(NodeAttachConfiguration.class);

    /**
     * Inspector port; it stays 0 until set or read from stored XML.
     */
    @Attribute
    private int port;

    /**
     * Host name; it is null until setHost or deserialization assigns it.
     */
    @Attribute
    private String host;

    /**
     * Instantiates a new node attach configuration.
     *
     * @param project the project
     * @param factory the factory
     * @param name    the name
     */
    protected NodeAttachConfiguration(@NotNull Project project, ConfigurationFactory factory,
                                      @Nullable String name) {
        super(project, factory, name);
    }

    /**
     * To set host
     *
     * @param host host
     */
    public void setHost(String host) {
        this.host = StringUtil.isEmpty(host) || Objects.equals(host, "127.0.0.1") ? "localhost" : host;
    }

    @Nullable
    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment executionEnvironment) {
        LOGGER.info("JavaScriptRunConfiguration get RunProfileState");
        // Each call builds a new state, which reads its settings from this configuration.
        return new NodeAttachProfileState(executionEnvironment, this);
    }

    @NotNull
    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new NodeAttachSettingsEditor();
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        super.readExternal(element);
        // This runs after the base read, so the attribute-annotated fields are filled from the
        // same element the base data came from.
        XmlSerializer.deserializeInto(this, element);
    }

    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        super.writeExternal(element);
        // The order matches readExternal: base data first, then port and host as attributes.
        XmlSerializer.serializeInto(this, element);
    }

}
