/*
 * Turns a C, C++ or CCE token stream into the PSI tree. parseLight opens the root section and
 * parse_root_ reads declarations to the end; function bodies lead into statements, and statements
 * lead into expressions, which descend ten binary precedence levels down to primary expressions.
 * Every rule shares one builder, whose position and open markers are the only parsing state. Each
 * rule completes its marker, drops it, or rolls back so that its caller can try another reading.
 * The level argument grows by one per call so recursion_guard_ can stop runaway nesting, and
 * failed declarations or statements are skipped by recover into one error node.
 */
package com.huawei.ideacpp.parser;

import static com.huawei.ideacpp.psi.CPPElementTypes.*;
import static com.intellij.lang.parser.GeneratedParserUtilBase.*;

import com.huawei.ideacpp.builder.CPPErrorTweakBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Recursive-descent parser of C, C++ and CCE, written in the form of a generated parser: one static
 * method a rule, each taking the builder and its nesting level and telling whether the rule
 * matched. Where the grammar is ambiguous (a declaration or an expression, a function definition
 * or a declaration, a cast or a bracketed expression) the first reading is tried and rolled back
 * when it does not fit. Preprocessor directives are folded into nodes by the builder (CPPPPBuilder)
 * and never reach the rules. C++-only constructs are parsed only when the current language is C++
 * or CCE.
 */
public class CPPGeneratedParser implements PsiParser, LightPsiParser {

  /**
   * The element types of expression nodes, as one set handed to adapt_builder_ in parseLight
   * together with the builder.
   */
  public static final TokenSet[] EXTENDS_SETS_ = new TokenSet[] {
    create_token_set_(ADDRESS_OF_EXPRESSION, ADD_ASSIGN_EXPRESSION, ADD_EXPRESSION, ALIGN_OF_EXPRESSION,
      ARRAY_INDEX_EXPRESSION, ARROW_EXPRESSION, ASSIGN_EXPRESSION, BIT_AND_ASSIGN_EXPRESSION, BIT_AND_EXPRESSION,
      BIT_OR_ASSIGN_EXPRESSION, BIT_OR_EXPRESSION, BIT_XOR_ASSIGN_EXPRESSION, BIT_XOR_EXPRESSION, BOOLEAN_LITERAL,
      BRACKETED_EXPRESSION, CALL_EXPRESSION, CAST_EXPRESSION, CHAR_CONSTANT, COMMA_EXPRESSION, COMPLEMENT_EXPRESSION,
      CONDITIONAL_EXPRESSION, CONST_CAST_EXPRESSION, DELETE_EXPRESSION, DEREFERENCE_EXPRESSION,
      DIVIDE_ASSIGN_EXPRESSION, DIVIDE_EXPRESSION, DYNAMIC_CAST_EXPRESSION, EQUAL_EXPRESSION, FLOAT_CONSTANT,
      FUNCTIONAL_CONVERSION_EXPRESSION, GREATER_THAN_EXPRESSION, GREATER_THAN_OR_EQUAL_EXPRESSION, ID_EXPRESSION,
      INTEGER_CONSTANT, LAMBDA_EXPRESSION, LEFT_SHIFT_ASSIGN_EXPRESSION, LEFT_SHIFT_EXPRESSION, LESS_THAN_EXPRESSION,
      LESS_THAN_OR_EQUAL_EXPRESSION, LOGICAL_AND_EXPRESSION, LOGICAL_OR_EXPRESSION, MEMBER_EXPRESSION,
      MINUS_ASSIGN_EXPRESSION, MINUS_EXPRESSION, MODULO_ASSIGN_EXPRESSION, MODULO_EXPRESSION,
      MULTIPLY_ASSIGN_EXPRESSION, MULTIPLY_EXPRESSION, NEGATE_EXPRESSION, NEW_EXPRESSION, NOEXCEPT_EXPRESSION,
      NOT_EQUAL_EXPRESSION, NOT_EXPRESSION, NUMIFY_EXPRESSION, PM_ARROW_EXPRESSION, PM_DOT_EXPRESSION,
      POINTER_LITERAL, POST_DECREMENT_EXPRESSION, POST_INCREMENT_EXPRESSION, PRE_DECREMENT_EXPRESSION,
      PRE_INCREMENT_EXPRESSION, REINTERPRET_CAST_EXPRESSION, RIGHT_SHIFT_ASSIGN_EXPRESSION, RIGHT_SHIFT_EXPRESSION,
      SIZE_OF_EXPRESSION, SIZE_OF_TYPE_EXPRESSION, STATIC_CAST_EXPRESSION, STRING_LITERAL, THIS_EXPRESSION,
      THROW_EXPRESSION, TYPE_ID_EXPRESSION),
  };

  /** Where a declaration stands: its rules differ inside a class body and inside a block. */
  enum Context {
    /**
     * FILE is passed at top level and for namespace bodies, CLASS for class bodies, BLOCK for
     * declarations standing as statements or in conditions and for-headers, where a failed
     * declaration rolls back so an expression can be tried.
     */
    FILE,
    CLASS,
    BLOCK
  }

  /**
   * Tokens that open a preprocessor directive in foldLeadingDirectives; a directive runs up to and
   * including the first PP_CLOSING token.
   */
  static final TokenSet PP_TOKENS = TokenSet.create(PP_DEFINE, PP_ELIF, PP_ELSE, PP_ENDIF, PP_ERROR, PP_IF,
    PP_IFDEF, PP_IFNDEF, PP_INCLUDE, PP_LINE, PP_PRAGMA, PP_POUND, PP_TEXT, PP_UNDEF, PP_HWS, PP_UNKNOWN);
  static final TokenSet PP_CLOSING = TokenSet.create(PP_EOL, PP_ELSE, PP_ENDIF);

