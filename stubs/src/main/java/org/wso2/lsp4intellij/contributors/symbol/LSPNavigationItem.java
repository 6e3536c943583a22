/*
 * Replacement for the LSP client library's navigation item (no registry serves the library): a workspace symbol a
 * server gave, with its name, where it is (a text shown beside it), its icon, and its place in a file (line and
 * character from 0) that choosing it opens.
 */
package org.wso2.lsp4intellij.contributors.symbol;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public class LSPNavigationItem extends OpenFileDescriptor implements NavigationItem {
    private final String name;
    private final String location;
    private final Icon icon;

    public LSPNavigationItem(String name, String location, Icon icon, Project project, VirtualFile file, int line,
        int character) {
        super(project, file, offsetOf(file, line, character));
        this.name = name;
        this.location = location;
        this.icon = icon;
    }

    private static int offsetOf(VirtualFile file, int line, int character) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document == null || line >= document.getLineCount()) {
            return 0;
        }
        return Math.min(document.getLineStartOffset(line) + character, document.getLineEndOffset(line));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ItemPresentation getPresentation() {
        return new ItemPresentation() {
            @Override
            public String getPresentableText() {
                return name;
            }

            @Override
            public String getLocationString() {
                return location;
            }

            @Override
            public Icon getIcon(boolean unused) {
                return icon;
            }
        };
    }

    @Override
    public String toString() {
        return name + (location == null ? "" : " (" + location + ")");
    }
}
