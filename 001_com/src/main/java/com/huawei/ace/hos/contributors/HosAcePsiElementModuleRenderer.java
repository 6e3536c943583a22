/*
 * Renders a PSI element as a list cell whose text is the module or library it belongs to, and for
 * JSON files prefixes a "(path:line)" location. customizeCellRenderer first fills the shared
 * myText field and the icon through getLibraryLocation or getProjectLocation. getMyText then
 * builds the final text on top of that value, so the order of these calls matters. getText is
 * overridden to return myText. getListCellRendererComponent hands back null unless both text and
 * icon were set.
 */
package com.huawei.ace.hos.contributors;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.icons.AllIcons;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.roots.JdkOrderEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.io.File;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

public class HosAcePsiElementModuleRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the location name and then the full label; it keeps its value between calls on the
     * same instance.
     */
    private String myText;

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index,
        final boolean isSelected, final boolean hasFocus) {
        final Component listCellRendererComponent =
            super.getListCellRendererComponent(list, null, index, isSelected, hasFocus);
        customizeCellRenderer(value, isSelected, hasFocus);
        // Non-PSI values, invalid elements and files without a virtual file leave no icon set.
        // This returns null for them, and also when myText stayed null.
        return getIcon() != null && getText() != null ? listCellRendererComponent : null;
    }

    private void customizeCellRenderer(final Object value, final boolean isSelected, final boolean hasFocus) {
        if (!(value instanceof PsiElement)) {
            return;
        }
        final PsiElement element = (PsiElement)value;
        if (!element.isValid()) {
            return;
        }
        final PsiFile psiFile = element.getContainingFile();
        if (psiFile == null) {
            return;
        }
        final VirtualFile vFile = psiFile.getVirtualFile();
        if (vFile == null) {
            return;
        }
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(element.getProject()).getFileIndex();
        // A file counts as library content if it is in either library sources or library classes;
        // that case wins over the module model.
        boolean isInLibraries = fileIndex.isInLibrarySource(vFile) || fileIndex.isInLibraryClasses(vFile);
        if (isInLibraries) {
            getLibraryLocation(fileIndex, vFile);
        } else if (moduleModel != null) {
            getProjectLocation(psiFile, moduleModel, fileIndex);
        }
        String elementFilePath = "";
        // The file path is computed only for JSON files with a known module; otherwise it stays
        // empty.
        if (element.getContainingFile() instanceof JsonFile && moduleModel != null) {
            elementFilePath = getPath(vFile, moduleModel);
        }
        int lineNum = getElementLineNum(element);
        // getMyText reads the myText set just above by the location step and wraps it, so it must
        // run after that step.
        myText = getMyText(element, lineNum, elementFilePath);
        setText(myText);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, UIUtil.getListCellHPadding()));
        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.LEFT);
        setBackground(isSelected ? UIUtil.getListSelectionBackground(hasFocus) : UIUtil.getListBackground());
        setForeground(isSelected ? UIUtil.getListSelectionForeground(hasFocus) : UIUtil.getInactiveTextColor());
    }

    /**
     * Removes as many leading characters as the project path has, then turns '/' into '\'. For
     * example, project path "/w/proj" and file "/w/proj/entry/res/string.json" give
     * "\entry\res\string.json". A null canonical path gives "".
     */
    private String getPath(@NotNull VirtualFile virtualFile, @NotNull ModuleModel moduleModel) {
        String elementFilePath = virtualFile.getCanonicalPath();
        final String projectPath = moduleModel.getProjectModel().getProjectPath();
        if (elementFilePath != null && projectPath != null && projectPath.length() < elementFilePath.length()) {
            elementFilePath = elementFilePath.substring(projectPath.length());
        }
        if (elementFilePath != null) {
            elementFilePath = elementFilePath.replace("/", "\\");
        }
        return elementFilePath == null ? "" : elementFilePath;
    }

    private String getMyText(@NotNull PsiElement element, int lineNum, String elementFilePath) {
        if (lineNum != -1 && element.getContainingFile() instanceof JsonFile) {
            return "(" + elementFilePath + ":" + lineNum + ")" + " " + " " + myText;
        } else {
            return myText;
        }
    }

    /**
     * Gives a 1-based line number, or -1 if the file, virtual file, document or text offset is
     * missing. For example, a document line index of 11 becomes 12.
     */
    private int getElementLineNum(@NotNull PsiElement element) {
        return Optional.ofNullable(element.getContainingFile())
            .map(PsiFile::getVirtualFile)
            .map(virtualFile -> FileDocumentManager.getInstance().getDocument(virtualFile))
            .map(document -> getDocumentLineNum(document, element))
            .map(index -> index == -1 ? -1 : index + 1)
            .orElse(-1);
    }

    private int getDocumentLineNum(Document document, PsiElement element) {
        final int offset = element.getTextOffset();
        // An offset of -1 has no line, so -1 is passed on instead of calling getLineNumber.
        return offset == -1 ? -1 : document.getLineNumber(offset);
    }

    /**
     * Sets myText to the module name, or to the last folder name of the module path when the
     * registry flag is on and the path is non-empty. The icon shows whether the file is in test
     * sources.
     */
    private void getProjectLocation(final PsiFile psiFile, ModuleModel moduleModel, final ProjectFileIndex fileIndex) {
        boolean isInTestSource = false;
        if (psiFile != null) {
            final VirtualFile vFile = psiFile.getVirtualFile();
            if (vFile != null) {
                isInTestSource = fileIndex.isInTestSourceContent(vFile);
            }
        }
        String path = moduleModel.getModulePath();
        String moduleName = moduleModel.getModuleName();
        this.myText =
            Registry.is("ide.show.folder.name.instead.of.module.name") ? (StringUtil.isEmpty(path) ? moduleName
                : new File(path).getName()) : moduleName;
        setIcon(isInTestSource ? AllIcons.Nodes.TestSourceFolder : AllIcons.Nodes.Module);
    }

    /**
     * Sets the library icon before the search, so it stays set even when no entry is found. myText
     * then keeps any earlier value, which is null on a fresh instance.
     */
    private void getLibraryLocation(final ProjectFileIndex fileIndex, final VirtualFile vFile) {
        this.setIcon(AllIcons.Nodes.PpLibFolder);
        // Takes the presentable name of the first library or JDK order entry and ignores the rest.
        for (final OrderEntry order : fileIndex.getOrderEntriesForFile(vFile)) {
            if (order instanceof LibraryOrderEntry || order instanceof JdkOrderEntry) {
                this.myText = order.getPresentableName();
                break;
            }
        }
        if (this.myText != null) {
            // Keeps only the part after the last platform separator; for a name without one,
            // lastIndexOf gives -1 and the whole name stays.
            this.myText = this.myText.substring(this.myText.lastIndexOf(File.separatorChar) + 1);
        }
    }

    @Override
    public String getText() {
        return myText;
    }
}
