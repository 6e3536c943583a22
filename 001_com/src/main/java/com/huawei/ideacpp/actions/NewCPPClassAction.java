/*
 * Creates a C++ class as a .cpp and .h pair. If the triggering event carries an "infoMap" entry
 * with a String "className", the dialog is prefilled with that name. After creation, if the new
 * file's name equals that class name, the header is included into the editor's current file.
 * Inclusion first asks the editor's LSP event manager to insert the header. Only when that manager
 * is not the extended kind, or reports failure, does it build an #include PSI element and add it
 * to the file's include block inside a write command.
 */
package com.huawei.ideacpp.actions;

import com.huawei.histudio.cpp.extended.ExtendedEditorEventManager;
import com.huawei.ideacpp.intention.AddInclude;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.utils.OhosLSPBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.FileUtils;

public class NewCPPClassAction extends CPPNewFileAction {
    public NewCPPClassAction() {
        extensions = Arrays.asList(".cpp", ".h");
    }

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setText(OhosLSPBundle.message("action.CPPPlugin.NewCPPClassAction.text"));
        super.update(e);
    }

    @Override
    protected DialogWithParameters createDialog(Project project, AnActionEvent e, CPPNewFileAction myAction) {
        HashMap<String, Object> infoMap = (HashMap<String, Object>) e.getData(DataKey.create("infoMap"));
        if (infoMap != null) {
            // A className of any other type becomes null, which still takes the constructor that
            // accepts a name.
            String className = infoMap.get("className") instanceof String ? (String) infoMap.get("className") : null;
            return new CPPNewClassDialog(project, this, className);
        } else {
            return new CPPNewClassDialog(project, this);
        }
    }

    @Override
    protected void extraProcessing(@NotNull AnActionEvent e, @NotNull String nameOfFile) {
        HashMap<String, Object> infoMap = (HashMap<String, Object>) e.getData(DataKey.create("infoMap"));
        if (infoMap != null) {
            Object name = infoMap.get("className");
            String className = name instanceof String ? name.toString() : null;
            // Example: className "Foo" with file "Foo" inserts the include. File "Bar", or a
            // className that is not a String (null), returns without touching the editor.
            if (!nameOfFile.equals(className)) {
                return;
            }
            DataContext dataContext = e.getDataContext();
            insertInclude(dataContext, nameOfFile);
        }
    }

    private void insertInclude(@NotNull DataContext dataContext, @NotNull String nameOfFile) {
        Editor e = CommonDataKeys.EDITOR.getData(dataContext);
        String uri = FileUtils.documentToUriInLocation(e.getDocument());
        PsiFile psiFile = FileUtils.psiFileFromUri(e.getProject(), uri);
        // The pattern matches a line starting with #include, then one or more characters from the
        // class (tab, apostrophe, space), then the quoted header name. AddInclude uses it to
        // locate the include block.
        String includeRegex = "^#include[\t' ']+\"" + nameOfFile + ".h\"";
        Pattern includePattern = Pattern.compile(includeRegex);
        boolean isSuccess = false;
        EditorEventManager manager = EditorEventManagerBase.forEditor(e);
        // Only the extended manager offers handleInsertHeader. Any other manager, or a null one,
        // leaves isSuccess false and falls through to the PSI route.
        if ((Object) manager instanceof ExtendedEditorEventManager) {
            ExtendedEditorEventManager emm = (ExtendedEditorEventManager) (Object) manager;
            isSuccess = emm.handleInsertHeader("\"" + nameOfFile + ".h\"");
        }
        if (!isSuccess) {
            // The PSI edit is a named command wrapping a write action, as the platform requires
            // for PSI changes, so it can be undone as one step.
            CommandProcessor.getInstance().executeCommand(e.getProject(), () -> {
                Runnable action = () -> {
                    // The trailing newline makes the inserted directive end its own line.
                    PsiElement newInclude = CPPElementFactory.produceTopLevel(psiFile, "#include \"" + nameOfFile + ".h\"\n",
                            PsiElement.class);
                    AddInclude.addIncludeToLastInIncludeBlock(psiFile, newInclude, includePattern);
                };
                ApplicationManager.getApplication().runWriteAction(action);
            }, "quickFix insert include", null);
        }
    }
}
