/*
 * Part of the stand-in for the IDE's start: `--run TYPE_ID [--debug]` runs a run configuration of a registered
 * type. So far it lists the registered configuration types.
 */
package com.intellij.idea;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.io.PrintStream;

public final class RunCommand {
    private RunCommand() {
    }

    public static void run(Project project, String typeId, boolean debug, PrintStream out) {
        ExtensionPointName<Object> types = ExtensionPointName.create("com.intellij.configurationType");
        out.println("run " + typeId + ": configuration types registered: "
            + (types.getPoint() == null ? "none" : types.getExtensionList()));
    }
}
