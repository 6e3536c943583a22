// Stand-in for the model builder of the legacy build's hap and library Gradle plug-ins ('com.huawei.ohos.hap',
// 'com.huawei.ohos.library'; served by no registry), which builds, inside the Gradle build, a module's HarmonyProject
// model for the IDE's sync (see LocalBuildController). Written from what the IDE reads of the model: read from the
// module's build.gradle (its ohos block: compileSdkVersion, defaultConfig's compatibleSdkVersion, buildTypes,
// productFlavors with their dimension, compile and compatible SDK and bundle name; its project(...) dependencies),
// its config.json (the module type) and the root build script (the hap plug-in's version on its class path).
// Variants are each flavor with each build type (debug and release, and those the file names), with their source
// sets by Gradle's folder convention (src/main, src/<buildType>, src/<flavor>, src/ohosTest, src/test: java,
// resources, zidl, js, ets, config.json), their task names and output folders below build/. Module dependencies are
// given, and the module's own har files (files(...), fileTree(... '*.har')), unpacked as the build does; repository
// artifacts (group:name:version of implementation, api, compile, and testImplementation or ohosTestImplementation for
// the test source sets), with those their poms name, are taken from the local Maven repository (~/.m2/repository,
// where what Maven Central served is kept; Gradle would fetch them), and one not there is left out, as the IDE's sync
// goes on past an unresolved dependency; the module's own jars (fileTree(... '*.jar')) are its Java libraries too.
// Any other module (the root
// project, a Java library) has no such model. Where the root build script puts no hap plug-in on the build's class
// path, the plug-in cannot be applied and the build fails, as Gradle does.
package local.gradle;

