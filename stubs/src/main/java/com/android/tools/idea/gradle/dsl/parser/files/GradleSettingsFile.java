// Stand-in for the Android plug-in's parsed settings.gradle (Gradle DSL parser).
package com.android.tools.idea.gradle.dsl.parser.files;

import com.android.tools.idea.gradle.dsl.parser.BuildModelContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * Only passes its arguments on to GradleDslFile and adds no settings-specific methods.
 */
public class GradleSettingsFile extends GradleDslFile {
  public GradleSettingsFile(@NotNull VirtualFile file, @NotNull Project project, @NotNull String moduleName,
                            @NotNull BuildModelContext context) {
    super(file, project, moduleName, context);
  }
}
