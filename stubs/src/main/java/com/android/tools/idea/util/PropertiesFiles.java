// Stand-in for the Android plug-in's properties-file helpers: saves properties to a file, making its folder.
package com.android.tools.idea.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertiesFiles {
  private PropertiesFiles() {
  }

  public static void savePropertiesToFile(@NotNull Properties properties, @NotNull File file,
                                          @Nullable String comments) throws IOException {
    File parent = file.getParentFile();
    if (parent != null) {
      Files.createDirectories(parent.toPath());
    }
    try (OutputStream out = Files.newOutputStream(file.toPath())) {
      properties.store(out, comments);
    }
  }
}
