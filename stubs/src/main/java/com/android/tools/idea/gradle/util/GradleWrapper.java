// Stand-in for the Android plug-in's Gradle wrapper of a project: gradle/wrapper/gradle-wrapper.properties, its
// properties and the Gradle version its distributionUrl names, which can be changed.
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GradleWrapper {
  private static final Pattern VERSION = Pattern.compile("gradle-(.+?)-(all|bin)\\.zip$");

  @NotNull private final File myPropertiesFilePath;

  private GradleWrapper(@NotNull File propertiesFilePath) {
    myPropertiesFilePath = propertiesFilePath;
  }

  /** The wrapper of the project's folder, or null when it has no wrapper properties file. */
  @Nullable
  public static GradleWrapper find(@NotNull Project project) {
    String basePath = project.getBasePath();
    if (basePath == null) {
      return null;
    }
    File file = getDefaultPropertiesFilePath(new File(basePath));
    return file.isFile() ? new GradleWrapper(file) : null;
  }

  @NotNull
  public static File getDefaultPropertiesFilePath(@NotNull File projectPath) {
    return new File(projectPath, "gradle" + File.separator + "wrapper" + File.separator + "gradle-wrapper.properties");
  }

  /** The wrapper of a properties file, which may not exist yet. */
  @NotNull
  public static GradleWrapper get(@NotNull File propertiesFilePath) {
    return new GradleWrapper(propertiesFilePath);
  }

  @NotNull
  public File getPropertiesFilePath() {
    return myPropertiesFilePath;
  }

  /** The properties of the file; none when it does not exist. */
  @NotNull
  public Properties getProperties() throws IOException {
    Properties properties = new Properties();
    if (myPropertiesFilePath.isFile()) {
      try (InputStream in = Files.newInputStream(myPropertiesFilePath.toPath())) {
        properties.load(in);
      }
    }
    return properties;
  }

  /** The version of the distribution, such as 7.3 for .../gradle-7.3-all.zip, or null. */
  @Nullable
  public String getGradleVersion() throws IOException {
    String url = getProperties().getProperty("distributionUrl");
    if (url == null) {
      return null;
    }
    Matcher matcher = VERSION.matcher(url);
    return matcher.find() ? matcher.group(1) : null;
  }

  /** The properties file, or null when it does not exist. */
  @Nullable
  public VirtualFile getPropertiesFile() {
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(myPropertiesFilePath);
  }

  /** Points distributionUrl at the given Gradle version (same host and kind); false, after an error message, when it fails. */
  public boolean updateDistributionUrlAndDisplayFailure(@NotNull String gradleVersion) {
    try {
      Properties properties = getProperties();
      String url = properties.getProperty("distributionUrl", "");
      Matcher matcher = VERSION.matcher(url);
      String updated = matcher.find()
          ? url.substring(0, matcher.start()) + "gradle-" + gradleVersion + "-" + matcher.group(2) + ".zip"
          : "https://services.gradle.org/distributions/gradle-" + gradleVersion + "-all.zip";
      properties.setProperty("distributionUrl", updated);
      try (OutputStream out = Files.newOutputStream(myPropertiesFilePath.toPath())) {
        properties.store(out, null);
      }
      VirtualFile file = getPropertiesFile();
      if (file != null) {
        file.refresh(false, false);
      }
      return true;
    } catch (IOException e) {
      Messages.showErrorDialog("Failed to update the Gradle version: " + e.getMessage(), "Gradle Wrapper");
      return false;
    }
  }
}
