/*
 * Renders the name cell of an archive tree. For an ArchiveNode it sets an icon chosen from the
 * entry's path and shows the last path segment without a trailing slash. Parts matching the
 * speed-search prefix are highlighted through SearchUtil. Any other value is shown as its toString
 * text with no icon.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import com.huawei.deveco.build.ohos.artifact.analyzer.archive.ArchiveEntry;
import com.huawei.deveco.build.ohos.artifact.analyzer.archive.tree.ArchiveNode;
import com.huawei.deveco.build.ohos.constants.OhosIconInfo;
import com.intellij.icons.AllIcons;
import com.intellij.ide.ui.search.SearchUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TreeSpeedSearch;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NameRenderer extends ColoredTreeCellRenderer {
    private static final long serialVersionUID = -448708901795109624L;

    /**
     * Its entered prefix decides which parts of each name are highlighted.
     */
    private final TreeSpeedSearch mySpeedSearch;

    public NameRenderer(@NotNull TreeSpeedSearch speedSearch) {
        super();
        mySpeedSearch = speedSearch;
    }

    @Override
    public void customizeCellRenderer(
            @NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        if (!(value instanceof ArchiveNode)) {
            append(value.toString());
            return;
        }
        ArchiveEntry entry = ((ArchiveNode) value).getArchiveData();
        Path path = entry.getPath();
        setIcon(getIconFor(path));
        Path base = path.getFileName();
        // getFileName is null for a root path, which then shows as an empty name.
        String name = base == null ? "" : base.toString();
        // A name ending in "/" is shown without it.
        name = StringUtil.trimEnd(name, "/");
        SimpleTextAttributes attr = SimpleTextAttributes.REGULAR_ATTRIBUTES;
        SearchUtil.appendFragments(
                mySpeedSearch.getEnteredPrefix(), name, attr.getStyle(), attr.getFgColor(), attr.getBgColor(), this);
    }

    @Nullable
    private static Icon getIconFor(@NotNull Path path) {
        Path base = path.getFileName();
        String fileName = base == null ? "" : base.toString();
        // Non-directories are matched by name: an exact "pack.info" gets the JSON icon, and
        // "entry.hap" gets OHOS_HAP by suffix. A path that does not exist is treated as a file.
        if (!Files.isDirectory(path)) {
            if (fileName.equals("pack.info")) {
                return AllIcons.FileTypes.Json;
            } else if (fileName.endsWith(".dex")) {
                return AllIcons.FileTypes.JavaClass;
            } else if (fileName.endsWith(".hap")) {
                return OhosIconInfo.OHOS_HAP;
            } else {
                // Other files use the registry's type for the name and fall back to Any_type when
                // that type has no icon.
                FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(fileName);
                Icon ftIcon = fileType.getIcon();
                return ftIcon == null ? AllIcons.FileTypes.Any_type : ftIcon;
            }
        }

        // Directories named "res", with or without a trailing slash, get the resources-root icon;
        // all other directories get the package icon.
        fileName = StringUtil.trimEnd(fileName, "/");
        if (fileName.equals("res")) {
            return AllIcons.Modules.ResourcesRoot;
        }
        return AllIcons.Nodes.Package;
    }
}
