/*
 * Declares the IElementType constants that name the node kinds of a CSS-style syntax tree, and
 * maps composite nodes to their PSI classes. The first 38 constants are built with CssElementType
 * and the 56 after them with CssTokenType. They are created once, when the interface is
 * initialised, and are then compared by reference. Factory.createElement reads a node's type and
 * wraps the node in the matching Impl class. Only the CssElementType constants have a branch
 * there. The constants and the branch chain must be kept in step: a new CssElementType constant
 * without a branch makes createElement throw for every node of that type.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.impl.CssAttributeRsideImpl;
import com.huawei.ace.language.psi.impl.CssAttributeSelectorImpl;
import com.huawei.ace.language.psi.impl.CssBlockImpl;
import com.huawei.ace.language.psi.impl.CssClassSelectorImpl;
import com.huawei.ace.language.psi.impl.CssColorStopParaImpl;
import com.huawei.ace.language.psi.impl.CssCommentTxtImpl;
import com.huawei.ace.language.psi.impl.CssCssSelectorSuffixImpl;
import com.huawei.ace.language.psi.impl.CssDirectionParaImpl;
import com.huawei.ace.language.psi.impl.CssFontFaceImpl;
import com.huawei.ace.language.psi.impl.CssFunctionImpl;
import com.huawei.ace.language.psi.impl.CssIdSelectorImpl;
import com.huawei.ace.language.psi.impl.CssImportDeclarationImpl;
import com.huawei.ace.language.psi.impl.CssImportItemImpl;
import com.huawei.ace.language.psi.impl.CssImportListImpl;
import com.huawei.ace.language.psi.impl.CssImportUrlStyleImpl;
import com.huawei.ace.language.psi.impl.CssKeyFramesBlockListImpl;
import com.huawei.ace.language.psi.impl.CssKeyFramesImpl;
import com.huawei.ace.language.psi.impl.CssKeyFramesSelectorImpl;
import com.huawei.ace.language.psi.impl.CssMediaBlockListImpl;
import com.huawei.ace.language.psi.impl.CssMediaExpressionImpl;
import com.huawei.ace.language.psi.impl.CssMediaExpressionListImpl;
import com.huawei.ace.language.psi.impl.CssMediaFeatureImpl;
import com.huawei.ace.language.psi.impl.CssMediaImpl;
import com.huawei.ace.language.psi.impl.CssMediaQueryImpl;
import com.huawei.ace.language.psi.impl.CssMediumListImpl;
import com.huawei.ace.language.psi.impl.CssNumberItemImpl;
import com.huawei.ace.language.psi.impl.CssPropertyImpl;
import com.huawei.ace.language.psi.impl.CssPropertyValueImpl;
import com.huawei.ace.language.psi.impl.CssPropertyValueListImpl;
import com.huawei.ace.language.psi.impl.CssPseudoClassImpl;
import com.huawei.ace.language.psi.impl.CssPseudoElementImpl;
import com.huawei.ace.language.psi.impl.CssRuleImpl;
import com.huawei.ace.language.psi.impl.CssRuleStatementImpl;
import com.huawei.ace.language.psi.impl.CssSelectorImpl;
import com.huawei.ace.language.psi.impl.CssSelectorListImpl;
import com.huawei.ace.language.psi.impl.CssSimpleSelectorImpl;
import com.huawei.ace.language.psi.impl.CssStyleSheetImpl;
import com.huawei.ace.language.psi.impl.CssTermListImpl;
import com.huawei.ace.psi.CssElementType;
import com.huawei.ace.psi.CssTokenType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Fields of an interface are implicitly public, static and final, so each constant is one shared
 * instance that code tests with ==. A second new CssElementType with the same name would be a
 * different object and would match no branch in the factory.
 */
public interface CssTypes {

