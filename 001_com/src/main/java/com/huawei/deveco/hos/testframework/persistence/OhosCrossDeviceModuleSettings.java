/*
 * Keeps project-level state in OhosModuleSettings.xml as a list of ModuleTag entries, each holding
 * the ModuleSettings rows of one module. The component serves as its own state: getState returns
 * this object, and loadState copies a loaded bean's fields into it. Callers that reach the
 * instance through getSettings therefore work on the same list the platform saves.
 */
package com.huawei.deveco.hos.testframework.persistence;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "OhosCrossDeviceModuleSettings", storages = {@Storage("OhosModuleSettings.xml")})
public class OhosCrossDeviceModuleSettings implements PersistentStateComponent<OhosCrossDeviceModuleSettings> {
    @Property(surroundWithTag = false)
    @XCollection(style = XCollection.Style.v2)
    private List<ModuleTag> moduleTagList = new ArrayList<>();

    protected OhosCrossDeviceModuleSettings() {
    }

    // Returns the project's service instance, the one whose state the platform loads and stores.
    public static OhosCrossDeviceModuleSettings getSettings(Project project) {
        return project.getService(OhosCrossDeviceModuleSettings.class);
    }

    @Nullable
    public OhosCrossDeviceModuleSettings getState() {
        return this;
    }

    public void loadState(@NotNull OhosCrossDeviceModuleSettings state) {
        // A null state is rejected with an IllegalArgumentException naming the state parameter.
        if (state == null) {
            reportNullArgument(0);
        }

        // copyBean copies the loaded object's fields into this instance, so moduleTagList is
        // replaced by the loaded list rather than merged with it.
        XmlSerializerUtil.copyBean(state, this);
    }

    public List<ModuleTag> getModuleTagList() {
        return moduleTagList;
    }

    // The current list is cleared before the caller's list takes its place; that list is kept by
    // reference, so later edits to it show up in the saved state.
    public void setModuleTagList(List<ModuleTag> list) {
        clear();
        moduleTagList = list;
    }

    public void clear() {
        moduleTagList.clear();
    }

    public boolean isEmpty() {
        return moduleTagList.isEmpty();
    }

    private static void reportNullArgument(int index) {
        String msg = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "state",
                "com/huawei/deveco/hos/testframework/persistence/OhosCrossDeviceModuleSettings", "loadState");
        throw new IllegalArgumentException(msg);
    }
}
