// Stand-in for the host's group of modules in the project view (no module groups here).
package com.intellij.ide.projectView.impl;

public class ModuleGroup {
}
