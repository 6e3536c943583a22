/*
 * Keeps named log filter settings per project in the workspace file through the IntelliJ
 * persistent state mechanism. The platform calls getState to save this object and loadState to
 * copy saved values back into the service instance that getInstance returns. getFiltersByName
 * hands out a stored object itself or a fresh default. getAllFilters hands out copies, and
 * setAllFilters replaces the whole list.
 */
package com.huawei.ohos.log.hilog.view.filter;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * customization Filter In Log View
 */
@State(name = "HiLogCustomizationFilters", storages = @Storage("$WORKSPACE_FILE$"))
public class CustomizationFilter implements PersistentStateComponent<CustomizationFilter> {
    private List<Properties> allFilters = new ArrayList<>();

    /**
     * Configuration persistence component
     *
     * @param project generate method parameters
     * @return A specific content container class
     */
    public static CustomizationFilter getInstance(Project project) {
        return ServiceManager.getService(project, CustomizationFilter.class);
    }

    @XCollection(style = XCollection.Style.v2)
    public List<Properties> getAllFilters() {
        // Each entry is copied with the copy constructor, so edits to the returned objects leave
        // the stored filters unchanged; 8 is only the starting capacity.
        List<Properties> props = new ArrayList<>(8);
        for (Properties data : allFilters) {
            props.add(new Properties(data));
        }
        return props;
    }

    /**
     * Get the filter with the given name, or a default filter if none exists.
     *
     * @param name name
     * @return properties
     */
    public Properties getFiltersByName(String name) {
        for (Properties properties : allFilters) {
            // The first filter with a matching name wins when names repeat. A null name throws
            // NullPointerException here, even on an empty list.
            if (name.equals(properties.name)) {
                return properties;
            }
        }
        // The default is not added to allFilters, so it is not saved unless a caller stores it;
        // both regex flags become "true".
        return new Properties(name, "", "", "", "Verbose");
    }

    public void setAllFilters(List<Properties> allFilter) {
        // The given list is kept as is, not copied, so later changes to it by the caller change
        // the stored state.
        allFilters = allFilter;
    }

    @Nullable
    @Override
    public CustomizationFilter getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull CustomizationFilter state) {
        // Saved values are copied onto this instance rather than replacing it, so references
        // already handed out stay valid.
        XmlSerializerUtil.copyBean(state, this);
    }

    /**
     * Configuration related properties classes
     */
    @Tag("logFilter")
    public static class Properties {
        public String name;
        public String logMessage;
        public String isLogMessageInRegex;
        public String packageName;
        public String isPackageNameInRegex;
        public String pId;
        public String logLevel;

        public Properties() {
        }

        public Properties(String name, String logMessage, String packageName, String pId, String logLevel) {
            this.name = name;
            this.logMessage = logMessage;
            this.packageName = packageName;
            this.pId = pId;
            this.logLevel = logLevel;
            this.isPackageNameInRegex = "true";
            this.isLogMessageInRegex = "true";
        }

        public Properties(Properties other) {
            this.name = other.name;
            this.logMessage = other.logMessage;
            this.isLogMessageInRegex = other.isLogMessageInRegex;
            this.packageName = other.packageName;
            this.isPackageNameInRegex = other.isPackageNameInRegex;
            this.logLevel = other.logLevel;
            this.pId = other.pId;
        }
    }
}
