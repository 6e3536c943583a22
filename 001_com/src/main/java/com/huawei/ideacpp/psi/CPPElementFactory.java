/*
 * Builds C++ PSI elements from source snippets. Each producer wraps the given text in a small
 * surrounding program, and produceTopLevel parses it into a throwaway file. The producer then
 * returns the first descendant of the wanted class. The statement, expression and class-member
 * helpers all go through produceTopLevel, and the operator helpers build on produceExpression. The
 * element passed in only picks the project and the dummy file name; when it is null, the default
 * project is used. The producers return null when parsing does not yield the expected node.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPElementFactory {

    /**
     * Names the dummy file after the caller's file (for psi in a.cpp, "dummy-for-a.cpp"), or
     * "dummy-for-singleton" when psi is null. It parses the text as CPPCodeFile, and
     * PsiTreeUtil.findChildOfType then returns the first matching descendant, not the file itself.
     * The result is null if the parse did not give a CPPFile or no node of clazz exists.
     */
    @Nullable
    public static <T extends PsiElement> T produceTopLevel(@Nullable PsiElement psi, @NotNull String text, Class<T> clazz) {
        String filename = "dummy-for-" + (psi != null ? psi.getContainingFile().getName() : "singleton");
        PsiFile file = PsiFileFactory.getInstance(psi != null?psi.getProject():ProjectManager.getInstance().getDefaultProject()).createFileFromText(filename, CPPCodeFile.INSTANCE, text);
        if (file instanceof CPPFile) {
            CPPFile dummyFile = (CPPFile)file;
            return PsiTreeUtil.findChildOfType(dummyFile, clazz);
        } else {
            return null;
        }
    }

    @Nullable
    public static <T extends PsiElement> T produceStatement(@Nullable PsiElement psi, @NotNull String text, Class<T> clazz) {
        CPPCompoundStatement block = produceTopLevel(psi, "auto main() {" + text + "}", CPPCompoundStatement.class);
        return PsiTreeUtil.findChildOfType(block, clazz);
    }

    @Nullable
    public static <T extends PsiElement> T produceExpression(PsiElement psi, @NotNull String text, Class<T> clazz) {
        CPPBracketedExpression parens = produceTopLevel(psi, "auto _ = (" + text + ")", CPPBracketedExpression.class);
        return PsiTreeUtil.findChildOfType(parens, clazz);
    }

    @Nullable
    public static <T extends PsiElement> T produceClassLevel(PsiElement psi, @NotNull String text, Class<T> clazz) {
        CPPStructBody body = produceTopLevel(psi, "class { " + text + " };", CPPStructBody.class);
        return PsiTreeUtil.findChildOfType(body, clazz);
    }

    @Nullable
    public static PsiWhiteSpace produceWhiteSpace(PsiElement psi) {
        return produceTopLevel(psi, " ", PsiWhiteSpace.class);
    }

    @Nullable
    public static CPPStaticCastExpression produceStaticCast(PsiElement psi, @NotNull String typeText, @NotNull String value) {
        return produceExpression(psi, "static_cast<" + typeText + ">(" + value + ")", CPPStaticCastExpression.class);
    }

    @Nullable
    public static CPPStructAccessSpecifier produceStructAccessSpecifier(PsiElement psi, @NotNull String visibility) {
        return produceClassLevel(psi, visibility + ":", CPPStructAccessSpecifier.class);
    }

    @Nullable
    public static CPPBaseClause produceBaseClauseWithColon(PsiElement psi, @NotNull String name) {
        CPPStructSpecifier structSpecifier = produceTopLevel(psi, "class : " + name + " {};", CPPStructSpecifier.class);
        return PsiTreeUtil.findChildOfType(structSpecifier, CPPBaseClause.class);
    }

    @Nullable
    public static CPPBaseClause produceBaseClauseWithoutColon(PsiElement psi, @NotNull String clause) {
        CPPStructSpecifier structSpecifier = produceTopLevel(psi, "class " + clause + " {};", CPPStructSpecifier.class);
        return PsiTreeUtil.findChildOfType(structSpecifier, CPPBaseClause.class);
    }

    @Nullable
    public static CPPArgumentList produceArgumentList(PsiElement psi, @NotNull String args) {
        CPPCallExpression structSpecifier = produceTopLevel(psi, "auto _ = my_fn<caret>(" + args + ");", CPPCallExpression.class);
        return PsiTreeUtil.findChildOfType(structSpecifier, CPPArgumentList.class);
    }

    @Nullable
    public static CPPMemInitializerClause produceMemInitializerClause(PsiElement psi, @NotNull String clause) {
        CPPFunctionDefinition fnDefinition = produceTopLevel(psi, "A() : " + clause + " {}", CPPFunctionDefinition.class);
        return PsiTreeUtil.findChildOfType(fnDefinition, CPPMemInitializerClause.class);
    }

    /**
     * Built once when the class loads, with a null element, so it belongs to the default project
     * and is shared by every caller.
     */
    private static final CPPIntegerConstant ZERO = produceExpression(null, "0", CPPIntegerConstant.class);

    /**
     * Returns the same cached instance on every call instead of parsing again.
     */
    public static CPPIntegerConstant singletonZeroConstant() {
        return CPPElementFactory.ZERO;
    }

    @Nullable
    public static CPPIdExpression produceIdExpression(PsiElement psi, String name) {
        return produceExpression(psi, "1 + " + name, CPPIdExpression.class);
    }

    @Nullable
    public static CPPIdExpression produceOperatorIdExpression(PsiElement psi, String op) {
        return produceExpression(psi, "operator " + op, CPPIdExpression.class);
    }

    @Nullable
    public static CPPEnumerator produceEnumerator(PsiElement psi, String name) {
        return produceTopLevel(psi, "enum { " + name + ";};", CPPEnumerator.class);
    }

    @Nullable
    public static CPPDestructorId produceDestructorId(PsiElement psi, String name) {
        return produceExpression(psi, "::~" + name, CPPDestructorId.class);
    }

    @Nullable
    public static CPPMemberId produceOperatorMemberId(PsiElement psi, String op) {
        return produceExpression(psi, "_.operator " + op, CPPMemberId.class);
    }

    @Nullable
    private static CPPAddExpression produceAdd(PsiElement psi) {
        return produceExpression(psi, "1 + 2", CPPAddExpression.class);
    }

    @Nullable
    private static CPPMinusExpression produceMinus(PsiElement psi) {
        return produceExpression(psi, "1 - 2", CPPMinusExpression.class);
    }

    @Nullable
    private static CPPNumifyExpression produceNumify(PsiElement psi) {
        return produceExpression(psi, "+1", CPPNumifyExpression.class);
    }

    @Nullable
    private static CPPNegateExpression produceNegate(PsiElement psi) {
        return produceExpression(psi, "-1", CPPNegateExpression.class);
    }

    @Nullable
    public static OverloadableOperator produceUnaryOperator(PsiElement psi, String operator) {
        switch (operator) {
            case "+":
                return produceNumify(psi);
            case "-":
                return produceNegate(psi);
            default:
                return null;
        }
    }

    @Nullable
    public static OverloadableOperator produceBinaryOperator(PsiElement psi, String operator) {
        switch (operator) {
            case "+":
                return produceAdd(psi);
            case "-":
                return produceMinus(psi);
            default:
                return null;
        }
    }

    @Nullable
    public static CPPPpDirective producePPDirective(PsiElement psi, String initializer) {
        return produceTopLevel(psi, initializer, CPPPpDirective.class);
    }

    @Nullable
    public static PsiElement produceNamedType(PsiElement psi, String typeName) {
        return produceTopLevel(psi, typeName + " a;", CPPNamedType.class);
    }

    @Nullable
    public static CPPDeclarationSpecifiers produceDeclarationSpecifiers(PsiElement psi, String virtual) {
        return produceTopLevel(psi, virtual + " a() {};", CPPDeclarationSpecifiers.class);
    }

    @Nullable
    public static CPPCompoundStatement produceCompountStatement(PsiElement psi, String statements) {
        return produceTopLevel(psi, "void a() {" + statements + "}", CPPCompoundStatement.class);
    }
}
