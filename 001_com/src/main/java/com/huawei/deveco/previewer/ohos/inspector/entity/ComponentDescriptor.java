/*
 * Describes one component instance as an immutable record: its source location (file, line,
 * column, type) and its place in the rendered tree (view ID, parent ID, slot, ID). Instances come
 * only from the nested Builder. Its two chaining methods each fill their own group of fields
 * before create() is called. Fields never set keep their defaults: parent -1, empty strings and
 * zeros. equal matches descriptors by source location and type, never by any of the tree IDs.
 */
package com.huawei.deveco.previewer.ohos.inspector.entity;

import java.nio.file.Path;
import java.util.Locale;

/**
 * 组件描述信息
 */
public class ComponentDescriptor {
    private final int parentID;

    private final String viewID;

    private final int slot;

    private final int id;

    private final String type;

    private final String filePath;

    private final int startLine;

    private final int column;

    /**
     * Copies the builder's current values, so changing the builder later does not affect
     * descriptors already created.
     */
    private ComponentDescriptor(Builder builder) {
        this.parentID = builder.parentID;
        this.viewID = builder.viewID;
        this.slot = builder.slot;
        this.id = builder.id;
        this.type = builder.type;
        this.filePath = builder.filePath;
        this.startLine = builder.startLine;
        this.column = builder.column;
    }

    /**
     * 内部类 Builder
     */
    public static class Builder {
        /**
         * A descriptor built without calling appendInstanceID reports parent ID -1.
         */
        private static final int DEFAULT_COMPONENT_PARENT_ID = -1;
        private static final String DEFAULT_COMPONENT_VIEW_ID = "";

        private int parentID = DEFAULT_COMPONENT_PARENT_ID;

        private String viewID = DEFAULT_COMPONENT_VIEW_ID;

        private int slot = 0;

        private int id = 0;

        private String type = "";

        private String filePath = "";

        private int startLine = 0;

        private int column = 0;

        /**
         * Each call makes a new descriptor from the builder's current values, so one builder can
         * produce several descriptors.
         */
        public ComponentDescriptor create() {
            return new ComponentDescriptor(this);
        }

        /**
         * configBasicProperty
         *
         * @param type type
         * @param filePath filePath
         * @param startLine startLine
         * @param column column
         * @return Builder
         */
        public Builder configBasicProperty(String type, String filePath, int startLine, int column) {
            // Sets only the source-location group. Each call overwrites the earlier values, and
            // any argument may be passed as null.
            this.type = type;
            this.filePath = filePath;
            this.startLine = startLine;
            this.column = column;
            return this;
        }

        /**
         * appendInstanceID
         *
         * @param viewID viewID
         * @param parentId parentId
         * @param slot slot
         * @param id id
         * @return Builder
         */
        public Builder appendInstanceID(String viewID, int parentId, int slot, int id) {
            // Sets only the tree-identity group. The order in which it is chained with
            // configBasicProperty does not matter.
            this.viewID = viewID;
            this.parentID = parentId;
            this.slot = slot;
            this.id = id;
            return this;
        }
    }

    /**
     * When either file path is null, only line and column are compared, so two components at the
     * same position in different files match. Otherwise the paths are compared with Path equality
     * instead of String equality, and the type must also match. Parent ID, ID, slot and view ID
     * are ignored in both cases.
     */
    public boolean equal(ComponentDescriptor comp) {
        if (this.filePath == null || comp.filePath == null) {
            return this.startLine == comp.startLine && this.column == comp.column;
        }
        return Path.of(this.filePath).equals(Path.of(comp.filePath)) && this.startLine == comp.startLine
                && this.column == comp.column && this.type.equals(comp.type);
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps number formatting fixed across locales. View ID and slot are left
        // out of the text.
        return String.format(Locale.ENGLISH, "[parentId: %d, id: %d, type: %s, startLine: %d, column: %d, filePath: %s]",
                parentID, id, type, startLine, column, filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getComponentID() {
        return id;
    }

    public int getStartLine() {
        return startLine;
    }

    public int getColumn() {
        return column;
    }

    public int getParentID() {
        return parentID;
    }

    public String getViewID() {
        return viewID;
    }

    public int getSlot() {
        return slot;
    }
}
