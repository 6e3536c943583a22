// Stand-in for the host's PlatformIcons: the icons the project names, as blank placeholder images.
package com.intellij.util;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public interface PlatformIcons {
    Icon PROJECT_ICON = AllIcons.Nodes.Folder;
    Icon FOLDER_ICON = AllIcons.Nodes.Folder;
    Icon MODULES_SOURCE_FOLDERS_ICON = AllIcons.Nodes.Folder;
    Icon MODULES_TEST_SOURCE_FOLDER = AllIcons.Nodes.Folder;
    Icon FIELD_ICON = AllIcons.Nodes.Folder;
    Icon PUBLIC_ICON = AllIcons.Nodes.Folder;
    Icon PRIVATE_ICON = AllIcons.Nodes.Folder;
    Icon PROTECTED_ICON = AllIcons.Nodes.Folder;
}
