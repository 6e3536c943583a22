/*
 * Generates a C++ constructor that takes one parameter per selected field and initialises each
 * field from it. Before any text is built, doGenerate calls constructorAlreadyExist and stops with
 * an error hint if an existing constructor already accepts the selected field types. It then
 * assembles a declaration and a member-initializer body and hands both to
 * HeaderImplUtils.addDeclWithOOB.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.util.CommonRefactoringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateConstructorHandler extends CppBaseGenerateFromFieldHandler {

    public CppGenerateConstructorHandler() {
        super("Constructor");
    }

    /**
     * Builds the name by appending the title-cased field text to "constructor", so a field "count"
     * gives "constructorCount".
     */
    @Override
    public @Nullable
    String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
        return "constructor" + StringUtil.toTitleCase(attribute.getText());
    }

    /**
     * Returns the PSI of the first existing constructor whose parameter list accepts the selected
     * field types in selection order, or null if none matches. Only CppMemberChooserObject entries
     * contribute a type.
     */
    @Nullable
    private PsiElement constructorAlreadyExist(CPPStructSpecifier structSpec, Collection<ClassMemberWithElement> elements) {
        List<OverloadUtil.Overload> constructors = structSpec.getConstructors();
        List<CPPType> params = elements.stream()
                .filter(CppMemberChooserObject.class::isInstance)
                .map(element -> ((CppMemberChooserObject) element).getType())
                .collect(Collectors.toList());

        for (OverloadUtil.Overload constructor : constructors) {
            // Each candidate gets a new empty map, so nothing recorded while matching one overload
            // carries over to the next.
            if (constructor.getType().matchArguments(params, new HashMap<>(), false))
                return constructor.getPsi();
        }

        return null;
    }

    @Override
    public void doGenerate(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpecifier, List<ClassMemberWithElement> elements) {
        // The duplicate check runs before the struct name is resolved, so a clash is reported even
        // for a struct whose name cannot be found.
        PsiElement constructorAlreadyExist = constructorAlreadyExist(structSpecifier, elements);
        if (constructorAlreadyExist != null) {
            CommonRefactoringUtil.showErrorHint(project, editor, "Constructor already exists", "Duplicate Constructor", "Generate");
            return;
        }

        String structName = getStructName(structSpecifier);
        CPPName structOOBPrefix  = getStructOOBPrefix(structSpecifier);

        // Both the simple name and the out-of-body prefix must resolve, otherwise nothing is
        // inserted.
        if (structName == null || structOOBPrefix == null) {
            CommonRefactoringUtil.showErrorHint(project, editor, "Unable to get struct name", "Unnamed Struct", "Generate");
            return;
        }

        StringBuilder parameterSB = new StringBuilder();
        StringBuilder memberInitSB = new StringBuilder();
        // For fields x and y this builds "T x, T y, " and "x{ x }, y{ y }, ", where T stands for
        // each field's type string.
        for (ClassMemberWithElement element : elements) {
            parameterSB.append(makeTypeString(element));
            parameterSB.append(' ');
            parameterSB.append(element.getText());
            parameterSB.append(", ");

            memberInitSB.append(element.getText());
            memberInitSB.append("{ ");
            memberInitSB.append(element.getText());
            memberInitSB.append(" }, ");
        }

        int paramSBLength = parameterSB.length();
        int memberInitSBLength = memberInitSB.length();
        // Each delete removes only the comma of the last ", " separator, so "T x, T y, " becomes
        // "T x, T y ".
        parameterSB.delete(paramSBLength - 2, paramSBLength - 1);
        memberInitSB.delete(memberInitSBLength - 2, memberInitSBLength - 1);

        String decl = String.format(Locale.ENGLISH, "%s(%s)",
                structName,
                parameterSB.toString());

        String body = String.format(Locale.ENGLISH, ": %s {" + System.lineSeparator() +
                System.lineSeparator() + "}", memberInitSB);

        // The declaration specifiers are empty because a constructor has no return type.
        HeaderImplUtils.addDeclWithOOB(structSpecifier, "", decl, body);
    }

}