import com.android.tools.idea.gradle.dsl.model.PluginModelImpl;
import com.android.tools.idea.gradle.dsl.model.dependencies.DependenciesModelImpl;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.FileDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.FileTreeDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ModuleDependencyModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.android.tools.idea.gradle.dsl.parser.dependencies.DependenciesDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.files.GradleBuildFile;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class HapModelBuilder {
  static final String MODEL = "com.huawei.ohos.zbuild.model.HarmonyProject";

  private static final Pattern HAP_PLUGIN = Pattern.compile("com\\.huawei\\.ohos:hap:([\\w.\\-]+)");
  private static final Pattern POM_DEPENDENCY = Pattern.compile("(?s)<dependency>(.*?)</dependency>");
  private static final Logger LOG = Logger.getInstance(HapModelBuilder.class);
  private static final Pattern MODULE_TYPE = Pattern.compile("\"moduleType\"\\s*:\\s*\"(\\w+)\"");

  private final Project myProject;
  private final File myRootDir;
  private final File myDir;
  private final String myName;
  @Nullable private final String mySelectedVariant;
  private File myBuildDir;
  private final List<Object> myHarmonyLibraries = new ArrayList<>();
  /** The repository artifacts of each source set (main, ohosTest, test), as the model's Java libraries. */
  private final Map<String, List<Object>> myJavaLibraries = new LinkedHashMap<>();
  /** The module's script engine, its ohos block's arkEnabled: "ark" (Ark bytecode) or "d8" (plain JS, the default). */
  private String myCompileModeType;

  HapModelBuilder(@NotNull Project project, @NotNull File rootDir, @NotNull File dir, @NotNull String name,
                  @Nullable String selectedVariant) {
    myProject = project;
    myRootDir = rootDir;
    myDir = dir;
    myName = name;
    mySelectedVariant = selectedVariant;
  }

  /** The model's values, or null where the module applies neither plug-in. */
  @Nullable
  Map<String, Object> build() {
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(myDir, "build.gradle"));
    if (file == null) {
      return null;
    }
    GradleBuildFile buildFile = BuildModelContext.create(myProject).getOrCreateBuildFile(file, false);
    boolean library = false;
    boolean hap = false;
    GradlePropertiesDslElement apply = block(buildFile, "apply");
    for (PluginModelImpl plugin : apply == null ? List.<PluginModelImpl>of() : PluginModelImpl.create(apply)) {
      String id = plugin.name().forceString();
      hap |= "com.huawei.ohos.hap".equals(id);
      library |= "com.huawei.ohos.library".equals(id);
    }
    if (!hap && !library) {
      return null;
    }
    if (hapPluginVersion() == null) {
      // the root build script puts no hap plug-in on the build's class path: Gradle cannot apply it
      throw new IllegalStateException("Plugin with id 'com.huawei.ohos." + (hap ? "hap" : "library")
        + "' not found.");
    }
    myBuildDir = new File(myDir, "build");
    GradlePropertiesDslElement ohos = block(buildFile, "ohos");
    GradlePropertiesDslElement defaultConfig = block(ohos, "defaultConfig");
    myCompileModeType = "true".equals(text(ohos, "arkEnabled")) ? "ark" : "d8";

    List<String> buildTypes = new ArrayList<>(List.of("debug", "release"));
    Map<String, Object> buildTypeContainers = new LinkedHashMap<>();
    for (String name : names(block(ohos, "buildTypes"))) {
      if (!buildTypes.contains(name)) {
        buildTypes.add(name);
      }
    }
    for (String name : buildTypes) {
      buildTypeContainers.put(name, Map.of("buildType", Map.of("name", name), "sourceSetsProvider", sources(name),
        "extraSourceSetsProviders", Map.of()));
    }
    Map<String, Object> flavorContainers = new LinkedHashMap<>();
    GradlePropertiesDslElement flavors = block(ohos, "productFlavors");
    for (String name : names(flavors)) {
      GradlePropertiesDslElement flavor = block(flavors, name);
      Map<String, Object> values = new LinkedHashMap<>();
      values.put("name", name);
      values.put("dimension", text(flavor, "dimension"));
      values.put("compileSdkVersion", number(flavor, "compileSdkVersion"));
      values.put("compatibleSdkVersion", number(flavor, "compatibleSdkVersion"));
      values.put("bundleName", text(flavor, "bundleName"));
      flavorContainers.put(name, Map.of("variantFlavor", values, "sourceSetsProvider", sources(name),
        "extraSourceSetsProviders", Map.of()));
    }

    List<String> moduleDependencies = new ArrayList<>();
    DependenciesDslElement dependencies = buildFile.getPropertyElement(DependenciesDslElement.DEPENDENCIES);
    if (dependencies != null) {
      for (ModuleDependencyModel dependency : new DependenciesModelImpl(dependencies).modules()) {
        moduleDependencies.add(dependency.path().forceString());
      }
      harmonyLibraries(new DependenciesModelImpl(dependencies));
      for (String sourceSet : List.of("main", "ohosTest", "test")) {
        List<Object> libraries = new ArrayList<>();
        for (ArtifactDependencyModel artifact : new DependenciesModelImpl(dependencies).artifacts()) {
          String configuration = artifact.configurationName();
          if (List.of("implementation", "api", "compile").contains(configuration)
            || configuration.equals(sourceSet + "Implementation")) {
            javaLibrary(artifact.group().forceString(), artifact.name().forceString(),
              artifact.version().forceString(), libraries);
          }
        }
        // the module's own jars (fileTree(dir: 'libs', include: ['*.jar']))
        for (FileTreeDependencyModel tree : new DependenciesModelImpl(dependencies).fileTrees()) {
          String configuration = tree.configurationName();
          List<GradlePropertyModel> includes = tree.includes().toList();
          File[] jars = new File(myDir, tree.dir().forceString()).listFiles((dir, jarName) -> jarName.endsWith(".jar"));
          if ((List.of("implementation", "api", "compile").contains(configuration)
            || configuration.equals(sourceSet + "Implementation")) && includes != null && jars != null
            && includes.stream().anyMatch(include -> include.forceString().equals("*.jar"))) {
            for (File jar : jars) {
              libraries.add(Map.of("name", jar.getPath(), "type", "java", "projectName", jar.getName(), "jarFile", jar,
                "dependencies", List.of()));
            }
          }
        }
        myJavaLibraries.put(sourceSet, libraries);
      }
    }
    String moduleType = library ? "har" : moduleType();
    Map<String, Object> mainVariants = new LinkedHashMap<>();
    Map<String, Object> ohosTestVariants = new LinkedHashMap<>();
    Map<String, Object> unitTestVariants = new LinkedHashMap<>();
    List<String> flavorNames = new ArrayList<>(flavorContainers.keySet());
    for (String flavor : flavorNames.isEmpty() ? List.of("") : flavorNames) {
      for (String buildType : buildTypes) {
        String name = flavor.isEmpty() ? buildType : flavor + capitalize(buildType);
        if (mySelectedVariant != null && !mySelectedVariant.equals(name)) {
          continue;
        }
        List<String> variantFlavors = flavor.isEmpty() ? List.of() : List.of(flavor);
        mainVariants.put(name, variant(name, buildType, variantFlavors, "_main_", "main", moduleType,
          moduleDependencies));
        ohosTestVariants.put(name + "OhosTest", variant(name + "OhosTest", buildType, variantFlavors, "_ohosTest_",
          "ohosTest", moduleType, moduleDependencies));
        unitTestVariants.put(name + "UnitTest", variant(name + "UnitTest", buildType, variantFlavors, "_unitTest_",
          "test", moduleType, moduleDependencies));
      }
    }

    Map<String, Object> model = new LinkedHashMap<>();
    model.put("name", myName);
    model.put("buildPluginVersion", hapPluginVersion());
    model.put("bootClasspath", List.of());
    model.put("compileSdkVersion", number(ohos, "compileSdkVersion"));
    Map<String, Object> defaults = new LinkedHashMap<>();
    defaults.put("compatibleSdkVersion", number(defaultConfig, "compatibleSdkVersion"));
    defaults.put("sourceSetsProvider", sources("main"));
    defaults.put("extraOhosTestSourceSetsProvider", sources("ohosTest"));
    defaults.put("extraUnitTestSourceSetsProvider", sources("test"));
    model.put("defaultConfig", defaults);
    model.put("mainVariants", mainVariants);
    model.put("extraOhosTestVariants", ohosTestVariants);
    model.put("extraUnitTestVariants", unitTestVariants);
    model.put("buildTypes", buildTypeContainers);
    model.put("variantFlavor", flavorContainers);
    model.put("variantNames", new ArrayList<>(mainVariants.keySet()));
    model.put("defaultVariantName", mainVariants.containsKey(mySelectedVariant) ? mySelectedVariant
      : mainVariants.keySet().stream().filter(name -> name.endsWith("ebug")).findFirst().orElse("debug"));
    model.put("buildFolder", myBuildDir);
    model.put("extraExcludeFolders", List.of(new File(myDir, ".preview")));
    return model;
  }

  /**
   * The har files the module's files(...) and fileTree(..., include: ['*.har']) dependencies name, each unpacked below
   * build/intermediates/exploded-har/NAME (its classes.jar, resources and config.json), as the build's transform
   * does.
   */
  private void harmonyLibraries(@NotNull DependenciesModelImpl dependencies) {
    List<File> harFiles = new ArrayList<>();
    for (FileDependencyModel file : dependencies.files()) {
      harFiles.add(new File(myDir, file.file().forceString()));
    }
    for (FileTreeDependencyModel tree : dependencies.fileTrees()) {
      List<GradlePropertyModel> includes = tree.includes().toList();
      File[] files = new File(myDir, tree.dir().forceString()).listFiles((dir, name) -> name.endsWith(".har"));
      if (includes != null && includes.stream().anyMatch(include -> include.forceString().equals("*.har"))
        && files != null) {
        harFiles.addAll(List.of(files));
      }
    }
    for (File har : harFiles) {
      String name = har.getName().substring(0, har.getName().length() - ".har".length());
      File exploded = new File(myBuildDir, "intermediates/exploded-har/" + name);
      try (ZipInputStream zip = new ZipInputStream(new FileInputStream(har))) {
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
          File target = new File(exploded, entry.getName());
          if (!entry.isDirectory() && target.toPath().normalize().startsWith(exploded.toPath())) {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
          }
        }
      } catch (IOException e) {
        throw new IllegalStateException("Could not resolve the file " + har + ": " + e.getMessage(), e);
      }
      myHarmonyLibraries.add(Map.of("name", name, "projectName", name, "harFile", exploded, "localJars", List.of()));
    }
  }

  /** The artifact's jar in the local Maven repository, then those its pom names (not test, provided or optional). */
  private static void javaLibrary(String group, String name, String version, List<Object> libraries) {
    String coordinates = group + ":" + name + ":" + version;
    // (the home of the Gradle build, the user's, as the Gradle stand-in's: not the IDE's -Duser.home)
    File folder = new File(System.getenv("HOME"), ".m2/repository/" + group.replace('.', '/') + "/" + name
      + "/" + version);
    File jar = new File(folder, name + "-" + version + ".jar");
    if (libraries.stream().anyMatch(library -> ((Map<?, ?>) library).get("name").equals(coordinates))) {
      return;
    }
    if (!jar.isFile()) {
      LOG.warn("Failed to resolve: " + coordinates);
      return;
    }
    libraries.add(Map.of("name", coordinates, "type", "java", "projectName", name, "jarFile", jar,
      "dependencies", List.of()));
    try {
      String pom = Files.readString(new File(folder, name + "-" + version + ".pom").toPath(), StandardCharsets.UTF_8);
      // the project's own dependencies: not those of its build's plug-ins, profiles or managed versions; a version
      // may name one of its properties
      pom = pom.replaceAll("(?s)<(build|profiles|dependencyManagement|reporting)>.*?</\\1>", "");
      Map<String, String> properties = new LinkedHashMap<>();
      Matcher property = Pattern.compile("<([\\w.\\-]+)>([^<]*)</\\1>").matcher(
        pom.contains("<properties>") ? pom.substring(pom.indexOf("<properties>"), pom.indexOf("</properties>")) : "");
      while (property.find()) {
        properties.put(property.group(1), property.group(2));
      }
      Matcher dependency = POM_DEPENDENCY.matcher(pom);
      while (dependency.find()) {
        String body = Pattern.compile("\\$\\{([\\w.\\-]+)}").matcher(dependency.group(1)).replaceAll(found ->
          Matcher.quoteReplacement(properties.getOrDefault(found.group(1), found.group())));
        if (!body.matches("(?s).*<(scope>(test|provided|system)|optional>true)<.*") && tag(body, "version") != null
          && !tag(body, "version").contains("$")) {
          javaLibrary(tag(body, "groupId"), tag(body, "artifactId"), tag(body, "version"), libraries);
        }
      }
    } catch (IOException e) {
      LOG.warn("No pom of " + coordinates + ": " + e.getMessage());
    }
  }

  @Nullable
  private static String tag(String xml, String name) {
    Matcher matcher = Pattern.compile("<" + name + ">\\s*([^<]+?)\\s*</" + name + ">").matcher(xml);
    return matcher.find() ? matcher.group(1) : null;
  }

  private Map<String, Object> variant(String name, String buildType, List<String> flavors, String type,
                                      String sourceSet, String moduleType, List<String> moduleDependencies) {
    List<Object> modules = new ArrayList<>();
    for (String path : moduleDependencies) {
      modules.add(Map.of("name", path, "type", "module", "projectName", path.substring(path.lastIndexOf(':') + 1),
        "variantName", name));
    }
    String task = capitalize(name);
    Map<String, Object> artifact = new LinkedHashMap<>();
    artifact.put("name", type);
    artifact.put("compileDependencies", Map.of("moduleLibraries", modules, "harmonyLibraries", myHarmonyLibraries,
      "javaLibraries", myJavaLibraries.getOrDefault(sourceSet, List.of())));
    artifact.put("sourceSetsProvider", sources(sourceSet));
    artifact.put("generatedSourceFolders", List.of(new File(myBuildDir, "generated/source/r/" + name)));
    artifact.put("assembleTaskName", "assemble" + task);
    artifact.put("generateResourcesTaskName", "generate" + task + "Resources");
    artifact.put("outputFolders", new File(myBuildDir, "intermediates/javac/" + name + "/classes"));

    Map<String, Object> facet = new LinkedHashMap<>();
    facet.put("MODULE_TYPE", moduleType);
    facet.put("DEBUGGABLE", String.valueOf(buildType.equals("debug")));
    facet.put("PREVIEW_EXECUTE_TASK_NAME", "preview" + task);
    facet.put("HAP_OUTPUT_FOLDER_PATH", new File(myBuildDir, "outputs/hap/" + buildType).getPath());
    facet.put("JS_MANIFEST_PATH", new File(myBuildDir, "intermediates/res/" + name + "/jsManifest").getPath());
    facet.put("JS_SOURCE_DIR_PATH", new File(myDir, "src/main/js").getPath());
    facet.put("ETS_SOURCE_DIR_PATH", new File(myDir, "src/main/ets").getPath());
    facet.put("SUPERVISUAL_SOURCE_DIR_PATH", new File(myDir, "src/main/supervisual").getPath());
    facet.put("COMPILE_MODE_TYPE", myCompileModeType);
    Map<String, Object> paths = new LinkedHashMap<>();
    paths.put("COMPILED_RES_PATH", new File(myBuildDir, "intermediates/res/" + name).getPath());
    // the folder of the compiled classes (classes/) or their jar (classes.jar), as the previewer reads it
    paths.put("COMPILED_JAVAC_PATH", new File(myBuildDir, "intermediates/javac/" + name).getPath());
    paths.put("JS_MANIFEST_PATH", facet.get("JS_MANIFEST_PATH"));
    paths.put("JS_OUTPUT_PATH", new File(myBuildDir, "intermediates/res/" + name + "/js").getPath());

    Map<String, Object> variant = new LinkedHashMap<>();
    variant.put("name", name);
    variant.put("mainHarmonyArtifacts", artifact);
    variant.put("buildTypeName", buildType);
    variant.put("variantFlavorNames", flavors);
    variant.put("variantType", type);
    variant.put("variantFacetConfigurationMap", facet);
    variant.put("variantPathConfigurationMap", paths);
    return variant;
  }

  /** A source set's folders by convention, src/NAME/java ... (folders that do not exist are listed too). */
  private Map<String, Object> sources(String name) {
    File root = new File(myDir, "src/" + name);
    Map<String, Object> values = new LinkedHashMap<>();
    values.put("name", name);
    values.put("configJsonFile", new File(root, "config.json"));
    values.put("javaSourceDirectories", List.of(new File(root, "java")));
    values.put("resourcesDirectories", List.of(new File(root, "resources")));
    values.put("zidlDirectories", List.of(new File(root, "zidl")));
    values.put("jsDirectories", List.of(new File(root, "js")));
    values.put("etsDirectories", List.of(new File(root, "ets")));
    return values;
  }

  private String moduleType() {
    try {
      Matcher matcher = MODULE_TYPE.matcher(Files.readString(new File(myDir, "src/main/config.json").toPath(),
        StandardCharsets.UTF_8));
      return matcher.find() ? matcher.group(1) : "entry";
    } catch (IOException e) {
      return "entry";
    }
  }

  @Nullable
  private String hapPluginVersion() {
    try {
      Matcher matcher = HAP_PLUGIN.matcher(Files.readString(new File(myRootDir, "build.gradle").toPath(),
        StandardCharsets.UTF_8));
      return matcher.find() ? matcher.group(1) : null;
    } catch (IOException e) {
      return null;
    }
  }

  @Nullable
  private static GradlePropertiesDslElement block(@Nullable GradlePropertiesDslElement parent, String name) {
    return parent == null ? null : parent.getPropertyElement(name, GradlePropertiesDslElement.class);
  }

  private static List<String> names(@Nullable GradlePropertiesDslElement block) {
    List<String> names = new ArrayList<>();
    if (block != null) {
      for (GradleDslElement element : block.getAllElements()) {
        if (element instanceof GradlePropertiesDslElement) {
          names.add(element.getName());
        }
      }
    }
    return names;
  }

  @Nullable
  private static String text(@Nullable GradlePropertiesDslElement block, String name) {
    Object value = block == null ? null : block.getLiteral(name);
    return value == null ? null : value.toString();
  }

  @Nullable
  private static Integer number(@Nullable GradlePropertiesDslElement block, String name) {
    Object value = block == null ? null : block.getLiteral(name);
    return value instanceof Number ? ((Number) value).intValue() : null;
  }


  private static String capitalize(String name) {
    return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }
}
