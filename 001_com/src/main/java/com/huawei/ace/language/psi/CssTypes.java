/*
 * Declares the shared constants that identify each composite tree node kind and each token kind of
 * this CSS language, and maps node kinds to their PSI wrapper classes. Fields in the first group
 * are node types and fields in the second group are token types. Factory.createElement reads an
 * AST node's type, compares it by identity against the first group in declaration order, and
 * builds the matching Impl wrapper around the same node. Every constant is a static final field,
 * so each is a single object for the life of the loaded interface, and that is what makes the
 * identity tests work.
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
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssIdSelectorElementType;
import com.huawei.ace.psi.CssElementType;
import com.huawei.ace.psi.CssTokenType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Holds only constants and the nested Factory. Interface fields are implicitly public, static and
 * final, so each is created once when the interface is first initialized and is then shared by
 * every user.
 */
public interface CssTypes {

  /**
   * Composite node types start here, and each string is the name passed to CssElementType. Every
   * constant in this group, up to and including TERM_LIST, has exactly one branch in
   * Factory.createElement. A node type added here without a matching branch makes createElement
   * throw for it.
   */
  IElementType ATTRIBUTE_RSIDE = new CssElementType("ATTRIBUTE_RSIDE");
  IElementType ATTRIBUTE_SELECTOR = new CssElementType("ATTRIBUTE_SELECTOR");
  IElementType BLOCK = new CssElementType("BLOCK");
  /**
   * Built through CssClassSelectorElementType.create instead of the CssElementType constructor
   * used by its neighbours. The factory still matches it by identity, so all code must use this
   * one stored instance.
   */
  IElementType CLASS_SELECTOR = CssClassSelectorElementType.create("CLASS_SELECTOR");
  IElementType COLOR_STOP_PARA = new CssElementType("COLOR_STOP_PARA");
  IElementType COMMENT_TXT = new CssElementType("COMMENT_TXT");
  IElementType CSS_SELECTOR_SUFFIX = new CssElementType("CSS_SELECTOR_SUFFIX");
  IElementType DIRECTION_PARA = new CssElementType("DIRECTION_PARA");
  IElementType FONT_FACE = new CssElementType("FONT_FACE");
  IElementType FUNCTION = new CssElementType("FUNCTION");
  /**
   * Like CLASS_SELECTOR, this is built through its own create method rather than the
   * CssElementType constructor, and createElement matches it by identity against this field.
   */
  IElementType ID_SELECTOR = CssIdSelectorElementType.create("ID_SELECTOR");
  IElementType IMPORT_DECLARATION = new CssElementType("IMPORT_DECLARATION");
  IElementType IMPORT_ITEM = new CssElementType("IMPORT_ITEM");
  IElementType IMPORT_LIST = new CssElementType("IMPORT_LIST");
  IElementType IMPORT_URL_STYLE = new CssElementType("IMPORT_URL_STYLE");
  IElementType KEY_FRAMES = new CssElementType("KEY_FRAMES");
  IElementType KEY_FRAMES_BLOCK_LIST = new CssElementType("KEY_FRAMES_BLOCK_LIST");
  IElementType KEY_FRAMES_SELECTOR = new CssElementType("KEY_FRAMES_SELECTOR");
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
  IElementType SELECTOR = new CssElementType("SELECTOR");
  IElementType SELECTOR_LIST = new CssElementType("SELECTOR_LIST");
  IElementType SIMPLE_SELECTOR = new CssElementType("SIMPLE_SELECTOR");
  IElementType STYLE_SHEET = new CssElementType("STYLE_SHEET");
  IElementType TERM_LIST = new CssElementType("TERM_LIST");

