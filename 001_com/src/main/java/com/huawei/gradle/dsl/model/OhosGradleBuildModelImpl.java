/*
 * Models one build file on top of GradleFileModelImpl. Each block accessor fetches the named block
 * from myGradleDslFile, creating it if absent, and wraps it in a new model object on every call.
 * Plugins are gathered from both the plugins block and an optional apply block, then deduplicated
 * by name. applyPlugin either returns an existing entry or appends a new id literal to the plugins
 * block. removePlugin clears matching entries from both blocks.
 */
package com.huawei.gradle.dsl.model;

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
import com.huawei.gradle.dsl.ohos.OhosGradleBuildModel;
import com.huawei.gradle.dsl.ohos.OhosModel;
import com.huawei.gradle.dsl.parser.ohos.OhosDslElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class OhosGradleBuildModelImpl extends GradleFileModelImpl implements OhosGradleBuildModel {
  /**
   * Name given to new entries written into the plugins block, so an added plugin appears as an id
   * entry.
   */
  private static final String ID = "id";

  /**
   * Package-private, so instances are created from within this package around an already-parsed
   * file.
   */
  OhosGradleBuildModelImpl(@NotNull GradleDslFile gradleDslFile) {
    super(gradleDslFile);
  }

  @Override
  @NotNull
  public OhosModel ohos() {
    // ensurePropertyElement adds an empty ohos block when the file has none, so even a read-only
    // call can leave a new block in the model.
    OhosDslElement ohosDslElement = myGradleDslFile.ensurePropertyElement(OhosDslElement.OHOS);
    return new OhosModelImpl(ohosDslElement);
  }

  @NotNull
  @Override
  public List<PluginModel> plugins() {
    // Reading plugins also creates the plugins block if missing. The apply block, by contrast, is
    // only read and never created here.
    PluginsDslElement pluginsDslElement = myGradleDslFile.ensurePropertyElement(PluginsDslElement.PLUGINS);
    List<PluginModelImpl> plugins = new ArrayList<>(PluginModelImpl.create(pluginsDslElement));
    ApplyDslElement applyDslElement = myGradleDslFile.getPropertyElement("apply", ApplyDslElement.class);

    if (applyDslElement != null) {
      plugins.addAll(PluginModelImpl.create(applyDslElement));
    }
    // Entries from both blocks are merged into one map keyed by plugin name. A plugin declared in
    // both plugins and apply yields a single model. The result is copied into a new list.
    Map<String, PluginModelImpl> map = PluginModelImpl.deduplicatePlugins(plugins);
    return new ArrayList<>(map.values());
  }

  @Override
  @NotNull
  public PluginModel applyPlugin(@NotNull String pluginName) {
    // Gathers existing plugins the same way plugins() does, so a plugin already present in either
    // block is found.
    PluginsDslElement pluginsDslElement = myGradleDslFile.ensurePropertyElement(PluginsDslElement.PLUGINS);
    ApplyDslElement applyDslElement = myGradleDslFile.getPropertyElement("apply", ApplyDslElement.class);
    List<PluginModelImpl> pluginModelList = new ArrayList<>(PluginModelImpl.create(pluginsDslElement));

    if (applyDslElement != null) {
      pluginModelList.addAll(PluginModelImpl.create(applyDslElement));
    }

    Map<String, PluginModelImpl> modelsMap = PluginModelImpl.deduplicatePlugins(pluginModelList);

    // If the name is already present, the existing model is returned and the file is left
    // unchanged.
    if (PluginModelImpl.deduplicatePlugins(pluginModelList).containsKey(pluginName)) {
      PluginModelImpl pluginModel = modelsMap.get(pluginName);
      if (pluginModel != null) {
        return pluginModel;
      }
    }

    // Builds a regular (non-variable) literal named id, parented to the plugins block, holding the
    // trimmed plugin name.
    GradleDslLiteral literal = new GradleDslLiteral(pluginsDslElement, GradleNameElement.create(ID));
    literal.setElementType(PropertyType.REGULAR);
    literal.setValue(pluginName.trim());

    // Registers the literal as a new element of the block, so it is written out with the other
    // pending edits. The returned model uses the literal for both its arguments.
    pluginsDslElement.setNewElement(literal);
    return new PluginModelImpl(literal, literal);
  }

  @Override
  public void removePlugin(@NotNull String plugin) {
    // The plugins block is created if missing, even though this call only removes entries.
    PluginsDslElement pluginsDslElement = myGradleDslFile.ensurePropertyElement(PluginsDslElement.PLUGINS);
    List<PluginModelImpl> pluginModels = PluginModelImpl.create(pluginsDslElement);
    PluginModelImpl.removePlugins(pluginModels, plugin);

    // Also remove the plugin from the apply block, if there is one.
    ApplyDslElement applyDslElement = myGradleDslFile.getPropertyElement("apply", ApplyDslElement.class);
    if (applyDslElement != null) {
      pluginModels = PluginModelImpl.create(applyDslElement);
      PluginModelImpl.removePlugins(pluginModels, plugin);
    }
  }

  @Override
  @NotNull
  public BuildScriptModel buildscript() {
    BuildScriptDslElement buildScriptDslElement = myGradleDslFile.ensurePropertyElement(BuildScriptDslElement.BUILDSCRIPT);
    return new BuildScriptModelImpl(buildScriptDslElement);
  }

  @Override
  @NotNull
  public ConfigurationsModel configurations() {
    // Created, when missing, ahead of any dependencies block, which refers to configurations by
    // name.
    ConfigurationsDslElement configurationsDslElement = myGradleDslFile
      .ensurePropertyElementBefore(ConfigurationsDslElement.CONFIGURATIONS, DependenciesDslElement.class);
    return new ConfigurationsModelImpl(configurationsDslElement);
  }

  @Override
  @NotNull
  public DependenciesModel dependencies() {
    // Like every accessor here, this creates the block on first access and returns a new model
    // wrapping it.
    DependenciesDslElement dependenciesDslElement = myGradleDslFile.ensurePropertyElement(DependenciesDslElement.DEPENDENCIES);
    return new DependenciesModelImpl(dependenciesDslElement);
  }

  @Override
  @NotNull
  public ExtModel ext() {
    ExtDslElement extDslElement = myGradleDslFile.ensurePropertyElement(ExtDslElement.EXT);
    return new ExtModelImpl(extDslElement);
  }

  @Override
  @NotNull
  public JavaModel java() {
    JavaDslElement javaDslElement = myGradleDslFile.ensurePropertyElement(JavaDslElement.JAVA);
    return new JavaModelImpl(javaDslElement);
  }

  @Override
  @NotNull
  public RepositoriesModel repositories() {
    RepositoriesDslElement repositoriesDslElement = myGradleDslFile.ensurePropertyElement(RepositoriesDslElement.REPOSITORIES);
    return new RepositoriesModelImpl(repositoriesDslElement);
  }
}
