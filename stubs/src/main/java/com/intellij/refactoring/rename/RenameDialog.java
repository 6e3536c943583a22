/*
 * Stand-in for the host's rename dialog: the new name (the element's name at first), where to search, whether in
 * comments and strings (the input file fills the field named "name"); OK renames the element and its references
 * through its rename processor, then tells the project's refactoring event listeners.
 */
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.listeners.RefactoringEventData;
import com.intellij.refactoring.listeners.RefactoringEventListener;
import com.intellij.usageView.UsageInfo;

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

    /** The panel that shows where to search (the project here). */
    @Nullable
    protected JComponent createSearchScopePanel() {
        JPanel panel = new JPanel();
        panel.add(new javax.swing.JLabel("Scope: Project Files"));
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
        return GlobalSearchScope.projectScope(project);
    }

    @Override
    protected void doOKAction() {
        performRename(getNewName());
        super.doOKAction();
    }

    /** Renames the element and its references in the scope through the element's rename processor. */
    public void performRename(@NotNull String newName) {
        RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(psiElement);
        java.util.List<UsageInfo> usages = new java.util.ArrayList<>();
        for (PsiReference reference : processor.findReferences(psiElement, getRefactoringScope(),
            isSearchInComments())) {
            usages.add(new UsageInfo(reference));
        }
        processor.renameElement(psiElement, newName, usages.toArray(UsageInfo.EMPTY_ARRAY), null);
        RefactoringEventData afterData = new RefactoringEventData();
        afterData.addElement(psiElement);
        project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC)
            .refactoringDone("refactoring.rename", afterData);
    }
}
