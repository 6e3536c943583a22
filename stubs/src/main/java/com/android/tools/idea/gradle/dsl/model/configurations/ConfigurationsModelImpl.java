// Stand-in for the Android plug-in's model of the configurations block (Gradle DSL model).
package com.android.tools.idea.gradle.dsl.model.configurations;

import com.android.tools.idea.gradle.dsl.api.configurations.ConfigurationsModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.parser.configurations.ConfigurationsDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslRawElement;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class ConfigurationsModelImpl extends GradleDslBlockModel implements ConfigurationsModel {
  public ConfigurationsModelImpl(@NotNull ConfigurationsDslElement dslElement) {
    super(dslElement);
  }

  @Override
  @NotNull
  public List<String> configurationNames() {
    List<String> names = new ArrayList<>();
    for (GradleDslElement child : myDslElement.getAllElements()) {
      names.add(child instanceof GradleDslRawElement raw ? raw.getText().strip() : child.getName());
    }
    return names;
  }
}
