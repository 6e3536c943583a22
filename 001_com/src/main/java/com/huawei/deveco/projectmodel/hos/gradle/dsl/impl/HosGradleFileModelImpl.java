/*
 * Gives the top-level view of a parsed Gradle build file for an ohos project: each accessor
 * fetches or creates a block on the shared GradleDslFile and wraps it in the matching model, so
 * edits go into that file's element tree. Plugin handling merges two sources, the plugins block
 * and the apply element, and touching plugins always ensures the plugins block while apply is only
 * read if present. New plugins are always written into the plugins block as id entries, while
 * removal searches both sources for the name.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.impl;

import com.android.tools.idea.gradle.dsl.api.BuildScriptModel;
import com.android.tools.idea.gradle.dsl.api.PluginModel;
import com.android.tools.idea.gradle.dsl.api.configurations.ConfigurationsModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.ext.ExtModel;
import com.android.tools.idea.gradle.dsl.api.ext.PropertyType;
import com.android.tools.idea.gradle.dsl.api.java.JavaModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.model.GradleFileModelImpl;
import com.android.tools.idea.gradle.dsl.model.PluginModelImpl;
import com.android.tools.idea.gradle.dsl.model.build.BuildScriptModelImpl;
import com.android.tools.idea.gradle.dsl.model.configurations.ConfigurationsModelImpl;
import com.android.tools.idea.gradle.dsl.model.dependencies.DependenciesModelImpl;
import com.android.tools.idea.gradle.dsl.model.ext.ExtModelImpl;
import com.android.tools.idea.gradle.dsl.model.java.JavaModelImpl;
import com.android.tools.idea.gradle.dsl.model.repositories.RepositoriesModelImpl;
import com.android.tools.idea.gradle.dsl.parser.apply.ApplyDslElement;
import com.android.tools.idea.gradle.dsl.parser.build.BuildScriptDslElement;
import com.android.tools.idea.gradle.dsl.parser.configurations.ConfigurationsDslElement;
import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.ext.ExtDslElement;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import com.android.tools.idea.gradle.dsl.parser.java.JavaDslElement;
import com.android.tools.idea.gradle.dsl.parser.plugins.PluginsDslElement;
import com.android.tools.idea.gradle.dsl.parser.repositories.RepositoriesDslElement;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.HosGradleFileModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.OhosDslModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.parser.element.OhosDslElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HosGradleFileModelImpl extends GradleFileModelImpl implements HosGradleFileModel {
    /**
     * Property name given to each new plugin literal that applyPlugin adds, producing an id entry
     * inside the plugins block.
     */
    private static final String ID = "id";
    HosGradleFileModelImpl(@NotNull GradleDslFile gradleDslFile) {
        super(gradleDslFile);
    }

    @NotNull
    @Override
    public OhosDslModel ohos() {
        // Uses ensure rather than get, so calling this on a file with no ohos block adds one that
        // later edits fill in.
        OhosDslElement ohosDslElement = myGradleDslFile.ensurePropertyElement(OhosDslElement.OHOS);
        return new OhosDslModelImpl(ohosDslElement);
    }

    @NotNull
    @Override
    public List<PluginModel> plugins() {
        PluginsDslElement pluginsDslElement = myGradleDslFile.ensurePropertyElement(PluginsDslElement.PLUGINS);
        List<PluginModelImpl> pluginModelList = new ArrayList<>(PluginModelImpl.create(pluginsDslElement));
        // Apply is looked up without creating it, so reading plugins never adds an apply element
        // to the file.
        ApplyDslElement applyDslElement = myGradleDslFile.getPropertyElement("apply", ApplyDslElement.class);
        if (applyDslElement != null) {
            pluginModelList.addAll(PluginModelImpl.create(applyDslElement));
        }
        // The merged entries are keyed by plugin name, so a plugin named both in the plugins block
        // and through apply is returned once.
        return new ArrayList<>(PluginModelImpl.deduplicatePlugins(pluginModelList).values());
    }

    @Override
    public PluginModel applyPlugin(@NotNull String pluginName) {
        PluginsDslElement pluginsDslElement = myGradleDslFile.ensurePropertyElement(PluginsDslElement.PLUGINS);
        ApplyDslElement applyDslElement = myGradleDslFile.getPropertyElement("apply", ApplyDslElement.class);
        List<PluginModelImpl> pluginModelList = new ArrayList<>(PluginModelImpl.create(pluginsDslElement));
        if (applyDslElement != null) {
            pluginModelList.addAll(PluginModelImpl.create(applyDslElement));
        }
        // Same merge as plugins(): the map keyed by plugin name decides whether the plugin already
        // exists anywhere in the file.
        Map<String, PluginModelImpl> modelsMap = PluginModelImpl.deduplicatePlugins(pluginModelList);
        // The lookup uses pluginName as passed, while a new entry stores the trimmed name, so a
        // name with surrounding spaces that is not found here is added in trimmed form.
        if (PluginModelImpl.deduplicatePlugins(pluginModelList).containsKey(pluginName)) {
            PluginModelImpl pluginModel = modelsMap.get(pluginName);
            // If the key maps to null, the method falls through and adds a new entry below.
            if (pluginModel != null) {
                return pluginModel;
            }
        }
        // A new id literal is created under the plugins block, never under apply, even when the
        // file applies its other plugins that way.
        GradleDslLiteral pluginElement = new GradleDslLiteral(pluginsDslElement, GradleNameElement.create(ID));
        pluginElement.setElementType(PropertyType.REGULAR);
        pluginElement.setValue(pluginName.trim());
        // Registers the literal as a new child of the plugins block; the returned model wraps that
        // same literal as both of its elements.
        pluginsDslElement.setNewElement(pluginElement);
        return new PluginModelImpl(pluginElement, pluginElement);
    }

    @Override
    public void removePlugin(@NotNull String plugin) {
        // Because this uses ensure, removing a plugin from a file with no plugins block still adds
        // that block.
        PluginsDslElement pluginsDslElement = myGradleDslFile.ensurePropertyElement(PluginsDslElement.PLUGINS);
        List<PluginModelImpl> hosPluginModel = PluginModelImpl.create(pluginsDslElement);
        PluginModelImpl.removePlugins(hosPluginModel, plugin);

        // Plugins brought in through apply are searched the same way, so both sources are checked
        // for the name.
        ApplyDslElement applyDslElement = myGradleDslFile.getPropertyElement("apply", ApplyDslElement.class);
        if (applyDslElement != null) {
            hosPluginModel = PluginModelImpl.create(applyDslElement);
            PluginModelImpl.removePlugins(hosPluginModel, plugin);
        }
    }

    @NotNull
    @Override
    public BuildScriptModel buildscript() {
        BuildScriptDslElement buildScriptDslElement = myGradleDslFile.ensurePropertyElement(BuildScriptDslElement.BUILDSCRIPT);
        return new BuildScriptModelImpl(buildScriptDslElement);
    }

    @NotNull
    @Override
    public ConfigurationsModel configurations() {
        // When the configurations block has to be created it is placed before the dependencies
        // block, because Gradle configurations must be declared before dependencies use them.
        ConfigurationsDslElement configurationsDslElement =
                myGradleDslFile.ensurePropertyElementBefore(ConfigurationsDslElement.CONFIGURATIONS, DependenciesDslElement.class);
        return new ConfigurationsModelImpl(configurationsDslElement);
    }

    @NotNull
    @Override
    public DependenciesModel dependencies() {
        DependenciesDslElement dependenciesDslElement = myGradleDslFile.ensurePropertyElement(DependenciesDslElement.DEPENDENCIES);
        return new DependenciesModelImpl(dependenciesDslElement);
    }

    @NotNull
    @Override
    public ExtModel ext() {
        ExtDslElement extDslElement = myGradleDslFile.ensurePropertyElement(ExtDslElement.EXT);
        return new ExtModelImpl(extDslElement);
    }

    @NotNull
    @Override
    public JavaModel java() {
        JavaDslElement javaDslElement = myGradleDslFile.ensurePropertyElement(JavaDslElement.JAVA);
        return new JavaModelImpl(javaDslElement);
    }

    @NotNull
    @Override
    public RepositoriesModel repositories() {
        RepositoriesDslElement repositoriesDslElement = myGradleDslFile.ensurePropertyElement(RepositoriesDslElement.REPOSITORIES);
        return new RepositoriesModelImpl(repositoriesDslElement);
    }
}
