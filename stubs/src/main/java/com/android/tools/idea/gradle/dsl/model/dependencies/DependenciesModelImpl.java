// Stand-in for the Android plug-in's model of a dependencies block (Gradle DSL model). Each `configuration notation`
// statement is read as an artifact ('group:name:version' or group:, name:, version: arguments), a module
// (project(':x')), files (files('a', 'b'), one model a file) or a file tree (fileTree(dir: 'x', include: [...]));
// adding writes the same forms, and changing a part rewrites the statement.
package com.android.tools.idea.gradle.dsl.model.dependencies;

import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.FileDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.FileTreeDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ModuleDependencyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.model.GradleDslBlockModel;
import com.android.tools.idea.gradle.dsl.model.ext.GradlePropertyModelImpl;
import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GroovyText;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DependenciesModelImpl extends GradleDslBlockModel implements DependenciesModel {
  public DependenciesModelImpl(@NotNull DependenciesDslElement dslElement) {
    super(dslElement);
  }

  @Override
  @NotNull
  public List<DependencyModel> all() {
    List<DependencyModel> all = new ArrayList<>();
    for (GradleDslLiteral literal : myDslElement.getValues(GradleDslLiteral.class)) {
      String expression = literal.getExpression();
      String files = GroovyText.callArguments(expression, "files");
      if (files != null) {
        List<String> paths = GroovyText.splitTopLevel(files, ',');
        for (int i = 0; i < paths.size(); i++) {
          all.add(new FileDependency(literal, i));
        }
      } else if (GroovyText.callArguments(expression, "fileTree") != null) {
        all.add(new FileTreeDependency(literal));
      } else if (GroovyText.callArguments(expression, "project") != null) {
        all.add(new ModuleDependency(literal));
      } else if (ArtifactDependency.specOf(literal) != null) {
        all.add(new ArtifactDependency(literal));
      }
    }
    return all;
  }

  @Override
  @NotNull
  public List<ArtifactDependencyModel> artifacts() {
    return ofType(ArtifactDependencyModel.class, null);
  }

  @Override
  @NotNull
  public List<ArtifactDependencyModel> artifacts(@NotNull String configurationName) {
    return ofType(ArtifactDependencyModel.class, configurationName);
  }

  @Override
  @NotNull
  public List<ModuleDependencyModel> modules() {
    return ofType(ModuleDependencyModel.class, null);
  }

  @Override
  @NotNull
  public List<FileDependencyModel> files() {
    return ofType(FileDependencyModel.class, null);
  }

  @Override
  @NotNull
  public List<FileTreeDependencyModel> fileTrees() {
    return ofType(FileTreeDependencyModel.class, null);
  }

  @Override
  public void addArtifact(@NotNull String configurationName, @NotNull String compactNotation) {
    add(configurationName, GroovyText.quote(compactNotation));
  }

  @Override
  public void addArtifact(@NotNull String configurationName, @NotNull ArtifactDependencySpec dependency) {
    addArtifact(configurationName, dependency.compactNotation());
  }

  @Override
  public void addModule(@NotNull String configurationName, @NotNull String path) {
    add(configurationName, "project(" + GroovyText.quote(path) + ")");
  }

  @Override
  public void addFile(@NotNull String configurationName, @NotNull String file) {
    add(configurationName, "files(" + GroovyText.quote(file) + ")");
  }

  @Override
  public void addFileTree(@NotNull String configurationName, @NotNull String dir, @Nullable List<String> includes,
                          @Nullable List<String> excludes) {
    StringBuilder arguments = new StringBuilder("dir: ").append(GroovyText.quote(dir));
    if (includes != null) {
      arguments.append(", include: ").append(GroovyText.expressionOf(includes));
    }
    if (excludes != null) {
      arguments.append(", exclude: ").append(GroovyText.expressionOf(excludes));
    }
    add(configurationName, "fileTree(" + arguments + ")");
  }

  @Override
  public void remove(@NotNull DependencyModel dependency) {
    if (dependency instanceof FileDependency file && file.count() > 1) {
      file.file().delete();
    } else if (dependency instanceof Dependency model) {
      myDslElement.removeProperty(model.myLiteral);
    }
  }

  private void add(@NotNull String configurationName, @NotNull String expression) {
    GradleDslLiteral literal = new GradleDslLiteral(myDslElement, GradleNameElement.create(configurationName));
    literal.setParsedExpression(expression);
    myDslElement.setNewElement(literal);
  }

  @NotNull
  private <T> List<T> ofType(@NotNull Class<T> type, @Nullable String configurationName) {
    List<T> result = new ArrayList<>();
    for (DependencyModel model : all()) {
      if (type.isInstance(model) && (configurationName == null || configurationName.equals(model.configurationName()))) {
        result.add(type.cast(model));
      }
    }
    return result;
  }

  private abstract static class Dependency implements DependencyModel {
    final GradleDslLiteral myLiteral;

    Dependency(@NotNull GradleDslLiteral literal) {
      myLiteral = literal;
    }

    @Override
    public String configurationName() {
      return myLiteral.getName();
    }

    @Override
    public void setConfigurationName(String configurationName) {
      myLiteral.getNameElement().rename(configurationName);
      myLiteral.setModified();
    }

    @Override
    public PsiElement getPsiElement() {
      StringBuilder text = new StringBuilder();
      myLiteral.write(text, "");
      // This stub builds a detached element with no parent whose text is the statement written out
      // again, whereas the plug-in's model gives the statement's own PSI element in the file.
      return new FakePsiElement() {
        @Override
        public PsiElement getParent() {
          return null;
        }

        @Override
        public String getText() {
          return text.toString().trim();
        }
      };
    }
  }

  private static final class ArtifactDependency extends Dependency implements ArtifactDependencyModel {
    ArtifactDependency(@NotNull GradleDslLiteral literal) {
      super(literal);
    }

    @Nullable
    static ArtifactDependencySpec specOf(@NotNull GradleDslLiteral literal) {
      Object value = literal.getValue();
      if (value instanceof String notation && GroovyText.isQuoted(literal.getExpression())) {
        return ArtifactDependencySpec.create(notation);
      }
      Map<String, Object> arguments = GroovyText.namedArguments(literal.getExpression());
      if (arguments.get("name") == null) {
        return null;
      }
      return ArtifactDependencySpec.create(String.valueOf(arguments.get("name")),
          arguments.get("group") == null ? null : String.valueOf(arguments.get("group")),
          arguments.get("version") == null ? null : String.valueOf(arguments.get("version")));
    }

    private ResolvedPropertyModel part(@NotNull String name, int index) {
      return new GradlePropertyModelImpl(name, () -> {
        ArtifactDependencySpec spec = specOf(myLiteral);
        return spec == null ? null : new String[] {spec.getGroup(), spec.getName(), spec.getVersion()}[index];
      }, value -> set(index, String.valueOf(value)), () -> set(index, null));
    }

    private void set(int index, @Nullable String value) {
      ArtifactDependencySpec spec = specOf(myLiteral);
      if (spec == null) {
        return;
      }
      String[] parts = {spec.getGroup(), spec.getName(), spec.getVersion()};
      parts[index] = value;
      ArtifactDependencySpec changed = ArtifactDependencySpec.create(parts[1], parts[0], parts[2]);
      if (GroovyText.isQuoted(myLiteral.getExpression())) {
        myLiteral.setValue(changed.compactNotation());
        return;
      }
      Map<String, String> arguments = new LinkedHashMap<>();
      arguments.put("group", parts[0]);
      arguments.put("name", parts[1]);
      arguments.put("version", parts[2]);
      List<String> written = new ArrayList<>();
      arguments.forEach((key, part) -> {
        if (part != null) {
          written.add(key + ": " + GroovyText.quote(part));
        }
      });
      myLiteral.setExpression(String.join(", ", written));
    }

    @Override
    @NotNull
    public ResolvedPropertyModel group() {
      return part("group", 0);
    }

    @Override
    @NotNull
    public ResolvedPropertyModel name() {
      return part("name", 1);
    }

    @Override
    @NotNull
    public ResolvedPropertyModel version() {
      return part("version", 2);
    }

    @Override
    @NotNull
    public String compactNotation() {
      ArtifactDependencySpec spec = specOf(myLiteral);
      return spec == null ? "" : spec.compactNotation();
    }
  }

  private static final class ModuleDependency extends Dependency implements ModuleDependencyModel {
    ModuleDependency(@NotNull GradleDslLiteral literal) {
      super(literal);
    }

    @Override
    @NotNull
    public ResolvedPropertyModel path() {
      return new GradlePropertyModelImpl("path", () -> {
        String arguments = GroovyText.callArguments(myLiteral.getExpression(), "project");
        return GroovyText.namedArguments(arguments).getOrDefault("path", GroovyText.valueOf(arguments));
      }, value -> myLiteral.setExpression("project(" + GroovyText.quote(String.valueOf(value)) + ")"),
          () -> myLiteral.setExpression("project()"));
    }

    @Override
    @NotNull
    public String name() {
      String path = path().forceString();
      return path.substring(path.lastIndexOf(':') + 1);
    }
  }

  private static final class FileDependency extends Dependency implements FileDependencyModel {
    private final int myIndex;

    FileDependency(@NotNull GradleDslLiteral literal, int index) {
      super(literal);
      myIndex = index;
    }

    List<String> paths() {
      return new ArrayList<>(GroovyText.splitTopLevel(GroovyText.callArguments(myLiteral.getExpression(), "files"), ','));
    }

    int count() {
      return paths().size();
    }

    @Override
    @NotNull
    public ResolvedPropertyModel file() {
      return new GradlePropertyModelImpl("file", () -> GroovyText.valueOf(paths().get(myIndex)), value -> {
        List<String> paths = paths();
        paths.set(myIndex, GroovyText.quote(String.valueOf(value)));
        myLiteral.setExpression("files(" + String.join(", ", paths) + ")");
      }, () -> {
        List<String> paths = paths();
        paths.remove(myIndex);
        myLiteral.setExpression("files(" + String.join(", ", paths) + ")");
      });
    }
  }

  private static final class FileTreeDependency extends Dependency implements FileTreeDependencyModel {
    FileTreeDependency(@NotNull GradleDslLiteral literal) {
      super(literal);
    }

    private Map<String, Object> arguments() {
      String arguments = GroovyText.callArguments(myLiteral.getExpression(), "fileTree");
      Map<String, Object> named = GroovyText.namedArguments(arguments);
      if (named.isEmpty()) {
        named.put("dir", GroovyText.valueOf(arguments));
      }
      return named;
    }

    private ResolvedPropertyModel argument(@NotNull String name) {
      return new GradlePropertyModelImpl(name, () -> arguments().get(name), value -> {
        Map<String, Object> arguments = arguments();
        arguments.put(name, value);
        write(arguments);
      }, () -> {
        Map<String, Object> arguments = arguments();
        arguments.remove(name);
        write(arguments);
      });
    }

    private void write(@NotNull Map<String, Object> arguments) {
      List<String> written = new ArrayList<>();
      arguments.forEach((key, value) -> written.add(key + ": " + GroovyText.expressionOf(value)));
      myLiteral.setExpression("fileTree(" + String.join(", ", written) + ")");
    }

    @Override
    @NotNull
    public ResolvedPropertyModel dir() {
      return argument("dir");
    }

    @Override
    @NotNull
    public ResolvedPropertyModel includes() {
      return argument("include");
    }

    @Override
    @NotNull
    public ResolvedPropertyModel excludes() {
      return argument("exclude");
    }
  }
}