  /**
   * Token types start here, and each string is the name handed to CssTokenType. Many of these
   * strings read as the token's own text, such as ":" for COLON, while some name a class of text
   * instead, such as "identifier" or "number". None of these types has a branch in createElement,
   * so asking the factory to wrap a node of any of them ends in its AssertionError.
   */
  IElementType ACTIVE = new CssTokenType("active");
  IElementType AFTER = new CssTokenType("after");
  IElementType AND = new CssTokenType("and");
  IElementType ASTERISK = new CssTokenType("*");
  IElementType AT = new CssTokenType("@");
  /**
   * A separate object from both AT and IDENTIFIER, so a test against any one of the three never
   * matches the other two.
   */
  IElementType AT_IDENTIFIER = new CssTokenType("@identifier");
  IElementType BEFORE = new CssTokenType("before");
  IElementType BEGINSWITH = new CssTokenType("^=");
  IElementType CHECKED = new CssTokenType("checked");
  IElementType CLOSE_PARENTHESIS = new CssTokenType(")");
  IElementType CLOSING_BRACE = new CssTokenType("}");
  IElementType COLON = new CssTokenType(":");
  /**
   * Its name string describes a category rather than spelling out a literal, unlike neighbours
   * such as COMMA.
   */
  IElementType COLOR_HEX = new CssTokenType("hexadecimal integer");
  IElementType COMMA = new CssTokenType(",");
  /**
   * A token type, separate from the COMMENT_TXT node type declared above. Only COMMENT_TXT has a
   * factory branch.
   */
  IElementType COMMENT = new CssTokenType("COMMENT");
  IElementType CONTAINS = new CssTokenType("*=");
  IElementType CSS_IMPORTANT = new CssTokenType("!important");
  IElementType CUE = new CssTokenType("cue");
  IElementType DASHMATCH = new CssTokenType("|=");
  IElementType DEFAULT = new CssTokenType("default");
  IElementType DEFINED = new CssTokenType("defined");
  IElementType DISABLED = new CssTokenType("disabled");
  IElementType DOT = new CssTokenType(".");
  IElementType DQUOTE = new CssTokenType("\"");
  IElementType EMPTY = new CssTokenType("empty");
  IElementType ENABLED = new CssTokenType("enabled");
  IElementType ENDS_WITH = new CssTokenType("$=");
  IElementType EQ = new CssTokenType("=");
  IElementType FIRST_CHILD = new CssTokenType("first-child");
  IElementType FIRST_LETTER = new CssTokenType("first-letter");
  IElementType FIRST_LINE = new CssTokenType("first-line");
  IElementType FIRST_OF_TYPE = new CssTokenType("first-of-type");
  IElementType FOCUS = new CssTokenType("focus");
  IElementType FOCUS_WITHIN = new CssTokenType("focus-within");
  IElementType FONT_FACE_SYM = new CssTokenType("@font-face");
  IElementType FROM = new CssTokenType("from");
  IElementType GT = new CssTokenType(">");
  IElementType HOST = new CssTokenType("host");
  IElementType HOVER = new CssTokenType("hover");
  IElementType IDENTIFIER = new CssTokenType("identifier");
  IElementType IMPORT = new CssTokenType("@import");
  IElementType INCLUDES = new CssTokenType("~=");
  IElementType INDETERMINATE = new CssTokenType("indeterminate");
  IElementType INVALID = new CssTokenType("invalid");
  IElementType IN_RANGE = new CssTokenType("in-range");
  IElementType KEYFRAMES_SYM = new CssTokenType("@keyframes");
  IElementType LANG = new CssTokenType("lang");
  IElementType LAST_CHILD = new CssTokenType("last-child");
  IElementType LAST_OF_TYPE = new CssTokenType("last-of-type");
  IElementType LBRACKET = new CssTokenType("[");
  IElementType LINK = new CssTokenType("link");
  IElementType LT = new CssTokenType("<");
  /**
   * Sits out of alphabetical order among the L and M names. Declaration order has no effect on how
   * the constants are used, since code reaches them by field name and compares them by identity.
   */
  IElementType SLASH = new CssTokenType("/");
  IElementType MEDIA_SYM = new CssTokenType("@media");
  IElementType MINUS = new CssTokenType("-");
  IElementType MOZ_READ_ONLY = new CssTokenType("-moz-read-only");
  IElementType MOZ_READ_WRITE = new CssTokenType("-moz-read-write");
  IElementType NOT = new CssTokenType("not");
  IElementType NTH_CHILD = new CssTokenType("nth-child");
  IElementType NTH_LAST_CHILD = new CssTokenType("nth-last-child");
  IElementType NTH_LAST_OF_TYPE = new CssTokenType("nth-last-of-type");
  IElementType NTH_OF_TYPE = new CssTokenType("nth-of-type");
  /**
   * The bare number token, separate from the NUMBER_ITEM node type, which is the type the factory
   * wraps as CssNumberItemImpl.
   */
  IElementType NUMBER = new CssTokenType("number");
  IElementType ONLY = new CssTokenType("only");
  IElementType ONLY_CHILD = new CssTokenType("only-child");
  IElementType ONLY_OF_TYPE = new CssTokenType("only-of-type");
  IElementType OPENING_BRACE = new CssTokenType("{");
  IElementType OPEN_PARENTHESIS = new CssTokenType("(");
  IElementType OPTIONAL = new CssTokenType("optional");
  IElementType OR = new CssTokenType("or");
  IElementType OUT_OF_RANGE = new CssTokenType("out-of-range");
  IElementType PERCENT = new CssTokenType("%");
  IElementType PLUS = new CssTokenType("+");
  IElementType POUND = new CssTokenType("#");
  IElementType RBRACKET = new CssTokenType("]");
  IElementType READ_ONLY = new CssTokenType("read-only");
  IElementType READ_WRITE = new CssTokenType("read-write");
  IElementType REQUIRED = new CssTokenType("required");
  IElementType ROOT = new CssTokenType("root");
  IElementType SCOPE = new CssTokenType("scope");
  IElementType SELECTION = new CssTokenType("selection");
  IElementType SEMICOLON = new CssTokenType(";");
  IElementType SLOTTED = new CssTokenType("slotted");
  IElementType SQUOTE = new CssTokenType("'");
  IElementType STRING = new CssTokenType("string");
  IElementType TARGET = new CssTokenType("target");
  IElementType TILDA = new CssTokenType("~");
  IElementType TO = new CssTokenType("to");
  /**
   * The field name and the name string differ here: the constant is UNICODE_RANGE but its string
   * is "unicode".
   */
  IElementType UNICODE_RANGE = new CssTokenType("unicode");
  IElementType URL = new CssTokenType("url");
  IElementType URL_CHARACTER = new CssTokenType("url character");
  IElementType VALID = new CssTokenType("valid");
  IElementType VISITED = new CssTokenType("visited");
  IElementType WAITING = new CssTokenType("waiting");

