/*
 * Node holding its branches as a never-null list of if parts plus an else part that may be null.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JavaScriptIfStatement extends JavaScriptStatement {

  @Nullable
  JavaScriptElsePart getElsePart();

  @NotNull
  List<JavaScriptIfPart> getIfPartList();
}
