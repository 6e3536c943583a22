// Stand-in for the Android plug-in's helper of file paths: a path string as a file in the system's form.
package com.android.tools.idea.io;

import com.intellij.openapi.util.io.FileUtil;
import java.io.File;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilePaths {
  private FilePaths() {
  }

  @Nullable
  public static File toSystemDependentPath(@Nullable String path) {
    return path == null ? null : new File(FileUtil.toSystemDependentName(path));
  }
}
