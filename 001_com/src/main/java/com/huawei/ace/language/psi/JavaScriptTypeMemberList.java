/*
 * Type member list split into eight per-kind lists: construct, index, method and property
 * signatures, generic parameters, parameter lists, type annotations and type predicates. Each list
 * is declared non-null, so an absent kind needs no null check.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTypeMemberList extends JavaScriptPsiElement {

    @NotNull
    List<JavaScriptConstructSignature> getConstructSignatureList();

    @NotNull
    List<JavaScriptGenericTypeParameters> getGenericTypeParametersList();

    @NotNull
    List<JavaScriptIndexSignature> getIndexSignatureList();

    @NotNull
    List<JavaScriptMethodSignature> getMethodSignatureList();

    @NotNull
    List<JavaScriptParameterList> getParameterListList();

    @NotNull
    List<JavaScriptPropertySignature> getPropertySignatureList();

    @NotNull
    List<JavaScriptTypeAnnotation> getTypeAnnotationList();

    @NotNull
    List<JavaScriptTypePredict> getTypePredictList();
}
