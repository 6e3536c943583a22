/*
 * Abstract generator that works from the instance fields of the struct or class around the caret.
 * invoke first checks that the editor and document may be changed, then finds the enclosing
 * CPPStructSpecifier. It lists the struct's named fields in a MemberChooser, hiding each field
 * whose generated name, from the subclass's accessorNameFor, is null or already used by an
 * instance method. If the user picks at least one field, the subclass's doGenerate runs inside a
 * write command; otherwise a hint is shown.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.codeInsight.generation.MemberChooserObject;
import com.intellij.codeInsight.generation.MemberChooserObjectBase;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.SimpleColoredComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPP Generator Base From Field.
 */
abstract class CppBaseGenerateFromFieldHandler extends CppBaseGenerateHandler implements CodeInsightActionHandler {
    public CppBaseGenerateFromFieldHandler(String chooserTitle) {
        super(chooserTitle);
    }

    /**
     * Returns the field's CPPType text for a CppMemberChooserObject and an empty string for any
     * other entry; a null type becomes "null" through StringBuilder.append(Object).
     */
    public static String makeTypeString(ClassMemberWithElement el) {
        StringBuilder typeText = new StringBuilder();
        if (el instanceof CppMemberChooserObject) {
            CppMemberChooserObject castEl = (CppMemberChooserObject) el;
            typeText.append(castEl.getType());
        }
        return typeText.toString();
    }

