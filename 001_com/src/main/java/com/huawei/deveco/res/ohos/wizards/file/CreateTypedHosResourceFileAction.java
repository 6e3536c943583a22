package com.huawei.deveco.res.ohos.wizards.file;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.wizards.CreateHosResourceActionBase;
import com.huawei.deveco.res.ohos.wizards.util.CreateFileTemplateHelper;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.PsiNavigateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action for creating a Harmony resource file of given resource type.
 */
public class CreateTypedHosResourceFileAction extends CreateHosResourceActionBase {
    protected final ResourceFolderType myResourceFolderType;
    protected final String myResourcePresentableName;
    private final String myDefaultRootTag;

    public CreateTypedHosResourceFileAction(@NotNull String resourcePresentableName, @NotNull ResourceFolderType resourceFolderType) {
        super(
                ResourceEditorBundle.message("harmony.editor.resource.new.typed.resource.action.title", resourcePresentableName),
                ResourceEditorBundle.message("harmony.editor.resource.new.typed.resource.action.description", resourcePresentableName),
                JsonFileType.INSTANCE.getIcon());
        myResourcePresentableName = resourcePresentableName;
        myResourceFolderType = resourceFolderType;
        // Only ELEMENT maps to a root tag, so constructing this action with any other folder type
        // throws IllegalArgumentException here.
        myDefaultRootTag = getDefaultRootTagByResourceType(resourceFolderType);
    }

    @Override
    @NotNull
    protected PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        // No dialog is shown; nothing is created here.
        return PsiElement.EMPTY_ARRAY;
    }

    @Override
    @NotNull
    //CHECKSTYLE:OFF
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        // Nothing is created through this override; doCreateAndNavigate is where this class
        // creates a file.
        return PsiElement.EMPTY_ARRAY;
    }

    //CHECKSTYLE:ON
    @NotNull
    public ResourceFolderType getResourceFolderType() {
        return myResourceFolderType;
    }

    /**
     * Creates the file from its template, moves the editor to it, then returns it as a one-element
     * array.
     */
    PsiElement[] doCreateAndNavigate(String newName, PsiDirectory directory, String rootTagName) throws Exception {
        final PsiElement element = CreateFileTemplateHelper.createFileResource(newName,  directory, rootTagName, myResourceFolderType);
        PsiNavigateUtil.navigate(element);
        return new PsiElement[] {element};
    }

    @Override
    public String toString() {
        return myResourcePresentableName;
    }

    /**
     * Returns sorted list of tag names of {@link #getAllowedTagNames(ModuleModel)}.
     */
    @NotNull
    public final List<String> getSortedAllowedTagNames(@NotNull ModuleModel module) {
        // Sorts a copy, so the list from getAllowedTagNames is never changed; the default one is
        // an immutable singleton list.
        List<String> result = new ArrayList<String>(getAllowedTagNames(module));
        Collections.sort(result);
        return result;
    }

    /**
     * Returns a list of names of the tags allowed to be the root for the document of this resource type.
     *
     * @param module The module for which that resource root tag is requested.
     */
    @NotNull
    public List<String> getAllowedTagNames(@NotNull ModuleModel module) {
        // By default the only allowed root tag is the default one, so this list has exactly one
        // entry.
        return Collections.singletonList(getDefaultRootTag(module));
    }

    /**
     * Returns default root tag for the resources of this type; the module is not used here.
     */
    public String getDefaultRootTag(@Nullable ModuleModel module) {
        return myDefaultRootTag;
    }

    @NotNull
    public static String getDefaultRootTagByResourceType(@NotNull ResourceFolderType resourceFolderType) {
        // ELEMENT files get "string" as their root tag.
        if (resourceFolderType == ResourceFolderType.ELEMENT) {
            return "string";
        }
        throw new IllegalArgumentException("Incorrect resource type");
    }

    /**
     * Returns true if the base action is enabled and the selected element is a resource
     * subdirectory of this action's resource folder type.
     *
     * @param dataContext the action data context
     */
    @Override
    protected boolean isEnabled(DataContext dataContext) {
        // The base check runs first; if it fails, the selection is not inspected.
        if (!super.isEnabled(dataContext)) {
            return false;
        }

        return doIsAvailable(dataContext, myResourceFolderType);
    }

    /**
     * Checks whether the selected PSI element is a resource subdirectory of the given folder type.
     *
     * @param dataContext Uses the same data context as {@link #isEnabled}
     * @return whether the selected element is a matching resource subdirectory
     */
    static boolean doIsAvailable(DataContext dataContext, ResourceFolderType folderType) {
        // With nothing selected there is no element, and the action is disabled.
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        if (element == null) {
            return false;
        }

        // PSI is read inside a read action. The instanceof check comes first, so any non-directory
        // selection yields false instead of a failed cast.
        return ApplicationManager.getApplication().runReadAction((Computable<Boolean>) () ->
                element instanceof PsiDirectory && HosResourceUtil.isResourceSubdirectory((PsiDirectory) element, folderType)
        );
    }
}
