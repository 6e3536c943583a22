/*
 * Generates a getter for each chosen field of a C++ struct. doGenerate copies and reverses the
 * selection, builds a get-prefixed, title-cased name and a body returning this->field, and hands
 * the type, signature and body to HeaderImplUtils.addDeclWithOOB.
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateGetterHandler extends CppBaseGenerateFromFieldHandler {
    public CppGenerateGetterHandler() {
        super("Getter");
    }

    @Override
    @Nullable
    public String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
        return "get" + StringUtil.toTitleCase(attribute.getText());
    }

    @Override
    public void doGenerate(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, List<ClassMemberWithElement> elements) {
        // Reverses a copy so the caller's list keeps its order, and fields are emitted from last
        // to first.
        List<ClassMemberWithElement> myEls = new ArrayList<>(elements);
        Collections.reverse(myEls);
        myEls.forEach(el -> {
            // Rebuilds the same name that accessorNameFor returns, so the two must change
            // together; a field count gives getCount().
            @NotNull String getterName = "get" + StringUtil.toTitleCase(el.getText());
            @NotNull String body = "{ return this->" + el.getText() + "; };";
            HeaderImplUtils.addDeclWithOOB(structSpec, makeTypeString(el) + " ", getterName + "()", body);
        });

    }
}
