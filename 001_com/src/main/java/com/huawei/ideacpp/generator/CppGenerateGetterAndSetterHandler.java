/*
 * Generates a getter, a setter or both for each selected field by handing the work to the separate
 * getter and setter handlers. makeFilterPredicate offers a field when either handler would accept
 * it. doGenerate then runs each handler only where that handler's own predicate accepts the field.
 */
package com.huawei.ideacpp.generator;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.generation.ClassMemberWithElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CppGenerateGetterAndSetterHandler extends CppBaseGenerateFromFieldHandler {

    /**
     * The field-level decisions and code generation are delegated to these two handlers.
     */
    private final CppGenerateGetterHandler myGetterHandler;
    private final CppGenerateSetterHandler mySetterHandler;

    public CppGenerateGetterAndSetterHandler() {
        super("Getter and Setter");
        this.myGetterHandler = new CppGenerateGetterHandler();
        this.mySetterHandler = new CppGenerateSetterHandler();
    }

    @Override
    public @Nullable
    String accessorNameFor(@NotNull ClassMemberWithElement attribute) {
        // Produces "get" plus the title-cased field text, so "size" gives "getSize".
        return "get" + StringUtil.toTitleCase(attribute.getText());
    }

    @Override
    public void doGenerate(Project project, Editor editor, PsiFile file, CPPStructSpecifier structSpec, List<ClassMemberWithElement> elements) {
        // This single list is reused for every field and cleared each time, so each handler call
        // receives exactly one field.
        List<ClassMemberWithElement> thisEl = new ArrayList<>();
        Predicate<ClassMemberWithElement> getterPred = myGetterHandler.makeFilterPredicate(structSpec);
        Predicate<ClassMemberWithElement> setterPred = mySetterHandler.makeFilterPredicate(structSpec);

        List<ClassMemberWithElement> myEls = new ArrayList<>(elements);
        // The fields are processed from last selected to first, on a copy so the caller's list
        // stays unchanged.
        Collections.reverse(myEls);

        myEls.forEach(el -> {
            thisEl.clear();
            thisEl.add(el);

            // Each predicate is tested separately, so a field that already has a getter still gets
            // a setter, and the reverse.
            if (getterPred.test(el))
                myGetterHandler.doGenerate(project, editor, file, structSpec, thisEl);

            if (setterPred.test(el))
                mySetterHandler.doGenerate(project, editor, file, structSpec, thisEl);
        });
    }

    @Override
    protected @NotNull
    Predicate<ClassMemberWithElement> makeFilterPredicate(CPPStructSpecifier structSpec) {
        Predicate<ClassMemberWithElement> getterPred = myGetterHandler.makeFilterPredicate(structSpec);
        Predicate<ClassMemberWithElement> setterPred = mySetterHandler.makeFilterPredicate(structSpec);
        // A field is offered when either a getter or a setter could still be generated for it.
        return getterPred.or(setterPred);
    }
}
