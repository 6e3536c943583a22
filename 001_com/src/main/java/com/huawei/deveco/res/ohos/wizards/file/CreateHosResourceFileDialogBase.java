/*
 * Base for resource-file creation dialogs: holds a map from resource folder type to the action
 * that creates files of that type, fills a type combo from those actions, and maps the combo's
 * selected name back to its action. setupSubActions must run before getSelectedAction, since
 * lookups only find types registered there. Subclasses supply the file name, the created elements
 * and the OK-button state.
 */
package com.huawei.deveco.res.ohos.wizards.file;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.ohos.wizards.CreateHosResourceDialogBase;
import com.huawei.deveco.res.ohos.wizards.ResourceHelpAction;
import com.intellij.ide.actions.TemplateKindCombo;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;

import javax.swing.Action;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parent class of {@link CreateHosResourceFileDialog}
 */
public abstract class CreateHosResourceFileDialogBase extends CreateHosResourceDialogBase {
    /**
     * Enum-keyed map; a later action with the same folder type replaces the earlier one here,
     * though both are still added to the combo.
     */
    protected final Map<ResourceFolderType, CreateTypedHosResourceFileAction> myResType2ActionMap = Maps.newEnumMap(ResourceFolderType.class);

    protected CreateHosResourceFileDialogBase(@Nullable Project project) {
        super(project);
    }

    @VisibleForTesting
    @NotNull
    public abstract String getFileName();

    @NotNull
    public abstract PsiElement[] getCreatedElements();

    @NotNull
    protected Action[] createLeftSideActions() {
        return new Action[]{new ResourceHelpAction(), this.getCancelAction()};
    }

    @NotNull
    protected Action[] createActions() {
        return new Action[]{getOKAction()};
    }

    protected void setupSubActions(
            @NotNull Collection<CreateTypedHosResourceFileAction> actions,
            @NotNull TemplateKindCombo resourceTypeCombo) {
        CreateTypedHosResourceFileAction[] actionArray = actions.toArray(new CreateTypedHosResourceFileAction[0]);
        // Sorting by display text fixes the combo order regardless of the collection's iteration
        // order.
        Arrays.sort(actionArray, Comparator.comparing(CreateTypedHosResourceFileAction::toString));
        for (CreateTypedHosResourceFileAction action : actionArray) {
            ResourceFolderType resType = action.getResourceFolderType();
            this.myResType2ActionMap.put(resType, action);
            // The combo item's key is the folder-type name, which getSelectedAction converts back
            // to a ResourceFolderType.
            resourceTypeCombo.addItem(action.toString(), null, resType.getName());
        }
    }

    @Nullable
    protected CreateTypedHosResourceFileAction getSelectedAction(TemplateKindCombo resourceTypeCombo) {
        // Yields null when the selected name matches no folder type, so callers must handle a null
        // action.
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(resourceTypeCombo.getSelectedName());
        if (folderType == null) {
            return null;
        }
         // Also null when that type was never registered through setupSubActions.
         return this.myResType2ActionMap.get(folderType);
    }

    protected abstract void updateOkAction();
}
