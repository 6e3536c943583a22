/*
 * Runs the Extract Superclass refactoring for a C++ class or struct. The editor entry point walks
 * up from the caret to the innermost CPPStructSpecifier and passes it to the element entry point.
 * That entry point rejects unions, read-only code and classes without a body, gathers member
 * infos, and asks the dialog for a name, members and a target directory. The dialog's data is then
 * applied by doRefactoring inside one command and write action. The element entry point stores the
 * project and subclass in fields that getSuperclassData and the dialog's checkConflicts callback
 * read later, so it must run first.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.history.LocalHistory;
import com.intellij.history.LocalHistoryAction;
import com.intellij.lang.ContextAwareActionHandler;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.lang.ElementsHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPExtractSuperclassHandler implements ElementsHandler, ContextAwareActionHandler {
    public static final String REFACTORING_NAME = "Extract Superclass";
    private static final Logger LOG = Logger.getInstance(CPPExtractSuperclassHandler.class);
    /**
     * Both fields are overwritten on each call of invoke(Project, PsiElement[], DataContext) once
     * its single-struct check passes; before that they are null.
     */
    private Project myProject;
    private CPPStructSpecifier mySubclass;

    @Override
    public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
        // Each null check reports through $$$reportNull$$$0, whose index picks the parameter and
        // method named in the thrown IllegalArgumentException; index 0 names 'editor' of
        // isAvailableForQuickList.
        if (editor == null) {
            $$$reportNull$$$0(0);
        }

        if (file == null) {
            $$$reportNull$$$0(1);
        }

        if (dataContext == null) {
            $$$reportNull$$$0(2);
        }

        PsiElement elementUnderCaret = file.findElementAt(editor.getCaretModel().getOffset());
        // getParentOfType yields null for a null leaf, so a caret on no element, or outside any
        // class, keeps the action out of the quick list.
        return PsiTreeUtil.getParentOfType(elementUnderCaret, CPPStructSpecifier.class) != null;
    }

    public boolean isEnabledOnElements(PsiElement[] elements) {
        return elements.length == 1 && elements[0] instanceof CPPStructSpecifier;
    }

    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        if (project == null) {
            $$$reportNull$$$0(3);
        }

        // The caret is scrolled into view first so an error hint shown at the caret is visible.
        editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
        int offset = editor.getCaretModel().getOffset();

        // Walks ancestors from the leaf under the caret and stops at the file; the first
        // CPPStructSpecifier found is used, so for a class nested in another the inner class is
        // refactored.
        for (PsiElement element = file.findElementAt(offset);
             element != null && !(element instanceof PsiFile); ) {
            if (element instanceof CPPStructSpecifier) {
                invoke(project, new PsiElement[]{element}, dataContext);
                return;
            }
            element = element.getParent();
        }
        String message = "Caret should be positioned inside class to be refactored";
        CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, "");
    }

    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
        if (project == null) {
            $$$reportNull$$$0(4);
        }

        if (elements == null) {
            $$$reportNull$$$0(5);
        }

        // Anything other than exactly one struct specifier is ignored silently, with no hint.
        if (elements.length != 1 || !(elements[0] instanceof CPPStructSpecifier)) {
            return;
        }

        myProject = project;
        mySubclass = ((CPPStructSpecifier)elements[0]);

        // Stops when the class cannot be made writable; checkReadOnlyStatus reports that to the
        // user itself.
        if (!CommonRefactoringUtil.checkReadOnlyStatus(project, mySubclass)) {
            return;
        }

        // Without a data context there is no editor, and the error hints below get a null editor.
        Editor editor = dataContext != null ? CommonDataKeys.EDITOR.getData(dataContext) : null;
        if (mySubclass.isUnion()) {
            String message = "Cannot extract a superclass for a union";
            CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, "");
            return;
        }

        CPPStructBody structBody = PsiTreeUtil.findChildOfType(mySubclass, CPPStructBody.class);
        if (structBody == null) {
            String message = "Cannot extract a superclass from a class without body";
            CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, "");
            return;
        }

        List<CPPMemberInfo> memberInfos = CPPExtractSuperClassUtil.getAllMemberInfo(structBody);
        SuperclassExtractionData data = getSuperclassData(project, memberInfos);
        // Null means the dialog was cancelled or did not confirm extraction, so nothing is
        // changed.
        if (data == null) {
            return;
        }

        // The command makes the whole edit one undoable step named after the refactoring, and the
        // write action is needed because doRefactoring changes PSI.
        CommandProcessor.getInstance().executeCommand(myProject, () -> {
            Runnable action = () -> doRefactoring(project, mySubclass, data);
            ApplicationManager.getApplication().runWriteAction(action);
        }, REFACTORING_NAME, null);
    }

    @Nullable
    protected SuperclassExtractionData getSuperclassData(@NotNull Project project, List<CPPMemberInfo> memberInfos) {
        if (project == null) {
            $$$reportNull$$$0(6);
        }

        CPPExtractSuperclassDialog dialog = new CPPExtractSuperclassDialog(project, mySubclass, memberInfos, REFACTORING_NAME, this);
        if (dialog.showAndGet() && dialog.isExtractSuperclass()) {
            SuperclassExtractionData data = new SuperclassExtractionData();
            data.setSuperName(dialog.getExtractedSuperName());
            data.setSelectedMemberInfos(dialog.getSelectedMemberInfos());
            data.setTargetDirectory(dialog.getTarget());
            return data;
        }
        return null;
    }

    private void doRefactoring(Project project, CPPStructSpecifier subclass, SuperclassExtractionData data) {
        String superclassName = data.getSuperName();
        CPPMemberInfo[] selectedMemberInfos = data.getSelectedMemberInfos().toArray(new CPPMemberInfo[0]);
        // The history label comes from getCommandName, and the finally block closes the action
        // whether extraction succeeds or throws.
        LocalHistoryAction historyAction = LocalHistory.getInstance().startAction(getCommandName(subclass, superclassName));
        VirtualFile target = data.getTargetDirectory();
        try {
            CPPExtractSuperClassUtil.extractSuperClass(project, target, superclassName, subclass, selectedMemberInfos, false);
        }
        catch (IncorrectOperationException e) {
            LOG.error(e);
        }
        finally {
            historyAction.finish();
        }
    }

    private String getCommandName(CPPStructSpecifier subclass, String superclassName) {
        // For superclass Base and subclass Derived this yields "Extracting superclass Base from
        // Derived"; Locale.ENGLISH keeps the formatting independent of the default locale.
        return String.format(Locale.ENGLISH, "Extracting superclass %s from %s", superclassName, subclass.getCPPName());
    }

    /**
     * Called back from the dialog with the members it has selected, and relies on the mySubclass
     * and myProject values set by invoke. Detection runs synchronously under a cancellable modal
     * progress inside a read action. Cancelling returns false; otherwise the collected conflicts
     * go to showConflicts, and its answer is returned.
     */
    public boolean checkConflicts(CPPExtractSuperclassDialog dialog, Collection<CPPMemberInfo> memberInfos) {
        MultiMap<PsiElement, String> conflicts = new MultiMap<>();
        if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(
                () -> ApplicationManager.getApplication().runReadAction(
                        () -> conflicts.putAllValues(CPPPullUpConflictsUtil.checkConflicts(mySubclass, null, memberInfos, false)))
                , "Detecting Possible Conflicts...", true, myProject)) {
            return false;
        }
        return CPPExtractSuperClassUtil.showConflicts(dialog, conflicts, myProject);
    }

    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        switch (index) {
            case 1:
                args[0] = "file";
                break;
            case 2:
                args[0] = "dataContext";
                break;
            case 3:
            case 4:
            case 6:
                args[0] = "project";
                break;
            case 5:
                args[0] = "elements";
                break;
            default:
                args[0] = "editor";
                break;
        }
        args[1] = "com/huawei/ideacpp/refactoring/extract/superclass/CPPExtractSuperclassHandler";
        switch (index) {
            case 3:
            case 4:
            case 5:
                args[2] = "invoke";
                break;
            case 6:
                args[2] = "getSuperclassData";
                break;
            default:
                args[2] = "isAvailableForQuickList";
        }
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
