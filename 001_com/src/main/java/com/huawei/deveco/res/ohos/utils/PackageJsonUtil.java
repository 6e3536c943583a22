/*
 * Static helpers for IntelliJ PSI and VFS work around package.json and oh-package.json5 files:
 * recognising them by name, excluding copies under the base directory's node_modules or
 * oh_modules, reading nested properties of named top-level objects, and resolving module or
 * project directories. getBaseDir is the shared step: it takes the module directory found through
 * ModuleUtils, or else the project base path, and feeds the node_modules and oh_modules checks.
 * Other helpers test whether a file lies under the project base path, pick the module whose path
 * equals a given string, fetch the selected editor's document and filter files by suffix. No state
 * is kept between calls.
 */
package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 原PSI操作Json文件工具类
 */
public class PackageJsonUtil {

    public static final String PACKAGE_JSON_NAME = "package.json";
    public static final String NODE_MODULES = "node_modules";

    /**
     * 校验文件名称是否为package.json,且不在node_modules目录下
     *
     * @param psiFile 文件
     * @return true 是package.json
     */
    public static boolean isPackageJson(@NotNull PsiFile psiFile) {
        // Files that are not JSON PSI files, or whose name differs (a case-sensitive compare), are
        // rejected before any directory lookup is done.
        if (!(psiFile instanceof JsonFile) || !StringUtil.equals(PACKAGE_JSON_NAME, psiFile.getName())) {
            return false;
        }
        return !isInNodeModules(psiFile);
    }

    /**
     * 校验文件名称是否为oh-package.json5,且不在oh_modules目录下
     *
     * @param psiFile 文件
     * @return true 是oh-package.json5
     */
    public static boolean isOhPackageJson(@NotNull PsiFile psiFile) {
        // Same two-step check as isPackageJson, but the file must be named oh-package.json5 and is
        // excluded when it sits under oh_modules.
        if (!(psiFile instanceof JsonFile)
            || !StringUtil.equals("oh-package.json5", psiFile.getName())) {
            return false;
        }
        return !isInOhModules(psiFile);
    }

    private static boolean isInNodeModules(@NotNull PsiFile psiFile) {
        VirtualFile virtualFile = psiFile.getVirtualFile();
        // A PSI file with no virtual file behind it counts as not inside node_modules, so
        // isPackageJson accepts it on its name alone.
        if (virtualFile == null) {
            return false;
        }
        // Only the node_modules folder directly under the base directory is checked; a folder such
        // as base/lib/node_modules is not matched. Because isAncestor is strict, the file must be
        // strictly inside that folder. A missing base directory or a missing node_modules folder
        // gives false.
        return Optional.ofNullable(getBaseDir(psiFile))
            .map(psiDir -> psiDir.findSubdirectory(NODE_MODULES))
            .map(PsiDirectory::getVirtualFile)
            .filter(nodeModules -> VfsUtilCore.isAncestor(nodeModules, virtualFile, true))
            .isPresent();
    }

    private static boolean isInOhModules(@NotNull PsiFile psiFile) {
        VirtualFile virtualFile = psiFile.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        // Same lookup as isInNodeModules. Here the lambda variable named nodeModules holds the
        // oh_modules directory.
        return Optional.ofNullable(getBaseDir(psiFile))
            .map(psiDir -> psiDir.findSubdirectory("oh_modules"))
            .map(PsiDirectory::getVirtualFile)
            .filter(nodeModules -> VfsUtilCore.isAncestor(nodeModules, virtualFile, true))
            .isPresent();
    }

    /**
     * 校验文件是否来自公有云程序（文件路径不在工程目录下）
     *
     * @param file 文件
     * @return true 文件不在工程目录下
     */
    public static boolean isInCloudProgram(@NotNull PsiFile file) {
        // getOriginalFile maps a non-physical copy back to the real file, so its real path is
        // tested. A file with no virtual file gives false. When the project has no base path,
        // every file that has a path counts as outside. The ancestor test is not strict, so the
        // base directory itself counts as inside.
        return Optional.of(file.getOriginalFile())
            .map(PsiFile::getVirtualFile)
            .map(VirtualFile::getPath)
            .filter(path -> file.getProject().getBasePath() == null
                || !FileUtil.isAncestor(file.getProject().getBasePath(), path, false))
            .isPresent();
    }

