/*
 * Shows a dialog for creating one resource file and then creates the file with the chosen root
 * element. showDialog asks the IDE view for a target directory, builds an input validator for it
 * and opens CreateSingleHosResourceFileDialog, always returning an empty array itself. The dialog
 * writes the chosen root into myLastRootComponentName before it runs the validator. create reads
 * that field later, falling back to the module's default root tag when it is still null.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.InputTextValidator;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.dom.layout.HosLayoutUtil;
import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 创建单个harmony os 资源文件的action基类
 *
 */
public class CreateSingleHosResourceFileAction extends CreateTypedHosResourceFileAction {
    /** 上次编辑的rootElement，为了快速编辑*/
    protected String myLastRootComponentName;

    /**
     * 构造函数
     *
     * @param resourcePresentableName 资源文件的类型，如string,layout等
     * @param resourceFolderType 文件夹类型,如base，element,string等
     */
    public CreateSingleHosResourceFileAction(@NotNull String resourcePresentableName,
                                             @NotNull ResourceFolderType resourceFolderType) {
        super(resourcePresentableName, resourceFolderType);
    }

    /**
     * 获取允许的根标签名
     *
     * @param module 模块实体
     * @return 类型列表信息
     */
    @Override
    @NotNull
    public List<String> getAllowedTagNames(@NotNull Module module) {
        // The allowed tags are exactly the possible roots, so a subclass that overrides
        // getPossibleRoots changes both the completion list and the dialog's membership check.
        return getPossibleRoots(module);
    }

    /**
     * 获取可能的根节点
     *
     * @param module 模块实体
     * @return 层次结构节点列表
     */
    public List<String> getPossibleRoots(@NotNull Module module) {
        return HosLayoutUtil.getPossibleRoots(module);
    }

    /**
     * 展示文件创建弹窗对话框
     *
     * @param project 工程
     * @param dataContext 数据上下文
     * @return 文件列表
     */
    @Override
    @NotNull
    protected PsiElement[] showDialog(@NotNull Project project, @NotNull DataContext dataContext) {
        IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
        PsiDirectory directory;
        // The assignment inside the condition runs only when a view exists; with no view, or when
        // the user picks no directory, no dialog opens.
        if (view != null && (directory = view.getOrChooseDirectory()) != null) {
            InputValidator validator = createValidator(project, directory);
            Module module = LangDataKeys.MODULE.getData(dataContext);
            // Without a module in the data context the dialog cannot list root tags, so nothing is
            // shown.
            if (module != null) {
                CreateSingleHosResourceFileDialog dialog =
                        new CreateSingleHosResourceFileDialog(this, dataContext, module, directory, validator);
                dialog.setTitle(
                        HarmonyEditorBundle.message("harmony.editor.resource.new.typed.resource.dialog.title",
                                myResourcePresentableName));
                dialog.show();
                // The dialog reports nothing back to this method, so both paths return an empty
                // array.
                return PsiElement.EMPTY_ARRAY;
            }
        }
        return PsiElement.EMPTY_ARRAY;
    }

    /**
     * Overridable hook that supplies the validator the dialog consults before closing.
     */
    protected InputValidator createValidator(Project project, PsiDirectory directory) {
        return new InputTextValidator(this, project, directory);
    }

    /**
     * 创建资源文件
     *
     * @param newName 文件名字
     * @param directory 文件夹目录
     * @return 文件列表
     * @throws Exception 异常
     */
    @Override
    @NotNull
    protected PsiElement[] create(String newName, PsiDirectory directory) throws Exception {
        Module module = ModuleUtilCore.findModuleForPsiElement(directory);
        // A directory outside any module yields no file and no error.
        if (module == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // For example, after the dialog stored a root, that name is used; on a fresh action with a
        // null field, getDefaultRootTag(module) decides.
        String rootComponentName =
                (myLastRootComponentName != null) ? myLastRootComponentName : getDefaultRootTag(module);
        return doCreateAndNavigate(newName, directory, rootComponentName);
    }
}