  /**
   * Turns an AST node into its PSI wrapper. It holds no state, so its single static method can be
   * called from anywhere that has a node.
   */
  class Factory {
    /**
     * Picks the Impl class by testing the node's type against each composite node constant in
     * declaration order, then returns a new wrapper around the same node. It never returns null,
     * because every path either returns a new object or throws.
     */
    public static PsiElement createElement(ASTNode node) {
      // The type is read once here and reused by every test below. A null node fails on this line
      // with a NullPointerException before any branch runs.
      IElementType type = node.getElementType();
      // The tests use == rather than equals, so only the exact constant objects declared above can
      // match. A fresh CssElementType built with the same name string would fall through to the
      // error. For example, a node of type RULE fails the first 31 tests and returns at the 32nd
      // with a CssRuleImpl.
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
        // Compared against whatever object CssClassSelectorElementType.create stored in
        // CLASS_SELECTOR. A node only lands here if it carries that very object.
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
        // Compared against whatever object CssIdSelectorElementType.create stored in ID_SELECTOR,
        // just as with CLASS_SELECTOR above.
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
        // TERM_LIST is the last branch, so matching it costs 37 failed comparisons first, the most
        // of any type.
        return new CssTermListImpl(node);
      }
      // Reached for any type that is not in the first group, including every token type declared
      // above and a null type. The message appends the type by string concatenation, so a null
      // type prints as "null".
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