  /**
   * These are composite node types, each given a debug name equal to its field name. Every one of
   * the 38 has a branch in Factory.createElement, in the same alphabetical order as here.
   */
  IElementType ATTRIBUTE_RSIDE = new CssElementType("ATTRIBUTE_RSIDE");
  IElementType ATTRIBUTE_SELECTOR = new CssElementType("ATTRIBUTE_SELECTOR");
  IElementType BLOCK = new CssElementType("BLOCK");
  IElementType CLASS_SELECTOR = new CssElementType("CLASS_SELECTOR");
  IElementType COLOR_STOP_PARA = new CssElementType("COLOR_STOP_PARA");
  /**
   * COMMENT_TXT is a node type with its own PSI class, while COMMENT below is a token type. Using
   * one where the other is meant either reaches the AssertionError in the factory or gives a
   * reference test that is never true.
   */
  IElementType COMMENT_TXT = new CssElementType("COMMENT_TXT");
  IElementType CSS_SELECTOR_SUFFIX = new CssElementType("CSS_SELECTOR_SUFFIX");
  IElementType DIRECTION_PARA = new CssElementType("DIRECTION_PARA");
  IElementType FONT_FACE = new CssElementType("FONT_FACE");
  IElementType FUNCTION = new CssElementType("FUNCTION");
  IElementType ID_SELECTOR = new CssElementType("ID_SELECTOR");
  IElementType IMPORT_DECLARATION = new CssElementType("IMPORT_DECLARATION");
  IElementType IMPORT_ITEM = new CssElementType("IMPORT_ITEM");
  IElementType IMPORT_LIST = new CssElementType("IMPORT_LIST");
  IElementType IMPORT_URL_STYLE = new CssElementType("IMPORT_URL_STYLE");
  IElementType KEY_FRAMES = new CssElementType("KEY_FRAMES");
  IElementType KEY_FRAMES_BLOCK_LIST = new CssElementType("KEY_FRAMES_BLOCK_LIST");
  IElementType KEY_FRAMES_SELECTOR = new CssElementType("KEY_FRAMES_SELECTOR");
  /**
   * MEDIA, FONT_FACE, KEY_FRAMES and IMPORT_DECLARATION are node types. They are distinct objects
   * from the MEDIA_SYM, FONT_FACE_SYM, KEYFRAMES_SYM and IMPORT token types declared below. Only
   * the node types get a PSI class from the factory.
   */
  IElementType MEDIA = new CssElementType("MEDIA");
  IElementType MEDIA_BLOCK_LIST = new CssElementType("MEDIA_BLOCK_LIST");
  IElementType MEDIA_EXPRESSION = new CssElementType("MEDIA_EXPRESSION");
  IElementType MEDIA_EXPRESSION_LIST = new CssElementType("MEDIA_EXPRESSION_LIST");
  IElementType MEDIA_FEATURE = new CssElementType("MEDIA_FEATURE");
  IElementType MEDIA_QUERY = new CssElementType("MEDIA_QUERY");
  IElementType MEDIUM_LIST = new CssElementType("MEDIUM_LIST");
  IElementType NUMBER_ITEM = new CssElementType("NUMBER_ITEM");
  IElementType PROPERTY = new CssElementType("PROPERTY");
  IElementType PROPERTY_VALUE = new CssElementType("PROPERTY_VALUE");
  IElementType PROPERTY_VALUE_LIST = new CssElementType("PROPERTY_VALUE_LIST");
  IElementType PSEUDO_CLASS = new CssElementType("PSEUDO_CLASS");
  IElementType PSEUDO_ELEMENT = new CssElementType("PSEUDO_ELEMENT");
  IElementType RULE = new CssElementType("RULE");
  IElementType RULE_STATEMENT = new CssElementType("RULE_STATEMENT");
  /**
   * SELECTOR_LIST, SELECTOR, SIMPLE_SELECTOR and CSS_SELECTOR_SUFFIX follow the nesting seen in
   * the PSI interfaces. A selector list exposes one selector, a selector exposes a list of simple
   * selectors, and a simple selector exposes a list of suffixes.
   */
  IElementType SELECTOR = new CssElementType("SELECTOR");
  IElementType SELECTOR_LIST = new CssElementType("SELECTOR_LIST");
  IElementType SIMPLE_SELECTOR = new CssElementType("SIMPLE_SELECTOR");
  IElementType STYLE_SHEET = new CssElementType("STYLE_SHEET");
  IElementType TERM_LIST = new CssElementType("TERM_LIST");

