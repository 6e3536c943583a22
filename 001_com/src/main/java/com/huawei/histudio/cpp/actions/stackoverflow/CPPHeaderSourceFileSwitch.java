/*
 * Editor action that jumps between a C/C++ header and its matching source files. actionPerformed
 * asks getGotoRelatedItems for candidates, which it finds by swapping the current file's extension
 * and looking the new names up in the project's filename index. It then shows an error balloon
 * when there are none, navigates directly when there is exactly one usable match, and opens a
 * chooser popup otherwise. update enables the action only while the editor shows a file whose
 * extension is in one of the two extension lists.
 */
package com.huawei.histudio.cpp.actions.stackoverflow;

import com.huawei.ideacpp.utils.OhosLSPBundle;
import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.EditorWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ui.JBUI;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPHeaderSourceFileSwitch extends AnAction {
    /**
     * Extensions are compared without the leading dot, as VirtualFile.getExtension returns them. A
     * header is paired with every source extension, and a source file with every header extension.
     */
    private static final List<String> HEADER_EXTENSIONS = Collections.unmodifiableList(Arrays.asList("h", "hpp", "hxx"));
    private static final List<String> SOURCE_EXTENSIONS = Collections.unmodifiableList(Arrays.asList("cpp", "cc", "cxx", "c++", "c"));

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        final DataContext dataContext = event.getDataContext();
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        // Stops silently when there is no project or it is disposed, since the index lookups below
        // need a live project.
        if (project == null || project.isDisposed()) {
            return;
        }
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        // Runs only while focus is in an editor component, so invoking the action from a tool
        // window does nothing.
        if (!toolWindowManager.isEditorComponentActive()) {
            return;
        }
        List<? extends GotoRelatedItem> items = getGotoRelatedItems(dataContext, project);
        final RelativePoint popupLocation = JBPopupFactory.getInstance().guessBestPopupLocation(dataContext);
        if (items == null || items.isEmpty()) {
            final JComponent content = HintUtil.createErrorLabel("No related files");
            content.setBorder(JBUI.Borders.empty(2, 7));
            JBPopupFactory.getInstance().createBalloonBuilder(content)
                    .setFadeoutTime(3000)
                    .setFillColor(HintUtil.getErrorColor())
                    .createBalloon()
                    .show(popupLocation, Balloon.Position.above);
        } else if (items.size() == 1 && items.get(0).getElement() != null) {
            // A single match with a PSI element is opened at once. A lone item without an element
            // falls through to the popup instead.
            items.get(0).navigate();
        } else {
            JBPopup popup = NavigationUtil.getRelatedItemsPopup(items, "Go to Header/Source");
            popup.show(popupLocation);
        }
    }

    /**
     * Collects PSI files that share the selected file's base name but carry an extension from the
     * opposite list. The editor window comes from the event first, then from the manager's current
     * window. The file comes from that window, else from the event's virtual file, and an
     * IllegalStateException is thrown when both are absent.
     */
    @Nullable
    private List<? extends GotoRelatedItem> getGotoRelatedItems(final DataContext dataContext, final Project project) {
        FileEditorManagerEx fileEditorManager = FileEditorManagerEx.getInstanceEx(project);
        EditorWindow editorWindow = EditorWindow.DATA_KEY.getData(dataContext);
        if (editorWindow == null) {
            editorWindow = fileEditorManager.getCurrentWindow();
        }
        VirtualFile sourceFile = editorWindow.getSelectedFile();
        if (sourceFile == null) {
            sourceFile = CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
        }
        if (sourceFile == null) {
            throw new IllegalStateException("Failed to get SelectedFile.");
        }
        // Keeps the name up to and including its last dot. For example, "util.hpp" gives "util.",
        // so the lookups try "util.cpp", "util.cc" and so on.
        final String fileName = sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf('.') + 1);
        // The LinkedHashSet drops a file that is reached twice and keeps results in extension-list
        // order, so "cpp" matches are listed before "cc" matches.
        final Set<PsiFile> relatedFiles = new LinkedHashSet<>();
        // Any file whose extension is not in the header list is treated as source and searched for
        // headers.
        if (HEADER_EXTENSIONS.contains(sourceFile.getExtension())) {
            SOURCE_EXTENSIONS.forEach(extension -> {
                // The search uses project scope, so files of the same name in libraries are not
                // offered.
                Collection<VirtualFile> files = FilenameIndex.getVirtualFilesByName(fileName + extension, GlobalSearchScope.projectScope(project));
                for (VirtualFile file : files) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                    relatedFiles.add(psiFile);
                }
            });
        } else {
            HEADER_EXTENSIONS.forEach(extension -> {
                Collection<VirtualFile> files = FilenameIndex.getVirtualFilesByName(fileName + extension, GlobalSearchScope.projectScope(project));
                for (VirtualFile file : files) {
                    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
                    relatedFiles.add(psiFile);
                }
            });
        }
        // Wraps each collected file in a GotoRelatedItem under the "Header/Source" group shown in
        // the popup.
        return GotoRelatedItem.createItems(relatedFiles, "Header/Source");
    }

    @Override
    public void update(@NotNull final AnActionEvent event) {
        event.getPresentation().setText(OhosLSPBundle.message("action.CPPHeaderSourceFileSwitch.text"));
        Project project = event.getProject();
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        // Stays empty when there is no project, editor or backing file, and so disables the
        // action. A file with no extension yields null, which neither list contains.
        String fileExtension = "";
        if (project != null && editor != null) {
            VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
            if (file != null) {
                fileExtension = file.getExtension();
            }
        }
        boolean isEnable = HEADER_EXTENSIONS.contains(fileExtension) || SOURCE_EXTENSIONS.contains(fileExtension);
        event.getPresentation().setEnabled(isEnable);
    }
}
