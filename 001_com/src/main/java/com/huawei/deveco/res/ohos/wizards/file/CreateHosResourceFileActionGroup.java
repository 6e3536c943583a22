/*
 * An action group that builds the main resource file action, gives it a single sub action for the
 * ELEMENT folder type, and lists the main action followed by its sub actions. This is the group
 * that CreateHosResourceFileAction.getInstance looks up to reach the shared main action.
 */
package com.huawei.deveco.res.ohos.wizards.file;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 创建资源文件的组
 */
public class CreateHosResourceFileActionGroup extends DefaultActionGroup {
    /**
     * The one main action shared through getCreateResourceFileAction; its sub actions are added in
     * the constructor.
     */
    private final CreateHosResourceFileAction myMajorAction;

    @NotNull
    public CreateHosResourceFileAction getCreateResourceFileAction() {
        return myMajorAction;
    }

    public CreateHosResourceFileActionGroup() {
        CreateHosResourceFileAction fileAction = new CreateHosResourceFileAction();
        // The sub action's display name is that of the ELEMENT folder type.
        fileAction.add(new CreateSingleHosResourceFileAction(ResourceFolderType.ELEMENT.getDisplayName(),
            ResourceFolderType.ELEMENT) {
            @Override
            @NotNull
            public List<String> getAllowedTagNames(@NotNull ModuleModel module) {
                // One tag name for each resource type related to ELEMENT, in the order
                // FolderTypeRelationship returns them.
                List<ResourceType> resourceTypes = FolderTypeRelationship
                    .getRelatedResourceTypes(
                        ResourceFolderType.ELEMENT);
                List<String> result = new ArrayList<>();
                resourceTypes.forEach(resourceType -> result.add(resourceType.getName()));
                return result;
            }
        });

        // The sub action is added before the field is assigned, so the loop below already sees it
        // in getSubActions.
        myMajorAction = fileAction;
        this.add(myMajorAction);
        // Group order: the main action first, then each sub action in folder type enum order.
        for (CreateTypedHosResourceFileAction subAction : myMajorAction.getSubActions()) {
            this.add(subAction);
        }
    }

}
