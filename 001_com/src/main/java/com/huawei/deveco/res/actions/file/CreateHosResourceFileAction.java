/*
 * Provides the new-resource-file action: it decides when the action is offered, shows a resource
 * file dialog and hands creation to one typed sub-action per resource folder type. Sub-actions are
 * stored through add in an enum map keyed by folder type. The dialog receives them along with a
 * validator factory, which creates the qualifier and type subdirectories and records the requested
 * root element in myRootElement. create later uses the target directory's name to pick the
 * sub-action, and that recorded field to decide whether to build with a root element. getInstance
 * locates the shared action through the registered action group.
 */
package com.huawei.deveco.res.actions.file;

import com.google.common.collect.Maps;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.res.actions.CreateHosResourceActionBase;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.FileValidatorFactory;
import com.huawei.deveco.res.actions.InputTextValidator;
import com.huawei.deveco.res.actions.NewResourceCreationHandler;
import com.huawei.deveco.res.actions.ResourceDirectoryBean;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Create Hos Resource File Action.
 */
public class CreateHosResourceFileAction extends CreateHosResourceActionBase implements ResourceFileConstants {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(CreateHosResourceFileAction.class));
    /**
     * Enum map keyed by folder type. Adding a second action for the same type replaces the first,
     * and values() iterates in the enum's declaration order.
     */
    private final Map<ResourceFolderType, CreateTypedHosResourceFileAction> mySubactions =
            Maps.newEnumMap(ResourceFolderType.class);
    /**
     * State shared between the validator lambda, which writes it on every run, and create, which
     * reads it. A null or empty value selects the plain create path.
     */
    private String myRootElement;

    public CreateHosResourceFileAction() {
        super(HarmonyEditorBundle.message("harmony.editor.resource.new.resource.action.title"),
                HarmonyEditorBundle.message("harmony.editor.resource.new.resource.action.description"),
                XmlFileType.INSTANCE.getIcon());
    }

    /**
     * If the registered action is missing or is not the expected group type, a new group is built
     * and its action is returned. The result is therefore never null but may differ from the
     * instance the action manager holds.
     */
    @NotNull
    public static CreateHosResourceFileAction getInstance() {
        AnAction action = ActionManager.getInstance().getAction("Harmony.CreateHosResourcesActionGroup");
        return (action instanceof CreateHosResourceFileActionGroup)
                ? ((CreateHosResourceFileActionGroup)action).getCreateResourceFileAction()
                : new CreateHosResourceFileActionGroup().getCreateResourceFileAction();
    }

    public void add(CreateTypedHosResourceFileAction action) {
        mySubactions.put(action.getResourceFolderType(), action);
    }

    public Collection<CreateTypedHosResourceFileAction> getSubactions() {
        return mySubactions.values();
    }

    @Override
    protected boolean isEnabled(DataContext context) {
        // The base class conditions must hold first; only then is the folder check applied.
        if (!super.isEnabled(context)) {
            return false;
        }

        return isOutsideResourceTypeFolder(context);
    }

    /**
     * Returns true if the given context is *not* pointing to a resource type folder.
     *
     * @param context the data context pointing to the current context
     * @return true if this resource type action is applicable
     */
    public static boolean isOutsideResourceTypeFolder(@NotNull DataContext context) {
        // A selected file is replaced by its parent. So choosing a file whose parent directory
        // name getFolderType recognizes disables the action, just as choosing that directory does.
        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(context);
        if (file != null) {
            if (!file.isDirectory()) {
                file = file.getParent();
            }
            if (file != null) {
                String name = file.getName();
                if (HosResFolderTypeUtil.getFolderType(name) != null) {
                    return false;
                }
            }
        }

        // When the context names a module, the answer depends only on that module's facet and the
        // PSI element is not consulted.
        Module module = LangDataKeys.MODULE.getData(context);
        if (module != null) {
            // for Modules passed in context, only allow Harmony Module
            return HarmonyFacet.getInstance(module) != null;
        }

        // Without a module in the context, the module is derived from the PSI element. A missing
        // element or an unresolved module yields false.
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(context);
        if (element == null) {
            return false;
        }

        // Find module for the given context
        Module m = ModuleUtilCore.findModuleForPsiElement(element);
        if (m == null) {
            return false;
        }

        // only allow if Harmony Module
        return HarmonyFacet.getInstance(m) != null;
    }

    @NotNull
    @Override
    public PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {

        // Both a module and a virtual file are required; if either is missing, no dialog is shown.
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        if (file == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        NewResourceCreationHandler newResourceHandler = NewResourceCreationHandler.getInstance(project);
        CreateHosResourceFileDialogBase dialog = newResourceHandler.createNewResourceFileDialog(
            module, mySubactions.values(), CreateResourceDialogUtils.findResourceDirectory(dataContext),
            getDirectoryAttribute(module, file), createValidatorFactory(project));
        dialog.setTitle(HarmonyEditorBundle.message("harmony.editor.resource.new.resource.dialog.title"));
        dialog.showAndGet();
        // An empty array is returned whether the dialog was confirmed or cancelled.
        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * Shows the new resource file dialog and returns the created file.
     *
     * @param project project
     * @param module module
     * @param resourceFolderType resource folder type of the new file
     * @param newFileName new file name
     * @return new created file, or null if none was created
     */
    public PsiFile createFileResource(@NotNull Project project, @NotNull Module module,
                                      @NotNull ResourceFolderType resourceFolderType, String newFileName) {
        // Unlike showDialog, no resource directory is passed. The directory attributes come from
        // the given folder type and file name.
        NewResourceCreationHandler newResourceHandler = NewResourceCreationHandler.getInstance(project);
        CreateHosResourceFileDialogBase dialog = newResourceHandler.createNewResourceFileDialog(
                module, mySubactions.values(), null,
                getDirectoryAttribute(resourceFolderType, newFileName), createValidatorFactory(project));
        dialog.setTitle(HarmonyEditorBundle.message("harmony.editor.resource.new.resource.dialog.title"));
        // Cancelling the dialog returns null.
        if (!dialog.showAndGet()) {
            return null;
        }

        // Only exactly one created element that is a PsiFile is accepted. Zero elements return
        // null silently; more than one, or a single non-file, returns null with a warning.
        PsiElement[] psiElements = dialog.getCreatedElements();
        if (psiElements.length == 0) {
            return null;
        }

        if (psiElements.length != 1) {
            LOG.warn("The length of psiElement is not 1");
            return null;
        }

        if (!(psiElements[0] instanceof PsiFile)) {
            LOG.warn("The current psiElement is not psiFile");
            return null;
        }
        return (PsiFile)psiElements[0];
    }

    /**
     * Preset used by createFileResource: qualifier directory "base", the suggested file name, the
     * qualifier panel shown, and the folder type fixed.
     */
    private ResourceDirectoryBean getDirectoryAttribute(ResourceFolderType resourceFolderType, String newFileName) {
        ResourceDirectoryBean directoryAttribute = new ResourceDirectoryBean();
        directoryAttribute.setDirectoryName("base");
        directoryAttribute.setDefaultFileName(newFileName);
        directoryAttribute.setShowQualifierPanel(true);
        directoryAttribute.setResourceFolderType(resourceFolderType);
        return directoryAttribute;
    }

    @NotNull
    private FileValidatorFactory createValidatorFactory(@NotNull Project project) {
        // Finds or creates the qualifier subdirectory, then the type subdirectory inside it. Each
        // creation runs in a write action because PSI changes need write access. Example: with
        // qualifier "base", resourceDirectory/base/typedirName is created only where a level is
        // missing.
        return (resourceDirectory, quaifierdirName, typedirName, rootElement) -> {
            PsiDirectory resQualiferdir = resourceDirectory.findSubdirectory(quaifierdirName);
            if (resQualiferdir == null) {
                resQualiferdir = ApplicationManager.getApplication()
                        .runWriteAction((Computable<PsiDirectory>)() -> resourceDirectory.createSubdirectory(
                                quaifierdirName));
            }
            PsiDirectory resTypedir = resQualiferdir.findSubdirectory(typedirName);
            if (resTypedir == null) {
                PsiDirectory finalResQualiferdir = resQualiferdir;
                resTypedir = ApplicationManager.getApplication().runWriteAction(
                        (Computable<PsiDirectory>)() -> finalResQualiferdir.createSubdirectory(typedirName));
            }
            // This side effect is what create later reads; the most recent validator call wins.
            myRootElement = rootElement;
            // The validator is bound to the shared instance from getInstance, which may not be
            // this object, and to the type directory.
            return new InputTextValidator(CreateHosResourceFileAction.getInstance(),
                    project, resTypedir);
        };
    }

    @NotNull
    @Override
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        // Both an unrecognised directory name and a recognised type with no registered sub-action
        // give null here and end in IllegalArgumentException.
        CreateTypedHosResourceFileAction action = getActionByDir(directory);
        if (action == null) {
            throw new IllegalArgumentException("Incorrect directory");
        }
        // Uses the root element recorded by the last validator call. With none, the sub-action's
        // plain create is used; otherwise the file is built around that root and navigated to.
        if (myRootElement == null || myRootElement.isEmpty()) {
            return action.create(newName, directory);
        } else {
            return action.doCreateAndNavigate(newName, directory, myRootElement);
        }
    }

    /**
     * Only the directory's own name is mapped, so the directory must be the type folder itself. A
     * qualifier folder such as "base" is not mapped by its own name.
     */
    private CreateTypedHosResourceFileAction getActionByDir(PsiDirectory directory) {
        String baseDirName = directory.getName();
        ResourceFolderType folderType = HosResFolderTypeUtil.getFolderType(baseDirName);
        if (folderType == null) {
            return null;
        }
        return mySubactions.get(folderType);
    }
}
