package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.json.profile.BuildProfileConstant;
import com.huawei.deveco.res.ohos.utils.ModulePathUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonProperty;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * this interface is for inspection checking ohos json file properties path
 *
 */
public interface OhosBaseInspection {
    /**
     * name of the app node
     */
    String APP = "app";

    /**
     * Check path under current project
     * 
     * @param project project
     * @param holder ProblemsHolder
     * @param element element to report problems on
     * @param name property name
     * @param path property path
     */
    default void checkPathUnderProject(@NotNull Project project,
            @NotNull ProblemsHolder holder,
            @NotNull PsiElement element,
            @NotNull String name,
            @NotNull String path) {
        // A project without a base path gets no check and no problem is reported.
        String projectPath = project.getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            return;
        }
        checkPath(holder, projectPath, element, name, path);
    }

    /**
     * Check path under current module
     *
     * @param moduleModel module whose base path is used
     * @param holder ProblemsHolder
     * @param element element to report problems on
     * @param name property name
     * @param path property path
     * @return whether the path is valid
     */
    default boolean checkPathUnderModule(@NotNull ModuleModel moduleModel,
            @NotNull ProblemsHolder holder,
            @NotNull PsiElement element,
            @NotNull String name,
            @NotNull String path) {
        // A module without a base path returns false without registering a problem, so the caller
        // sees an invalid path with no message.
        String modulePath = ModulePathUtil.getBasePath(moduleModel);
        if (StringUtil.isEmpty(modulePath)) {
            return false;
        }
        return checkPath(holder, modulePath, element, name, path);
    }

    /**
     * common path check
     *
     * @param holder            ProblemsHolder
     * @param moduleBasePath    root path the property path is resolved against
     * @param psiElement        PsiElement
     * @param propName          property name
     * @param propValAbsolutely property value
     */
    private boolean checkPath(@NotNull ProblemsHolder holder,
            @NotNull String moduleBasePath,
            @NotNull PsiElement psiElement,
            @NotNull String propName,
            @NotNull String propValAbsolutely) {
        if (StringUtil.isEmpty(moduleBasePath)) {
            return false;
        }

        if (StringUtil.isEmpty(propValAbsolutely)) {
            holder.registerProblem(psiElement,
                    ResourceEditorBundle.message("harmony.editor.inspections.no.empty", propName));
            return false;
        }

        // Only paths starting with "./" are resolved. Values like "src/main" or "../x" are
        // rejected here, so every accepted path is relative to the base path.
        if (!propValAbsolutely.startsWith("./")) {
            holder.registerProblem(psiElement,
                    ResourceEditorBundle.message("harmony.editor.inspections.no.dot.slash.start", propName));
            return false;
        }

        // This removes the two-character prefix. For example, "./src/main" becomes "src/main",
        // which is then joined to the base path with the platform separator.
        final String pathFromModule = StringUtils.substring(propValAbsolutely, "./".length());
        VirtualFile file = LocalFileSystem.getInstance()
                .findFileByIoFile(new File(moduleBasePath + File.separator + pathFromModule));

        // The file is looked up through the local virtual file system, which returns null for a
        // path it cannot find.
        if (file == null || !file.exists()) {
            holder.registerProblem(psiElement, getInvalidPathMessage(propName));
            return false;
        }

        // Properties listed in DIRECTORY_PROPERTIES must point to a directory. Every other
        // property name must point to something that is not a directory.
        if (BuildProfileConstant.DIRECTORY_PROPERTIES.contains(propName)) {
            if (!file.isDirectory()) {
                holder.registerProblem(psiElement,
                        ResourceEditorBundle.message("harmony.editor.inspections.need.directory", propName));
                return false;
            }
        } else {
            if (file.isDirectory()) {
                holder.registerProblem(psiElement,
                        ResourceEditorBundle.message("harmony.editor.inspections.need.file.path", propName));
                return false;
            }
        }

        // The canonical path resolves ".." segments. So "./../other" passes the existence check
        // above but can still fail the ancestor check below.
        String absolutelyPath = file.getCanonicalPath();
        if (StringUtil.isEmpty(absolutelyPath)) {
            holder.registerProblem(psiElement, getInvalidPathMessage(propName));
            return false;
        }
        // The check is strict, so the base directory itself is not accepted. For example, "./"
        // resolves to the base path and is reported as an outside path.
        if (!FileUtil.isAncestor(moduleBasePath, absolutelyPath, true)) {
            holder.registerProblem(psiElement, getOutsidePathMessage(propName));
            return false;
        }

        return true;
    }

    private String getInvalidPathMessage(@NotNull String propName) {
        return ResourceEditorBundle.message(BuildProfileConstant.DIRECTORY_PROPERTIES.contains(propName)
                ? "harmony.editor.inspections.invalid.directory.path"
                : "harmony.editor.inspections.invalid.file.path");
    }

    private String getOutsidePathMessage(@NotNull String propName) {
        if (BuildProfileConstant.DIRECTORY_PROPERTIES.contains(propName)) {
            // "srcPath" fails the same check as other directory properties but gets its own
            // message.
            if ("srcPath".equals(propName)) {
                return ResourceEditorBundle
                        .message("harmony.editor.inspections.configured.directory.path.must.in.current.project");
            }
            return ResourceEditorBundle
                    .message("harmony.editor.inspections.configured.directory.path.not.be.current.module.path");
        } else {
            return ResourceEditorBundle
                    .message("harmony.editor.inspections.configured.file.path.not.be.current.module.path");
        }
    }

    /**
     * check is under app node
     * 
     * @param jsonPro -
     * @return is under app node
     */
    default boolean isParentAppProperty(@NotNull JsonProperty jsonPro) {
        // Only the nearest enclosing property is compared. A match further up the tree does not
        // count.
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonPro, JsonProperty.class))
                .map(JsonProperty::getName)
                .filter(APP::equals)
                .isPresent();
    }

    /**
     * check is under {@param targetPropertyName} node
     * @param jsonPro -
     * @param targetPropertyName target property name
     * @return is under {@param targetPropertyName} node
     */
    default boolean isTargetParentProperty(@NotNull JsonProperty jsonPro, @NotNull String targetPropertyName) {
        // This is the same nearest-parent rule as isParentAppProperty, but with a caller-supplied
        // name.
        return Optional.ofNullable(PsiTreeUtil.getParentOfType(jsonPro, JsonProperty.class))
                .map(JsonProperty::getName)
                .filter(targetPropertyName::equals)
                .isPresent();
    }
}
