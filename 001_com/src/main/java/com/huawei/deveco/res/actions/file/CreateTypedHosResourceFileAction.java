package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.CreateHosResourceActionBase;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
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
 * The Resource File Action
 */
public class CreateTypedHosResourceFileAction extends CreateHosResourceActionBase {
    public CreateTypedHosResourceFileAction(@NotNull String typedResourcePresentableName, @NotNull ResourceFolderType resourceFolderType) {
        // Title and description both embed the presentable name, and the icon is the XML file icon
        // for every folder type.
        super(HarmonyEditorBundle.message("harmony.editor.resource.new.typed.resource.action.title",
                typedResourcePresentableName),
                HarmonyEditorBundle.message("harmony.editor.resource.new.typed.resource.action.description",
                        typedResourcePresentableName),
                XmlFileType.INSTANCE.getIcon());
        myResourcePresentableName = typedResourcePresentableName;
        myResourceFolderType = resourceFolderType;
        // Computed once here: a folder type other than the four handled in
        // getDefaultRootTagByResourceType throws, so no action can be built for it, and
        // getDefaultRootTag later returns this cached value whatever module it is given.
        myDefaultRootTag = getDefaultRootTagByResourceType(resourceFolderType);
    }

    @NotNull
    @Override
    protected PsiElement[] showDialog(@NotNull final Project project, @NotNull DataContext dataContext) {
        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * Set once in the constructor and never reassigned.
     */
    protected final ResourceFolderType myResourceFolderType;
    protected final String myResourcePresentableName;
    String myDefaultRootTag;

    /**
     * Creates no elements for the given name and directory
     *
     * @param typedResourcePresentableName The new file name
     * @param directory                    The target directory
     * @return An empty array
     */
    @NotNull
    @Override
    protected PsiElement[] create(String typedResourcePresentableName, PsiDirectory directory) throws Exception {
        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * resource folder type
     *
     * @return The folder type
     */
    @NotNull
    public ResourceFolderType getResourceFolderType() {
        return myResourceFolderType;
    }

    /**
     * Creates the resource file and navigates to it
     *
     * @param resourcePresentableName The new file name
     * @param dir                     The given directory parameter
     * @param rootTag                 The root tag name of the new file
     * @return The psi element
     */
    PsiElement[] doCreateAndNavigate(String resourcePresentableName, PsiDirectory dir, String rootTag) throws Exception {
        // The file is created before navigating to it, and the returned array always holds exactly
        // that one element.
        PsiElement file = HosResourceUtil.createFileResource(resourcePresentableName, dir, rootTag, myResourceFolderType);
        PsiNavigateUtil.navigate(file);
        return new PsiElement[]{file};
    }

    /**
     * Method that returns a string representation of this object.
     *
     * @return Respresentive instance of typed resource present
     */
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public String toString() {
        return myResourcePresentableName;
    }

    /**
     * The method gives the allowed tag names in sorted order
     *
     * @param module The current module
     * @return A list of unique string objects that represents the tag names
     */
    @NotNull
    public final List<String> getSortedAllowedTagNames(@NotNull Module module) {
        // Sorting a fresh copy leaves untouched the list from getAllowedTagNames, which by default
        // is an immutable singleton and may be overridden.
        List<String> result = new ArrayList<String>(getAllowedTagNames(module));
        Collections.sort(result);
        return result;
    }

    /**
     * The method gives allowed tag names
     *
     * @param module The current module is given as a parameter
     * @return A list of unique string objects that represents the tag names
     */
    @NotNull
    public List<String> getAllowedTagNames(@NotNull Module module) {
        // By default exactly one tag is allowed, the cached default root tag, so the sorted list
        // also has one entry.
        return Collections.singletonList(getDefaultRootTag(module));
    }

    /**
     * default root tag
     *
     * @param module The given module parameter
     * @return A default root tag by string value
     */
    public String getDefaultRootTag(@Nullable Module module) {
        return myDefaultRootTag;
    }

    /**
     * The method given resource type is get default root tag
     *
     * @param resourceFolderType The given resource folder type parameter
     * @return A default tag by string value
     */
    @NotNull
    public static String getDefaultRootTagByResourceType(@NotNull ResourceFolderType resourceFolderType) {
        // Maps each folder type to the root tag of a new file: ELEMENT gives "string", LAYOUT
        // "DirectionalLayout", GRAPHIC "state-container", ANIMATION "animator"; any other type
        // throws IllegalArgumentException.
        switch (resourceFolderType) {
            case ELEMENT:
                return "string";
            case LAYOUT:
                return "DirectionalLayout";
            case GRAPHIC:
                return "state-container";
            case ANIMATION:
                return "animator";
            default:
                throw new IllegalArgumentException("Incorrect resource type");
        }
    }

    /**
     * The action is enabled when the base action is enabled and the selected directory is available
     *
     * @param context The given current context parameter
     * @return Returns true when the action is enabled
     */
    @Override
    protected boolean isEnabled(DataContext context) {
        // Both checks must pass; a disabled base action short-circuits the directory lookup.
        return super.isEnabled(context) && doIsAvailable(context, myResourceFolderType);
    }

    /**
     * The method is available when the selected element is a resource subdirectory of the given type
     *
     * @param dataContext        The given current dataContext instance
     * @param resourceFolderType The given current foldertype instance
     * @return Returns true when the selected element is a matching resource subdirectory
     */
    static boolean doIsAvailable(DataContext dataContext, ResourceFolderType resourceFolderType) {
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        // With no selected PSI element the action is unavailable.
        if (element == null) {
            return false;
        }
        // PSI is read inside a read action; the instanceof test runs first, so the cast is only
        // reached for directories.
        return ApplicationManager.getApplication().
                runReadAction((Computable<Boolean>) () -> element instanceof PsiDirectory
                        && HosResourceUtil.isResourceSubdirectory((PsiDirectory) element, resourceFolderType));

    }
}
