// Stand-in for the Gradle build that a sync runs through Gradle's tooling API (no Gradle runs here: Debian's Gradle
// does not run on Java 17 and the build's plug-ins are served by no registry). It answers the sync's questions about
// the build: the projects settings.gradle includes (as the tooling API's BasicGradleProject and IdeaModule), and, as
// a BuildController, the models the IDE's model providers ask for a project, built by the model builders of the
// build's plug-ins that are stood in for here (HapModelBuilder: the legacy hap and library plug-ins' HarmonyProject).
// A model is handed over as an object of the interface asked for (ModelAdapter), as the tooling API does.
package local.gradle;

import com.intellij.openapi.project.Project;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import org.gradle.api.Action;
import org.gradle.tooling.BuildController;
import org.gradle.tooling.model.Model;
import org.gradle.tooling.model.gradle.BasicGradleProject;
import org.gradle.tooling.model.idea.IdeaModule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalBuildController {
  private final Project myProject;
  private final File myRootDir;
  private final Map<String, File> myProjects;

  /** The build in ROOTDIR with its projects by Gradle path (":" the root project, ":entry" ...) and folder. */
  public LocalBuildController(@NotNull Project project, @NotNull File rootDir, @NotNull Map<String, File> projects) {
    myProject = project;
    myRootDir = rootDir;
    myProjects = projects;
  }

  @NotNull
  public BasicGradleProject project(@NotNull String gradlePath) {
    return ModelAdapter.adapt(BasicGradleProject.class, projectValues(gradlePath));
  }

  @NotNull
  public IdeaModule ideaModule(@NotNull String gradlePath) {
    Map<String, Object> values = new LinkedHashMap<>();
    values.put("name", name(gradlePath));
    values.put("gradleProject", projectValues(gradlePath));
    return ModelAdapter.adapt(IdeaModule.class, values);
  }

  /** The controller the model providers are given: findModel and getModel of a project, with or without parameter. */
  @NotNull
  public BuildController controller() {
    return (BuildController) Proxy.newProxyInstance(BuildController.class.getClassLoader(),
      new Class<?>[] {BuildController.class}, (proxy, method, args) -> {
        if (!method.getName().equals("findModel") && !method.getName().equals("getModel")) {
          throw new UnsupportedOperationException(method.getName() + " is not asked of the build here");
        }
        Model target = args[0] instanceof Model ? (Model) args[0] : null;
        int type = target == null ? 0 : 1;
        Map<String, Object> parameter = new LinkedHashMap<>();
        if (args.length > type + 1) {
          @SuppressWarnings("unchecked") Action<Object> action = (Action<Object>) args[type + 2];
          action.execute(ModelAdapter.adapt((Class<?>) args[type + 1], parameter));
        }
        Object model = build(target, (Class<?>) args[type], parameter);
        if (model == null && method.getName().equals("getModel")) {
          throw new org.gradle.tooling.UnknownModelException("No model of type " + ((Class<?>) args[type]).getName());
        }
        return model;
      });
  }

  @Nullable
  private Object build(@Nullable Model target, @NotNull Class<?> type, @NotNull Map<String, Object> parameter) {
    if (!(target instanceof BasicGradleProject)) {
      return null;
    }
    String gradlePath = ((BasicGradleProject) target).getPath();
    File folder = myProjects.get(gradlePath);
    if (folder == null) {
      return null;
    }
    Map<String, Object> values = null;
    if (type.getName().equals(HapModelBuilder.MODEL)) {
      values = new HapModelBuilder(myProject, myRootDir, folder, name(gradlePath), (String) parameter.get("variantName")).build();
    }
    return values == null ? null : ModelAdapter.adapt(type, values);
  }

  private Map<String, Object> projectValues(String gradlePath) {
    Map<String, Object> values = new LinkedHashMap<>();
    values.put("name", name(gradlePath));
    values.put("path", gradlePath);
    values.put("projectDirectory", myProjects.get(gradlePath));
    values.put("projectIdentifier", Map.of("projectPath", gradlePath, "buildIdentifier", Map.of("rootDir", myRootDir)));
    return values;
  }

  private String name(String gradlePath) {
    return ":".equals(gradlePath) ? myRootDir.getName() : gradlePath.substring(gradlePath.lastIndexOf(':') + 1);
  }
}
