/*
 * Wraps a PsiBuilder so that, after each lexer advance, line continuations are skipped and
 * preprocessor and external-location directives are folded into single composite nodes, keeping
 * them out of the tokens the grammar sees. advanceLexer calls the two marking helpers in turn
 * until neither finds a directive at the current token, since directives of both kinds may follow
 * one another.
 */
package com.huawei.ideacpp.builder;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.impl.PsiBuilderAdapter;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class CPPPPBuilder extends PsiBuilderAdapter {

  /**
   * These tokens open a preprocessor directive; a directive starting at any of them runs up to a
   * token in closingPPTokenSet or to end of input.
   */
  private static TokenSet ppTokenSet =
      TokenSet.create(CPPElementTypes.PP_DEFINE,
                CPPElementTypes.PP_ELIF,
                CPPElementTypes.PP_ELSE, CPPElementTypes.PP_ENDIF, CPPElementTypes.PP_ERROR, CPPElementTypes.PP_IF,
                CPPElementTypes.PP_IFDEF, CPPElementTypes.PP_IFNDEF, CPPElementTypes.PP_INCLUDE, CPPElementTypes.PP_LINE,
                CPPElementTypes.PP_PRAGMA,
                CPPElementTypes.PP_POUND,
                CPPElementTypes.PP_TEXT, CPPElementTypes.PP_UNDEF, CPPElementTypes.PP_HWS, CPPElementTypes.PP_UNKNOWN);

  /**
   * PP_ELSE and PP_ENDIF are in both sets, so a directive starting with one of them closes at once
   * and holds just that token.
   */
  private static TokenSet closingPPTokenSet = TokenSet.create(CPPElementTypes.PP_EOL, CPPElementTypes.PP_ELSE, CPPElementTypes.PP_ENDIF);

  public CPPPPBuilder(PsiBuilder builder) {
    super(builder);
  }

  @Override
  public void advanceLexer() {
    myDelegate.advanceLexer();
    skipLineContinuations();
    while (markPPDirective() || markExternalLocationDirective());
  }

  private void skipLineContinuations() {
    while (CPPElementTypes.LINE_CONTINUATION.equals(myDelegate.getTokenType())) {
      myDelegate.advanceLexer();
    }
  }

  private boolean markPPDirective() {
    boolean result = false;
    while (ppTokenSet.contains(myDelegate.getTokenType())) {
      PsiBuilder.Marker starter = myDelegate.mark();
      while (!isClosingPP(myDelegate.getTokenType())) {
        myDelegate.advanceLexer();
      }
      // This consumes the closing token as well, so that token ends up inside the directive node.
      myDelegate.advanceLexer();
      starter.done(CPPElementTypes.PP_DIRECTIVE);
      result = true;
    }
    return result;
  }

  private boolean markExternalLocationDirective() {
    boolean result = false;
    while (myDelegate.getTokenType() == CPPElementTypes.EXT_LOCATION_POUND) {
      PsiBuilder.Marker starter = myDelegate.mark();
      // The scan stops early on a bad character or end of input, so a line without its terminator
      // cannot run past the last token.
      while (myDelegate.getTokenType() != CPPElementTypes.EXT_LOCATION_EOL &&
             myDelegate.getTokenType() != TokenType.BAD_CHARACTER &&
             !myDelegate.eof()) {
        myDelegate.advanceLexer();
      }
      myDelegate.advanceLexer();
      starter.done(CPPElementTypes.EXT_LOCATION_DIRECTIVE);
      result = true;
    }
    return result;
  }

  private boolean isClosingPP(IElementType token) {
    // End of input also closes a directive, which stops the scan in markPPDirective from looping
    // forever at the last token.
    return closingPPTokenSet.contains(token) || myDelegate.eof();
  }
}
