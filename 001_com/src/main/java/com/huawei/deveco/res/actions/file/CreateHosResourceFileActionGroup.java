/*
 * Builds an action group for creating resource files of several folder kinds. One
 * CreateHosResourceFileAction collects a typed subaction each for the layout, animation, graphic
 * and element folders. The graphic, element and animation subactions override getAllowedTagNames
 * to supply the root tags they allow. The constructor adds the collecting action to the group and
 * then each subaction it reports, and keeps it in a field for callers.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.dom.animation.HosAnimationDomUtil;
import com.huawei.deveco.res.dom.graphic.HosGraphicDomUtil;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CreateHosResourceFileActionGroup
        extends DefaultActionGroup
{
    private final CreateHosResourceFileAction myMajorAction;

    public CreateHosResourceFileActionGroup()
    {
        // Layout keeps the base class's allowed tag names, while the other three subactions
        // override them.
        CreateHosResourceFileAction action = new CreateHosResourceFileAction();

        // Create new simple hos Resource file
        // new hos layout file
        action.add(new CreateSingleHosResourceFileAction(ResourceFolderType.LAYOUT.getDisplayName(),
                ResourceFolderType.LAYOUT));


        //  hos animation
        {
            action.add(new AnimationTagsAction());
        }

        //  new hos graphic file
        {
            action.add(new CreateSingleHosResourceFileAction(ResourceFolderType.GRAPHIC.getDisplayName(),
                            ResourceFolderType.GRAPHIC) {
                        @Override
                        @NotNull
                        public List<String> getAllowedTagNames(@NotNull final Module module) {
                            return HosGraphicDomUtil.getPossibleRoots();
                        }
                    });
        }


        // new hos elements file
        {
            action.add(new CreateSingleHosResourceFileAction(ResourceFolderType.ELEMENT.getDisplayName(),
                    ResourceFolderType.ELEMENT) {
                @NotNull
                @Override
                public List<String> getAllowedTagNames(@NotNull Module module) {
                    // Allowed root tags are the names of the resource types related to the element
                    // folder, in the order that list gives; an empty list means no allowed tags.
                    List<ResourceType> resourceTypes = FolderTypeRelationship.getRelatedResourceTypes(ResourceFolderType.ELEMENT);
                    List<String> elements = new ArrayList<>();
                    resourceTypes.forEach(resourceType -> {
                        elements.add(resourceType.getName());
                    });
                    return elements;
                }
            });
        }

        myMajorAction = action;
        add(myMajorAction);

        // Register the sub actions directly as well
        for (CreateTypedHosResourceFileAction subaction : myMajorAction.getSubactions()) {
            add(subaction);
        }
    }

    @NotNull
    public CreateHosResourceFileAction getCreateResourceFileAction() {
        // Returns the same instance the constructor added to this group.
        return myMajorAction;
    }

    /**
     * Animation subaction whose allowed root tags come from the animation DOM helper.
     */
    static class AnimationTagsAction extends CreateSingleHosResourceFileAction {
        public AnimationTagsAction() {
            super(ResourceFolderType.ANIMATION.getDisplayName(), ResourceFolderType.ANIMATION);
        }

        @Override
        @NotNull
        public List<String> getAllowedTagNames(@NotNull final Module module) {
            return HosAnimationDomUtil.getPossibleRoots();
        }
    }
}