  /**
   * These are leaf token types created with CssTokenType. None of these 56 has a branch in
   * createElement, so a node of one of them, for example COMMA, fails all 38 checks and throws.
   */
  IElementType ACTIVE = new CssTokenType("ACTIVE");
  IElementType AFTER = new CssTokenType("AFTER");
  IElementType AND = new CssTokenType("AND");
  IElementType ASTERISK = new CssTokenType("ASTERISK");
  IElementType AT = new CssTokenType("AT");
  IElementType BEFORE = new CssTokenType("BEFORE");
  IElementType BEGINSWITH = new CssTokenType("BEGINSWITH");
  IElementType CHECKED = new CssTokenType("CHECKED");
  IElementType CLOSE_PARENTHESIS = new CssTokenType("CLOSE_PARENTHESIS");
  IElementType CLOSING_BRACE = new CssTokenType("CLOSING_BRACE");
  IElementType COLON = new CssTokenType("COLON");
  IElementType COLOR_HEX = new CssTokenType("COLOR_HEX");
  IElementType COMMA = new CssTokenType("COMMA");
  IElementType COMMENT = new CssTokenType("COMMENT");
  IElementType CONTAINS = new CssTokenType("CONTAINS");
  IElementType DASHMATCH = new CssTokenType("DASHMATCH");
  IElementType DISABLED = new CssTokenType("DISABLED");
  IElementType DOT = new CssTokenType("DOT");
  IElementType ENDS_WITH = new CssTokenType("ENDS_WITH");
  IElementType EQ = new CssTokenType("EQ");
  IElementType FIRST_LETTER = new CssTokenType("FIRST_LETTER");
  IElementType FIRST_LINE = new CssTokenType("FIRST_LINE");
  IElementType FOCUS = new CssTokenType("FOCUS");
  IElementType FONT_FACE_SYM = new CssTokenType("FONT_FACE_SYM");
  IElementType FROM = new CssTokenType("FROM");
  IElementType GT = new CssTokenType("GT");
  IElementType HOVER = new CssTokenType("HOVER");
  IElementType IDENTIFIER = new CssTokenType("IDENTIFIER");
  IElementType IMPORT = new CssTokenType("IMPORT");
  IElementType INCLUDES = new CssTokenType("INCLUDES");
  IElementType KEYFRAMES_SYM = new CssTokenType("KEYFRAMES_SYM");
  IElementType LBRACKET = new CssTokenType("LBRACKET");
  IElementType LINK = new CssTokenType("LINK");
  IElementType LT = new CssTokenType("LT");
  IElementType MATHSEICLON = new CssTokenType("MATHSEICLON");
  IElementType MEDIA_SYM = new CssTokenType("MEDIA_SYM");
  IElementType NOT = new CssTokenType("NOT");
  /**
   * NUMBER and URL are leaf tokens. The node types NUMBER_ITEM and IMPORT_URL_STYLE above are the
   * ones mapped to PSI classes, so code expecting a CssNumberItemImpl must test for NUMBER_ITEM.
   */
  IElementType NUMBER = new CssTokenType("NUMBER");
  IElementType ONLY = new CssTokenType("ONLY");
  IElementType OPENING_BRACE = new CssTokenType("OPENING_BRACE");
  IElementType OPEN_PARENTHESIS = new CssTokenType("OPEN_PARENTHESIS");
  IElementType OR = new CssTokenType("OR");
  IElementType PERCENT = new CssTokenType("PERCENT");
  IElementType PLUS = new CssTokenType("PLUS");
  IElementType POUND = new CssTokenType("POUND");
  IElementType RBRACKET = new CssTokenType("RBRACKET");
  IElementType SELECTION = new CssTokenType("SELECTION");
  IElementType SEMICOLON = new CssTokenType("SEMICOLON");
  IElementType SLOTTED = new CssTokenType("SLOTTED");
  IElementType STRING = new CssTokenType("STRING");
  IElementType TILDA = new CssTokenType("TILDA");
  IElementType TO = new CssTokenType("TO");
  IElementType UNICODE_RANGE = new CssTokenType("UNICODE_RANGE");
  IElementType URL = new CssTokenType("URL");
  IElementType VISITED = new CssTokenType("VISITED");
  IElementType WAITING = new CssTokenType("WAITING");

