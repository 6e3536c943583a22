// Stand-in for the Android plug-in's model of settings.gradle (Gradle DSL model): the `include ':a', ':b'` statements.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GroovyText;
import com.android.tools.idea.gradle.dsl.parser.files.GradleSettingsFile;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleSettingsModelImpl extends GradleFileModelImpl implements GradleSettingsModel {
  public GradleSettingsModelImpl(@NotNull GradleSettingsFile settingsFile) {
    super(settingsFile);
  }

  @Override
  @NotNull
  public List<String> modulePaths() {
    List<String> paths = new ArrayList<>();
    paths.add(":");
    for (GradleDslLiteral include : includes()) {
      for (String path : GroovyText.splitTopLevel(include.getExpression(), ',')) {
        Object value = GroovyText.valueOf(path);
        if (value instanceof String modulePath && !paths.contains(normalize(modulePath))) {
          paths.add(normalize(modulePath));
        }
      }
    }
    return paths;
  }

  @Override
  public void addModulePath(@NotNull String modulePath) {
    if (modulePaths().contains(normalize(modulePath))) {
      return;
    }
    GradleDslLiteral literal = new GradleDslLiteral(myGradleDslFile, GradleNameElement.create("include"));
    literal.setParsedExpression(GroovyText.quote(normalize(modulePath)));
    myGradleDslFile.setNewElement(literal);
  }

  @Override
  public void removeModulePath(@NotNull String modulePath) {
    String removed = normalize(modulePath);
    for (GradleDslLiteral include : includes()) {
      List<String> kept = new ArrayList<>();
      for (String path : GroovyText.splitTopLevel(include.getExpression(), ',')) {
        if (!(GroovyText.valueOf(path) instanceof String value && normalize(value).equals(removed))) {
          kept.add(path);
        }
      }
      if (kept.isEmpty()) {
        myGradleDslFile.removeProperty(include);
      } else if (kept.size() < GroovyText.splitTopLevel(include.getExpression(), ',').size()) {
        include.setExpression(String.join(", ", kept));
      }
    }
  }

  @Override
  @Nullable
  public File moduleDirectory(@NotNull String modulePath) {
    File root = new File(getVirtualFile().getPath()).getParentFile();
    String path = normalize(modulePath);
    // This stub maps the path straight onto nested folders under the settings file's folder and
    // ignores any projectDir set in settings, which the plug-in's model follows.
    return path.equals(":") ? root : new File(root, path.substring(1).replace(':', File.separatorChar));
  }

  @NotNull
  private List<GradleDslLiteral> includes() {
    List<GradleDslLiteral> includes = new ArrayList<>();
    for (GradleDslLiteral literal : myGradleDslFile.getValues(GradleDslLiteral.class)) {
      if ("include".equals(literal.getName())) {
        includes.add(literal);
      }
    }
    return includes;
  }

  @NotNull
  private static String normalize(@NotNull String modulePath) {
    return modulePath.startsWith(":") ? modulePath : ":" + modulePath;
  }
}
