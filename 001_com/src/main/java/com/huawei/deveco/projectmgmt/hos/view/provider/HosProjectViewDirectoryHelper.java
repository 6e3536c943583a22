/*
 * A project view directory helper that answers most questions by delegating to a
 * JavaProjectViewDirectoryHelper built for the same project, so directories are named, located and
 * matched as in Java projects. It enables package flattening and hiding of empty middle packages
 * when the project model is a HosProjectModel, and it never asks to hide the project configuration
 * directory. Directories whose paths contain the ACE or ETS path constants are always skipped and
 * are never folded as empty middle directories; other directories get the Java behaviour.
 */
package com.huawei.deveco.projectmgmt.hos.view.provider;

import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.JavaProjectViewDirectoryHelper;
import com.intellij.ide.projectView.impl.nodes.ProjectViewDirectoryHelper;
import com.intellij.ide.projectView.impl.nodes.PsiFileSystemItemFilter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hos项目自定义projectViewDirectoryHelper
 *
 */
public class HosProjectViewDirectoryHelper extends ProjectViewDirectoryHelper {
    /**
     * Created in the constructor and used for every delegated call.
     */
    private final JavaProjectViewDirectoryHelper javaHelper;

    public HosProjectViewDirectoryHelper(Project project) {
        super(project);
        javaHelper = new JavaProjectViewDirectoryHelper(project);
    }

    @Override
    public boolean supportsFlattenPackages() {
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(getProject());
        if (projectModel instanceof HosProjectModel) {
            return true;
        }
        // Other project models fall back to the base behaviour.
        return super.supportsFlattenPackages();
    }

    @Override
    public boolean supportsHideEmptyMiddlePackages() {
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(getProject());
        if (projectModel instanceof HosProjectModel) {
            return true;
        }
        return super.supportsHideEmptyMiddlePackages();
    }

    @Override
    public boolean shouldHideProjectConfigurationFilesDirectory() {
        // Always false, whatever the project model.
        return false;
    }

    @Nullable
    @Override
    public String getLocationString(@NotNull PsiDirectory directory, boolean isUrlIncluded, boolean isRootTypeIncluded) {
        return javaHelper.getLocationString(directory, isUrlIncluded, isRootTypeIncluded);
    }

    @Override
    public boolean isShowFQName(ViewSettings settings, Object parentValue, PsiDirectory value) {
        return javaHelper.isShowFQName(settings, parentValue, value);
    }

    @Override
    public String getNodeName(ViewSettings settings, Object parentValue, PsiDirectory directory) {
        return javaHelper.getNodeName(settings, parentValue, directory);
    }

    @Override
    public boolean skipDirectory(PsiDirectory directory) {
        // The path is normalized before the substring checks. An empty path, or one containing
        // ACE_RELATIVE_PATH or ETS_RELATIVE_PATH anywhere, is skipped without asking the Java
        // helper.
        String path = StringNormalizer.normalize(directory.getVirtualFile().getCanonicalPath());
        if (StringUtil.isEmpty(path) || path.contains(HosCommonProjectUtil.ACE_RELATIVE_PATH)
            || path.contains(HosCommonProjectUtil.ETS_RELATIVE_PATH)) {
            return true;
        }

        return javaHelper.skipDirectory(directory);
    }

    @Override
    public boolean isEmptyMiddleDirectory(PsiDirectory directory, boolean isStrictlyEmpty,
        @Nullable PsiFileSystemItemFilter filter) {
        // Unlike skipDirectory, this checks the raw canonical path without normalization. A
        // matching or empty path returns false, so that directory is never folded into its parent
        // when empty middle packages are hidden.
        String path = directory.getVirtualFile().getCanonicalPath();
        if (StringUtil.isEmpty(path) || path.contains(HosCommonProjectUtil.ACE_RELATIVE_PATH)
            || check(path)) {
            return false;
        }

        return javaHelper.isEmptyMiddleDirectory(directory, isStrictlyEmpty, filter);
    }

    @Override
    public boolean canRepresent(Object element, PsiDirectory directory) {
        return javaHelper.canRepresent(element, directory);
    }

    /**
     * True when path contains the ETS path or either test path constant; ACE_RELATIVE_PATH is
     * tested separately by the caller.
     */
    private boolean check(String path) {
        return path.contains(HosCommonProjectUtil.ETS_RELATIVE_PATH)
            || path.contains(HosCommonProjectUtil.ACE_TEST_RELATIVE_PATH)
            || path.contains(HosCommonProjectUtil.ETS_TEST_RELATIVE_PATH);
    }
}