    /**
     * 校验文件名称是否为package.json
     *
     * @param virtualFile 文件
     * @return true 是package.json
     */
    public static boolean isPackageJson(@NotNull VirtualFile virtualFile) {
        // This check uses the name only; unlike the PsiFile overload, it does not exclude files
        // under node_modules.
        return !virtualFile.isDirectory() && StringUtil.equals(PACKAGE_JSON_NAME, virtualFile.getName());
    }

    /**
     * 校验文件名称是否为oh-package.json5
     *
     * @param virtualFile 文件
     * @return true 是oh-package.json5
     */
    public static boolean isOhPackageJson5(@NotNull VirtualFile virtualFile) {
        return !virtualFile.isDirectory() && StringUtil.equals("oh-package.json5", virtualFile.getName());
    }

    /**
     * 从json文件中获取properties的JSonProperty的list
     *
     * @param jsonFile 文件（对应package.json）
     * @param propertiesNameList properties名称集合
     * @return JsonProperty的list
     */
    public static List<JsonProperty> getPackageJsonProperty(
        @NotNull PsiFile jsonFile, List<String> propertiesNameList) {
        // With propertiesNameList ["dependencies"] and the root {"dependencies": {"a": "1", "b":
        // "2"}, "name": "x"}, the result holds the properties a and b. A matched top-level
        // property whose value is not an object adds nothing.
        List<JsonProperty> result = new ArrayList<>();
        getGivenNameProperties(jsonFile, propertiesNameList)
            .forEach(property -> addProperties(result, property));
        return result;
    }

    private static List<JsonProperty> getGivenNameProperties(
        @NotNull PsiFile jsonFile, List<String> propertiesNameList) {
        // Only the root object's direct properties are searched. If the file is not a JsonFile, or
        // its first child is not a JsonObject (a top-level array, for example), the list is empty.
        // Each top-level property whose name appears in the list is matched, including duplicates.
        return Optional.ofNullable(ObjectUtils.tryCast(jsonFile, JsonFile.class))
            .map(JsonFile::getFirstChild)
            .map(firstChild -> ObjectUtils.tryCast(firstChild, JsonObject.class))
            .map(JsonObject::getPropertyList)
            .orElse(Collections.emptyList())
            .stream()
            .filter(Objects::nonNull)
            .filter(jsonProperty -> propertiesNameList.contains(jsonProperty.getName()))
            .collect(Collectors.toList());
    }

    private static void addProperties(List<JsonProperty> result, JsonProperty property) {
        // A property with no value, or with a value that is not an object, leaves the result
        // unchanged.
        Optional.ofNullable(property.getValue())
            .map(value -> ObjectUtils.tryCast(value, JsonObject.class))
            .map(JsonObject::getPropertyList)
            .ifPresent(result::addAll);
    }

    /**
     * 获取PsiDirectory类型的BaseDir
     *
     * @param packageJson package.json文件
     * @return package.json文件所在的PsiDirectory
     */
    public static PsiDirectory getBaseDir(@NotNull PsiFile packageJson) {
        // Returns null when there is no manager, or when neither the module path nor the project
        // base path resolves to an existing directory.
        PsiManager manager = packageJson.getManager();
        if (manager == null) {
            return null;
        }

        // The directory of the owning module wins. The project base path is used only when no
        // module model is found.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(packageJson);
        if (moduleModel != null) {
            return getPsiDirByPath(manager, moduleModel.getModulePath());
        }
        return getPsiDirByPath(manager, packageJson.getProject().getBasePath());
    }

