/*
 * An action that creates a resource file through a dialog and then hands the real file creation to
 * one sub action per resource folder type. The sub actions are kept in an enum map, and create
 * picks one by the name of the target directory. The validator factory passed to the dialog makes
 * sure the qualifier and type directories exist and stores the chosen root element in a field that
 * create reads later. That means the factory's lambda has to run before create for the root
 * element to take effect. getInstance returns the action held by the registered group, because
 * only that instance has sub actions added to it.
 */
package com.huawei.deveco.res.ohos.wizards.file;

import com.google.common.collect.Maps;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.ohos.wizards.CreateHosResourceActionBase;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.InputTextValidator;
import com.huawei.deveco.res.ohos.wizards.NewResourceCreationHandler;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.FileValidatorFactory;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 创建资源文件的action
 */
public class CreateHosResourceFileAction extends CreateHosResourceActionBase {
    private static final Logger LOG = LogLabelUtil.getLogger(CreateHosResourceFileAction.class);
    /**
     * Keyed by folder type, so add replaces any earlier sub action of the same type and each type
     * has at most one.
     */
    private final Map<ResourceFolderType, CreateTypedHosResourceFileAction> mySubActions = Maps.newEnumMap(
        ResourceFolderType.class);
    /**
     * Root element from the last validator factory call. It is null until the lambda runs and is
     * kept on the instance, so a value from an earlier dialog stays until it is overwritten.
     */
    private String myRootElement;

    public CreateHosResourceFileAction() {
        super(ResourceEditorBundle.message("harmony.editor.resource.new.resource.action.title"),
            ResourceEditorBundle.message("harmony.editor.resource.new.resource.action.description"),
            JsonFileType.INSTANCE.getIcon());
    }

    @NotNull
    public static CreateHosResourceFileAction getInstance() {
        // Falls back to a standalone action when the registered action is not the expected group.
        AnAction action = ActionManager.getInstance().getAction("ResourceEditor.CreateOhosResourcesActionGroup");
        if (action instanceof CreateHosResourceFileActionGroup) {
            return ((CreateHosResourceFileActionGroup)action).getCreateResourceFileAction();
        } else {
            LOG.info("the action is not CreateHosResourceFileAction");
            return new CreateHosResourceFileAction();
        }
    }

    public void add(CreateTypedHosResourceFileAction action) {
        // The key comes from the action itself, not from the caller.
        mySubActions.put(action.getResourceFolderType(), action);
    }

    public Collection<CreateTypedHosResourceFileAction> getSubActions() {
        // An EnumMap view, so values come in the declaration order of ResourceFolderType.
        return mySubActions.values();
    }

    /**
     * This action is enabled only outside of a resource type folder.
     * @param context context
     * @return boolean
     */
    @Override
    protected boolean isEnabled(DataContext context) {
        // Both the base checks and the folder check below must pass.
        if (!super.isEnabled(context)) {
            return false;
        }

        return isOutsideResourceTypeFolder(context);
    }

    /**
     * Checks that the selected file is not inside a resource type folder and belongs to a module.
     * @param context context
     * @return boolean
     */
    public static boolean isOutsideResourceTypeFolder(@NotNull DataContext context) {
        // When a file is selected, its parent folder is tested instead, so a file inside a type
        // folder disables the action just as the folder itself does; a null selection skips this
        // test.
        VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(context);
        if (file != null) {
            if (!file.isDirectory()) {
                file = file.getParent();
            }

            if (file != null && OhosResFolderTypeUtil.getFolderType(file.getName()) != null) {
                return false;
            }
        }

        // Even outside a type folder, the action needs a PSI element that maps to a module model.
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(context);
        if (element == null) {
            return false;
        }

        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(element);
        return module != null;
    }

    @NotNull
    @Override
    public PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        // The selected file is used three times: to find the module, the resource directory and
        // the directory attribute passed to the dialog.
        VirtualFile mainSet = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        if (mainSet == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        ModuleModel module = ModuleUtils.findModuleModelByVirtualFile(project, mainSet);
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }

        NewResourceCreationHandler newResourceHandler = new NewResourceCreationHandler();
        CreateHosResourceFileDialogBase dialog = newResourceHandler.createNewResourceFileDialog(project, module,
            mySubActions.values(),
            CreateResourceDialogUtils.findResourceDirectory(project, module, mainSet),
            CreateResourceDialogUtils.getDirectoryAttribute(project, module, mainSet),
            createValidatorFactory(project));
        dialog.setTitle(ResourceEditorBundle.message("harmony.editor.resource.new.resource.dialog.title"));

        // The result of showAndGet is ignored, and every path returns an empty array.
        dialog.showAndGet();   // the resource will be created by the dialog
        return PsiElement.EMPTY_ARRAY;
    }

    @NotNull
    private FileValidatorFactory createValidatorFactory(@NotNull final Project project) {
        // For qualifier "base" and type "element", this makes base and then base/element under the
        // resource directory when either is missing. Each creation runs in a write action because
        // the PSI tree is being changed.
        return (resourceDirectory, qualifierDirName, typeDirName, rootElement) -> {
            PsiDirectory resQualifier = resourceDirectory.findSubdirectory(qualifierDirName);
            if (resQualifier == null) {
                resQualifier = ApplicationManager.getApplication().runWriteAction(
                    (Computable<PsiDirectory>)() -> resourceDirectory.createSubdirectory(qualifierDirName));
            }

            PsiDirectory resTypeDir = resQualifier.findSubdirectory(typeDirName);

            if (resTypeDir == null) {
                // resQualifier may have been reassigned above, so the lambda needs this
                // effectively final copy.
                PsiDirectory qualifierName = resQualifier;
                resTypeDir = ApplicationManager.getApplication().runWriteAction(
                    (Computable<PsiDirectory>)() -> qualifierName.createSubdirectory(typeDirName));
            }
            // Stored for create; the validator is given getInstance() rather than this, so it
            // works with the registered shared action.
            myRootElement = rootElement;
            return new InputTextValidator(getInstance(), project, resTypeDir);
        };
    }

    @NotNull
    @Override
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        // The sub action is chosen by the directory's name. A non-empty stored root element goes
        // to doCreateAndNavigate, otherwise the sub action's plain create is used.
        CreateTypedHosResourceFileAction action = getActionByDir(directory);
        if (action == null) {
            throw new IllegalArgumentException("Incorrect directory");
        }
        if (myRootElement != null && !myRootElement.isEmpty()) {
            return action.doCreateAndNavigate(newName, directory, myRootElement);
        } else {
            return action.create(newName, directory);
        }
    }

    /**
     * Returns null when the name is not a known folder type or when no sub action is registered
     * for that type.
     */
    private CreateTypedHosResourceFileAction getActionByDir(PsiDirectory directory) {
        String baseDirName = directory.getName();
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(baseDirName);
        if (folderType == null) {
            return null;
        } else {
            return mySubActions.get(folderType);
        }
    }
}
