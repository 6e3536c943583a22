/*
 * Generates operator== for a struct, and optionally operator!=, comparing the fields the user
 * picks. showMemberChooser opens a chooser dialog with extra checkboxes and packs the chosen
 * fields and both flags into an EqualityUserSelection. doGenerate reads that selection and joins
 * one equality test per field with "&&". The optional operator!= is written in terms of the
 * generated operator==.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class CppGenerateEqualityOperatorHandler extends CppGenerateFromManyFieldsHandler<CppGenerateEqualityOperatorHandler.EqualityUserSelection> {
    public CppGenerateEqualityOperatorHandler() {
        super("Equality Operator");
    }

    /**
     * Holds the fields and both checkbox flags from one run of the chooser dialog.
     */
    public static class EqualityUserSelection implements UserSelectableElements {
        public final List<CppMemberChooserObject> elements;
        public final boolean shouldCreateInequalityOperator;
        public final boolean hasComparePtrByValue;

        public EqualityUserSelection(List<CppMemberChooserObject> elements, boolean shouldCreateInequalityOperator, boolean hasComparePtrByValue) {
            this.elements = elements;
            this.shouldCreateInequalityOperator = shouldCreateInequalityOperator;
            this.hasComparePtrByValue = hasComparePtrByValue;
        }

        @Override
        public List<CppMemberChooserObject> getSelectedElements() {
            // Returns a copy, so callers can change the list without affecting the selection.
            return new ArrayList<>(elements);
        }
    }

    @Override
    public EqualityUserSelection showMemberChooser(@NotNull Project project, CppMemberChooserObject[] chooserObjects) {
        EqualityOperatorMemberChooser chooser = new EqualityOperatorMemberChooser(chooserObjects, project);
        chooser.setTitle("Select Fields to Generate " + getChooserTitle());
        chooser.setCopyJavadocVisible(false);
        chooser.show();
        // The selection is read only after show() returns, so it reflects the final checkbox
        // states.
        return chooser.getUserSelection();
    }

    static class EqualityOperatorMemberChooser extends MemberChooser<CppMemberChooserObject> {
        /**
         * Index 0 records the "operator !=" checkbox and index 1 the "compare pointers by value"
         * checkbox. Both start false.
         */
        private final boolean[] options = {false, false};

        public boolean shouldCreateInequalityOperator() {
            return options[0];
        }

        public boolean comparePtrByValue() {
            return options[1];
        }

        public EqualityOperatorMemberChooser(CppMemberChooserObject[] elements, @NotNull Project project) {
            // The flags disallow an empty selection and allow several fields to be selected at
            // once.
            super(elements, false, true, project);
        }

        protected JComponent createNorthPanel() {
            JComponent panel = new JPanel(new MigLayout());
            final JCheckBox inequalityCheckbox = new JCheckBox();

            inequalityCheckbox.setText("Also generate operator !=");
            // The listener copies the box state into options on every toggle, so the flag always
            // matches what is on screen.
            inequalityCheckbox.addItemListener(iE -> options[0] = inequalityCheckbox.isSelected());
            panel.add(inequalityCheckbox);

            // The pointer checkbox is added only when at least one offered field is a pointer.
            // Otherwise options[1] stays false.
            if (ContainerUtil.exists(myElements, member -> member.isPointer())) {
                final JCheckBox comparePtrByValue = new JCheckBox();
                comparePtrByValue.setText("Compare pointers by value");
                comparePtrByValue.addItemListener(event -> options[1] = comparePtrByValue.isSelected());
                panel.add(comparePtrByValue);
            }

            return panel;
        }

        public EqualityUserSelection getUserSelection() {
            return new EqualityUserSelection(new ArrayList<>(mySelectedElements), shouldCreateInequalityOperator(), comparePtrByValue());
        }
    }

    @Override
    public void doGenerate(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, EqualityUserSelection options) {
        StringJoiner andJoiner = new StringJoiner(" && ");

        // With fields a and p, where p is a pointer and comparison by value is on, this yields "a
        // == other.a && *p == *other.p". With the option off, p is compared as "p == other.p".
        for (CppMemberChooserObject element : options.elements) {
            if (options.hasComparePtrByValue && element.isPointer()) {
                andJoiner.add("*" + element.getText() + " == *other." + element.getText());
            } else {
                andJoiner.add(element.getText() + " == other." + element.getText());
            }
        }

        String structSimpleName = getStructName(structSpec);
        String comparisons = andJoiner.toString();

        // The declaration has no return type; "bool " is passed separately as the declaration
        // specifiers.
        String equalityDecl = "operator==(" + structSimpleName + " const& other)";
        String equalityBody = "{ return " + comparisons + "; }";
        HeaderImplUtils.addDeclWithOOB(structSpec, "bool ", equalityDecl, equalityBody);

        if (options.shouldCreateInequalityOperator) {
            String inequalityDecl = "operator!=(" + structSimpleName + " const& other)";
            // Negating operator== keeps the two operators consistent when fields are added or
            // removed later.
            String inequalityBody = "{ return !(*this == other); }";

            HeaderImplUtils.addDeclWithOOB(structSpec, "bool ", inequalityDecl, inequalityBody);
        }
    }
}
