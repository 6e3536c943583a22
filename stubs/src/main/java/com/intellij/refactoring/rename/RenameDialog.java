/*
 * Stand-in for the host's rename dialog: the new name (the element's name at first), where to search ("Scope": the
 * project's files or all places), whether in comments and strings (the input file fills the field named "name"); OK
 * checks the name (canRun: its message is shown and nothing is renamed; a file or folder of that name that exists is
 * refused, as the host refuses it), then renames the element, and those its rename processor renames with it, with their
 * references through their processors (names that exist already are printed), then tells the project's refactoring
 * event listeners.
 */
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiCheckedRenameElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.refactoring.listeners.RefactoringEventListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.MultiMap;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameDialog extends DialogWrapper {
    private final Project project;

    private final PsiElement psiElement;

    private final Editor editor;

    private final JTextField nameField = new JTextField(30);

    private final JCheckBox searchInComments = new JCheckBox("Search in comments and strings");

    private final javax.swing.JComboBox<String> scopeBox =
        new javax.swing.JComboBox<>(new String[] {"Project Files", "All Places"});

    public RenameDialog(@NotNull Project project, @NotNull PsiElement psiElement, @Nullable PsiElement nameSuggestionContext,
        Editor editor) {
        super(project, true);
        this.project = project;
        this.psiElement = psiElement;
        this.editor = editor;
        nameField.setText(psiElement instanceof PsiNamedElement ? ((PsiNamedElement) psiElement).getName()
            : psiElement.getText());
        nameField.setName("name");
        searchInComments.setSelected(RenamePsiElementProcessor.forElement(psiElement).isToSearchInComments(psiElement));
        setTitle("Rename");
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.add(nameField);
        panel.add(searchInComments);
        JComponent scopePanel = createSearchScopePanel();
        if (scopePanel != null) {
            panel.add(scopePanel);
        }
        return panel;
    }

    /** The panel that chooses where to search: the project's files, or all places (its libraries too). */
    @Nullable
    protected JComponent createSearchScopePanel() {
        JPanel panel = new JPanel();
        javax.swing.JLabel label = new javax.swing.JLabel("Scope");
        label.setLabelFor(scopeBox);
        panel.add(label);
        panel.add(scopeBox);
        return panel;
    }

    public JCheckBox getCbSearchInComments() {
        return searchInComments;
    }

    public @NotNull Project getProject() {
        return project;
    }

    public @NotNull PsiElement getPsiElement() {
        return psiElement;
    }

    public Editor getEditor() {
        return editor;
    }

    public String getNewName() {
        return nameField.getText().trim();
    }

    /** Types a new name, as the user does in the dialog. */
    public void setNewName(String name) {
        nameField.setText(name);
    }

    public boolean isSearchInComments() {
        return searchInComments.isSelected();
    }

    public @NotNull SearchScope getRefactoringScope() {
        return scopeBox.getSelectedIndex() == 1 ? GlobalSearchScope.allScope(project)
            : GlobalSearchScope.projectScope(project);
    }

    /** Whether the new name may be taken; the message of the exception is shown in the dialog. */
    protected void canRun() throws ConfigurationException {
    }

    @Override
    protected void doOKAction() {
        try {
            canRun();
        } catch (ConfigurationException e) {
            setErrorText(e.getMessage());
            return;
        }
        performRename(getNewName());
        super.doOKAction();
    }

    /** Renames the element and its references in the scope through the element's rename processor. */
    public void performRename(@NotNull String newName) {
        Map<PsiElement, String> allRenames = new LinkedHashMap<>();
        allRenames.put(psiElement, newName);
        RenamePsiElementProcessor.forElement(psiElement).prepareRenaming(psiElement, newName, allRenames);
        for (Map.Entry<PsiElement, String> rename : allRenames.entrySet()) {
            // the host's check before it renames anything (RenameUtil.checkRename): e.g. a file of the name exists
            if (rename.getKey() instanceof PsiCheckedRenameElement) {
                try {
                    ((PsiCheckedRenameElement) rename.getKey()).checkSetName(rename.getValue());
                } catch (IncorrectOperationException e) {
                    com.intellij.openapi.ui.Messages.showErrorDialog(project, e.getMessage(), "Cannot Perform Refactoring");
                    return;
                }
            }
        }
        for (Map.Entry<PsiElement, String> rename : allRenames.entrySet()) {
            RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(rename.getKey());
            MultiMap<PsiElement, String> conflicts = new MultiMap<>();
            processor.findExistingNameConflicts(rename.getKey(), rename.getValue(), conflicts);
            for (String conflict : conflicts.values()) {
                System.out.println("conflict: " + conflict);
            }
            java.util.List<UsageInfo> usages = new java.util.ArrayList<>();
            for (PsiReference reference : processor.findReferences(rename.getKey(), getRefactoringScope(),
                isSearchInComments())) {
                usages.add(new UsageInfo(reference));
            }
            // the rename is one write command, as the host's rename runs it
            com.intellij.openapi.command.WriteCommandAction.runWriteCommandAction(psiElement.getProject(), () ->
                processor.renameElement(rename.getKey(), rename.getValue(), usages.toArray(UsageInfo.EMPTY_ARRAY), null));
            Runnable callback = processor.getPostRenameCallback(rename.getKey(), rename.getValue(),
                new RefactoringElementListener() {
                    @Override
                    public void elementMoved(@NotNull PsiElement newElement) {
                    }

                    @Override
                    public void elementRenamed(@NotNull PsiElement newElement) {
                    }
                });
            if (callback != null) {
                callback.run();
            }
        }
        RefactoringEventData afterData = new RefactoringEventData();
        afterData.addElement(psiElement);
        project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
            .refactoringDone("refactoring.rename", afterData);
    }
}
