/*
 * Stand-in for the IDE's project class. The start's projects are the core's, not of this class; the plug-in only
 * asks whether a project is one to read its store.
 */
package com.intellij.openapi.project.impl;

import com.intellij.openapi.components.impl.stores.IProjectStore;
import com.intellij.openapi.project.Project;

public abstract class ProjectImpl implements Project {
    public abstract IProjectStore getComponentStore();
}
