/*
 * Wraps one OhosGradleBuildModel and passes each interface call straight to it, returning its
 * result unchanged. The proxy keeps no state of its own, so any edits, notifications or modified
 * flag live in the wrapped model. OhosModelFacade holds this type and reaches the build file's
 * ohos, buildscript and dependency blocks through it.
 */
package com.huawei.gradle.dsl;

import com.android.tools.idea.gradle.dsl.api.BuildModelNotification;
import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.PluginModel;
import com.android.tools.idea.gradle.dsl.api.configurations.ConfigurationsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.api.java.JavaModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.huawei.gradle.dsl.ohos.OhosGradleBuildModel;
import com.huawei.gradle.dsl.ohos.OhosModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is a proxy class of the gradle file GradleBuildModel,
 * which delegates every call to the wrapped model
 *
 */
public final class GradleBuildModelProxy implements OhosGradleBuildModel {
    /**
     * The proxy's only state, set once by the constructor and read by every method; two proxies
     * built over the same model therefore share its edits.
     */
    private final OhosGradleBuildModel myGradleFileModel;

    private GradleBuildModelProxy(@NotNull OhosGradleBuildModel gradleBuildModel) {
        myGradleFileModel = gradleBuildModel;
    }

    /**
     * Each call returns a new proxy around the given model rather than reusing an earlier one.
     */
    public static GradleBuildModelProxy getGradleBuildModelProxy(OhosGradleBuildModel gradleBuildModel) {
        return new GradleBuildModelProxy(gradleBuildModel);
    }

    @NotNull
    @Override
    public OhosModel ohos() {
        // OhosModelFacade reads signing configs, SDK versions, entry modules and flags from the
        // block returned here.
        return this.myGradleFileModel.ohos();
    }

    @NotNull
    @Override
    public List<PluginModel> plugins() {
        return this.myGradleFileModel.plugins();
    }

    @NotNull
    @Override
    public PluginModel applyPlugin(@NotNull String plugin) {
        return this.myGradleFileModel.applyPlugin(plugin);
    }

    @Override
    public void removePlugin(@NotNull String plugin) {
        this.myGradleFileModel.removePlugin(plugin);
    }

    @NotNull
    @Override
    public BuildScriptModel buildscript() {
        // OhosModelFacade reads this block's dependencies to find, add or update the classpath
        // entries for its hap and decctest artifacts.
        return this.myGradleFileModel.buildscript();
    }

    @NotNull
    @Override
    public ConfigurationsModel configurations() {
        return this.myGradleFileModel.configurations();
    }

    @NotNull
    @Override
    public DependenciesModel dependencies() {
        return this.myGradleFileModel.dependencies();
    }

    @NotNull
    @Override
    public ExtModel ext() {
        return this.myGradleFileModel.ext();
    }

    @NotNull
    @Override
    public JavaModel java() {
        return this.myGradleFileModel.java();
    }

    @NotNull
    @Override
    public RepositoriesModel repositories() {
        return this.myGradleFileModel.repositories();
    }

    @NotNull
    @Override
    public Project getProject() {
        return this.myGradleFileModel.getProject();
    }

    @Override
    public void reparse() {
        // Nothing is cached here, so the proxy holds no copy that could fall out of step with the
        // wrapped model.
        this.myGradleFileModel.reparse();
    }

    @Override
    public boolean isModified() {
        return this.myGradleFileModel.isModified();
    }

    @Override
    public void resetState() {
        this.myGradleFileModel.resetState();
    }

    @NotNull
    @Override
    public VirtualFile getVirtualFile() {
        return this.myGradleFileModel.getVirtualFile();
    }

    @Override
    public void applyChanges() {
        // OhosModelFacade.apply ends here, so edits made through sub-models taken from this proxy
        // are handed to the wrapped model.
        this.myGradleFileModel.applyChanges();
    }

    @NotNull
    @Override
    public Map<String, List<BuildModelNotification>> getNotifications() {
        return this.myGradleFileModel.getNotifications();
    }

    @Nullable
    @Override
    public PsiFile getPsiFile() {
        // May return null, which OhosModelFacade.getPsiFile passes on to its callers unchanged.
        return this.myGradleFileModel.getPsiFile();
    }

    @NotNull
    @Override
    public Map<String, GradlePropertyModel> getInScopeProperties() {
        return this.myGradleFileModel.getInScopeProperties();
    }

    @NotNull
    @Override
    public List<GradlePropertyModel> getDeclaredProperties() {
        return this.myGradleFileModel.getDeclaredProperties();
    }

    @Nullable
    @Override
    public PsiElement getPsiElement() {
        // May return null; the value comes from the wrapped model unchanged.
        return this.myGradleFileModel.getPsiElement();
    }
}
