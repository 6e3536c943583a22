/*
 * Provides the shared flow for generators that act on several instance fields of a C++ struct.
 * invoke checks that the editor and document are writable, finds the struct at the caret, and
 * turns its named instance fields into CppMemberChooserObject entries. It then lets the subclass
 * show its own chooser through showMemberChooser. A missing selection ends with an error hint and
 * an empty selection with an information hint. Otherwise the subclass's doGenerate runs inside a
 * single write command with the struct and the selection.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.codeInsight.generation.MemberChooserObject;
import com.intellij.codeInsight.generation.MemberChooserObjectBase;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.SimpleColoredComponent;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * T is the subclass-specific result of its chooser dialog, and at minimum exposes the chosen
 * fields.
 */
public abstract class CppGenerateFromManyFieldsHandler<T extends CppGenerateFromManyFieldsHandler.UserSelectableElements> extends CppBaseGenerateHandler {

    public CppGenerateFromManyFieldsHandler(String chooserTitle) {
        super(chooserTitle);
    }

    public interface UserSelectableElements {
        List<CppMemberChooserObject> getSelectedElements();
    }

    /**
     * Wraps one field declarator for the chooser: its name, its type, its PSI element and the name
     * of its enclosing class.
     */
    public static class CppMemberChooserObject implements ClassMemberWithElement {
        private String myText;
        private Icon myIcon;
        private CPPType myType;
        private PsiElement myElement;
        private String myClassName;

        public CppMemberChooserObject(@Nullable String text, @Nullable Icon icon, PsiElement element, CPPType type, String className) {
            this.myText = text;
            this.myIcon = icon;
            this.myElement = element;
            this.myType = type;
            this.myClassName = className;
        }

        /**
         * Equality and hash code depend only on the text, so fields whose class names match
         * produce equal parent nodes.
         */
        public static class MySuperiorMemberChooserObject extends MemberChooserObjectBase {
            public MySuperiorMemberChooserObject(@Nullable String text, @Nullable Icon icon) {
                super(text, icon);
            }

            @Override
            public int hashCode() {
                return getText().hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                return obj instanceof MySuperiorMemberChooserObject && getText().equals(((MySuperiorMemberChooserObject)obj).getText());
            }
        }

        public boolean isPointer() {
            // Array types are excluded even when they pass the PointerType check, so only true
            // pointers count.
            return myType instanceof PointerType && !(myType instanceof ArrayType);
        }

        public CPPType getType() {
            return myType;
        }

        @Override
        public MemberChooserObject getParentNodeDelegate() {
            // Builds the parent node from the class name and the struct icon. The field node
            // itself uses the variable icon in renderTreeNode.
            return new MySuperiorMemberChooserObject(myClassName, myIcon);
        }

        @Nullable
        @Override
        public PsiElement getElement() {
            return myElement;
        }

        @Override
        public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
            component.append(getText());
            component.setIcon(AllIcons.Nodes.Variable);
        }

        @Override
        public String getText() {
            return myText;
        }
    }

    /**
     * Returns null when the struct has no named fields, so no dialog opens.
     */
    @Nullable
    public T offerChoiceDialog(@NotNull Project project, @NotNull CPPStructSpecifier structSpec, @NotNull List<SimplishDeclarator> attributes) {
        CPPName cppName = structSpec.getCPPName();
        // An unnamed struct is labelled "<anon>" in the chooser tree.
        String className = cppName == null ? "<anon>" : cppName.toString();

        CppMemberChooserObject[] chooserObjects = attributes.stream()
                .filter(declarator -> declarator.getCPPName() != null)
                .map(declarator -> new CppMemberChooserObject(declarator.getCPPName().toString(), CPPIcons.checkClassType(structSpec), declarator, declarator.getTypeOfDeclarator(), className))
                .toArray(CppMemberChooserObject[]::new);

        if (chooserObjects.length == 0) return null;

        return showMemberChooser(project, chooserObjects);
    }

    @NotNull
    public abstract T showMemberChooser(@NotNull Project project, CppMemberChooserObject[] chooserObjects);

    /**
     * The method is final, so subclasses only supply the dialog and the generation step.
     */
    @Override
    public final void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // Both checks run before any dialog opens, so a read-only editor or document aborts
        // without asking the user anything.
        if (!EditorModificationUtil.checkModificationAllowed(editor)) return;

        if (!FileDocumentManager.getInstance().requestWriting(editor.getDocument(), project)) return;

        CPPStructSpecifier structSpec = getCppStructSpecifier(editor, file);

        if (structSpec == null) return;

        T chooser = offerChoiceDialog(project, structSpec, structSpec.getInstanceFields());

        HintManager inst = HintManager.getInstance();

        // Null means there were no named fields or the dialog produced no element list. This case
        // is reported as an error, unlike an empty selection.
        if (chooser == null || chooser.getSelectedElements() == null) {
            inst.showErrorHint(editor, "Nothing to generate.");
            return;
        }

        if (chooser.getSelectedElements().isEmpty()) {
            inst.showInformationHint(editor, "No fields selected for generation.");
            return;
        }

        // All edits from doGenerate happen in one write command.
        WriteCommandAction.runWriteCommandAction(project, null, null, () -> doGenerate(project, editor, file, structSpec, chooser));
    }

    public abstract void doGenerate(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, T selection);
}