  /**
   * Holds the single static entry point that turns a composite AST node into its PSI object. It
   * keeps no fields of its own.
   */
  class Factory {
    /**
     * Returns a new Impl object wrapping the node on each call, with nothing cached, so two calls
     * with the same node give two distinct objects. The node must not be null, because
     * getElementType is called on it at once.
     */
    public static PsiElement createElement(ASTNode node) {
      // The type is read once and compared by reference against each constant in turn. Every
      // constant is a distinct object, so at most one branch can match, and the order changes only
      // the cost. For example, ATTRIBUTE_RSIDE takes one comparison, while TERM_LIST, last in the
      // chain, takes all 38.
      IElementType type = node.getElementType();
      if (type == ATTRIBUTE_RSIDE) {
        return new CssAttributeRsideImpl(node);
      }
      else if (type == ATTRIBUTE_SELECTOR) {
        return new CssAttributeSelectorImpl(node);
      }
      else if (type == BLOCK) {
        return new CssBlockImpl(node);
      }
      else if (type == CLASS_SELECTOR) {
        return new CssClassSelectorImpl(node);
      }
      else if (type == COLOR_STOP_PARA) {
        return new CssColorStopParaImpl(node);
      }
      else if (type == COMMENT_TXT) {
        return new CssCommentTxtImpl(node);
      }
      else if (type == CSS_SELECTOR_SUFFIX) {
        return new CssCssSelectorSuffixImpl(node);
      }
      else if (type == DIRECTION_PARA) {
        return new CssDirectionParaImpl(node);
      }
      else if (type == FONT_FACE) {
        return new CssFontFaceImpl(node);
      }
      else if (type == FUNCTION) {
        return new CssFunctionImpl(node);
      }
      else if (type == ID_SELECTOR) {
        return new CssIdSelectorImpl(node);
      }
      else if (type == IMPORT_DECLARATION) {
        return new CssImportDeclarationImpl(node);
      }
      else if (type == IMPORT_ITEM) {
        return new CssImportItemImpl(node);
      }
      else if (type == IMPORT_LIST) {
        return new CssImportListImpl(node);
      }
      else if (type == IMPORT_URL_STYLE) {
        return new CssImportUrlStyleImpl(node);
      }
      else if (type == KEY_FRAMES) {
        return new CssKeyFramesImpl(node);
      }
      else if (type == KEY_FRAMES_BLOCK_LIST) {
        return new CssKeyFramesBlockListImpl(node);
      }
      else if (type == KEY_FRAMES_SELECTOR) {
        return new CssKeyFramesSelectorImpl(node);
      }
      else if (type == MEDIA) {
        return new CssMediaImpl(node);
      }
      else if (type == MEDIA_BLOCK_LIST) {
        return new CssMediaBlockListImpl(node);
      }
      else if (type == MEDIA_EXPRESSION) {
        return new CssMediaExpressionImpl(node);
      }
      else if (type == MEDIA_EXPRESSION_LIST) {
        return new CssMediaExpressionListImpl(node);
      }
      else if (type == MEDIA_FEATURE) {
        return new CssMediaFeatureImpl(node);
      }
      else if (type == MEDIA_QUERY) {
        return new CssMediaQueryImpl(node);
      }
      else if (type == MEDIUM_LIST) {
        return new CssMediumListImpl(node);
      }
      else if (type == NUMBER_ITEM) {
        return new CssNumberItemImpl(node);
      }
      else if (type == PROPERTY) {
        return new CssPropertyImpl(node);
      }
      else if (type == PROPERTY_VALUE) {
        return new CssPropertyValueImpl(node);
      }
      else if (type == PROPERTY_VALUE_LIST) {
        return new CssPropertyValueListImpl(node);
      }
      else if (type == PSEUDO_CLASS) {
        return new CssPseudoClassImpl(node);
      }
      else if (type == PSEUDO_ELEMENT) {
        return new CssPseudoElementImpl(node);
      }
      else if (type == RULE) {
        return new CssRuleImpl(node);
      }
      else if (type == RULE_STATEMENT) {
        return new CssRuleStatementImpl(node);
      }
      else if (type == SELECTOR) {
        return new CssSelectorImpl(node);
      }
      else if (type == SELECTOR_LIST) {
        return new CssSelectorListImpl(node);
      }
      else if (type == SIMPLE_SELECTOR) {
        return new CssSimpleSelectorImpl(node);
      }
      else if (type == STYLE_SHEET) {
        return new CssStyleSheetImpl(node);
      }
      else if (type == TERM_LIST) {
        return new CssTermListImpl(node);
      }
      // This is reached for every token type, for a null type and for any IElementType not
      // declared above. String concatenation puts the type's toString, or "null", into the
      // message. Because AssertionError is an Error, a catch (Exception) block does not stop it.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
