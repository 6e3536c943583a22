package com.huawei.deveco.projectmodel.hos;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.Main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Test helper: a copy of the example Gradle-based project (an entry module and a Java library), opened by the start
 * with the Node.js and ohpm settings set (without them the environment check closes the project).
 */
public final class HosGradleProjects {
    private HosGradleProjects() {
    }

    public static Main open() throws IOException {
        return open(false);
    }

    /**
     * Opens a copy whose build script names, when asked, the hap plug-in version the IDE supports (so its sync runs
     * and makes the modules), with the legacy SDK's Java component of API 5 (the project's compile API) laid out.
     */
    public static Main open(boolean supportedPlugins) throws IOException {
        return open(copy(), supportedPlugins);
    }

    /** A copy of the example project, not opened yet. */
    public static Path copy() throws IOException {
        Path source = Paths.get("src/test/resources/hos-gradle-project").toAbsolutePath();
        Path folder = Files.createTempDirectory("hos-gradle-project");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = folder.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        return folder;
    }

    /** Opens the copy, as open(supportedPlugins) does. */
    public static Main open(Path folder, boolean supportedPlugins) throws IOException {
        if (supportedPlugins) {
            Path buildFile = folder.resolve("build.gradle");
            Files.writeString(buildFile, Files.readString(buildFile)
                .replace("dependencies {", "dependencies {\n        classpath 'com.huawei.ohos:hap:2.4.4.2'"));
        }
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", supportedPlugins ? legacySdk() : null);
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", folder.toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        return Main.start(folder);
    }

    /**
     * A HarmonyOS SDK folder as the SDK manager lays it out: hmscore/OS_VERSION/COMPONENT with its uni-package.json;
     * the Java component's api/ohos.jar holds the classes of src/test/resources/legacy-sdk-java, compiled.
     */
    static String legacySdk() throws IOException {
        Path sdk = Files.createTempDirectory("hos-sdk");
        Path java = Files.createDirectories(sdk.resolve("hmscore/2.1/java/api"));
        Files.writeString(java.resolveSibling("uni-package.json"), "{\"path\": \"java\", \"version\": \"2.1.1.21\","
            + " \"apiVersion\": 5, \"displayName\": \"Java\", \"meta\": {\"metaVersion\": \"3.0.0\"}}");
        Path sources = Paths.get("src/test/resources/legacy-sdk-java").toAbsolutePath();
        Path classes = Files.createTempDirectory("hos-sdk-classes");
        List<String> arguments = new ArrayList<>(List.of("-d", classes.toString()));
        try (Stream<Path> files = Files.walk(sources)) {
            files.filter(file -> file.toString().endsWith(".java")).forEach(file -> arguments.add(file.toString()));
        }
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])) != 0) {
            throw new IOException("The SDK's classes did not compile: " + arguments);
        }
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(java.resolve("ohos.jar")));
            Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(file));
            }
        }
        return sdk.toString();
    }
}
