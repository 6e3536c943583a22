/*
 * Stand-in for the IDE's project store (where a project keeps its settings): only the project's base folder,
 * which the plug-in reads.
 */
package com.intellij.openapi.components.impl.stores;

import java.nio.file.Path;

public interface IProjectStore {
    Path getProjectBasePath();
}
