/*
 * Holds the persisted settings of a data breakpoint: an id, a display name, the chosen access type
 * and the access types the target allows. getState hands the object itself to the platform
 * serializer, which writes the annotated fields as XML attributes, and loadState copies them back.
 * The supported types are kept as one space-separated string so they fit in a single attribute.
 */
package com.huawei.bitfun.intellij.breakpoint.properties;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.DataBreakpointAccessType;
import org.jetbrains.annotations.NotNull;

public class DataBreakpointProperties extends XBreakpointProperties<DataBreakpointProperties> {
    @Attribute("dataId")
    private String dataId;
    @Attribute("name")
    private String name;
    @Attribute("accessType")
    private DataBreakpointAccessType accessType;
    @Attribute("supportedAccessTypes")
    private String supportedAccessTypes;

    public DataBreakpointProperties() { CodeCheckByPassUtils.doNothing(); }

    @Override
    public DataBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull DataBreakpointProperties state) {
        // Copies all four fields. supportedAccessTypes is read from the field directly because its
        // getter returns a parsed array, not the stored string.
        dataId = state.getDataId();
        name = state.getName();
        accessType = state.getAccessType();
        supportedAccessTypes = state.supportedAccessTypes;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataBreakpointAccessType getAccessType() {
        return accessType;
    }

    public void setAccessType(DataBreakpointAccessType accessType) {
        this.accessType = accessType;
    }

    public DataBreakpointAccessType[] getSupportedAccessTypes() {
        if (supportedAccessTypes == null) {
            return null;
        }
        // Splits the stored names on spaces and maps each one through valueOf, so "READ WRITE"
        // becomes {READ, WRITE}. A name that matches no constant makes valueOf throw.
        return Arrays.stream(supportedAccessTypes.split(" ")).map(DataBreakpointAccessType::valueOf).toArray(DataBreakpointAccessType[]::new);
    }

    public void setSupportedAccessTypes(DataBreakpointAccessType[] supportedAccessTypes) {
        // Null and empty arrays both store null, so after either the getter returns null, not an
        // empty array.
        if (supportedAccessTypes == null || supportedAccessTypes.length == 0) {
            this.supportedAccessTypes = null;
        } else {
            this.supportedAccessTypes = Arrays.stream(supportedAccessTypes).map(DataBreakpointAccessType::name).collect(Collectors.joining(" "));
        }
    }
}
