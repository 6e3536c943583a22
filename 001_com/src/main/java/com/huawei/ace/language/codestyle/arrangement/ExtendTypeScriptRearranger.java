/*
 * Rearranges members for ExtendTypeScriptLanguage by reusing the TypeScript rearranger. It adds
 * two things: struct declarations are treated as class containers, and modifiers are read from a
 * nested JavaScriptField when one is present. createVisitor hands the base walk a MyEtsVisitor.
 * For each struct, that visitor swaps in fresh per-class member info, visits the children and
 * post-processes them, then restores the outer info.
 */
package com.huawei.ace.language.codestyle.arrangement;

import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ExtendTypeScriptRearranger extends TypeScriptRearranger {

    public ExtendTypeScriptRearranger() {
        // The first set holds the visibility modifiers public, protected and private. The list
        // holds the other modifiers recognised here: static, abstract and readonly.
        super(ExtendTypeScriptLanguage.INSTANCE,
                ContainerUtil.newHashSet(StdArrangementTokens.Modifier.PUBLIC, StdArrangementTokens.Modifier.PROTECTED, StdArrangementTokens.Modifier.PRIVATE),
                Arrays.asList(StdArrangementTokens.Modifier.STATIC, StdArrangementTokens.Modifier.ABSTRACT, StdArrangementTokens.Modifier.READONLY));
    }

    @Override
    @NotNull
    protected JavaScriptRearrangerBase.Visitor createVisitor(@NotNull JavaScriptRearrangerBase.ArrangementInfo arrangementInfo) {
        // Returning the subclass visitor is what makes visitStructDeclaration reachable during
        // arrangement.
        return new MyEtsVisitor(arrangementInfo);
    }

    @Override
    protected void postprocessClassMembers(
            @NotNull PsiElement jsClass,
            @NotNull JavaScriptRearrangerBase.ClassArrangementInfo classArrangementInfo,
            @NotNull JavaScriptRearrangerBase.ArrangementInfo arrangementInfo) {
        super.postprocessClassMembers(jsClass, classArrangementInfo, arrangementInfo);
    }

    @Override
    @NotNull
    protected Set<ArrangementSettingsToken> detectModifiers(@NotNull PsiElement fieldOrMethod) {
        // Prefer the modifiers of a nested JavaScriptField, if there is one
        JavaScriptField field = PsiTreeUtil.findChildOfType(fieldOrMethod, JavaScriptField.class);
        // When the element wraps a field, the field's own modifiers are used instead of those of
        // the outer element.
        if (field != null) {
            return super.detectModifiers(field);
        }
        return super.detectModifiers(fieldOrMethod);
    }

    /**
     * Visitor that also arranges struct declarations as class entries
     */
    protected class MyEtsVisitor extends TypeScriptRearranger.MyVisitor {
        public MyEtsVisitor(JavaScriptRearrangerBase.ArrangementInfo arrangementInfo) {
            super(arrangementInfo);
        }

        @Override
        public void visitStructDeclaration(@NotNull JavaScriptStructDeclaration structDeclaration) {
            // The struct becomes a CLASS-typed container entry, so arrangement rules written for
            // classes also apply to its members.
            JavaScriptElementArrangementEntry newActiveEntry = myArrangementInfo.addContainerEntry(structDeclaration, StdArrangementTokens.EntryType.CLASS);
            // A null entry means nothing is recorded for this struct, and its children are not
            // visited here.
            if (newActiveEntry != null) {
                // The outer class info is saved so that nested structs or classes do not mix their
                // members into the enclosing declaration.
                JavaScriptRearrangerBase.ClassArrangementInfo oldClinfo = myClassArrangementInfo;

                myClassArrangementInfo = new JavaScriptRearrangerBase.ClassArrangementInfo();
                // Members found during this visit are added under newActiveEntry and collected
                // into the fresh class info.
                visitWithCurrentEntry(structDeclaration, newActiveEntry);

                // Post-processing has to run before the restore, because it reads this struct's
                // member info. The qualified call reaches the rearranger's overridable method from
                // inside the inner visitor.
                ExtendTypeScriptRearranger.this.postprocessClassMembers(structDeclaration, myClassArrangementInfo, myArrangementInfo);
                myClassArrangementInfo = oldClinfo;
            }
        }
    }
}
