/*
 * The test writes and opens a page, waits until the language-server client is attached to the
 * editor, places the caret on a use of size, then calls each registered rename handler that
 * accepts a data context holding the project, editor and file. DialogWrapper.setUser installs a
 * callback that fills in the dialog's text field and clicks OK when the dialog shows. The callback
 * is cleared in finally so later dialogs are not answered by it. The result is checked in the
 * editor's document, not on disk.
 */
package com.huawei.ace.refactor;

import static org.junit.Assert.assertEquals;

import com.huawei.hvigor.HvigorProjects;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.RenameHandler;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;

/**
 * From the start: renaming a name at the caret of an ArkTS page of the synced project, through the rename
 * handler the plug-in registers: its dialog takes the new name, and the language server's edits (the stand-in in
 * stubs/plugin-home/ace-server) rename each place of the name.
 */
public class AceRenameTest {
    /**
     * size occurs twice, in its declaration and as the argument of fontSize; renaming both gives
     * PAGE with each size replaced.
     */
    private static final String PAGE = "@Entry\n@Component\nstruct Index {\n  build() {\n    let size = 50\n"
        + "    Text('Hello').fontSize(size)\n  }\n}\n";

    @Test
    public void renameAtTheCaretTakesTheNewNameFromTheDialogAndRenamesEachPlace() throws Exception {
        Main main = HvigorProjects.open();
        Path page = Paths.get(main.project().getBasePath(), "entry/src/main/ets/pages/Index.ets");
        Files.createDirectories(page.getParent());
        Files.writeString(page, PAGE);
        main.open(page);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        // forEditor stays null until the client manages this editor; waits up to 100 times 100 ms,
        // about ten seconds.
        for (int i = 0; i < 100 && EditorEventManagerBase.forEditor(editor) == null; i++) {
            Thread.sleep(100);
        }
        // indexOf("size)") skips the declaration "size =" and lands on the argument, the use of
        // the name.
        ReadAction.run(() -> editor.getCaretModel().moveToOffset(PAGE.indexOf("size)")));
        PsiFile file = ReadAction.compute(() -> PsiDocumentManager.getInstance(main.project())
            .getPsiFile(editor.getDocument()));
        // The handlers decide from this context, through isAvailableOnDataContext, whether they
        // apply.
        DataContext context = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, main.project())
            .add(CommonDataKeys.EDITOR, editor).add(CommonDataKeys.PSI_FILE, file).build();
        DialogWrapper.setUser(dialog -> {
            // The first text field found depth-first in the content panel takes the new name.
            find(dialog.getContentPanel(), JTextField.class).setText("fontLarge");
            // Looks for a button labelled OK among the children of the content panel's second
            // child and clicks it, which closes the dialog with the name.
            for (Component button : ((Container) dialog.getContentPanel().getComponent(1)).getComponents()) {
                if (button instanceof AbstractButton && "OK".equals(((AbstractButton) button).getText())) {
                    ((AbstractButton) button).doClick();
                }
            }
        });
        try {
            // Every renameHandler extension is asked; each that accepts the context is invoked, so
            // two accepting handlers would both run.
            for (Object handler : ApplicationManager.getApplication().getExtensionArea()
                .getExtensionPoint("com.intellij.renameHandler").getExtensionList()) {
                if (ReadAction.compute(() -> ((RenameHandler) handler).isAvailableOnDataContext(context))) {
                    ((RenameHandler) handler).invoke(main.project(), editor, file, context);
                }
            }
        } finally {
            DialogWrapper.setUser(null);
        }
        assertEquals(PAGE.replace("size", "fontLarge"), editor.getDocument().getText());
    }

    /**
     * Depth-first search: the component itself first, then each child's subtree in order; returns
     * the first match, or null when none matches. Non-containers have no children to search.
     */
    private static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents()
            : new Component[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
