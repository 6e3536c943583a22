/*
 * Base for dialogs that create resource files of a chosen folder type, where each folder type is
 * handled by its own typed action. setupSubActions sorts the actions by label, records each under
 * its folder type and adds one combo item per action. getSelectedAction reads the selected item
 * name back into a folder type and looks up the matching action. The enum map is the state the two
 * methods share, so setupSubActions must run before any lookup can return an action.
 */
package com.huawei.deveco.res.actions.file;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.huawei.deveco.res.actions.CreateHosResourceDialogBase;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.intellij.ide.actions.TemplateKindCombo;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class create hos source file dialog
 *
 */

public abstract class CreateHosResourceFileDialogBase extends CreateHosResourceDialogBase {
    /**
     * If two actions report the same folder type, the later one in sorted order replaces the
     * earlier here, while the combo still shows both labels.
     */
    protected final Map<ResourceFolderType, CreateTypedHosResourceFileAction> myResType2ActionMap = Maps.newEnumMap(ResourceFolderType.class);
    /**
     * create hos source file dialog base construction
     *
     * @param project current project
     */

    protected CreateHosResourceFileDialogBase(@Nullable Project project) {
        super(project);
    }

    @VisibleForTesting
    @NotNull
    public abstract String getFileName();

    protected void setupSubActions(@NotNull Collection<CreateTypedHosResourceFileAction> actions, @NotNull TemplateKindCombo resourceTypeCombo) {
        CreateTypedHosResourceFileAction[] actionArray = actions.toArray(new CreateTypedHosResourceFileAction[0]);
        // Sorting by label gives a stable alphabetical combo order that does not depend on the
        // collection's iteration order.
        Arrays.sort(actionArray, Comparator.comparing(CreateTypedHosResourceFileAction::toString));
        int count = actionArray.length;

        for (int index = 0; index < count; ++index) {
            CreateTypedHosResourceFileAction action = actionArray[index];
            ResourceFolderType resType = action.getResourceFolderType();
            this.myResType2ActionMap.put(resType, action);
            // The item name is the folder type name, which getSelectedAction turns back into a
            // folder type.
            resourceTypeCombo.addItem(action.toString(), null, resType.getName());
        }
    }

    protected CreateTypedHosResourceFileAction getSelectedAction(TemplateKindCombo resourceTypeCombo) {
        ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(resourceTypeCombo.getSelectedName());
        // Returns null when the selected name resolves to no folder type; a resolved type with no
        // registered action also yields null from the map.
        if (folderType == null) {
            return null;
        } else {
            return this.myResType2ActionMap.get(folderType);
        }
    }

    protected abstract void updateOkAction();
}
