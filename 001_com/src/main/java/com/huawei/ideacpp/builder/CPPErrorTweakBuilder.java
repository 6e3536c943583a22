/*
 * Wraps the generated parser's builder so that error messages show token types as quoted code
 * text. It also gives access to the innermost builder and the production markers that builder has
 * recorded.
 */
package com.huawei.ideacpp.builder;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.impl.PsiBuilderAdapter;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lang.parser.GeneratedParserUtilBase;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPErrorTweakBuilder extends GeneratedParserUtilBase.Builder {
  /**
   * Captures the text after "CPPTokenType." up to whitespace or a comma; for example,
   * "CPPTokenType.LPAREN, CPPTokenType.RPAREN expected" becomes "'LPAREN', 'RPAREN' expected".
   */
  private static final Pattern TOKEN_TYPE_TEXT_MATCHER = Pattern.compile("CPPTokenType\\.(.[^\\s,]*)");

  public CPPErrorTweakBuilder(PsiBuilder builder, GeneratedParserUtilBase.ErrorState state, PsiParser parser) {
    super(builder, state, parser);
  }

  @Override
  public void error(@NotNull String messageText) {
    // represent token type in error message as code text to make that message more readable
    super.error(TOKEN_TYPE_TEXT_MATCHER.matcher(messageText).replaceAll("'$1'"));
  }

  @NotNull
  @Override
  public PsiBuilder getDelegate() {
    PsiBuilder delegate = super.getDelegate();
    // unwrap nested adapters down to the innermost builder
    while (delegate instanceof PsiBuilderAdapter) {
      delegate = ((PsiBuilderAdapter) delegate).getDelegate();
    }

    return delegate;
  }

  @Nullable
  public List<PsiBuilderImpl.ProductionMarker> getProductions() {
    // This goes through the unwrapping getDelegate, so the list comes from the innermost builder
    // even when adapters are stacked. When that builder is not a PsiBuilderImpl, an empty list is
    // returned rather than null.
    PsiBuilder delegate = getDelegate();
    if (delegate instanceof PsiBuilderImpl) {
      return ((PsiBuilderImpl) delegate).getProductions();
    }
    return Collections.emptyList();
  }
}
