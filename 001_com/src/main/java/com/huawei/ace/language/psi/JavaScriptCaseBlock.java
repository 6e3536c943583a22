/*
 * Holds case-clause groups and default clauses as two separate non-null lists, so their relative
 * order is not kept.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptCaseBlock extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptCaseClauses> getCaseClausesList();

  @NotNull
  List<JavaScriptDefaultClause> getDefaultClauseList();
}
