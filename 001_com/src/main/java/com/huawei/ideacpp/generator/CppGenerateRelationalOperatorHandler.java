/*
 * Generates C++ relational operators from chosen fields. showMemberChooser opens a dialog whose
 * top panel holds one checkbox per entry in RELATIONAL_OPERATORS, and getUserSelection pairs the
 * chosen fields with the checkbox flags. doGenerate stops with a hint if no flag is set, clears
 * flags for operators the struct already declares, and stops again if none remain. It then adds
 * one bool member per flagged operator that compares std::tie of this object's fields with those
 * of other. The flag array is shared by the checkboxes, the selection object and removeDuplicates,
 * which writes into it.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class CppGenerateRelationalOperatorHandler extends CppGenerateFromManyFieldsHandler<CppGenerateRelationalOperatorHandler.RelationalUserSelection>{
    /**
     * Array order is the index used by the checkbox flags, operatorIdx and the generation loop, so
     * all three stay aligned.
     */
    private final static String[] RELATIONAL_OPERATORS = {"<", ">", "<=", ">="};


    public CppGenerateRelationalOperatorHandler() {
        super("Relational Operator");
    }

    static class RelationalOperatorMemberChooser extends MemberChooser<CppMemberChooserObject> {
        /**
         * Stays null until createNorthPanel builds the checkboxes, then holds one flag per
         * operator.
         */
        private boolean[] operatorsToGenerate = null;

        public RelationalOperatorMemberChooser(CppMemberChooserObject[] elements, @NotNull Project project) {
            super(elements, false, true, project);
        }

        @Override
        protected JComponent createNorthPanel() {
            operatorsToGenerate = new boolean[RELATIONAL_OPERATORS.length];
            JComponent panel = new JPanel(new MigLayout());
            final JLabel opLabel = new JLabel();
            opLabel.setText("Select which operator(s) you want to generate:");
            panel.add(opLabel, "span");
            for (int i = 0; i < RELATIONAL_OPERATORS.length; i++) {
                JCheckBox checkbox = new JCheckBox();
                final int idx = i;
                // Each flag starts true to match the pre-selected checkbox.
                operatorsToGenerate[idx] = true;
                checkbox.setText(RELATIONAL_OPERATORS[i]);
                checkbox.setSelected(true);
                // Keeps the flag equal to the checkbox state, so the array holds the final choices
                // when the dialog closes.
                checkbox.addItemListener(event -> operatorsToGenerate[idx] = checkbox.isSelected());
                panel.add(checkbox);
            }
            return panel;
        }

        public RelationalUserSelection getUserSelection() {
            // The selected fields are copied into a new list, but the flag array itself is passed
            // on, not copied.
            return new RelationalUserSelection(new ArrayList<>(mySelectedElements), operatorsToGenerate);
        }
    }

    public static class RelationalUserSelection implements UserSelectableElements {
        private final List<CppMemberChooserObject> selectedElements;
        private final boolean[] operatorsToGenerate;

        public RelationalUserSelection(List<CppMemberChooserObject> selectedElements, boolean[] operatorsToGenerate) {
            this.selectedElements = selectedElements;
            this.operatorsToGenerate = operatorsToGenerate;
        }

        @Override
        public List<CppMemberChooserObject> getSelectedElements() {
            return selectedElements;
        }

        public boolean hasOperatorToGenerate() {
            for (boolean isCheck : operatorsToGenerate) {
                if (isCheck) return true;
            }
            return false;
        }
    }

    @Override
    public RelationalUserSelection showMemberChooser(@NotNull Project project, CppMemberChooserObject[] chooserObjects) {
        RelationalOperatorMemberChooser chooser = new RelationalOperatorMemberChooser(chooserObjects, project);
        chooser.setTitle("Select Fields to Generate " + getChooserTitle());
        chooser.setCopyJavadocVisible(false);
        chooser.show();
        return chooser.getUserSelection();
    }

    @Override
    public void doGenerate(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, RelationalUserSelection chooser) {
        // Fails when the user cleared every checkbox.
        if (!chooser.hasOperatorToGenerate()) {
            CommonRefactoringUtil.showErrorHint(project, editor, "No operator selected to generate", "No Operator Selected", "Generate");
            return;
        }

        removeDuplicates(structSpec, chooser);

        // Checked again because removeDuplicates may have cleared every remaining flag, which
        // means all chosen operators already exist.
        if (!chooser.hasOperatorToGenerate()) {
            CommonRefactoringUtil.showErrorHint(project, editor, "Operators selected already exist", "Operators Duplicated", "Generate");
            return;
        }

        // Pointer fields are dereferenced so the pointed-to values are compared; a field a and a
        // pointer p give std::tie(a, *p) and std::tie(other.a, *other.p).
        final StringJoiner selfComma = new StringJoiner(", ", "std::tie(", ")");
        final StringJoiner otherComma = new StringJoiner(", ", "std::tie(", ")");
        for (CppMemberChooserObject selectedElement : chooser.selectedElements) {
            final String name = selectedElement.getText();
            if (selectedElement.isPointer()) {
                selfComma.add("*" + name);
                otherComma.add("*other." + name);
            } else {
                selfComma.add(name);
                otherComma.add("other." + name);
            }
        }
        final String selfStr = selfComma.toString();
        final String otherStr = otherComma.toString();
        final String structSimpleName = getStructName(structSpec);
        // For "<" in a struct Foo with that selection, this adds bool operator <(Foo const& other)
        // with the body { return std::tie(a, *p) < std::tie(other.a, *other.p); }.
        for (int i = 0; i < RELATIONAL_OPERATORS.length; i++) {
            if (!chooser.operatorsToGenerate[i]) continue;
            final String operator = RELATIONAL_OPERATORS[i];
            final String decl = "operator " + operator + "(" + structSimpleName + " const& other)";
            final String body = "{ return " + selfStr + " " + operator + " " + otherStr + "; }";
            HeaderImplUtils.addDeclWithOOB(structSpec, "bool ", decl, body);
        }
    }

    /**
     * Clears an operator's flag only when an instance method with that operator name takes exactly
     * one parameter whose type is the struct's own type. An overload with another parameter type,
     * or with zero or two parameters, leaves the flag set.
     */
    private void removeDuplicates(CPPStructSpecifier structSpec, RelationalUserSelection chooser) {
        final CPPType structType = structSpec.asType();
        for (Functionish instanceMethod : structSpec.getInstanceMethods()) {
            if (!(instanceMethod instanceof CPPNamedElement)) continue;
            final CPPName name = ((CPPNamedElement) instanceMethod).getCPPName();
            int opIdx = -1;
            if ((opIdx = operatorIdx(name)) == -1) continue;
            final List<CPPType> parameterTypes = instanceMethod.getParameterTypes();
            if (parameterTypes.size() != 1) continue;
            // A null parameter type counts as no match.
            if (parameterTypes.get(0) == null || !parameterTypes.get(0).is(structType)) continue;
            chooser.operatorsToGenerate[opIdx] = false;
        }
    }

    /**
     * Returns the index in RELATIONAL_OPERATORS whose operator name equals name, or -1 when name
     * is none of the four.
     */
    private int operatorIdx(CPPName name) {
        for (int i = 0; i < RELATIONAL_OPERATORS.length; i++) {
            if (name.equals(CPPName.fromOperator(RELATIONAL_OPERATORS[i]))) {
                return i;
            }
        }
        return -1;
    }
}
