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
     * The only state. Every method forwards to this model and keeps no copy or cache of its own,
     * so changes made through the model show up here at once.
     */
    private final OhosGradleBuildModel myGradleFileModel;

    /**
     * No null check is made here; the argument is stored exactly as given.
     */
    private GradleBuildModelProxy(@NotNull OhosGradleBuildModel gradleBuildModel) {
        myGradleFileModel = gradleBuildModel;
    }

    /**
     * Each call builds a new proxy. Two proxies over the same model share all of its state and
     * pending edits.
     */
    public static GradleBuildModelProxy getGradleBuildModelProxy(OhosGradleBuildModel gradleBuildModel) {
        return new GradleBuildModelProxy(gradleBuildModel);
    }

    @NotNull
    @Override
    public OhosModel ohos() {
        OhosModel model = this.myGradleFileModel.ohos();
        return model;
    }

    @NotNull
    @Override
    public List<PluginModel> plugins() {
        List<PluginModel> pluginModels = this.myGradleFileModel.plugins();
        return pluginModels;
    }

    @NotNull
    @Override
    public PluginModel applyPlugin(@NotNull String plugin) {
        PluginModel model = this.myGradleFileModel.applyPlugin(plugin);
        return model;
    }

    @Override
    public void removePlugin(@NotNull String plugin) {
        this.myGradleFileModel.removePlugin(plugin);
    }

    @NotNull
    @Override
    public BuildScriptModel buildscript() {
        BuildScriptModel buildScriptModel = this.myGradleFileModel.buildscript();
        return buildScriptModel;
    }

    @NotNull
    @Override
    public ConfigurationsModel configurations() {
        ConfigurationsModel model = this.myGradleFileModel.configurations();
        return model;
    }

    @NotNull
    @Override
    public DependenciesModel dependencies() {
        DependenciesModel model = this.myGradleFileModel.dependencies();
        return model;
    }

    @NotNull
    @Override
    public ExtModel ext() {
        ExtModel model = this.myGradleFileModel.ext();
        return model;
    }

    @NotNull
    @Override
    public JavaModel java() {
        JavaModel model = this.myGradleFileModel.java();
        return model;
    }

    @NotNull
    @Override
    public RepositoriesModel repositories() {
        RepositoriesModel model = this.myGradleFileModel.repositories();
        return model;
    }

    @NotNull
    @Override
    public Project getProject() {
        Project project = this.myGradleFileModel.getProject();
        return project;
    }

    @Override
    public void reparse() {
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
        VirtualFile virtualFile = this.myGradleFileModel.getVirtualFile();
        return virtualFile;
    }

    /**
     * Pending edits are held in the wrapped model, so the proxy has nothing of its own to flush.
     */
    @Override
    public void applyChanges() {
        this.myGradleFileModel.applyChanges();
    }

    @NotNull
    @Override
    public Map<String, List<BuildModelNotification>> getNotifications() {
        Map<String, List<BuildModelNotification>> map = this.myGradleFileModel.getNotifications();
        return map;
    }

    /**
     * A null from the wrapped model is passed through unchanged; callers must handle it.
     */
    @Nullable
    @Override
    public PsiFile getPsiFile() {
        return this.myGradleFileModel.getPsiFile();
    }

    @NotNull
    @Override
    public Map<String, GradlePropertyModel> getInScopeProperties() {
        Map<String, GradlePropertyModel> propertyModelMap = this.myGradleFileModel.getInScopeProperties();
        return propertyModelMap;
    }

    @NotNull
    @Override
    public List<GradlePropertyModel> getDeclaredProperties() {
        List<GradlePropertyModel> propertyModelList = this.myGradleFileModel.getDeclaredProperties();
        return propertyModelList;
    }

    @Nullable
    @Override
    public PsiElement getPsiElement() {
        // This may also be null, for the same reason as getPsiFile.
        return this.myGradleFileModel.getPsiElement();
    }
}
