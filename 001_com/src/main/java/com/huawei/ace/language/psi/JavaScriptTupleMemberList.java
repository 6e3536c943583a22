/*
 * Container of tuple members, reached from JavaScriptTupleType, whose member list is declared
 * non-null.
 */
package com.huawei.ace.language.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptTupleMemberList extends JavaScriptPsiElement {

    @NotNull
    List<JavaScriptTupleMember> getTupleMemberList();
}