    private static PsiDirectory getPsiDirByPath(@NotNull PsiManager manager, String modulePath) {
        // A null or empty path gives null. Otherwise the path must already be known to the local
        // file system, or the result is null.
        if (StringUtil.isEmpty(modulePath)) {
            return null;
        }
        // findDirectory is called inside a read action, as PSI access requires, so this helper can
        // be called from threads that do not already hold read access.
        return Optional.of(modulePath)
            .map(File::new)
            .map(LocalFileSystem.getInstance()::findFileByIoFile)
            .map(virtualFile -> ApplicationManager.getApplication().runReadAction(new Computable<PsiDirectory>() {

                /**
                 * 根据virtualFile获取PsiDirectory
                 *
                 * @return PsiDirectory
                 */
                @Override
                public PsiDirectory compute() {
                    // This is null when the virtual file is not a directory; Optional.map then
                    // turns it into the final null.
                    return manager.findDirectory(virtualFile);
                }
            })).orElse(null);
    }

    /**
     * 获取当前编辑器的Document
     *
     * @param project IDEA工程对象
     * @return Document
     */
    public static Document getCurrentDocument(@NotNull Project project) {
        // Returns null when no editor is selected, or when the selected editor is not a text
        // editor.
        return Optional.ofNullable(FileEditorManager.getInstance(project).getSelectedEditor())
            .map(fileEditor -> ObjectUtils.tryCast(fileEditor, TextEditor.class))
            .map(TextEditor::getEditor)
            .map(Editor::getDocument)
            .orElse(null);
    }

    /**
     * 校验光标在某一在json属性的位置
     *
     * @param indexText 输入框输入的内容
     * @return true 如果位置为根级别
     */
    public static boolean isRootPosition(@NotNull String indexText) {
        // Text with none of '.', ':' or '/' counts as root level. For example, "name" is root,
        // while "dependencies.foo" and "a/b" are not. An empty string counts as root.
        return !indexText.contains(".") && !indexText.contains(":") && !indexText.contains("/");
    }

    /**
     * 判断虚拟文件是否在文件工程目录下
     *
     * @param virtualFile 虚拟文件
     * @param project 工程对象
     * @return true: 文件在工程下
     */
    public static boolean isFileInProject(VirtualFile virtualFile, @NotNull Project project) {
        // Null, deleted or never-existing files are reported as outside the project.
        if (virtualFile == null || !virtualFile.exists()) {
            return false;
        }
        String projectPath = project.getBasePath();
        String filePath = virtualFile.getCanonicalPath();
        if (StringUtil.isEmpty(projectPath) || StringUtil.isEmpty(filePath)) {
            return false;
        }
        // The test is not strict, so the project directory itself counts as being in the project.
        return FileUtil.isAncestor(projectPath, filePath, false);
    }

    /**
     * 获取模块路径与给定路径相同的模块moduleModel
     *
     * @param project 工程对象
     * @param fileReallyPath 文件路径
     * @return 返回模块moduleModel
     */
    @Nullable
    public static ModuleModel getFileModuleModel(@NotNull Project project, @NotNull String fileReallyPath) {
        // Module paths are compared by exact string equality, so a trailing separator or a
        // different separator style prevents a match. The first matching module is returned, and
        // null when none matches.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        ModuleModel fileCurrentModel = null;
        for (ModuleModel module : moduleModelList) {
            if (StringUtil.equals(module.getModulePath(), fileReallyPath)) {
                fileCurrentModel = module;
                break;
            }
        }
        return fileCurrentModel;
    }

    /**
     * 校验文件是否为package定义后缀&文件夹
     *
     * @param file
     * 待校验文件
     * @param validSuffixSet
     * package定义后缀
     * @return 校验结果
     */
    public static boolean isValidPackageSuffix(@NotNull VirtualFile file, @NotNull Set<String> validSuffixSet) {
        // Directories pass whatever their name is.
        if (file.isDirectory()) {
            return true;
        }
        String filename = file.getName();
        AtomicBoolean validSuffix = new AtomicBoolean(false);
        // The return inside the lambda only ends that single iteration, so every suffix is still
        // tested; the result is true if any suffix matches, case-sensitively. For example,
        // "lib.har" with {".har", ".tgz"} gives true. An empty set rejects every file.
        validSuffixSet.forEach(suffix -> {
            if (filename.endsWith(suffix)) {
                validSuffix.set(true);
                return;
            }
        });
        return validSuffix.get();
    }
}