  /**
   * Keywords that form a builtin type; several may stand in a row, as in unsigned long long, each
   * becoming its own BUILTIN_TYPE node.
   */
  static final TokenSet BUILTIN_TYPES = TokenSet.create(VOID, BOOL, CHAR, CHAR16_T, CHAR32_T, WCHAR_T, SHORT, INT,
    LONG, FLOAT, DOUBLE, SIGNED, UNSIGNED, AUTO, COMPLEX, CCET_HALF, CCET_INT8, CCET_INT16, CCET_INT32, CCET_INT64,
    CCET_UINT8, CCET_UINT16, CCET_UINT32, CCET_UINT64);
  static final TokenSet STORAGE_CLASSES = TokenSet.create(STATIC, EXTERN, TYPEDEF, REGISTER, MUTABLE, THREAD_LOCAL);
  static final TokenSet FUNCTION_SPECIFIERS = TokenSet.create(INLINE, VIRTUAL, EXPLICIT);
  static final TokenSet TYPE_QUALIFIERS = TokenSet.create(CONST, VOLATILE, RESTRICT);
  /**
   * Memory-space tokens are read like cv-qualifiers after pointer operators and among declaration
   * specifiers; TARGETS tokens form a TARGET_SPECIFIER prefix in front of function and simple
   * declarations.
   */
  static final TokenSet MEMORY_SPACES = TokenSet.create(MSQ_GLOBAL_MEMORY, MSQ_SHARED_MEMORY, MSQ_CUBE_BUFFER,
    MSQ_CUBE_INPUT_A, MSQ_CUBE_INPUT_B, MSQ_CUBE_ACCUMULATOR, MSQ_UNIFIED_BUFFER);
  static final TokenSet TARGETS = TokenSet.create(TS_GLOBAL, TS_HOST, TS_AICORE, TS_AICPU);
  static final TokenSet CLASS_KEYS = TokenSet.create(CLASS, STRUCT, UNION);
  static final TokenSet ACCESS_KEYWORDS = TokenSet.create(PUBLIC, PROTECTED, PRIVATE);
  /**
   * Integer and floating token kinds, each a single token, wrapped as INTEGER_CONSTANT or
   * FLOAT_CONSTANT by primaryExpression and accepted by isCastTarget as the start of a cast
   * operand.
   */
  static final TokenSet INTEGER_TOKENS = TokenSet.create(DECIMAL_CONSTANT, HEX_CONSTANT, OCTAL_CONSTANT,
    BINARY_CONSTANT);
  static final TokenSet FLOAT_TOKENS = TokenSet.create(FLOATING_CONSTANT, FLOATING_EXP_CONSTANT,
    FLOATING_HEX_CONSTANT);
  static final TokenSet STATEMENT_RECOVERY = TokenSet.create(SEMICOLON, RBRACE);

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    // The tree exists only after parseLight has closed every marker, so getTreeBuilt must come
    // last.
    parseLight(root, builder);
    return builder.getTreeBuilt();
  }

  @Override
  public void parseLight(IElementType root, PsiBuilder builder) {
    // All rules below work on the builder adapt_builder_ returns, not on the one passed in.
    PsiBuilder b = adapt_builder_(root, builder, this, EXTENDS_SETS_);
    PsiBuilder.Marker m = enter_section_(b, 0, _COLLAPSE_, null);
    // parse_root_ always returns true and reads to eof, so the root section closes as a success
    // with every token inside the root node.
    boolean r = parse_root_(root, b, 0);
    exit_section_(b, 0, m, root, r, true, TRUE_CONDITION);
  }

  /** root ::= declaration* */
  static boolean parse_root_(IElementType t, PsiBuilder b, int l) {
    // Directives before the first token are folded first; otherwise the first declaration would
    // begin at a directive token.
    foldLeadingDirectives(b);
    while (!b.eof()) {
      // A failed declaration leaves the position unchanged, and recover with stopAtBrace false
      // takes at least one token whenever it is not at eof, so this loop cannot stall; a stray '}'
      // at top level is swallowed into the error.
      if (!declaration(b, l + 1, Context.FILE)) {
        recover(b, "declaration expected", false);
      }
    }
    return true;
  }

  /** Entry point of partial parses: one expression up to the end. */
  static boolean expressionUnit(PsiBuilder b, int l) {
    foldLeadingDirectives(b);
    PsiBuilder.Marker m = b.mark();
    // The result reflects only the expression: trailing tokens become error nodes but still sit
    // inside EXPRESSION_UNIT, so the whole text is covered.
    boolean r = expression(b, l + 1);
    while (!b.eof()) {
      recover(b, "end of expression expected", false);
    }
    m.done(EXPRESSION_UNIT);
    return r;
  }

  /**
   * The builder folds directives when it advances, so those before the first token are folded
   * here, on the builder the adapters wrap.
   */
  private static void foldLeadingDirectives(PsiBuilder b) {
    PsiBuilder raw = b instanceof CPPErrorTweakBuilder ? ((CPPErrorTweakBuilder) b).getDelegate() : b;
    // Line continuations before the first directive are stepped over without a node.
    while (raw.getTokenType() == LINE_CONTINUATION) {
      raw.advanceLexer();
    }
    while (PP_TOKENS.contains(raw.getTokenType())) {
      PsiBuilder.Marker m = raw.mark();
      // Everything up to the first PP_EOL, PP_ELSE or PP_ENDIF belongs to the directive, and the
      // advance after this loop takes that closing token into the node as well; at eof that
      // advance does nothing.
      while (!PP_CLOSING.contains(raw.getTokenType()) && !raw.eof()) {
        raw.advanceLexer();
      }
      raw.advanceLexer();
      m.done(PP_DIRECTIVE);
    }
  }

  /** Skips tokens up to a ';' (eaten) or '}' (kept when nested) and marks them as an error. */
  private static void recover(PsiBuilder b, String message, boolean stopAtBrace) {
    // Examples with stopAtBrace false: 'x y ; z' marks 'x y ;' and stops before z, while '{ a ; }
    // b' reaches depth 1 at '{', ignores the inner ';' and ends after the matching '}'. With
    // stopAtBrace true, an unmatched '}' at depth 0 is left for the caller's closing expect.
    PsiBuilder.Marker m = b.mark();
    int depth = 0;
    boolean advanced = false;
    while (!b.eof()) {
      IElementType t = b.getTokenType();
      if (t == LBRACE) {
        depth++;
      } else if (t == RBRACE) {
        if (depth == 0) {
          if (stopAtBrace) {
            break;
          }
          b.advanceLexer();
          advanced = true;
          break;
        }
        depth--;
        if (depth == 0 && !stopAtBrace) {
          b.advanceLexer();
          advanced = true;
          break;
        }
      } else if (t == SEMICOLON && depth == 0) {
        b.advanceLexer();
        advanced = true;
        break;
      }
      b.advanceLexer();
      advanced = true;
    }
    // Nothing is skipped only when the first token is a '}' kept for the caller; the empty marker
    // is then dropped and the error is placed at the position instead.
    if (advanced) {
      m.error(message);
    } else {
      m.drop();
      b.error(message);
    }
  }

  /**
   * C++ and CCE share every C++-only rule: any current language other than C, as CustomParseRules
   * reports it, counts as C++.
   */
  private static boolean isCpp() {
    return !CustomParseRules.isLanguage("C");
  }

  private static boolean at(PsiBuilder b, IElementType t) {
    return b.getTokenType() == t;
  }

  private static boolean eat(PsiBuilder b, IElementType t) {
    if (b.getTokenType() == t) {
      b.advanceLexer();
      return true;
    }
    return false;
  }

  /**
   * On a mismatch nothing is consumed, so parsing continues at the same token after the error.
   */
  private static boolean expect(PsiBuilder b, IElementType t, String what) {
    if (eat(b, t)) {
      return true;
    }
    b.error(what + " expected");
    return false;
  }

  /**
   * Wraps exactly the current token, whatever it is; callers check its type first.
   */
  private static void token(PsiBuilder b, IElementType nodeType) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    m.done(nodeType);
  }

  // ---------------------------------------------------------------- declarations

  static boolean declaration(PsiBuilder b, int l, Context context) {
    // recursion_guard_ fails once the level grows too deep; the caller then treats this as no
    // declaration and recovers.
    if (!recursion_guard_(b, l, "declaration")) {
      return false;
    }
    IElementType t = b.getTokenType();
    if (t == null) {
      return false;
    }
    // A lone ';' becomes its own EMPTY_DECLARATION node.
    if (t == SEMICOLON) {
      token(b, EMPTY_DECLARATION);
      return true;
    }
    if (isCpp()) {
      if (t == NAMESPACE) {
        return namespaceDefinition(b, l + 1);
      }
      if (t == USING) {
        return usingDeclaration(b, l + 1);
      }
      if (t == TEMPLATE) {
        return templateDeclaration(b, l + 1, context);
      }
      // Only extern followed directly by a string starts a linkage specification; plain extern
      // stays a storage class for the declaration forms below.
      if (t == EXTERN && b.lookAhead(1) == DOUBLE_QUOTE) {
        return linkageSpecification(b, l + 1, context);
      }
      // Access labels such as 'public:' count only inside a class body and only with the colon
      // right after; the keyword becomes ACCESS_SPECIFIER and the colon joins the outer
      // STRUCT_ACCESS_SPECIFIER node.
      if (context == Context.CLASS && ACCESS_KEYWORDS.contains(t) && b.lookAhead(1) == COLON) {
        PsiBuilder.Marker m = b.mark();
        token(b, ACCESS_SPECIFIER);
        b.advanceLexer();
        m.done(STRUCT_ACCESS_SPECIFIER);
        return true;
      }
    }
    if (t == STATIC_ASSERT) {
      return staticAssert(b, l + 1);
    }
    if (t == ASM) {
      return asmDefinition(b, l + 1);
    }
    // Everything else, including class, enum and typedef declarations, goes through the
    // specifier-based forms.
    return functionOrDeclaration(b, l + 1, context);
  }

  /**
   * Once 'namespace' is seen this always succeeds and reports its errors inside. 'namespace A =
   * B::C;' becomes an alias; otherwise nested names such as 'a::b' come before the body, and an
   * unnamed namespace goes straight to '{'.
   */
  static boolean namespaceDefinition(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (at(b, IDENT) && b.lookAhead(1) == ASSIGN) {
      token(b, IDENTIFIER);
      b.advanceLexer();
      qualifiedNamespaceSpecifier(b);
      expect(b, SEMICOLON, "';'");
      m.done(NAMESPACE_ALIAS_DEFINITION);
      return true;
    }
    while (at(b, IDENT)) {
      token(b, IDENTIFIER);
      if (!eat(b, NS_SEP)) {
        break;
      }
    }
    // Without '{' the error stands and the node still closes over the names that were read.
    if (expect(b, LBRACE, "'{'")) {
      declarationsUntilBrace(b, l + 1, Context.FILE);
    }
    m.done(NAMESPACE_DEFINITION);
    return true;
  }

  /**
   * Reads declarations up to '}' or eof; a failed one is skipped with stopAtBrace true, so
   * recovery never eats this body's closing brace and the final expect sees it.
   */
  private static void declarationsUntilBrace(PsiBuilder b, int l, Context context) {
    while (!b.eof() && !at(b, RBRACE)) {
      if (!declaration(b, l + 1, context)) {
        recover(b, context == Context.CLASS ? "member declaration expected" : "declaration expected", true);
      }
    }
    expect(b, RBRACE, "'}'");
  }

  /**
   * Optional leading '::', then names joined by '::'; with no identifier the node is empty or
   * holds only the '::'.
   */
  private static void qualifiedNamespaceSpecifier(PsiBuilder b) {
    PsiBuilder.Marker m = b.mark();
    eat(b, NS_SEP);
    while (at(b, IDENT)) {
      token(b, IDENTIFIER);
      if (!eat(b, NS_SEP)) {
        break;
      }
    }
    m.done(QUALIFIED_NAMESPACE_SPECIFIER);
  }

  /**
   * Three forms, tried in order: 'using namespace N;' as a directive, 'using Alias = type;' (a
   * name directly followed by '=') as an alias, and otherwise 'using [typename] name;' as a
   * declaration.
   */
  static boolean usingDeclaration(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (eat(b, NAMESPACE)) {
      qualifiedNamespaceSpecifier(b);
      expect(b, SEMICOLON, "';'");
      m.done(USING_DIRECTIVE);
      return true;
    }
    if (at(b, IDENT) && b.lookAhead(1) == ASSIGN) {
      token(b, IDENTIFIER);
      b.advanceLexer();
      if (!typeId(b, l + 1, false)) {
        b.error("type expected");
      }
      expect(b, SEMICOLON, "';'");
      m.done(ALIAS_DECLARATION);
      return true;
    }
    eat(b, TYPENAME);
    PsiBuilder.Marker specifier = b.mark();
    if (!idExpression(b, l + 1)) {
      b.error("name expected");
    }
    specifier.done(USING_DECLARATION_SPECIFIER);
    expect(b, SEMICOLON, "';'");
    m.done(USING_DECLARATION);
    return true;
  }

  /**
   * Dispatches on what follows 'template': no '<' is an explicit instantiation, '<>' an explicit
   * specialization, and anything else a parameter list before the templated declaration.
   */
  static boolean templateDeclaration(PsiBuilder b, int l, Context context) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (!at(b, LT)) {
      // explicit instantiation: template class Foo<int>;
      if (!declaration(b, l + 1, context)) {
        b.error("declaration expected");
      }
      m.done(EXPLICIT_INSTANTIATION);
      return true;
    }
    b.advanceLexer();
    if (at(b, GT)) {
      b.advanceLexer();
      if (!declaration(b, l + 1, context)) {
        b.error("declaration expected");
      }
      m.done(EXPLICIT_SPECIALIZATION);
      return true;
    }
    templateParameterList(b, l + 1);
    expect(b, GT, "'>'");
    // The templated declaration is parsed inside CustomParseRules.parseWithFlags with FLAG_EMPTY;
    // the callback always reports success and records its own error, so the template node closes
    // either way.
    CustomParseRules.parseWithFlags(b, l + 1, CustomParseRules.FLAG_EMPTY, (builder, level) -> {
      if (!declaration(builder, level, context)) {
        builder.error("declaration expected");
      }
      return true;
    });
    m.done(TEMPLATE_DECLARATION);
    return true;
  }

  /**
   * Comma-separated parameters; a parameter that fails ends the list after an error, and the
   * caller's expect for '>' reports whatever follows.
   */
  static void templateParameterList(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    do {
      PsiBuilder.Marker p = b.mark();
      // Type parameters such as 'typename T', 'class... Ts = int' or 'template <class> class C';
      // for the last, the nested list is read first and the advance below takes the keyword after
      // '>'.
      if (at(b, TYPENAME) || at(b, CLASS) || at(b, TEMPLATE)) {
        PsiBuilder.Marker tp = b.mark();
        if (eat(b, TEMPLATE)) {
          expect(b, LT, "'<'");
          templateParameterList(b, l + 1);
          expect(b, GT, "'>'");
        }
        b.advanceLexer();
        eat(b, VARARGS);
        eat(b, IDENT);
        if (eat(b, ASSIGN)) {
          typeId(b, l + 1, true);
        }
        tp.done(TYPE_PARAMETER);
        p.done(TEMPLATE_PARAMETER);
      } else {
        p.drop();
        // Non-type parameters such as 'int N = 3' are read as parameter declarations, which wrap
        // themselves in TEMPLATE_PARAMETER.
        if (!parameterDeclaration(b, l + 1, true)) {
          b.error("template parameter expected");
          break;
        }
      }
    } while (eat(b, COMMA));
    m.done(TEMPLATE_PARAMETER_LIST);
  }

  /**
   * 'extern "C" { ... }' or 'extern "C" int f();': the string pieces form LINKAGE_STRING, followed
   * by a braced declaration list or one declaration, both in the caller's context.
   */
  static boolean linkageSpecification(PsiBuilder b, int l, Context context) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    PsiBuilder.Marker s = b.mark();
    stringPieces(b);
    s.done(LINKAGE_STRING);
    if (eat(b, LBRACE)) {
      declarationsUntilBrace(b, l + 1, context);
    } else if (!declaration(b, l + 1, context)) {
      b.error("declaration expected");
    }
    m.done(LINKAGE_SPECIFICATION);
    return true;
  }

  /**
   * The message is optional; the condition is a single assignment expression, so a top-level comma
   * separates it from the message.
   */
  static boolean staticAssert(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    expect(b, LPAREN, "'('");
    assignmentExpression(b, l + 1, false);
    if (eat(b, COMMA)) {
      stringLiteral(b);
    }
    expect(b, RPAREN, "')'");
    expect(b, SEMICOLON, "';'");
    m.done(STATIC_ASSERT_DECLARATION);
    return true;
  }

  /**
   * Qualifiers such as volatile, goto and inline may follow asm; the parenthesised body is skipped
   * by counting parentheses, not parsed. Example: 'asm volatile ("nop" : : : "memory");' opens at
   * depth 1 and stops after the ')' that brings it back to 0.
   */
  static boolean asmDefinition(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    while (TYPE_QUALIFIERS.contains(b.getTokenType()) || at(b, GOTO) || at(b, INLINE)) {
      b.advanceLexer();
    }
    if (eat(b, LPAREN)) {
      int depth = 1;
      while (!b.eof() && depth > 0) {
        if (at(b, LPAREN)) {
          depth++;
        } else if (at(b, RPAREN)) {
          depth--;
        }
        b.advanceLexer();
      }
    }
    expect(b, SEMICOLON, "';'");
    m.done(ASM_DEFINITION);
    return true;
  }

  /**
   * A function definition, else a declaration: "specifiers declarator { ... }" or "specifiers
   * declarators ;". Constructors, destructors and conversion functions have no specifiers, so
   * each form is also tried without them.
   */
  static boolean functionOrDeclaration(PsiBuilder b, int l, Context context) {
    // Every definition form is tried before any declaration form; otherwise in C++ 'int f() {'
    // would read the body as a braced initializer of the declarator f(). Example: 'Foo::Foo() :
    // x(1) {}' fails WITH_TYPE, because Foo::Foo is taken as the type and no declarator is left,
    // fails WITHOUT_TYPE because no specifier starts it, and succeeds with NONE.
    for (Specifiers specifiers : Specifiers.values()) {
      if (functionDefinition(b, l + 1, specifiers)) {
        return true;
      }
    }
    for (Specifiers specifiers : Specifiers.values()) {
      // In a class body the member rules apply (bit fields, pure specifiers); elsewhere simple
      // declarations.
      if (context == Context.CLASS ? structDeclaration(b, l + 1, specifiers)
          : simpleDeclaration(b, l + 1, context, specifiers)) {
        return true;
      }
    }
    return false;
  }

  /** How the declaration specifiers of a declaration are read: with a type, without one, or none at all. */
  enum Specifiers {
    /**
     * WITH_TYPE requires one type among the specifiers; WITHOUT_TYPE reads only storage classes,
     * function specifiers, constexpr, friend and cv-qualifiers, as in 'explicit Foo(int);'; NONE
     * reads nothing and leaves the name to the declarator.
     */
    WITH_TYPE,
    WITHOUT_TYPE,
    NONE
  }

  /** Declaration specifiers of the given kind; NONE leaves an empty node when asked to. */
  private static boolean specifiers(PsiBuilder b, int l, Specifiers specifiers, boolean emptyNode) {
    // emptyNode is set only by simpleDeclaration, so its node always has a DECLARATION_SPECIFIERS
    // child even when NONE read nothing.
    if (specifiers == Specifiers.NONE) {
      if (emptyNode) {
        b.mark().done(DECLARATION_SPECIFIERS);
      }
      return true;
    }
    return declarationSpecifiers(b, l + 1, specifiers == Specifiers.WITH_TYPE);
  }

  /**
   * Any step that does not fit rolls the whole attempt back, so the next Specifiers form, or a
   * declaration form, starts from the same token.
   */
  static boolean functionDefinition(PsiBuilder b, int l, Specifiers withSpecifiers) {
    PsiBuilder.Marker m = b.mark();
    declarationPrefix(b);
    if (!specifiers(b, l + 1, withSpecifiers, false)) {
      m.rollbackTo();
      return false;
    }
    if (!functionDeclarator(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    // Virt-specifiers after the declarator; 'override' is also matched by its text for when it
    // arrives as an identifier.
    while (at(b, OVERRIDE) || at(b, FINAL) || (at(b, IDENT) && ("override".equals(b.getTokenText())))) {
      b.advanceLexer();
    }
    // '= default;' and '= delete;' are definitions without a body, and exactly these three tokens
    // are taken. '= 0;' does not match, so a pure virtual function rolls back here and
    // structDeclarator reads it.
    if (at(b, ASSIGN) && (b.lookAhead(1) == DEFAULT || b.lookAhead(1) == DELETE) && b.lookAhead(2) == SEMICOLON) {
      b.advanceLexer();
      b.advanceLexer();
      b.advanceLexer();
      m.done(FUNCTION_DEFINITION);
      return true;
    }
    // A 'try' before the body makes this a function-try-block; only then are catch handlers read
    // after the body.
    boolean isTry = eat(b, TRY);
    if (at(b, COLON)) {
      memInitializerClause(b, l + 1);
    }
    // Without a body this is only a declaration; rolling back hands it, constructor initializer
    // included, to the declaration forms.
    if (!at(b, LBRACE)) {
      m.rollbackTo();
      return false;
    }
    compoundStatement(b, l + 1);
    if (isTry) {
      while (at(b, CATCH)) {
        catchHandler(b, l + 1);
      }
    }
    m.done(FUNCTION_DEFINITION);
    return true;
  }

  /**
   * One or more TARGETS tokens in front of the specifiers, grouped into a single TARGET_SPECIFIER;
   * nothing is marked when none is present.
   */
  private static void declarationPrefix(PsiBuilder b) {
    if (TARGETS.contains(b.getTokenType())) {
      PsiBuilder.Marker m = b.mark();
      while (TARGETS.contains(b.getTokenType())) {
        b.advanceLexer();
      }
      m.done(TARGET_SPECIFIER);
    }
  }

  /** function_declarator ::= pointer_function_declarator | direct_function_declarator */
  static boolean functionDeclarator(PsiBuilder b, int l) {
    // The pointer form is tried first: '*f(int)' and '&f()' need a pointer operator, while the
    // direct form needs a name right before the parameters. The trailing return type is read here
    // so it follows the whole declarator.
    PsiBuilder.Marker m = b.mark();
    if (!pointerFunctionDeclarator(b, l + 1) && !directFunctionDeclarator(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    if (at(b, ARROW)) {
      trailingReturnType(b, l + 1);
    }
    m.done(FUNCTION_DECLARATOR);
    return true;
  }

  static boolean pointerFunctionDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    if (!pointerOperator(b, l + 1)) {
      m.drop();
      return false;
    }
    // Recursion handles stacked operators such as '**f()', each level adding one
    // POINTER_FUNCTION_DECLARATOR.
    if (!pointerFunctionDeclarator(b, l + 1) && !directFunctionDeclarator(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    m.done(POINTER_FUNCTION_DECLARATOR);
    return true;
  }

  static boolean directFunctionDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    // The parameters must follow the name directly and parse as a parameter list, so 'int x = 1;'
    // or 'Foo x(1, 2);' fail here and are left to the declaration forms.
    if (!idExpression(b, l + 1) || !at(b, LPAREN) || !parametersAndQualifiers(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    m.done(DIRECT_FUNCTION_DECLARATOR);
    return true;
  }

  /**
   * Entered at '->', consumed first; the type specifiers form TRAILING_TYPE_SPECIFIER_SEQ, and an
   * abstract declarator may follow, as in '-> const char*'.
   */
  static void trailingReturnType(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    PsiBuilder.Marker seq = b.mark();
    if (!typeSpecifiers(b, l + 1)) {
      b.error("type expected");
    }
    seq.done(TRAILING_TYPE_SPECIFIER_SEQ);
    abstractDeclarator(b, l + 1);
    m.done(TRAILING_RETURN_TYPE);
  }

  /**
   * Entered at ':'. Each initializer is a possibly qualified or templated name, then '(args)' or
   * '{args}' and an optional '...'; example ': Base<T>(x), y{2}'. The target and its
   * CLASS_OR_DECLTYPE child span the same name.
   */
  static void memInitializerClause(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    do {
      PsiBuilder.Marker init = b.mark();
      PsiBuilder.Marker target = b.mark();
      PsiBuilder.Marker cls = b.mark();
      // Without a name the three open markers are dropped, not rolled back, so the ':' and earlier
      // initializers stay parsed and only an error is added.
      if (!nestedName(b, l + 1)) {
        cls.drop();
        target.drop();
        init.drop();
        b.error("member name expected");
        break;
      }
      cls.done(CLASS_OR_DECLTYPE);
      target.done(MEM_INITIALIZER_TARGET);
      if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else if (expect(b, LPAREN, "'('")) {
        if (!at(b, RPAREN)) {
          expressionList(b, l + 1);
        }
        expect(b, RPAREN, "')'");
      }
      eat(b, VARARGS);
      init.done(MEM_INITIALIZER);
    } while (eat(b, COMMA));
    m.done(MEM_INITIALIZER_CLAUSE);
  }

  /** "a::b<T>::c" as identifiers and simple template ids, with their separators. */
  static boolean nestedName(PsiBuilder b, int l) {
    // Example 'a::b<T>::c': a becomes IDENTIFIER, '::' is skipped, b<T> becomes
    // SIMPLE_TEMPLATE_ID, then c. A '::' is taken only when an identifier follows, so in 'A::~A'
    // or 'C::*' it stays for the caller. A leading '::' is eaten even when no name follows and
    // false is returned.
    eat(b, NS_SEP);
    boolean any = false;
    while (at(b, IDENT)) {
      if (!simpleTemplateId(b, l + 1)) {
        token(b, IDENTIFIER);
      }
      any = true;
      if (!(at(b, NS_SEP) && b.lookAhead(1) == IDENT)) {
        break;
      }
      b.advanceLexer();
    }
    return any;
  }

  static boolean simpleDeclaration(PsiBuilder b, int l, Context context, Specifiers withSpecifiers) {
    PsiBuilder.Marker m = b.mark();
    declarationPrefix(b);
    if (!specifiers(b, l + 1, withSpecifiers, true)) {
      m.rollbackTo();
      return false;
    }
    if (!at(b, SEMICOLON)) {
      if (!initDeclaratorList(b, l + 1)) {
        // Example 'int 5;' at file scope becomes a SIMPLE_DECLARATION holding an error; inside a
        // block the whole attempt rolls back instead, so the statement can be read as an
        // expression.
        if (withSpecifiers == Specifiers.WITH_TYPE && context != Context.BLOCK && !b.eof()) {
          // specifiers alone, then something that is no declarator
          b.error("declarator expected");
          recoverToSemicolon(b);
          m.done(SIMPLE_DECLARATION);
          return true;
        }
        m.rollbackTo();
        return false;
      }
    } else if (withSpecifiers == Specifiers.NONE) {
      m.rollbackTo();
      return false;
    }
    if (!at(b, SEMICOLON)) {
      // In a block, declarators not closed by ';' mean this was an expression: 'a * b + c;' reads
      // a as a type and '*b' as a declarator, stops at '+', and rolls back for the expression
      // statement.
      if (context == Context.BLOCK) {
        m.rollbackTo();
        return false;
      }
      b.error("';' expected");
      recoverToSemicolon(b);
    } else {
      b.advanceLexer();
    }
    m.done(SIMPLE_DECLARATION);
    return true;
  }

  /**
   * Skips to ';' (eaten) or '}' (left for the enclosing block), jumping over balanced brace
   * blocks, so a ';' inside '{ ... }' does not stop it.
   */
  private static void recoverToSemicolon(PsiBuilder b) {
    while (!b.eof() && !at(b, SEMICOLON) && !at(b, RBRACE)) {
      if (at(b, LBRACE)) {
        skipBalanced(b, LBRACE, RBRACE);
      } else {
        b.advanceLexer();
      }
    }
    eat(b, SEMICOLON);
  }

  /**
   * Must be entered at the opening token: depth becomes 1 there, and the skip ends after the close
   * that brings it back to 0; at eof it simply stops.
   */
  private static void skipBalanced(PsiBuilder b, IElementType open, IElementType close) {
    int depth = 0;
    while (!b.eof()) {
      if (at(b, open)) {
        depth++;
      } else if (at(b, close)) {
        depth--;
        if (depth == 0) {
          b.advanceLexer();
          return;
        }
      }
      b.advanceLexer();
    }
  }

  /**
   * Member declarations: like simpleDeclaration but with no target prefix and no empty specifier
   * node, and with each declarator read by structDeclarator. Example: 'int a : 3, b = 1;' gives
   * two STRUCT_DECLARATOR children.
   */
  static boolean structDeclaration(PsiBuilder b, int l, Specifiers withSpecifiers) {
    PsiBuilder.Marker m = b.mark();
    if (!specifiers(b, l + 1, withSpecifiers, false)) {
      m.rollbackTo();
      return false;
    }
    if (!at(b, SEMICOLON)) {
      if (!structDeclarator(b, l + 1)) {
        m.rollbackTo();
        return false;
      }
      // A declarator after a comma that fails is reported and ends the list; the missing-';' path
      // below then skips to the end.
      while (eat(b, COMMA)) {
        if (!structDeclarator(b, l + 1)) {
          b.error("declarator expected");
          break;
        }
      }
    } else if (withSpecifiers == Specifiers.NONE) {
      m.rollbackTo();
      return false;
    }
    if (!eat(b, SEMICOLON)) {
      // Without specifiers a missing ';' is not forced into an error but rolled back, so
      // declarationsUntilBrace recovers with its own message.
      if (withSpecifiers == Specifiers.NONE) {
        m.rollbackTo();
        return false;
      }
      b.error("';' expected");
      recoverToSemicolon(b);
    }
    m.done(STRUCT_DECLARATION);
    return true;
  }

  static boolean structDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    // Example ': 4' reaches the branch below, where the width alone forms the STRUCT_DECLARATOR;
    // any other failing start rolls back.
    if (!declarator(b, l + 1)) {
      if (at(b, COLON)) {
        // unnamed bit field
        b.advanceLexer();
        conditionalExpression(b, l + 1, false);
        m.done(STRUCT_DECLARATOR);
        return true;
      }
      m.rollbackTo();
      return false;
    }
    // Virt-specifiers on a member function, as in 'void f() override;'.
    while (at(b, OVERRIDE) || at(b, FINAL)) {
      b.advanceLexer();
    }
    // A bit-field width such as 'x : 3', read as a conditional expression.
    if (at(b, COLON)) {
      b.advanceLexer();
      conditionalExpression(b, l + 1, false);
    }
    if (at(b, ASSIGN)) {
      b.advanceLexer();
      // '= 0' directly before ';' is the pure specifier and is taken as a plain token; the check
      // wants the token kind OCTAL_CONSTANT with text 0. Any other '= 0', as in 'int x = 0, y;',
      // goes to the expression branch.
      if (at(b, OCTAL_CONSTANT) && "0".equals(b.getTokenText()) && b.lookAhead(1) == SEMICOLON) {
        b.advanceLexer();
      } else if (at(b, DEFAULT) || at(b, DELETE)) {
        b.advanceLexer();
      } else if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else if (!assignmentExpression(b, l + 1, false)) {
        b.error("initializer expected");
      }
    } else if (at(b, LBRACE)) {
      bracedInitList(b, l + 1);
    }
    m.done(STRUCT_DECLARATOR);
    return true;
  }

  /**
   * A declarator after a comma that fails is rolled back together with the comma, so ',' stays for
   * the caller, which then finds the declaration not closed by ';'.
   */
  static boolean initDeclaratorList(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    if (!initDeclarator(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    while (at(b, COMMA)) {
      PsiBuilder.Marker c = b.mark();
      b.advanceLexer();
      if (!initDeclarator(b, l + 1)) {
        c.rollbackTo();
        break;
      }
      c.drop();
    }
    m.done(INIT_DECLARATOR_LIST);
    return true;
  }

  static boolean initDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    if (!declarator(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    legacyAttributes(b, l + 1);
    // A failed expression after '=' rolls back the whole declarator, so the caller can fall back
    // to another reading.
    if (at(b, ASSIGN)) {
      b.advanceLexer();
      if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else if (!assignmentExpression(b, l + 1, false)) {
        m.rollbackTo();
        return false;
      }
    } else if (at(b, LBRACE) && isCpp()) {
      bracedInitList(b, l + 1);
    } else if (at(b, LPAREN)) {
      PsiBuilder.Marker list = b.mark();
      b.advanceLexer();
      PsiBuilder.Marker inits = b.mark();
      if (!expressionList(b, l + 1) || !at(b, RPAREN)) {
        inits.drop();
        list.rollbackTo();
        m.rollbackTo();
        return false;
      }
      inits.done(INITIALIZER_LIST);
      b.advanceLexer();
      list.drop();
    }
    m.done(INIT_DECLARATOR);
    return true;
  }

  /** declarator ::= pointer_declarator | direct_declarator */
  static boolean declarator(PsiBuilder b, int l) {
    // The pointer form is tried first, so '*p' becomes a pointer declarator around p;
    // recursion_guard_ bounds deep nesting such as '(((x)))'.
    if (!recursion_guard_(b, l, "declarator")) {
      return false;
    }
    return pointerDeclarator(b, l + 1) || directDeclarator(b, l + 1);
  }

  /**
   * Example '* const *p': the first operator with its const, then a nested pointer declarator for
   * '*p'; if no declarator follows an operator, the operator is rolled back too.
   */
  static boolean pointerDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    if (!pointerOperator(b, l + 1)) {
      m.drop();
      return false;
    }
    if (!declarator(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    m.done(POINTER_DECLARATOR);
    return true;
  }

  /** pointer_operator ::= ('*' | '&' | '&&' | nested_name '::' '*') cv-qualifiers */
  static boolean pointerOperator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    // XOR ('^') is accepted alongside '*', '&' and '&&'.
    if (at(b, MULTIPLY) || at(b, AND) || at(b, LOGICAL_AND) || at(b, XOR)) {
      b.advanceLexer();
    } else if (at(b, IDENT) || at(b, NS_SEP)) {
      if (!nestedName(b, l + 1) || !at(b, NS_SEP) || b.lookAhead(1) != MULTIPLY) {
        m.rollbackTo();
        return false;
      }
      b.advanceLexer();
      b.advanceLexer();
    } else {
      m.drop();
      return false;
    }
    typeQualifiers(b);
    m.done(POINTER_OPERATOR);
    return true;
  }

  /**
   * Each qualifier is its own one-token node, TYPE_QUALIFIER or MEMORY_SPACE_QUALIFIER, in source
   * order.
   */
  private static void typeQualifiers(PsiBuilder b) {
    while (TYPE_QUALIFIERS.contains(b.getTokenType()) || MEMORY_SPACES.contains(b.getTokenType())) {
      token(b, TYPE_QUALIFIERS.contains(b.getTokenType()) ? TYPE_QUALIFIER : MEMORY_SPACE_QUALIFIER);
    }
  }

  /** direct_declarator ::= (id_expression | '(' declarator ')') (parameters | '[' expr ']')* */
  static boolean directDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    // Parentheses group pointers, as in '(*fp)(int)': '*fp' inside, then '(int)' as a suffix;
    // without a valid inner declarator and ')' the whole declarator rolls back.
    if (at(b, LPAREN)) {
      b.advanceLexer();
      if (!declarator(b, l + 1) || !eat(b, RPAREN)) {
        m.rollbackTo();
        return false;
      }
    } else {
      // a parameter pack: ...name
      eat(b, VARARGS);
      if (!idExpression(b, l + 1)) {
        m.rollbackTo();
        return false;
      }
    }
    attributeSpecifierSeq(b, l + 1);
    while (true) {
      // Suffixes repeat, as in 'a[2][3]'; a parenthesis that is not a parameter list ends the
      // declarator and is left for an initializer.
      if (at(b, LPAREN)) {
        if (!parametersAndQualifiers(b, l + 1)) {
          break;
        }
      } else if (at(b, LBRACKET) && b.lookAhead(1) != LBRACKET) {
        PsiBuilder.Marker array = b.mark();
        b.advanceLexer();
        if (!at(b, RBRACKET)) {
          expression(b, l + 1);
        }
        expect(b, RBRACKET, "']'");
        array.done(DIRECT_DECLARATOR_ARRAY);
      } else {
        break;
      }
    }
    if (at(b, ARROW)) {
      trailingReturnType(b, l + 1);
    }
    m.done(DIRECT_DECLARATOR);
    return true;
  }

  /** '(' parameter_type_list? ')' cv-qualifiers ref-qualifier? exception-specification? */
  static boolean parametersAndQualifiers(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    PsiBuilder.Marker types = b.mark();
    // Example '(int a, char *b, ...)': the loop reads parameters up to the comma before '...',
    // then that comma and the '...' are eaten. '(...)' alone has no PARAMETER_LIST, and '()'
    // leaves PARAMETER_TYPE_LIST empty.
    if (!at(b, RPAREN)) {
      if (at(b, VARARGS)) {
        b.advanceLexer();
      } else {
        PsiBuilder.Marker list = b.mark();
        // Any parameter that fails rolls back the whole list, so the caller can read the
        // parenthesis as an expression list, as direct initialization does.
        if (!parameterDeclaration(b, l + 1, false)) {
          list.drop();
          types.drop();
          m.rollbackTo();
          return false;
        }
        while (at(b, COMMA) && b.lookAhead(1) != VARARGS) {
          b.advanceLexer();
          if (!parameterDeclaration(b, l + 1, false)) {
            list.drop();
            types.drop();
            m.rollbackTo();
            return false;
          }
        }
        list.done(PARAMETER_LIST);
        if (at(b, COMMA)) {
          b.advanceLexer();
        }
        eat(b, VARARGS);
      }
    }
    types.done(PARAMETER_TYPE_LIST);
    // An unclosed list rolls back as well.
    if (!eat(b, RPAREN)) {
      m.rollbackTo();
      return false;
    }
    // After ')': cv and memory-space qualifiers, one ref-qualifier '&' or '&&', then noexcept with
    // or without '(expr)', or a dynamic 'throw(T, U)' specification.
    typeQualifiers(b);
    if (at(b, AND) || at(b, LOGICAL_AND)) {
      token(b, REF_QUALIFIER);
    }
    if (at(b, NOEXCEPT)) {
      PsiBuilder.Marker n = b.mark();
      b.advanceLexer();
      if (eat(b, LPAREN)) {
        expression(b, l + 1);
        expect(b, RPAREN, "')'");
      }
      n.done(NOEXCEPT_SPECIFICATION);
    } else if (at(b, THROW)) {
      PsiBuilder.Marker n = b.mark();
      b.advanceLexer();
      expect(b, LPAREN, "'('");
      if (!at(b, RPAREN)) {
        PsiBuilder.Marker ids = b.mark();
        do {
          typeId(b, l + 1, false);
        } while (eat(b, COMMA));
        ids.done(TYPE_ID_LIST);
      }
      expect(b, RPAREN, "')'");
      n.done(DYNAMIC_EXCEPTION_SPECIFICATION);
    }
    legacyAttributes(b, l + 1);
    m.done(PARAMETERS_AND_QUALIFIERS);
    return true;
  }

  static boolean parameterDeclaration(PsiBuilder b, int l, boolean templateParameter) {
    // For template parameters an outer marker opens first, so the declaration nests inside
    // TEMPLATE_PARAMETER.
    PsiBuilder.Marker outer = templateParameter ? b.mark() : null;
    PsiBuilder.Marker m = b.mark();
    attributeSpecifierSeq(b, l + 1);
    if (!declarationSpecifiers(b, l + 1, true)) {
      m.rollbackTo();
      if (outer != null) {
        outer.drop();
      }
      return false;
    }
    PsiBuilder.Marker d = b.mark();
    // A named declarator is kept only when ',', ')', '=' or '>' follows, all of which end a
    // parameter; otherwise it rolls back and an abstract declarator is tried, as in 'int
    // (*)(int)'.
    if (declarator(b, l + 1) && (at(b, COMMA) || at(b, RPAREN) || at(b, ASSIGN) || at(b, GT))) {
      d.drop();
    } else {
      d.rollbackTo();
      abstractDeclarator(b, l + 1);
    }
    if (eat(b, ASSIGN)) {
      // In a template parameter list the default is read with noGreater, so in 'template <int N =
      // 4>' the '>' closes the list; a type default such as '= int' is tried when no expression
      // fits.
      if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else if (!(templateParameter ? conditionalExpression(b, l + 1, true) || typeId(b, l + 1, true)
          : assignmentExpression(b, l + 1, false))) {
        b.error("default value expected");
      }
    }
    m.done(PARAMETER_DECLARATION);
    if (outer != null) {
      outer.done(TEMPLATE_PARAMETER);
    }
    return true;
  }

  /** abstract_declarator ::= pointer_abstract_declarator | direct_abstract_declarator */
  static boolean abstractDeclarator(PsiBuilder b, int l) {
    // Pointer form, direct form, or a lone '...' for a pack; returns false with nothing consumed
    // when none applies.
    PsiBuilder.Marker m = b.mark();
    if (pointerAbstractDeclarator(b, l + 1) || directAbstractDeclarator(b, l + 1)) {
      m.done(ABSTRACT_DECLARATOR);
      return true;
    }
    if (at(b, VARARGS)) {
      token(b, NON_POINTER_ABSTRACT_PACK_DECLARATOR);
      m.done(ABSTRACT_DECLARATOR);
      return true;
    }
    m.drop();
    return false;
  }

  static boolean pointerAbstractDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    if (!pointerOperator(b, l + 1)) {
      m.drop();
      return false;
    }
    // After the pointer operator the rest is optional: '*', '* const *' and '*[3]' all succeed.
    if (!pointerAbstractDeclarator(b, l + 1)) {
      directAbstractDeclarator(b, l + 1);
    }
    m.done(POINTER_ABSTRACT_DECLARATOR);
    return true;
  }

  static boolean directAbstractDeclarator(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    boolean any = false;
    // '(' opens a nested abstract declarator only when '*' or '&' follows, as in 'int (*)(int)';
    // otherwise the parenthesis is read as a parameter-list suffix.
    if (at(b, LPAREN) && (b.lookAhead(1) == MULTIPLY || b.lookAhead(1) == AND)) {
      PsiBuilder.Marker nested = b.mark();
      b.advanceLexer();
      if (abstractDeclarator(b, l + 1) && eat(b, RPAREN)) {
        nested.drop();
        any = true;
      } else {
        nested.rollbackTo();
      }
    }
    while (true) {
      if (at(b, LBRACKET)) {
        PsiBuilder.Marker array = b.mark();
        b.advanceLexer();
        if (!at(b, RBRACKET)) {
          expression(b, l + 1);
        }
        expect(b, RBRACKET, "']'");
        array.done(DIRECT_ABSTRACT_DECLARATOR_ARRAY);
        any = true;
      } else if (at(b, LPAREN) && parametersAndQualifiers(b, l + 1)) {
        any = true;
      } else {
        break;
      }
    }
    // Nothing read means no direct abstract declarator; the marker is dropped so no empty node
    // appears.
    if (!any) {
      m.drop();
      return false;
    }
    m.done(DIRECT_ABSTRACT_DECLARATOR);
    return true;
  }

  /**
   * decl_specifiers: storage classes, function specifiers, cv-qualifiers and at most one type (a
   * builtin type sequence, a class, enum, named, typename or decltype type). Without needType no type
   * is read: the specifiers of a constructor, destructor or conversion function.
   */
  static boolean declarationSpecifiers(PsiBuilder b, int l, boolean needType) {
    // Example 'static const unsigned long x': static becomes STORAGE_CLASS_SPECIFIER, const
    // TYPE_QUALIFIER, unsigned and long two BUILTIN_TYPE nodes since the latest node is builtin,
    // and x stops the loop because a type was already read, leaving it for the declarator.
    PsiBuilder.Marker m = b.mark();
    boolean hasType = false;
    boolean any = false;
    while (true) {
      IElementType t = b.getTokenType();
      if (t == null) {
        break;
      }
      // Without needType only non-type specifiers are read, and the first other token ends the
      // loop.
      if (!needType && !STORAGE_CLASSES.contains(t) && !FUNCTION_SPECIFIERS.contains(t) && t != CONSTEXPR
          && t != FRIEND && !TYPE_QUALIFIERS.contains(t)) {
        break;
      }
      if (STORAGE_CLASSES.contains(t)) {
        token(b, STORAGE_CLASS_SPECIFIER);
      } else if (FUNCTION_SPECIFIERS.contains(t)) {
        token(b, FUNCTION_SPECIFIER);
      } else if (TYPE_QUALIFIERS.contains(t)) {
        token(b, TYPE_QUALIFIER);
      } else if (MEMORY_SPACES.contains(t)) {
        token(b, MEMORY_SPACE_QUALIFIER);
      } else if (t == CONSTEXPR || t == FRIEND) {
        b.advanceLexer();
      } else if (t == LEGACY_ATTRIBUTE_TOKEN) {
        legacyAttributes(b, l + 1);
      } else if (BUILTIN_TYPES.contains(t) && (!hasType || isBuiltinSequence(b))) {
        token(b, BUILTIN_TYPE);
        hasType = true;
      } else if (hasType) {
        break;
      } else if (CLASS_KEYS.contains(t)) {
        if (!classSpecifier(b, l + 1)) {
          break;
        }
        hasType = true;
      } else if (t == ENUM) {
        if (!enumSpecifier(b, l + 1)) {
          break;
        }
        hasType = true;
      } else if (t == TYPENAME && isCpp()) {
        PsiBuilder.Marker tn = b.mark();
        b.advanceLexer();
        nestedName(b, l + 1);
        tn.done(TYPENAME_SPECIFIER);
        hasType = true;
      } else if (t == DECLTYPE) {
        decltypeSpecifier(b, l + 1);
        hasType = true;
      } else if (t == IDENT || t == NS_SEP) {
        if (!namedType(b, l + 1)) {
          break;
        }
        hasType = true;
      } else {
        break;
      }
      any = true;
    }
    // Nothing read, or a required type missing, rolls back; 'Foo' alone with needType false fails
    // here.
    if (!any || (needType && !hasType)) {
      m.rollbackTo();
      return false;
    }
    m.done(DECLARATION_SPECIFIERS);
    return true;
  }

  /** A builtin type keyword after a type continues it only when the type was builtin too. */
  private static boolean isBuiltinSequence(PsiBuilder b) {
    // Example: in 'unsigned long' the long continues the type because unsigned was just done as
    // BUILTIN_TYPE, while in 'Foo long' or 'long const long' the latest node is a named type or a
    // qualifier and the keyword stops the specifiers.
    com.intellij.lang.LighterASTNode last = b.getLatestDoneMarker();
    return last != null && last.getTokenType() == BUILTIN_TYPE;
  }

  /** type specifiers of a type id: cv-qualifiers and one type. */
  static boolean typeSpecifiers(PsiBuilder b, int l) {
    // The type-only subset of declarationSpecifiers, used by type ids, casts and trailing return
    // types; returns whether a type was read, and qualifiers already read stay consumed on false.
    boolean hasType = false;
    while (true) {
      IElementType t = b.getTokenType();
      if (t == null) {
        break;
      }
      if (TYPE_QUALIFIERS.contains(t)) {
        token(b, TYPE_QUALIFIER);
      } else if (BUILTIN_TYPES.contains(t) && (!hasType || isBuiltinSequence(b))) {
        token(b, BUILTIN_TYPE);
        hasType = true;
      } else if (hasType) {
        break;
      } else if (CLASS_KEYS.contains(t)) {
        if (!classSpecifier(b, l + 1)) {
          break;
        }
        hasType = true;
      } else if (t == ENUM) {
        if (!enumSpecifier(b, l + 1)) {
          break;
        }
        hasType = true;
      } else if (t == TYPENAME) {
        PsiBuilder.Marker tn = b.mark();
        b.advanceLexer();
        nestedName(b, l + 1);
        tn.done(TYPENAME_SPECIFIER);
        hasType = true;
      } else if (t == DECLTYPE) {
        decltypeSpecifier(b, l + 1);
        hasType = true;
      } else if (t == IDENT || t == NS_SEP) {
        if (!namedType(b, l + 1)) {
          break;
        }
        hasType = true;
      } else {
        break;
      }
    }
    return hasType;
  }

  /** type_id ::= type_specifiers abstract_declarator? */
  static boolean typeId(PsiBuilder b, int l, boolean inTemplate) {
    // Specifiers, an optional abstract declarator and an optional '...', as in 'const char*' or
    // 'Ts...'; fails only when no type is read.
    PsiBuilder.Marker m = b.mark();
    if (!typeSpecifiers(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    abstractDeclarator(b, l + 1);
    eat(b, VARARGS);
    m.done(TYPE_ID);
    return true;
  }

  /**
   * Entered at decltype; 'decltype(auto)' takes auto as a plain token, anything else is parsed as
   * an expression.
   */
  static void decltypeSpecifier(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    expect(b, LPAREN, "'('");
    if (at(b, AUTO)) {
      b.advanceLexer();
    } else {
      expression(b, l + 1);
    }
    expect(b, RPAREN, "')'");
    m.done(DECLTYPE_SPECIFIER);
  }

  /** named_type ::= '::'? (identifier | simple_template_id) ('::' (identifier | simple_template_id))* */
  static boolean namedType(PsiBuilder b, int l) {
    // Example 'Foo::~Foo()': nestedName reads Foo and stops before '::~', the check below sees
    // '::' followed by '~' and rolls back, so no type is read and the name goes to the declarator.
    PsiBuilder.Marker m = b.mark();
    // a class name before '::~' or '::operator' starts a destructor or conversion function id, not a type
    if (!nestedName(b, l + 1)
        || (at(b, NS_SEP) && (b.lookAhead(1) == COMPLEMENT || b.lookAhead(1) == OPERATOR))) {
      m.rollbackTo();
      return false;
    }
    m.done(NAMED_TYPE);
    return true;
  }

  /** simple_template_id ::= template_name '<' template_argument_list? '>' */
  static boolean simpleTemplateId(PsiBuilder b, int l) {
    // Example: 'a < b' with no '>' rolls back and is not a template id. A '>>' arrives as two '>'
    // tokens, so 'A<B<int>>' closes both lists.
    if (!isCpp() || !at(b, IDENT) || b.lookAhead(1) != LT) {
      return false;
    }
    PsiBuilder.Marker m = b.mark();
    token(b, TEMPLATE_NAME);
    b.advanceLexer();
    if (!at(b, GT)) {
      if (!templateArgumentList(b, l + 1)) {
        m.rollbackTo();
        return false;
      }
    }
    if (!eat(b, GT)) {
      m.rollbackTo();
      return false;
    }
    m.done(SIMPLE_TEMPLATE_ID);
    return true;
  }

  static boolean templateArgumentList(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "templateArgumentList")) {
      return false;
    }
    PsiBuilder.Marker m = b.mark();
    do {
      PsiBuilder.Marker arg = b.mark();
      PsiBuilder.Marker type = b.mark();
      // Each argument is tried as a type and kept only when ',' or '>' follows; otherwise it is
      // read as an expression with noGreater. In 'array<int, 3>' int is a type and 3 an
      // expression; a lone name, as in 'A<x>', is read as a type.
      if (typeId(b, l + 1, true) && (at(b, COMMA) || at(b, GT))) {
        type.drop();
      } else {
        type.rollbackTo();
        if (!conditionalExpression(b, l + 1, true)) {
          arg.drop();
          m.rollbackTo();
          return false;
        }
        eat(b, VARARGS);
      }
      arg.done(TEMPLATE_ARGUMENT);
    } while (eat(b, COMMA));
    m.done(TEMPLATE_ARGUMENT_LIST);
    return true;
  }

  static boolean classSpecifier(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    attributeSpecifierSeq(b, l + 1);
    legacyAttributes(b, l + 1);
    boolean named = false;
    // The name may be qualified or a template id, as in 'struct A::B<int>'.
    if (at(b, IDENT) || at(b, NS_SEP)) {
      eat(b, NS_SEP);
      while (at(b, IDENT)) {
        if (!simpleTemplateId(b, l + 1)) {
          token(b, IDENTIFIER);
        }
        named = true;
        if (!(at(b, NS_SEP) && b.lookAhead(1) == IDENT)) {
          break;
        }
        b.advanceLexer();
      }
    }
    if (at(b, FINAL)) {
      b.advanceLexer();
    }
    if (at(b, COLON) && isCpp()) {
      baseClause(b, l + 1);
    }
    // Without a body a named class is an elaborated type, as in 'struct S *p'; an unnamed one
    // rolls back, so declarationSpecifiers stops there.
    if (!at(b, LBRACE)) {
      if (!named) {
        m.rollbackTo();
        return false;
      }
      m.done(ELABORATED_TYPE_SPECIFIER);
      return true;
    }
    // STRUCT_BODY spans '{' to '}', with members read in CLASS context.
    PsiBuilder.Marker body = b.mark();
    b.advanceLexer();
    declarationsUntilBrace(b, l + 1, Context.CLASS);
    body.done(STRUCT_BODY);
    m.done(STRUCT_SPECIFIER);
    return true;
  }

  /**
   * Entered at ':'. Each base may have attributes, virtual before or after one access keyword, a
   * name or decltype, and '...'; a missing base name is an error, but the BASE_SPECIFIER is still
   * built.
   */
  static void baseClause(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    do {
      PsiBuilder.Marker s = b.mark();
      attributeSpecifierSeq(b, l + 1);
      eat(b, VIRTUAL);
      if (ACCESS_KEYWORDS.contains(b.getTokenType())) {
        token(b, ACCESS_SPECIFIER);
      }
      eat(b, VIRTUAL);
      PsiBuilder.Marker cls = b.mark();
      if (at(b, DECLTYPE)) {
        decltypeSpecifier(b, l + 1);
      } else if (!nestedName(b, l + 1)) {
        b.error("base class expected");
      }
      cls.done(CLASS_OR_DECLTYPE);
      eat(b, VARARGS);
      s.done(BASE_SPECIFIER);
    } while (eat(b, COMMA));
    m.done(BASE_CLAUSE);
  }

  static boolean enumSpecifier(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    // 'enum class' and 'enum struct' take one extra keyword.
    if (at(b, CLASS) || at(b, STRUCT)) {
      b.advanceLexer();
    }
    attributeSpecifierSeq(b, l + 1);
    boolean named = false;
    eat(b, NS_SEP);
    while (at(b, IDENT)) {
      token(b, IDENTIFIER);
      named = true;
      if (!(at(b, NS_SEP) && b.lookAhead(1) == IDENT)) {
        break;
      }
      b.advanceLexer();
    }
    // An underlying type such as ': unsigned char' becomes ENUM_BASE.
    if (at(b, COLON)) {
      PsiBuilder.Marker base = b.mark();
      b.advanceLexer();
      typeSpecifiers(b, l + 1);
      base.done(ENUM_BASE);
    }
    if (!at(b, LBRACE)) {
      if (!named) {
        m.rollbackTo();
        return false;
      }
      m.done(ELABORATED_TYPE_SPECIFIER);
      return true;
    }
    b.advanceLexer();
    // Enumerators such as 'A, B = 2,' are read while identifiers follow; a trailing comma before
    // '}' simply ends the loop.
    while (at(b, IDENT)) {
      PsiBuilder.Marker e = b.mark();
      token(b, IDENTIFIER);
      attributeSpecifierSeq(b, l + 1);
      if (eat(b, ASSIGN)) {
        if (!conditionalExpression(b, l + 1, false)) {
          b.error("value expected");
        }
      }
      e.done(ENUMERATOR);
      if (!eat(b, COMMA)) {
        break;
      }
    }
    expect(b, RBRACE, "'}'");
    m.done(ENUM_SPECIFIER);
    return true;
  }

  static void attributeSpecifierSeq(PsiBuilder b, int l) {
    // Returns at once, without a node, unless '[[' or alignas comes next.
    if (!(at(b, LBRACKET) && b.lookAhead(1) == LBRACKET) && !at(b, ALIGNAS)) {
      return;
    }
    PsiBuilder.Marker seq = b.mark();
    while ((at(b, LBRACKET) && b.lookAhead(1) == LBRACKET) || at(b, ALIGNAS)) {
      PsiBuilder.Marker spec = b.mark();
      // alignas(type) keeps the type only when ')' follows it directly; otherwise
      // alignas(expression) is read.
      if (at(b, ALIGNAS)) {
        b.advanceLexer();
        expect(b, LPAREN, "'('");
        PsiBuilder.Marker t = b.mark();
        if (typeId(b, l + 1, false) && at(b, RPAREN)) {
          t.drop();
        } else {
          t.rollbackTo();
          conditionalExpression(b, l + 1, false);
        }
        expect(b, RPAREN, "')'");
        spec.done(ALIGNMENT_SPECIFIER);
        continue;
      }
      b.advanceLexer();
      b.advanceLexer();
      // An attribute name is an identifier or any other CPPTokenType token except ']', ',' and
      // '('. In 'ns::name' the scope, '::' and the next token form one ATTRIBUTE_SCOPED_TOKEN;
      // arguments go through CustomParseRules.parseBalancedTokenSeq.
      while (at(b, IDENT) || (b.getTokenType() instanceof com.huawei.ideacpp.psi.CPPTokenType && !at(b, RBRACKET)
          && !at(b, COMMA) && !at(b, LPAREN))) {
        PsiBuilder.Marker attr = b.mark();
        PsiBuilder.Marker name = b.mark();
        b.advanceLexer();
        if (at(b, NS_SEP)) {
          b.advanceLexer();
          b.advanceLexer();
          name.done(ATTRIBUTE_SCOPED_TOKEN);
        } else {
          name.done(ATTRIBUTE_TOKEN);
        }
        if (at(b, LPAREN)) {
          PsiBuilder.Marker clause = b.mark();
          b.advanceLexer();
          CustomParseRules.parseBalancedTokenSeq(b);
          expect(b, RPAREN, "')'");
          clause.done(ATTRIBUTE_ARGUMENT_CLAUSE);
        }
        attr.done(ATTRIBUTE);
        if (!eat(b, COMMA)) {
          break;
        }
      }
      // Both closing brackets are expected, even for an empty '[[]]'.
      expect(b, RBRACKET, "']'");
      expect(b, RBRACKET, "']'");
      spec.done(ATTRIBUTE_SPECIFIER);
    }
    seq.done(ATTRIBUTE_SPECIFIER_SEQ);
  }

  /** __attribute__((...)) */
  static void legacyAttributes(PsiBuilder b, int l) {
    // Example '__attribute__((aligned(16)))': the keyword and two '(' are read, then 'aligned(16)'
    // is skipped up to its unmatched ')' as one ATTRIBUTE_ARGUMENT_CLAUSE, then two ')'. Several
    // such specifiers in a row are all read.
    while (at(b, LEGACY_ATTRIBUTE_TOKEN)) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      expect(b, LPAREN, "'('");
      if (expect(b, LPAREN, "'('")) {
        if (!at(b, RPAREN)) {
          PsiBuilder.Marker clause = b.mark();
          skipBalancedUntil(b, RPAREN);
          clause.done(ATTRIBUTE_ARGUMENT_CLAUSE);
        }
        expect(b, RPAREN, "')'");
      }
      expect(b, RPAREN, "')'");
      m.done(LEGACY_ATTRIBUTE_SPECIFIER);
    }
  }

  /**
   * Counts only parentheses and stops before the first ')' not opened inside, without eating it;
   * at eof it stops too.
   */
  private static void skipBalancedUntil(PsiBuilder b, IElementType close) {
    int depth = 0;
    while (!b.eof()) {
      if (at(b, LPAREN)) {
        depth++;
      } else if (at(b, RPAREN)) {
        if (depth == 0) {
          return;
        }
        depth--;
      }
      b.advanceLexer();
    }
  }

  // ---------------------------------------------------------------- statements

  static boolean compoundStatement(PsiBuilder b, int l) {
    // Not at '{' means no block: false is returned with nothing consumed.
    if (!at(b, LBRACE)) {
      return false;
    }
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    while (!b.eof() && !at(b, RBRACE)) {
      // A failed statement is skipped with stopAtBrace true, so this block's closing '}' stays for
      // the expect below.
      if (!statement(b, l + 1)) {
        recover(b, "statement expected", true);
      }
    }
    expect(b, RBRACE, "'}'");
    m.done(COMPOUND_STATEMENT);
    return true;
  }

  static boolean statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "statement")) {
      return false;
    }
    IElementType t = b.getTokenType();
    if (t == null) {
      return false;
    }
    // The marker opens before any attributes so a statement node includes them; for a block the
    // marker is dropped and the attributes stay outside the COMPOUND_STATEMENT.
    PsiBuilder.Marker m = b.mark();
    attributeSpecifierSeq(b, l + 1);
    t = b.getTokenType();
    if (t == LBRACE) {
      m.drop();
      return compoundStatement(b, l + 1);
    }
    // 'if constexpr' just eats the keyword; an else binds to the nearest if, because an inner if
    // consumes it first.
    if (t == IF) {
      b.advanceLexer();
      eat(b, CONSTEXPR);
      condition(b, l + 1);
      bodyStatement(b, l + 1);
      if (eat(b, ELSE)) {
        bodyStatement(b, l + 1);
      }
      m.done(IF_STATEMENT);
      return true;
    }
    if (t == WHILE) {
      b.advanceLexer();
      condition(b, l + 1);
      bodyStatement(b, l + 1);
      m.done(WHILE_STATEMENT);
      return true;
    }
    if (t == DO) {
      b.advanceLexer();
      bodyStatement(b, l + 1);
      expect(b, WHILE, "'while'");
      expect(b, LPAREN, "'('");
      expression(b, l + 1);
      expect(b, RPAREN, "')'");
      expect(b, SEMICOLON, "';'");
      m.done(DO_WHILE_STATEMENT);
      return true;
    }
    if (t == FOR) {
      return forStatement(b, l + 1, m);
    }
    if (t == SWITCH) {
      b.advanceLexer();
      condition(b, l + 1);
      bodyStatement(b, l + 1);
      m.done(SWITCH_STATEMENT);
      return true;
    }
    // A range 'case low ... high:' is read through the '...'. Only one statement joins the case
    // node, and none when '}', case or default comes next; later statements become siblings in the
    // enclosing block.
    if (t == CASE) {
      b.advanceLexer();
      if (!conditionalExpression(b, l + 1, false)) {
        b.error("expression expected");
      }
      if (eat(b, VARARGS)) {
        conditionalExpression(b, l + 1, false);
      }
      expect(b, COLON, "':'");
      if (!at(b, RBRACE) && !at(b, CASE) && !at(b, DEFAULT)) {
        statement(b, l + 1);
      }
      m.done(CASE_STATEMENT);
      return true;
    }
    // default counts as a label only with ':' right after it.
    if (t == DEFAULT && b.lookAhead(1) == COLON) {
      b.advanceLexer();
      b.advanceLexer();
      if (!at(b, RBRACE) && !at(b, CASE) && !at(b, DEFAULT)) {
        statement(b, l + 1);
      }
      m.done(DEFAULT_STATEMENT);
      return true;
    }
    if (t == BREAK || t == CONTINUE) {
      b.advanceLexer();
      expect(b, SEMICOLON, "';'");
      m.done(t == BREAK ? BREAK_STATEMENT : CONTINUE_STATEMENT);
      return true;
    }
    if (t == RETURN) {
      b.advanceLexer();
      // 'return {1, 2};' uses a braced list; a bare 'return;' has no operand.
      if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else if (!at(b, SEMICOLON)) {
        expression(b, l + 1);
      }
      expect(b, SEMICOLON, "';'");
      m.done(RETURN_STATEMENT);
      return true;
    }
    if (t == GOTO) {
      b.advanceLexer();
      if (at(b, IDENT)) {
        token(b, IDENTIFIER);
      } else {
        b.error("label expected");
      }
      expect(b, SEMICOLON, "';'");
      m.done(GOTO_STATEMENT);
      return true;
    }
    if (t == TRY) {
      b.advanceLexer();
      if (!compoundStatement(b, l + 1)) {
        b.error("'{' expected");
      }
      while (at(b, CATCH)) {
        catchHandler(b, l + 1);
      }
      m.done(TRY_STATEMENT);
      return true;
    }
    // An identifier followed directly by ':' is a label; the labelled statement is read unless '}'
    // follows.
    if (t == IDENT && b.lookAhead(1) == COLON) {
      token(b, IDENTIFIER);
      b.advanceLexer();
      if (!at(b, RBRACE)) {
        statement(b, l + 1);
      }
      m.done(LABELED_STATEMENT);
      return true;
    }
    if (t == SEMICOLON) {
      // an empty statement is the semicolon alone
      b.advanceLexer();
      // The marker is dropped, so the ';' gets no node of its own.
      m.drop();
      return true;
    }
    // Declarations are tried before expressions; one in BLOCK context rolls back on failure,
    // freeing the same tokens for the expression.
    m.drop();
    if (declarationStatement(b, l + 1)) {
      return true;
    }
    PsiBuilder.Marker e = b.mark();
    if (!expression(b, l + 1)) {
      e.drop();
      return false;
    }
    expect(b, SEMICOLON, "';'");
    e.done(EXPRESSION_STATEMENT);
    return true;
  }

  /** The body of if, while, for, ...: a statement, or an error where there is none. */
  private static void bodyStatement(PsiBuilder b, int l) {
    // Nothing is consumed on failure; the error marks the spot and the enclosing rule goes on.
    if (!statement(b, l + 1)) {
      b.error("statement expected");
    }
  }

  /** A declaration that stands as a statement inside a block. */
  static boolean declarationStatement(PsiBuilder b, int l) {
    IElementType t = b.getTokenType();
    // Keyword-led declarations go through declaration in BLOCK context; namespace only in C++.
    if (t == USING || t == STATIC_ASSERT || t == ASM || (t == NAMESPACE && isCpp()) || t == TEMPLATE) {
      return declaration(b, l + 1, Context.BLOCK);
    }
    // An identifier first is a declaration only by the look-ahead test: 'f(x);' and 'x = 1;' go
    // straight to expressions, while 'a * b;' is tried as a declaration of b.
    if (t == IDENT && !startsDeclaration(b)) {
      return false;
    }
    return simpleDeclaration(b, l + 1, Context.BLOCK, Specifiers.WITH_TYPE);
  }

  /** An identifier starts a declaration only when a declarator can follow the name it starts. */
  private static boolean startsDeclaration(PsiBuilder b) {
    IElementType next = b.lookAhead(1);
    // One token ahead: another name, '::', '*', '&', '&&', '<', a cv-qualifier or a builtin type
    // keyword.
    return next == IDENT || next == NS_SEP || next == MULTIPLY || next == AND || next == LOGICAL_AND
      || next == LT || TYPE_QUALIFIERS.contains(next) || BUILTIN_TYPES.contains(next);
  }

  /** '(' (condition_declaration | expression) ')' */
  static void condition(PsiBuilder b, int l) {
    if (!expect(b, LPAREN, "'('")) {
      return;
    }
    // An init-statement: 'if (int x = f(); x > 0)' reads 'int x = f();' and keeps it because more
    // follows before ')'; for 'if (x)' the declaration fails and rolls back.
    PsiBuilder.Marker init = b.mark();
    if (simpleDeclaration(b, l + 1, Context.BLOCK, Specifiers.WITH_TYPE) && !at(b, RPAREN)) {
      init.drop();
    } else {
      init.rollbackTo();
    }
    PsiBuilder.Marker d = b.mark();
    // A condition declaration needs '=' or '{' after its declarator, as in 'while (Node *n =
    // next())'; anything else rolls back and is read as an expression.
    if (declarationSpecifiers(b, l + 1, true) && declarator(b, l + 1) && (at(b, ASSIGN) || at(b, LBRACE))) {
      if (eat(b, ASSIGN)) {
        if (at(b, LBRACE)) {
          bracedInitList(b, l + 1);
        } else {
          assignmentExpression(b, l + 1, false);
        }
      } else {
        bracedInitList(b, l + 1);
      }
      d.done(CONDITION_DECLARATION);
    } else {
      d.rollbackTo();
      if (!expression(b, l + 1)) {
        b.error("expression expected");
      }
    }
    expect(b, RPAREN, "')'");
  }

  /**
   * Receives the statement's marker, so attributes before for belong to the loop node.
   */
  static boolean forStatement(PsiBuilder b, int l, PsiBuilder.Marker m) {
    b.advanceLexer();
    expect(b, LPAREN, "'('");
    PsiBuilder.Marker range = b.mark();
    PsiBuilder.Marker declaration = b.mark();
    // Range-for first: 'for (auto &x : v)' needs specifiers, a declarator and ':'; the range may
    // also be a braced list.
    if (declarationSpecifiers(b, l + 1, true) && declarator(b, l + 1) && at(b, COLON)) {
      declaration.done(FOR_RANGE_DECLARATION);
      b.advanceLexer();
      PsiBuilder.Marker init = b.mark();
      if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else if (!expression(b, l + 1)) {
        b.error("expression expected");
      }
      init.done(FOR_RANGE_INITIALIER);
      range.drop();
      expect(b, RPAREN, "')'");
      bodyStatement(b, l + 1);
      m.done(FOR_RANGE_STATEMENT);
      return true;
    }
    // Classic form: the init is a declaration, which eats its own ';', or an optional expression
    // and then ';'; the condition and increment follow, both optional.
    declaration.drop();
    range.rollbackTo();
    if (!simpleDeclaration(b, l + 1, Context.BLOCK, Specifiers.WITH_TYPE)) {
      if (!at(b, SEMICOLON)) {
        expression(b, l + 1);
      }
      expect(b, SEMICOLON, "';'");
    }
    if (!at(b, SEMICOLON)) {
      expression(b, l + 1);
    }
    expect(b, SEMICOLON, "';'");
    if (!at(b, RPAREN)) {
      expression(b, l + 1);
    }
    expect(b, RPAREN, "')'");
    bodyStatement(b, l + 1);
    m.done(FOR_STATEMENT);
    return true;
  }

  /**
   * 'catch (...)' or 'catch (decl)': a named declarator is kept only when ')' follows directly,
   * else an abstract one, as in 'catch (const E &)'. Missing specifiers leave an error inside
   * EXCEPTION_DECLARATION; a missing body is reported, but the handler is still built.
   */
  static void catchHandler(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    expect(b, LPAREN, "'('");
    if (!eat(b, VARARGS)) {
      PsiBuilder.Marker d = b.mark();
      attributeSpecifierSeq(b, l + 1);
      if (declarationSpecifiers(b, l + 1, true)) {
        PsiBuilder.Marker decl = b.mark();
        if (declarator(b, l + 1) && at(b, RPAREN)) {
          decl.drop();
        } else {
          decl.rollbackTo();
          abstractDeclarator(b, l + 1);
        }
      } else {
        b.error("exception declaration expected");
      }
      d.done(EXCEPTION_DECLARATION);
    }
    expect(b, RPAREN, "')'");
    if (!compoundStatement(b, l + 1)) {
      b.error("'{' expected");
    }
    m.done(CATCH_HANDLER);
  }

  // ---------------------------------------------------------------- expressions

  /** expression ::= assignment (',' assignment)* */
  static boolean expression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "expression")) {
      return false;
    }
    PsiBuilder.Marker m = b.mark();
    if (!assignmentExpression(b, l + 1, false)) {
      m.drop();
      return false;
    }
    // With no comma the marker is dropped, so a single expression is not wrapped in
    // COMMA_EXPRESSION.
    if (!at(b, COMMA)) {
      m.drop();
      return true;
    }
    while (eat(b, COMMA)) {
      if (!assignmentExpression(b, l + 1, false)) {
        b.error("expression expected");
        break;
      }
    }
    m.done(COMMA_EXPRESSION);
    return true;
  }

  /**
   * Used for call arguments, initializers and placement lists: each item is an assignment
   * expression or a braced list, optionally followed by '...'. Returns false as soon as an item
   * fails, with the earlier items already consumed.
   */
  private static boolean expressionList(PsiBuilder b, int l) {
    do {
      if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else if (!assignmentExpression(b, l + 1, false)) {
        return false;
      }
      eat(b, VARARGS);
    } while (eat(b, COMMA));
    return true;
  }

  static boolean assignmentExpression(PsiBuilder b, int l, boolean noGreater) {
    // 'throw' with an optional operand; 'throw;' rethrows, and ';', ')' or ',' ends it.
    if (at(b, THROW)) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      if (!at(b, SEMICOLON) && !at(b, RPAREN) && !at(b, COMMA)) {
        assignmentExpression(b, l + 1, noGreater);
      }
      m.done(THROW_EXPRESSION);
      return true;
    }
    PsiBuilder.Marker m = b.mark();
    if (!conditionalExpression(b, l + 1, noGreater)) {
      m.drop();
      return false;
    }
    // Right-associative: the right side recurses here, so 'a = b = c' gives ASSIGN(a, ASSIGN(b,
    // c)).
    IElementType type = assignmentType(b);
    if (type == null) {
      m.drop();
      return true;
    }
    // '>>=' arrives as '>' and an adjacent '>='; both tokens collapse into one RIGHT_SHIFT_ASSIGN
    // token node.
    if (type == RIGHT_SHIFT_ASSIGN_EXPRESSION) {
      PsiBuilder.Marker op = b.mark();
      b.advanceLexer();
      b.advanceLexer();
      op.collapse(RIGHT_SHIFT_ASSIGN);
    } else {
      b.advanceLexer();
    }
    if (at(b, LBRACE)) {
      bracedInitList(b, l + 1);
    } else if (!assignmentExpression(b, l + 1, noGreater)) {
      b.error("expression expected");
    }
    m.done(type);
    return true;
  }

  /**
   * Maps the current token to its assignment node type; null when no assignment operator is here,
   * which ends the expression at the conditional.
   */
  private static IElementType assignmentType(PsiBuilder b) {
    IElementType t = b.getTokenType();
    if (t == ASSIGN) {
      return ASSIGN_EXPRESSION;
    } else if (t == PLUS_ASSIGN) {
      return ADD_ASSIGN_EXPRESSION;
    } else if (t == MINUS_ASSIGN) {
      return MINUS_ASSIGN_EXPRESSION;
    } else if (t == MULTIPLY_ASSIGN) {
      return MULTIPLY_ASSIGN_EXPRESSION;
    } else if (t == DIVIDE_ASSIGN) {
      return DIVIDE_ASSIGN_EXPRESSION;
    } else if (t == MODULO_ASSIGN) {
      return MODULO_ASSIGN_EXPRESSION;
    } else if (t == AND_ASSIGN) {
      return BIT_AND_ASSIGN_EXPRESSION;
    } else if (t == OR_ASSIGN) {
      return BIT_OR_ASSIGN_EXPRESSION;
    } else if (t == XOR_ASSIGN) {
      return BIT_XOR_ASSIGN_EXPRESSION;
    } else if (t == LEFT_SHIFT_ASSIGN) {
      return LEFT_SHIFT_ASSIGN_EXPRESSION;
    } else if (t == GT && b.lookAhead(1) == GE && adjacent(b)) {
      return RIGHT_SHIFT_ASSIGN_EXPRESSION;
    }
    return null;
  }

  /** True when the next token starts right where the current one ends. */
  private static boolean adjacent(PsiBuilder b) {
    String text = b.getTokenText();
    // A probe advances and is rolled back, so the position is unchanged. Example: in 'a >>= b' the
    // '>' at offset 2 ends at 3 and the '>=' starts at 3, so they are adjacent; in 'a > >= b' the
    // next token starts at 4.
    int end = b.getCurrentOffset() + (text != null ? text.length() : 0);
    PsiBuilder.Marker probe = b.mark();
    b.advanceLexer();
    boolean result = b.getCurrentOffset() == end;
    probe.rollbackTo();
    return result;
  }

  static boolean conditionalExpression(PsiBuilder b, int l, boolean noGreater) {
    PsiBuilder.Marker m = b.mark();
    if (!binaryExpression(b, l + 1, 0, noGreater)) {
      m.drop();
      return false;
    }
    if (!at(b, COND)) {
      m.drop();
      return true;
    }
    b.advanceLexer();
    // The middle operand may be omitted, as in 'a ?: b'; it is a full expression with commas,
    // while the last is an assignment expression.
    if (!at(b, COLON) && !expression(b, l + 1)) {
      b.error("expression expected");
    }
    expect(b, COLON, "':'");
    if (!assignmentExpression(b, l + 1, noGreater)) {
      b.error("expression expected");
    }
    m.done(CONDITIONAL_EXPRESSION);
    return true;
  }

  /**
   * Count of precedence levels in binaryType, 0 to 9; at this level binaryExpression hands over to
   * pmExpression.
   */
  private static final int LEVELS = 10;

  /** Binary operators by precedence, lowest first: ||, &&, |, ^, &, equality, relational, shift, +-, * / %. */
  private static IElementType binaryType(PsiBuilder b, int level, boolean noGreater) {
    IElementType t = b.getTokenType();
    switch (level) {
      case 0:
        return t == LOGICAL_OR ? LOGICAL_OR_EXPRESSION : null;
      case 1:
        return t == LOGICAL_AND ? LOGICAL_AND_EXPRESSION : null;
      case 2:
        return t == OR ? BIT_OR_EXPRESSION : null;
      case 3:
        return t == XOR ? BIT_XOR_EXPRESSION : null;
      case 4:
        return t == AND ? BIT_AND_EXPRESSION : null;
      case 5:
        return t == EQUAL ? EQUAL_EXPRESSION : t == NOT_EQUAL ? NOT_EQUAL_EXPRESSION : null;
      case 6:
        if (t == LT) {
          return LESS_THAN_EXPRESSION;
        } else if (t == LE) {
          return LESS_THAN_OR_EQUAL_EXPRESSION;
        } else if (t == GE && !noGreater) {
          return GREATER_THAN_OR_EQUAL_EXPRESSION;
        } else if (t == GT && !noGreater && !(b.lookAhead(1) == GT && adjacent(b))
            && !(b.lookAhead(1) == GE && adjacent(b))) {
          return GREATER_THAN_EXPRESSION;
        }
        return null;
      case 7:
        if (t == LEFT_SHIFT) {
          return LEFT_SHIFT_EXPRESSION;
        }
        // '>>' comes as two adjacent '>' tokens and binds here, one level tighter than
        // comparisons; noGreater blocks it too.
        if (t == GT && !noGreater && b.lookAhead(1) == GT && adjacent(b)) {
          return RIGHT_SHIFT_EXPRESSION;
        }
        return null;
      case 8:
        return t == PLUS ? ADD_EXPRESSION : t == MINUS ? MINUS_EXPRESSION : null;
      case 9:
        return t == MULTIPLY ? MULTIPLY_EXPRESSION : t == DIVIDE ? DIVIDE_EXPRESSION
          : t == MODULO ? MODULO_EXPRESSION : null;
      default:
        return null;
    }
  }

  static boolean binaryExpression(PsiBuilder b, int l, int level, boolean noGreater) {
    if (level >= LEVELS) {
      return pmExpression(b, l + 1);
    }
    PsiBuilder.Marker left = b.mark();
    // Each level reads its operands one level deeper, so tighter operators bind first: in 'a + b *
    // c', 'b * c' is read at level 9 as the right operand of '+' at level 8.
    if (!binaryExpression(b, l + 1, level + 1, noGreater)) {
      left.drop();
      return false;
    }
    IElementType type;
    while ((type = binaryType(b, level, noGreater)) != null) {
      if (type == RIGHT_SHIFT_EXPRESSION) {
        PsiBuilder.Marker op = b.mark();
        b.advanceLexer();
        b.advanceLexer();
        op.collapse(RIGHT_SHIFT);
      } else {
        b.advanceLexer();
      }
      // A missing operand is reported, but the node is still completed.
      if (!binaryExpression(b, l + 1, level + 1, noGreater)) {
        b.error("expression expected");
      }
      // Left-associative via precede: for 'a - b - c' the first round completes MINUS(a, b),
      // precede opens a marker in front of it, and the second completes MINUS(MINUS(a, b), c); the
      // last unused marker is dropped.
      left.done(type);
      left = left.precede();
    }
    left.drop();
    return true;
  }

  /**
   * '.*' and '->*' bind tighter than '*' and chain left-associatively with the same precede loop.
   */
  static boolean pmExpression(PsiBuilder b, int l) {
    PsiBuilder.Marker left = b.mark();
    if (!castExpression(b, l + 1)) {
      left.drop();
      return false;
    }
    while (at(b, PM_DOT) || at(b, PM_ARROW)) {
      IElementType type = at(b, PM_DOT) ? PM_DOT_EXPRESSION : PM_ARROW_EXPRESSION;
      b.advanceLexer();
      if (!castExpression(b, l + 1)) {
        b.error("expression expected");
      }
      left.done(type);
      left = left.precede();
    }
    left.drop();
    return true;
  }

  /** cast_expression ::= '(' type_name ')' cast_expression | unary_expression */
  static boolean castExpression(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "castExpression")) {
      return false;
    }
    if (at(b, LPAREN)) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      PsiBuilder.Marker typeName = b.mark();
      if (typeSpecifiers(b, l + 1)) {
        abstractDeclarator(b, l + 1);
        typeName.done(TYPE_NAME);
        // A cast needs type specifiers, ')', an operand that isCastTarget accepts, and an operand
        // that parses; otherwise everything rolls back and unaryExpression reads a bracketed
        // expression. Example: '(int)-x' is a cast, '(a) + b' an addition.
        if (at(b, RPAREN) && isCastTarget(b)) {
          b.advanceLexer();
          if (castExpression(b, l + 1)) {
            m.done(CAST_EXPRESSION);
            return true;
          }
        }
      } else {
        typeName.drop();
      }
      m.rollbackTo();
    }
    return unaryExpression(b, l + 1);
  }

  /** After "(type)", a cast needs an operand that cannot continue a bracketed expression. */
  private static boolean isCastTarget(PsiBuilder b) {
    IElementType next = b.lookAhead(1);
    if (next == null) {
      return false;
    }
    com.intellij.lang.LighterASTNode typeName = b.getLatestDoneMarker();
    boolean builtin = typeName != null && b.getTokenType() == RPAREN && isBuiltinOrPointer(b);
    // Tokens that can only begin an operand, such as identifiers, '(', '!', '~', this, literals
    // and sizeof, always make a cast. Tokens that could be binary operators after a bracketed
    // expression, such as '-' or '&', do so only when the type is builtin or ends in '*' or '&',
    // as in '(char *)&buf'.
    if (next == IDENT || next == LPAREN || next == NOT || next == COMPLEMENT || next == THIS
        || INTEGER_TOKENS.contains(next) || FLOAT_TOKENS.contains(next) || next == DOUBLE_QUOTE
        || next == SINGLE_QUOTE || next == TRUE || next == FALSE || next == NULLPTR || next == SIZEOF) {
      return true;
    }
    return builtin && (next == MINUS || next == PLUS || next == MULTIPLY || next == AND || next == INCREMENT
        || next == DECREMENT);
  }

  /**
   * rawLookup(-1) is the raw token just before the current ')', stepping back over whitespace
   * tokens: '(unsigned)' gives a builtin keyword, '(Foo *)' a '*', '(Foo)' neither.
   */
  private static boolean isBuiltinOrPointer(PsiBuilder b) {
    // the text between the parentheses names a builtin type or ends in a pointer
    int index = -1;
    IElementType previous = b.rawLookup(index);
    while (previous != null && (previous == com.intellij.psi.TokenType.WHITE_SPACE)) {
      previous = b.rawLookup(--index);
    }
    return previous == MULTIPLY || previous == AND || BUILTIN_TYPES.contains(previous);
  }

  static boolean unaryExpression(PsiBuilder b, int l) {
    IElementType t = b.getTokenType();
    IElementType type = null;
    if (t == INCREMENT) {
      type = PRE_INCREMENT_EXPRESSION;
    } else if (t == DECREMENT) {
      type = PRE_DECREMENT_EXPRESSION;
    } else if (t == MINUS) {
      type = NEGATE_EXPRESSION;
    } else if (t == PLUS) {
      type = NUMIFY_EXPRESSION;
    } else if (t == NOT) {
      type = NOT_EXPRESSION;
    } else if (t == COMPLEMENT) {
      type = COMPLEMENT_EXPRESSION;
    } else if (t == MULTIPLY) {
      type = DEREFERENCE_EXPRESSION;
    } else if (t == AND) {
      type = ADDRESS_OF_EXPRESSION;
    }
    // Prefix operators take a cast expression, so '-(int)x' works and '*p++' dereferences the
    // result of 'p++'.
    if (type != null) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      if (!castExpression(b, l + 1)) {
        b.error("expression expected");
      }
      m.done(type);
      return true;
    }
    // sizeof...(pack) first, then sizeof(type) before sizeof expression; 'sizeof(x)' with a plain
    // name is read as a type, since x parses as a named type followed by ')'. Without parentheses
    // the operand is a unary expression, not a cast.
    if (t == SIZEOF) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      if (eat(b, VARARGS)) {
        expect(b, LPAREN, "'('");
        if (at(b, IDENT)) {
          token(b, IDENTIFIER);
        }
        expect(b, RPAREN, "')'");
        m.done(SIZE_OF_PACK_EXPRESSION);
        return true;
      }
      if (at(b, LPAREN)) {
        PsiBuilder.Marker p = b.mark();
        b.advanceLexer();
        if (typeId(b, l + 1, false) && eat(b, RPAREN)) {
          p.drop();
          m.done(SIZE_OF_TYPE_EXPRESSION);
          return true;
        }
        p.rollbackTo();
      }
      if (!unaryExpression(b, l + 1)) {
        b.error("expression expected");
      }
      m.done(SIZE_OF_EXPRESSION);
      return true;
    }
    if (t == ALIGNOF) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      expect(b, LPAREN, "'('");
      typeId(b, l + 1, false);
      expect(b, RPAREN, "')'");
      m.done(ALIGN_OF_EXPRESSION);
      return true;
    }
    if (t == NOEXCEPT) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      expect(b, LPAREN, "'('");
      expression(b, l + 1);
      expect(b, RPAREN, "')'");
      m.done(NOEXCEPT_EXPRESSION);
      return true;
    }
    if (t == NEW || (t == NS_SEP && b.lookAhead(1) == NEW)) {
      return newExpression(b, l + 1);
    }
    // 'delete[] p' takes the empty brackets before the operand; '::delete' eats the leading '::'.
    if (t == DELETE || (t == NS_SEP && b.lookAhead(1) == DELETE)) {
      PsiBuilder.Marker m = b.mark();
      eat(b, NS_SEP);
      b.advanceLexer();
      if (at(b, LBRACKET) && b.lookAhead(1) == RBRACKET) {
        b.advanceLexer();
        b.advanceLexer();
      }
      if (!castExpression(b, l + 1)) {
        b.error("expression expected");
      }
      m.done(DELETE_EXPRESSION);
      return true;
    }
    return postfixExpression(b, l + 1);
  }

  static boolean newExpression(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    eat(b, NS_SEP);
    b.advanceLexer();
    PsiBuilder.Marker clause = b.mark();
    // Example: 'new (buf) Foo' keeps '(buf)' as placement; in 'new (Foo)(1)' no type follows
    // '(Foo)', so it rolls back and '(Foo)' becomes the parenthesised type id.
    if (at(b, LPAREN)) {
      // placement arguments, when a type follows them
      PsiBuilder.Marker placement = b.mark();
      b.advanceLexer();
      boolean placed = expressionList(b, l + 1) && eat(b, RPAREN);
      if (placed) {
        PsiBuilder.Marker probe = b.mark();
        placed = typeSpecifiers(b, l + 1);
        probe.rollbackTo();
      }
      if (placed) {
        placement.drop();
      } else {
        placement.rollbackTo();
      }
    }
    PsiBuilder.Marker typeInit = b.mark();
    PsiBuilder.Marker newType = b.mark();
    boolean parenthesized = false;
    if (at(b, LPAREN)) {
      b.advanceLexer();
      typeId(b, l + 1, false);
      expect(b, RPAREN, "')'");
      parenthesized = true;
    } else if (!typeSpecifiers(b, l + 1)) {
      b.error("type expected");
    }
    // Pointer operators and array bounds after the type go into NEW_DECLARATOR only when at least
    // one is present, as in 'new int *[n]'.
    if (!parenthesized) {
      PsiBuilder.Marker declarator = b.mark();
      boolean any = false;
      while (pointerOperator(b, l + 1)) {
        any = true;
      }
      while (at(b, LBRACKET)) {
        PsiBuilder.Marker array = b.mark();
        b.advanceLexer();
        expression(b, l + 1);
        expect(b, RBRACKET, "']'");
        array.done(DIRECT_ABSTRACT_DECLARATOR_ARRAY);
        any = true;
      }
      if (any) {
        declarator.done(NEW_DECLARATOR);
      } else {
        declarator.drop();
      }
    }
    newType.done(NEW_TYPE_ID);
    // An initializer '(args)' or '{args}' may follow either type form.
    if (at(b, LPAREN) || at(b, LBRACE)) {
      PsiBuilder.Marker init = b.mark();
      if (at(b, LBRACE)) {
        bracedInitList(b, l + 1);
      } else {
        b.advanceLexer();
        if (!at(b, RPAREN)) {
          expressionList(b, l + 1);
        }
        expect(b, RPAREN, "')'");
      }
      init.done(NEW_INITIALIZER);
    }
    typeInit.done(NEW_CLAUSE_TYPE_INIT);
    clause.done(NEW_CLAUSE);
    m.done(NEW_EXPRESSION);
    return true;
  }

  static boolean postfixExpression(PsiBuilder b, int l) {
    PsiBuilder.Marker left = b.mark();
    if (!primaryExpression(b, l + 1)) {
      left.drop();
      return false;
    }
    // Suffixes chain left to right with the precede loop: 'a.b(c)[0]' becomes
    // ARRAY_INDEX_EXPRESSION over CALL_EXPRESSION over MEMBER_EXPRESSION(a, b).
    while (true) {
      IElementType t = b.getTokenType();
      IElementType type;
      if (t == LPAREN) {
        argumentList(b, l + 1);
        type = CALL_EXPRESSION;
      } else if (t == LBRACKET && b.lookAhead(1) != LBRACKET) {
        PsiBuilder.Marker indexer = b.mark();
        b.advanceLexer();
        if (at(b, LBRACE)) {
          bracedInitList(b, l + 1);
        } else {
          expression(b, l + 1);
        }
        expect(b, RBRACKET, "']'");
        indexer.done(INDEXER);
        type = ARRAY_INDEX_EXPRESSION;
      } else if (t == DOT || t == ARROW) {
        b.advanceLexer();
        eat(b, TEMPLATE);
        PsiBuilder.Marker member = b.mark();
        if (at(b, COMPLEMENT) && b.lookAhead(1) == IDENT) {
          PsiBuilder.Marker destructor = b.mark();
          b.advanceLexer();
          b.advanceLexer();
          destructor.done(DESTRUCTOR_ID);
        } else if (at(b, OPERATOR)) {
          operatorFunctionId(b, l + 1);
        } else if (at(b, IDENT)) {
          if (!simpleTemplateIdInExpression(b, l + 1)) {
            token(b, IDENTIFIER);
          }
        } else {
          b.error("member name expected");
        }
        member.done(MEMBER_ID);
        type = t == DOT ? MEMBER_EXPRESSION : ARROW_EXPRESSION;
      } else if (t == INCREMENT) {
        b.advanceLexer();
        type = POST_INCREMENT_EXPRESSION;
      } else if (t == DECREMENT) {
        b.advanceLexer();
        type = POST_DECREMENT_EXPRESSION;
      } else {
        break;
      }
      left.done(type);
      left = left.precede();
    }
    left.drop();
    return true;
  }

  /**
   * Entered at '('; the node includes both parentheses, and an empty '()' is fine.
   */
  static void argumentList(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (!at(b, RPAREN)) {
      if (!expressionList(b, l + 1)) {
        b.error("expression expected");
      }
    }
    expect(b, RPAREN, "')'");
    m.done(ARGUMENT_LIST);
  }

  static void bracedInitList(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (!at(b, RBRACE)) {
      PsiBuilder.Marker list = b.mark();
      do {
        // Checking '}' at the top of each round allows a trailing comma, as in '{1, 2,}'.
        if (at(b, RBRACE)) {
          break;
        }
        // Designators: '.x = 1' in both languages, while '[2] = 3' can start one only in C, since
        // in C++ '[' would start a lambda. A chain such as '.a.b = 0' forms one DESIGNATION.
        if (at(b, DOT) || (at(b, LBRACKET) && !isCpp())) {
          PsiBuilder.Marker designation = b.mark();
          while (at(b, DOT) || at(b, LBRACKET)) {
            PsiBuilder.Marker designator = b.mark();
            if (eat(b, DOT)) {
              if (at(b, IDENT)) {
                token(b, IDENTIFIER);
              }
            } else {
              b.advanceLexer();
              conditionalExpression(b, l + 1, false);
              expect(b, RBRACKET, "']'");
            }
            designator.done(DESIGNATOR);
          }
          expect(b, ASSIGN, "'='");
          designation.done(DESIGNATION);
        }
        // An item that is neither braced nor an expression stops the list after an error.
        if (at(b, LBRACE)) {
          bracedInitList(b, l + 1);
        } else if (!assignmentExpression(b, l + 1, false)) {
          b.error("initializer expected");
          break;
        }
        eat(b, VARARGS);
      } while (eat(b, COMMA));
      list.done(INITIALIZER_LIST);
    }
    expect(b, RBRACE, "'}'");
    m.done(BRACED_INIT_LIST);
  }

  static boolean primaryExpression(PsiBuilder b, int l) {
    IElementType t = b.getTokenType();
    if (t == null) {
      return false;
    }
    if (INTEGER_TOKENS.contains(t)) {
      token(b, INTEGER_CONSTANT);
      return true;
    }
    if (FLOAT_TOKENS.contains(t)) {
      token(b, FLOAT_CONSTANT);
      return true;
    }
    if (t == TRUE || t == FALSE) {
      token(b, BOOLEAN_LITERAL);
      return true;
    }
    if (t == NULLPTR) {
      token(b, POINTER_LITERAL);
      return true;
    }
    if (t == THIS) {
      token(b, THIS_EXPRESSION);
      return true;
    }
    if (t == DOUBLE_QUOTE) {
      return stringLiteral(b);
    }
    // A character constant: the quote, its text and escape tokens, then the closing quote.
    if (t == SINGLE_QUOTE) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      while (at(b, CHAR_TEXT) || at(b, ESCAPE_SEQUENCE) || at(b, INVALID_ESCAPE_SEQUENCE)) {
        b.advanceLexer();
      }
      expect(b, SINGLE_QUOTE, "'");
      m.done(CHAR_CONSTANT);
      return true;
    }
    // A parenthesis reaching here is a bracketed expression; castExpression has already ruled out
    // a cast.
    if (t == LPAREN) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      if (!expression(b, l + 1)) {
        b.error("expression expected");
      }
      expect(b, RPAREN, "')'");
      m.done(BRACKETED_EXPRESSION);
      return true;
    }
    if (t == LBRACKET && isCpp()) {
      return lambdaExpression(b, l + 1);
    }
    // The four named casts share one shape; the node type follows the keyword.
    if (t == STATIC_CAST || t == DYNAMIC_CAST || t == CONST_CAST || t == REINTERPRET_CAST) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      expect(b, LT, "'<'");
      if (!typeId(b, l + 1, true)) {
        b.error("type expected");
      }
      expect(b, GT, "'>'");
      expect(b, LPAREN, "'('");
      expression(b, l + 1);
      expect(b, RPAREN, "')'");
      m.done(t == STATIC_CAST ? STATIC_CAST_EXPRESSION : t == DYNAMIC_CAST ? DYNAMIC_CAST_EXPRESSION
        : t == CONST_CAST ? CONST_CAST_EXPRESSION : REINTERPRET_CAST_EXPRESSION);
      return true;
    }
    // typeid prefers a type, kept only when ')' follows directly; otherwise the contents are an
    // expression.
    if (t == TYPEID) {
      PsiBuilder.Marker m = b.mark();
      b.advanceLexer();
      expect(b, LPAREN, "'('");
      PsiBuilder.Marker p = b.mark();
      if (typeId(b, l + 1, false) && at(b, RPAREN)) {
        p.drop();
      } else {
        p.rollbackTo();
        expression(b, l + 1);
      }
      expect(b, RPAREN, "')'");
      m.done(TYPE_ID_EXPRESSION);
      return true;
    }
    // Reached for a builtin keyword or typename; when no '(' or '{' follows the type, the rollback
    // makes this return false with nothing consumed.
    if (BUILTIN_TYPES.contains(t) || t == TYPENAME) {
      // functional conversion: int(x), unsigned{y}
      PsiBuilder.Marker m = b.mark();
      if (typeSpecifiers(b, l + 1) && (at(b, LPAREN) || at(b, LBRACE))) {
        if (at(b, LBRACE)) {
          bracedInitList(b, l + 1);
        } else {
          argumentList(b, l + 1);
        }
        m.done(FUNCTIONAL_CONVERSION_EXPRESSION);
        return true;
      }
      m.rollbackTo();
      return false;
    }
    // Names, '::x', operator ids and '~Name' go to idExpression; '~' starts a destructor name only
    // before an identifier.
    if (t == IDENT || t == NS_SEP || t == OPERATOR || (t == COMPLEMENT && b.lookAhead(1) == IDENT)) {
      return idExpression(b, l + 1);
    }
    return false;
  }

  /**
   * Example '"ab" "cd"': both quoted pieces, each a quote, its text tokens and a closing quote,
   * end up in one STRING_LITERAL.
   */
  static boolean stringLiteral(PsiBuilder b) {
    if (!at(b, DOUBLE_QUOTE)) {
      return false;
    }
    PsiBuilder.Marker m = b.mark();
    stringPieces(b);
    m.done(STRING_LITERAL);
    return true;
  }

  /** One or more adjacent quoted strings, which the compiler joins. */
  private static void stringPieces(PsiBuilder b) {
    while (at(b, DOUBLE_QUOTE)) {
      b.advanceLexer();
      while (at(b, STRING_TEXT) || at(b, ESCAPE_SEQUENCE) || at(b, INVALID_ESCAPE_SEQUENCE)) {
        b.advanceLexer();
      }
      expect(b, DOUBLE_QUOTE, "'\"'");
    }
  }

  static boolean lambdaExpression(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    if (!at(b, RBRACKET)) {
      PsiBuilder.Marker captures = b.mark();
      do {
        // '=' or '&' followed by ',' or ']' is the capture default, while '&x' is a by-reference
        // capture; continue jumps to the comma test.
        if ((at(b, ASSIGN) || at(b, AND)) && (b.lookAhead(1) == COMMA || b.lookAhead(1) == RBRACKET)) {
          token(b, LAMBDA_CAPTURE_DEFAULT);
          continue;
        }
        PsiBuilder.Marker capture = b.mark();
        // Captures such as '&x', 'this', '*this', 'x...', or init captures 'y = e' and 'y{e}'.
        eat(b, AND);
        eat(b, MULTIPLY);
        if (at(b, THIS)) {
          b.advanceLexer();
        } else if (at(b, IDENT)) {
          b.advanceLexer();
          eat(b, VARARGS);
          if (eat(b, ASSIGN)) {
            assignmentExpression(b, l + 1, false);
          } else if (at(b, LBRACE)) {
            bracedInitList(b, l + 1);
          }
        } else {
          capture.drop();
          b.error("capture expected");
          break;
        }
        capture.done(CAPTURE);
      } while (eat(b, COMMA));
      captures.done(LAMBDA_CAPTURE);
    }
    // Without ']' the '[' was no lambda: everything rolls back and false is returned.
    if (!expect(b, RBRACKET, "']'")) {
      m.rollbackTo();
      return false;
    }
    // The declarator is optional, as in '[] { ... }'; with parameters it may add mutable,
    // constexpr and a trailing return type.
    if (at(b, LPAREN)) {
      PsiBuilder.Marker declarator = b.mark();
      parametersAndQualifiers(b, l + 1);
      eat(b, MUTABLE);
      eat(b, CONSTEXPR);
      if (at(b, ARROW)) {
        trailingReturnType(b, l + 1);
      }
      declarator.done(LAMBDA_DECLARATOR);
    }
    if (!compoundStatement(b, l + 1)) {
      b.error("'{' expected");
    }
    m.done(LAMBDA_EXPRESSION);
    return true;
  }

  /**
   * id_expression ::= '::'? (nested_name '::')? (identifier | template_id | destructor_id |
   * operator_function_id); a qualified name is wrapped in a qualified_id.
   */
  static boolean idExpression(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    PsiBuilder.Marker qualified = b.mark();
    // Example 'std::vector<int>::size': three parts, wrapped in QUALIFIED_ID inside ID_EXPRESSION;
    // plain 'x' has one part and only ID_EXPRESSION; '::x' is qualified through its leading '::'.
    boolean global = eat(b, NS_SEP);
    int parts = 0;
    while (true) {
      if (at(b, IDENT)) {
        if (!simpleTemplateIdInExpression(b, l + 1)) {
          token(b, IDENTIFIER);
        }
        parts++;
        // '::' is taken only before a name, '~', operator or template, so 'A::~A' and 'A::template
        // f<int>' continue while 'A::*' stops.
        if (at(b, NS_SEP) && (b.lookAhead(1) == IDENT || b.lookAhead(1) == COMPLEMENT
            || b.lookAhead(1) == OPERATOR || b.lookAhead(1) == TEMPLATE)) {
          b.advanceLexer();
          eat(b, TEMPLATE);
          continue;
        }
        break;
      } else if (at(b, COMPLEMENT) && b.lookAhead(1) == IDENT) {
        PsiBuilder.Marker destructor = b.mark();
        b.advanceLexer();
        b.advanceLexer();
        destructor.done(DESTRUCTOR_ID);
        parts++;
        break;
      } else if (at(b, OPERATOR) && isCpp()) {
        if (!operatorFunctionId(b, l + 1)) {
          break;
        }
        parts++;
        break;
      } else {
        break;
      }
    }
    // No name at all rolls back, including a leading '::' already eaten.
    if (parts == 0) {
      qualified.drop();
      m.rollbackTo();
      return false;
    }
    if (parts > 1 || global) {
      qualified.done(QUALIFIED_ID);
    } else {
      qualified.drop();
    }
    m.done(ID_EXPRESSION);
    return true;
  }

  /** A template id in an expression only where what follows cannot be a comparison. */
  private static boolean simpleTemplateIdInExpression(PsiBuilder b, int l) {
    // Example: 'f<int>(x)' stays a template id since '(' follows, while in 'a < b > 1' the '1' is
    // not in the list below, so everything rolls back and two comparisons are read.
    if (!isCpp() || b.lookAhead(1) != LT) {
      return false;
    }
    PsiBuilder.Marker m = b.mark();
    if (simpleTemplateId(b, l + 1)) {
      IElementType next = b.getTokenType();
      if (next == LPAREN || next == NS_SEP || next == LBRACE || next == SEMICOLON || next == RPAREN
          || next == COMMA || next == IDENT || next == GT || next == MULTIPLY || next == AND || next == null) {
        m.drop();
        return true;
      }
    }
    m.rollbackTo();
    return false;
  }

  /** operator_function_id ::= 'operator' (operator | '(' ')' | '[' ']' | 'new' | 'delete') | conversion */
  static boolean operatorFunctionId(PsiBuilder b, int l) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    IElementType t = b.getTokenType();
    // 'operator()' and 'operator[]' take two tokens each.
    if (t == LPAREN && b.lookAhead(1) == RPAREN || t == LBRACKET && b.lookAhead(1) == RBRACKET) {
      b.advanceLexer();
      b.advanceLexer();
      m.done(OPERATOR_FUNCTION_ID);
      return true;
    }
    if (t == NEW || t == DELETE) {
      b.advanceLexer();
      if (at(b, LBRACKET) && b.lookAhead(1) == RBRACKET) {
        b.advanceLexer();
        b.advanceLexer();
      }
      m.done(OPERATOR_FUNCTION_ID);
      return true;
    }
    // Literal operator: two quote tokens and an optional suffix name make LITERAL_OPERATOR_ID.
    if (t == DOUBLE_QUOTE) {
      b.advanceLexer();
      expect(b, DOUBLE_QUOTE, "'\"'");
      eat(b, IDENT);
      m.done(LITERAL_OPERATOR_ID);
      return true;
    }
    // 'operator>>' and 'operator>>=' arrive as two adjacent tokens and are taken together.
    if (t == GT && b.lookAhead(1) == GT && adjacent(b) || t == GT && b.lookAhead(1) == GE && adjacent(b)) {
      b.advanceLexer();
      b.advanceLexer();
      m.done(OPERATOR_FUNCTION_ID);
      return true;
    }
    // Any other single token of the language except names, types, qualifiers, '(', ';' and '{' is
    // the operator itself, as in 'operator+=' or 'operator->*'.
    if (t instanceof com.huawei.ideacpp.psi.CPPTokenType && t != IDENT && !BUILTIN_TYPES.contains(t)
        && !TYPE_QUALIFIERS.contains(t) && t != LPAREN && t != SEMICOLON && t != LBRACE) {
      b.advanceLexer();
      m.done(OPERATOR_FUNCTION_ID);
      return true;
    }
    // conversion function: operator int, operator const Foo*
    if (!typeSpecifiers(b, l + 1)) {
      m.rollbackTo();
      return false;
    }
    // pointerOperator does the consuming; the loop just repeats it while it succeeds.
    while (pointerOperator(b, l + 1)) {
      // pointer and reference parts of the converted-to type
    }
    m.done(CONVERSION_FUNCTION_ID);
    return true;
  }
}
