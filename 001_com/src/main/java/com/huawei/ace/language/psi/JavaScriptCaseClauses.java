/*
 * Groups a run of case clauses, returned together as one list declared never null.
 */
package com.huawei.ace.language.psi;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface JavaScriptCaseClauses extends JavaScriptPsiElement {

  @NotNull
  List<JavaScriptCaseClause> getCaseClauseList();
}