    @Override
    public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
        // Adds a rule to the base check (C++ file with a struct at the caret): the struct needs at
        // least one instance field, so the action is disabled for field-less structs.
        if (!super.isAvailableForQuickList(editor, file, dataContext)) {
            return false;
        }
        CPPStructSpecifier el = getCppStructSpecifier(editor, file);
        List<SimplishDeclarator> instanceFields = el != null ? el.getInstanceFields() : null;
        return instanceFields != null && !instanceFields.isEmpty();
    }

    /**
     * Subclass contract: the name of the function that would be generated for this field, or null
     * if the field is not eligible; makeFilterPredicate uses it to hide fields.
     */
    @Nullable
    public abstract String accessorNameFor(@NotNull ClassMemberWithElement element);

    /**
     * Final so every field-based generator follows the same sequence: permission checks, struct
     * lookup, dialog, then a write command.
     */
    @Override
    public final void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        // no modification - no executing
        if (!EditorModificationUtil.checkModificationAllowed(editor)) {
            return;
        }
        // Fails, for example, when the document cannot be made writable; the handler then stops
        // without a hint.
        if (!FileDocumentManager.getInstance().requestWriting(editor.getDocument(), project)) {
            return;
        }

        final CPPStructSpecifier structSpec = getCppStructSpecifier(editor, file);
        if (structSpec == null) {
            return;
        }

        // A null result means there was nothing to choose. An empty list means the chooser
        // returned no selection, so the two cases get different hints.
        List<ClassMemberWithElement> selectedElements = offerChoiceDialog(project, editor, structSpec);
        if (selectedElements != null) {
            if (selectedElements.size() > 0) {
                // Only the generation runs under a write command, because startInWriteAction is
                // false and the chooser dialog must run outside a write action; the edits form one
                // undoable command.
                WriteCommandAction.runWriteCommandAction(project, null, null, () ->
                        doGenerate(project, editor, file, structSpec, selectedElements));
            } else {
                HintManager.getInstance().showInformationHint(editor, "No fields selected for generation.");
            }
        } else {
            HintManager.getInstance().showErrorHint(editor, "Nothing to generate.");
        }
    }

    /** Lets the user select fields of the struct. */
    @Nullable
    public List<ClassMemberWithElement> offerChoiceDialog(@NotNull Project project, @NotNull Editor editor, @NotNull CPPStructSpecifier structSpec) {
        final List<SimplishDeclarator> attributes = structSpec.getInstanceFields();

        // With no fields, the struct's name, or "<anon>" for an unnamed struct, goes into the
        // error hint, and null tells invoke nothing was offered.
        if (0 == attributes.size()) {
            final CPPName cppName = structSpec.getCPPName();
            final String displayName = (cppName == null) ? "<anon>" : cppName.toString();
            HintManager.getInstance().showErrorHint(editor, "No attributes found in " + displayName);
            return null;
        }

        return offerChoiceDialog(project, structSpec, attributes);
    }

    @Nullable
    public List<ClassMemberWithElement> offerChoiceDialog(@NotNull Project project, @NotNull CPPStructSpecifier structSpec,
                                                          @NotNull List<SimplishDeclarator> attributes) {
        final CPPName cppName = structSpec.getCPPName();
        final String className = (cppName == null) ? "<anon>" : cppName.toString();

        // Step 1: Extract all possible attributes
        final Predicate<ClassMemberWithElement> filterAttributes = makeFilterPredicate(structSpec);
        // Fields without a name are dropped before wrapping. Each remaining field carries its
        // declarator, type, pointer declarator and owning class name, so doGenerate has them
        // without another PSI lookup.
        final ClassMemberWithElement[] chooserObjects = attributes
            .stream()
            .filter(object -> Objects.nonNull(object.getCPPName()))
            .map(object -> new CppMemberChooserObject(object.getCPPName().toString(), CPPIcons.checkClassType(structSpec), object, object.getTypeOfDeclarator(), object.getPointerDeclarator(), className))
            .filter(filterAttributes)
            .toArray(ClassMemberWithElement[]::new);

        // Every field was filtered out (for example, all its functions already exist), so no
        // dialog is opened.
        if (0 == chooserObjects.length) {
            return null;
        }

        // Step 2: Let the user pick the fields.
        final MemberChooser<ClassMemberWithElement> chooser = new MemberChooser<>(chooserObjects, false, true, project);
        chooser.setTitle("Select Fields to Generate " + getChooserTitle());
        chooser.setCopyJavadocVisible(false);

        chooser.show();
        final List<ClassMemberWithElement> selectedElements = chooser.getSelectedElements();
        // A null selection is turned into an empty list so that invoke shows the "No fields
        // selected" hint rather than the error hint.
        if (selectedElements == null) {
            return new ArrayList<>();
        }
        return selectedElements;
    }

    /**
     * Called only inside a write command and only with a non-empty selection of
     * CppMemberChooserObject entries built by offerChoiceDialog.
     */
    public abstract void doGenerate(final Project project, final Editor editor, final PsiFile file, final CPPStructSpecifier structSpec,
                                    final List<ClassMemberWithElement> selectedElements);


    /**
     * One chooser row per field; besides the display text it holds the PSI declarator, type,
     * pointer part and class name for doGenerate to read back.
     */
    public static class CppMemberChooserObject implements ClassMemberWithElement {
        private String myText;
        private Icon myIcon;
        private CPPType myType;
        private PsiElement myPointers;
        private PsiElement myElement;
        private String myClassName;

        public CppMemberChooserObject(@Nullable String text, @Nullable Icon icon, PsiElement element, CPPType type,
                                      PsiElement pointers, String className) {
            myText = text;
            myIcon = icon;
            myElement = element;
            myType = type;
            myPointers = pointers;
            myClassName = className;
        }

        /**
         * Group node for the chooser tree; equality and hash depend only on the text, so
         * separately created nodes for the same class name are equal.
         */
        public static class MySuperiorMemberChooserObject extends MemberChooserObjectBase {
            public MySuperiorMemberChooserObject(@Nullable String text, @Nullable Icon icon) {
                super(text, icon);
            }

            @Override
            public int hashCode() {
                return getText().hashCode();
            }

            public boolean equals(Object obj) {
                return (obj instanceof MySuperiorMemberChooserObject) &&
                    (getText().equals(((MySuperiorMemberChooserObject) obj).getText()));
            }
        }

        /**
         * GetType.
         *
         * @return CPPType
         */
        public CPPType getType() {
            return myType;
        }

        /**
         * getPointers.
         *
         * @return PsiElement
         */
        public PsiElement getPointers() {
            return myPointers;
        }

        /**
         * Get class name.
         *
         * @return String
         */
        public String getClassName() {
            return myClassName;
        }

        /** Get parent node delegate. */
        public MemberChooserObject getParentNodeDelegate() {
            // A new object is built on each call; equality by class name lets the chooser treat
            // all fields of one class as children of a single parent.
            return new MySuperiorMemberChooserObject(myClassName, myIcon);
        }

        public PsiElement getElement() {
            return myElement;
        }

        @Override
        public void renderTreeNode(SimpleColoredComponent component, JTree tree) {
            component.append(getText());
            // Rows always use the variable icon; myIcon, taken from the struct's class type, is
            // shown only on the parent node.
            component.setIcon(AllIcons.Nodes.Variable);
        }

        @Override
        public String getText() {
            return myText;
        }
    }

    /**
     * Existing method names are collected once per call, so the filter reflects the struct as it
     * stood when the dialog was built. Example: if accessorNameFor gives "getX" for field x and
     * the struct already has a method whose simple name is getX, x is left out.
     */
    @NotNull
    protected Predicate<ClassMemberWithElement> makeFilterPredicate(CPPStructSpecifier structSpec) {
        final List<String> existingFunctions = structSpec
            .getInstanceMethods()
            .stream()
            .filter(function -> function instanceof CPPNamedElement)
            .map(function -> ((CPPNamedElement) function).getCPPName())
            .filter(Objects::nonNull)
            .map(CPPName::getSimpleName)
            .collect(Collectors.toList());

        return name -> {
            String suggestedName = accessorNameFor(name);
            return suggestedName != null && !existingFunctions.contains(suggestedName);
        };
    }
}
