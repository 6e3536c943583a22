// Stand-in for the Android plug-in's model of an applied plug-in (Gradle DSL model): `id 'x'` in the plugins block or
// `apply plugin: 'x'`.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.PluginModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.ext.GradlePropertyModelImpl;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GroovyText;
import com.android.tools.idea.gradle.dsl.parser.plugins.PluginsDslElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class PluginModelImpl implements PluginModel {
  @NotNull private final GradleDslElement myCompleteElement;
  @NotNull private final GradleDslLiteral myValueElement;

  public PluginModelImpl(@NotNull GradleDslElement completeElement, @NotNull GradleDslLiteral valueElement) {
    myCompleteElement = completeElement;
    myValueElement = valueElement;
  }

  /** The plug-ins of a plugins block (`id 'x'`) or of the apply statements (`apply plugin: 'x'`). */
  @NotNull
  public static List<PluginModelImpl> create(@NotNull GradlePropertiesDslElement element) {
    String name = element instanceof PluginsDslElement ? "id" : "plugin";
    List<PluginModelImpl> plugins = new ArrayList<>();
    for (GradleDslLiteral literal : element.getValues(GradleDslLiteral.class)) {
      if (name.equals(literal.getName())) {
        plugins.add(new PluginModelImpl(literal, literal));
      }
    }
    return plugins;
  }

  /** The plug-ins by name, the first of each name kept. */
  @NotNull
  public static Map<String, PluginModelImpl> deduplicatePlugins(@NotNull List<PluginModelImpl> models) {
    Map<String, PluginModelImpl> byName = new LinkedHashMap<>();
    for (PluginModelImpl model : models) {
      String name = model.name().valueAsString();
      if (name != null) {
        byName.putIfAbsent(name, model);
      }
    }
    return byName;
  }

  public static void removePlugins(@NotNull List<PluginModelImpl> models, @NotNull String name) {
    for (PluginModelImpl model : models) {
      if (name.equals(model.name().valueAsString())) {
        model.remove();
      }
    }
  }

  @Override
  @NotNull
  public ResolvedPropertyModel name() {
    // `id 'x' version 'y'`: the name is the first quoted word.
    return new GradlePropertyModelImpl(myValueElement.getName(),
        () -> GroovyText.valueOf(GroovyText.splitTopLevel(myValueElement.getExpression(), ' ').get(0)),
        value -> myValueElement.setValue(value), this::remove);
  }

  @Override
  public void remove() {
    if (myCompleteElement.getParent() instanceof GradlePropertiesDslElement parent) {
      parent.removeProperty(myCompleteElement);
    }
  }
}
