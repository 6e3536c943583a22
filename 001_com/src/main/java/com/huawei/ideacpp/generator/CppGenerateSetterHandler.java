/*
 * Generates a setter for each chosen field of a C++ struct. doGenerate walks a reversed copy of
 * the selection, formats a set-prefixed, title-cased signature taking the field's type and a body
 * that assigns it, and passes both with return type void to HeaderImplUtils.addDeclWithOOB.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateSetterHandler extends CppBaseGenerateFromFieldHandler {
    public CppGenerateSetterHandler() {
        super("Setter");
    }

    @Override
    @Nullable
    public String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
        // doGenerate builds the same set-prefixed name itself, so both places must change
        // together.
        return "set" + StringUtil.toTitleCase(attribute.getText());
    }

    @Override
    public void doGenerate(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, List<ClassMemberWithElement> elements) {
        List<ClassMemberWithElement> myEls = new ArrayList<>(elements);
        Collections.reverse(myEls);
        myEls.forEach(el -> {
            final String type = makeTypeString(el);
            final String elName = el.getText();
            // A field count of type int gives setCount(int count) with the body { this->count =
            // count; }. this-> is needed because the parameter shares the field's name.
            final String decl = String.format(Locale.ENGLISH, "set%s(%s %s)", StringUtil.toTitleCase(elName), type, elName);
            final String body = String.format(Locale.ENGLISH, "{ this->%1$s = %1$s; }" + System.lineSeparator(), elName);
            HeaderImplUtils.addDeclWithOOB(structSpec, "void ", decl, body);
        });
    }
}
