// Stand-in for the JSON-schema plug-in's extension point (com.intellij.json.jsonWidgetSuppressor)
// by which a plug-in hides the schema switcher of the status bar for its files. No status bar here.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface JsonWidgetSuppressor {
    boolean suppressSwitcherWidget(VirtualFile file, Project project);
}
