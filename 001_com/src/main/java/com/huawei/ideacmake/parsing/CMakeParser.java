/*
 * Builds a CMake syntax tree from a PsiBuilder token stream. A file is a run of elements: function
 * and macro definitions, foreach and while loops, if/elseif/else/endif chains, command calls, a
 * variable-declaration token, or comments. Each rule is a static method that takes the builder and
 * a nesting depth l and returns whether it matched; on a failed match, markers roll back so the
 * caller can try the next alternative. Block rules share compound_expr and command_expr, which are
 * handed small Parser lambdas for their keywords. Once an opening keyword matches, the construct
 * is pinned, so a missing part is reported as an error rather than undoing the match. Recover
 * predicates skip tokens that cannot be parsed, up to the closing keyword or ')'.
 */
package com.huawei.ideacmake.parsing;

import static com.huawei.ideacmake.psi.CMakeTypes.*;
import static com.intellij.lang.parser.GeneratedParserUtilBase.*;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

/**
 * The platform can call either entry point: parse returns the finished AST, while parseLight only
 * fills the builder with markers.
 */
public class CMakeParser implements PsiParser, LightPsiParser {

  public ASTNode parse(IElementType t, PsiBuilder b) {
    // The markers placed by parseLight become the AST through getTreeBuilt, with a root node of
    // type t.
    parseLight(t, b);
    return b.getTreeBuilt();
  }

  public void parseLight(IElementType t, PsiBuilder b) {
    boolean r;
    // Every helper call below records error and section state on the wrapped builder, so the
    // adapted builder must be the one passed on.
    b = adapt_builder_(t, b, this, null);
    // The root marker opens at depth 0 before any rule runs. Closing it with TRUE_CONDITION
    // consumes any tokens that file leaves over into the root, so the tree covers the whole input.
    Marker m = enter_section_(b, 0, _COLLAPSE_, null);
    r = parse_root_(t, b);
    exit_section_(b, 0, m, t, r, true, TRUE_CONDITION);
  }

  protected boolean parse_root_(IElementType t, PsiBuilder b) {
    return parse_root_(t, b, 0);
  }

  static boolean parse_root_(IElementType t, PsiBuilder b, int l) {
    // Depth starts at 1 under the root, and each rule passes l + 1 to the rules it calls, which is
    // the value recursion_guard_ checks.
    return file(b, l + 1);
  }

  /* ********************************************************** */
  // CMAKE_COMMANDS | IDENTIFIER
  public static boolean command_name(PsiBuilder b, int l) {
    // recursion_guard_ returns false once l passes the helper's depth limit, so deeply nested
    // input fails this rule instead of overflowing the stack; every rule below starts the same
    // way.
    if (!recursion_guard_(b, l, "command_name")) return false;
    // This cheap look at the next token avoids opening a marker at all. The string is the name
    // used in "expected" error messages.
    if (!nextTokenIs(b, "<command name>", CMAKE_COMMANDS, IDENTIFIER)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, COMMAND_NAME, "<command name>");
    // Either token type counts as a name, and CMAKE_COMMANDS is tried first.
    r = consumeToken(b, CMAKE_COMMANDS);
    if (!r) r = consumeToken(b, IDENTIFIER);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // command_name arguments
  public static boolean cmd(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cmd")) return false;
    if (!nextTokenIs(b, "<cmd>", CMAKE_COMMANDS, IDENTIFIER)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, CMD, "<cmd>");
    // command_name is passed as the callee to the shared name-then-parenthesised-arguments shape,
    // so a name with no '(' after it still yields a CMD node, carrying an error.
    r = command_expr(b, l + 1, CMakeParser::command_name);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // <<c>> arguments
  static boolean command_expr(PsiBuilder b, int l, Parser _c) {
    if (!recursion_guard_(b, l, "command_expr")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // _c consumes the leading name or keyword; if it fails, nothing has been consumed and the
    // whole rule fails.
    r = _c.parse(b, l);
    // Once the name has matched, the section is kept even if arguments fail. For example, in
    // `message foo(x)`, message is consumed and arguments sees foo instead of LPAR and fails. An
    // error is recorded at foo, yet true is returned, so the caller goes on to parse foo(x) as the
    // next command.
    p = r; // pin = 1
    r = r && arguments(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    // Returning r || p means a broken command still counts as matched, which keeps the callers'
    // loops moving forward.
    return r || p;
  }

  /* ********************************************************** */
  // <<ebegin>> <<ebody>> <<eend>>
  static boolean compound_expr(PsiBuilder b, int l, Parser _ebegin, Parser _ebody, Parser _eend) {
    if (!recursion_guard_(b, l, "compound_expr")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // If the opening rule fails, nothing is consumed and false is returned, which lets loop try
    // its while form afterwards.
    r = _ebegin.parse(b, l);
    p = r; // pin = 1
    // report_error_ records an error when the body fails but passes the result through unchanged.
    r = r && report_error_(b, _ebody.parse(b, l));
    // Because p is checked first and r last, the end rule still runs after a failed body, so a
    // closing keyword that follows broken content is still consumed and matched.
    r = p && _eend.parse(b, l) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // <<pred>> <<pbody>>
  static boolean predicate_expr(PsiBuilder b, int l, Parser _pred, Parser _pbody) {
    if (!recursion_guard_(b, l, "predicate_expr")) return false;
    boolean r;
    // This section has no pin: if either part fails, exit_section_ rolls back to m, so a partial
    // match leaves no tokens consumed.
    Marker m = enter_section_(b);
    r = _pred.parse(b, l);
    // The body runs only after the predicate has matched; cond uses this shape to pair each if,
    // elseif or else header with its ifbody.
    r = r && _pbody.parse(b, l);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // LPAR arguments_inner RPAR
  public static boolean arguments(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "arguments")) return false;
    if (!nextTokenIs(b, LPAR)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, ARGUMENTS, null);
    // Pinned on '(': once it is consumed, an ARGUMENTS node is kept even if the closing ')' is
    // missing.
    r = consumeToken(b, LPAR);
    p = r; // pin = 1
    // arguments_inner always returns true, having already skipped whatever it could not parse up
    // to ')'.
    r = r && report_error_(b, arguments_inner(b, l + 1));
    // The ')' is checked even after an inner failure. If it is absent, an error is recorded, but
    // the pin still makes the method return true.
    r = p && consumeToken(b, RPAR) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  /* ********************************************************** */
  // (argument | arguments)*
  static boolean arguments_inner(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "arguments_inner")) return false;
    Marker m = enter_section_(b, l, _NONE_);
    while (true) {
      // The position is saved before each iteration so the guard below can detect an iteration
      // that matched without advancing.
      int c = current_position_(b);
      if (!arguments_inner_0(b, l + 1)) break;
      // empty_element_parsed_guard_ stops the loop and reports an error when an iteration consumed
      // nothing, which prevents an endless loop; file_0, body and cond_1 use the same guard.
      if (!empty_element_parsed_guard_(b, "arguments_inner", c)) break;
    }
    // After the loop, tokens are skipped while argument_recover holds. For example, in `foo(a IF
    // b)`, a is parsed, then IF matches no argument alternative, so IF and b become an error up to
    // ')', which arguments then consumes.
    exit_section_(b, l, m, true, false, CMakeParser::argument_recover);
    return true;
  }

  // argument | arguments
  private static boolean arguments_inner_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "arguments_inner_0")) return false;
    boolean r;
    // A '(' matches no argument alternative and falls through to arguments. This gives a nested
    // ARGUMENTS node, so `(a (b) c)` holds a, a group for b, and c.
    r = argument(b, l + 1);
    if (!r) r = arguments(b, l + 1);
    return r;
  }

  /* ********************************************************** */
  // comments, CMake keyword tokens, unquoted, quoted or bracket arguments
  static boolean argument(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument")) return false;
    boolean r;
    // This marker has no type, so a single matched token stays a plain leaf; only the container
    // alternatives wrap it in a node of their own.
    Marker m = enter_section_(b);
    // Accepting comments here lets them sit inside parentheses without ending the argument list.
    r = consumeToken(b, BRACKET_COMMENT);
    if (!r) r = consumeToken(b, LINE_COMMENT);
    // The keyword-class tokens are tried in order and the first match wins; each one consumes
    // exactly one token.
    if (!r) r = consumeToken(b, CMAKE_VARIABLES_SYSTEM);
    if (!r) r = consumeToken(b, CMAKE_VARIABLES_BEHAVIOR);
    if (!r) r = consumeToken(b, CMAKE_VARIABLES_BUILD);
    if (!r) r = consumeToken(b, CMAKE_VARIABLES_INFORMATION);
    if (!r) r = consumeToken(b, CMAKE_PROPERTIES_TARGETS);
    if (!r) r = consumeToken(b, CMAKE_PROPERTIES_FILES);
    if (!r) r = consumeToken(b, CMAKE_PROPERTIES_TESTS);
    if (!r) r = consumeToken(b, CMAKE_PROPERTIES_DIRECTORIES);
    if (!r) r = consumeToken(b, CMAKE_PROPERTIES_ENTRIES);
    if (!r) r = consumeToken(b, CMAKE_PROPERTIES_SCOPE);
    if (!r) r = consumeToken(b, CMAKE_COMPILER_FLAGS);
    if (!r) r = consumeToken(b, CMAKE_OPERATORS);
    // MAYBE_VAR_DEF tokens are tried before plain unquoted ones so that they get their own
    // container node type.
    if (!r) r = unquoted_argument_maybe_variable_container(b, l + 1);
    if (!r) r = unquoted_argument_container(b, l + 1);
    // Unlike its neighbours, cmake_string_container has no nextTokenIs check, so it always opens a
    // marker and depends on brace failing when the next token is not a quote.
    if (!r) r = cmake_string_container(b, l + 1);
    if (!r) r = bracket_argument_container(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // !(RPAR)
  static boolean argument_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_recover")) return false;
    boolean r;
    // A _NOT_ section is a lookahead: the ')' it consumes is rolled back and the result inverted,
    // so it is true while the next token is not ')' and recovery stops right before it.
    Marker m = enter_section_(b, l, _NOT_);
    r = !consumeToken(b, RPAR);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // 'endforeach' arguments
  public static boolean forend(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "forend")) return false;
    if (!nextTokenIs(b, ENDFOREACH)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // command_expr returns true as soon as the keyword is consumed, so a FOREND node is made even
    // when the parentheses are missing.
    r = command_expr(b, l + 1, forend_0_0_parser_);
    exit_section_(b, m, FOREND, r);
    return r;
  }

  /* ********************************************************** */
  // fbegin funbody fend
  public static boolean fun_def(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fun_def")) return false;
    if (!nextTokenIs(b, FUNCTION)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // After the function header matches, the result is true no matter whether the body and
    // endfunction follow; their absence is only reported.
    r = compound_expr(b, l + 1, CMakeParser::fbegin, CMakeParser::funbody, CMakeParser::fend);
    exit_section_(b, m, FUN_DEF, r);
    return r;
  }

  /* ********************************************************** */
  // 'function' arguments
  public static boolean fbegin(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fbegin")) return false;
    if (!nextTokenIs(b, FUNCTION)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The FBEGIN node covers the keyword and its argument list.
    r = command_expr(b, l + 1, fbegin_0_0_parser_);
    exit_section_(b, m, FBEGIN, r);
    return r;
  }

  /* ********************************************************** */
  // body
  public static boolean funbody(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "funbody")) return false;
    boolean r;
    // body always succeeds, so a FUNBODY node is made even for an empty body.
    Marker m = enter_section_(b, l, _NONE_, FUNBODY, "<funbody>");
    r = body(b, l + 1);
    // Recovery skips everything up to ENDFUNCTION once body stops. A stray ')' or endif() inside a
    // function therefore turns it and every command after it, up to endfunction, into an error
    // region.
    exit_section_(b, l, m, r, false, CMakeParser::funbody_recover);
    return r;
  }

  /* ********************************************************** */
  // !('endfunction')
  static boolean funbody_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "funbody_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    // This is a lookahead only: the ENDFUNCTION token is left in place for fend to consume.
    r = !consumeToken(b, ENDFUNCTION);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // 'endfunction' arguments
  public static boolean fend(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fend")) return false;
    if (!nextTokenIs(b, ENDFUNCTION)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The FEND node covers the keyword and its arguments.
    r = command_expr(b, l + 1, fend_0_0_parser_);
    exit_section_(b, m, FEND, r);
    return r;
  }

  /* ********************************************************** */
  // file_0 <<eof>>
  static boolean file(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "file")) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_);
    // file_0 always returns true, so p is always set and this rule never fails.
    r = file_0(b, l + 1);
    p = r; // pin = 1
    // eof fails when the elements stop before the end of input, such as at a top-level `endif()`.
    // The error is recorded here, and the root's TRUE_CONDITION then swallows the rest.
    r = r && eof(b, l + 1);
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // file_element_outer*
  private static boolean file_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "file_0")) return false;
    while (true) {
      int c = current_position_(b);
      // Each element is parsed through file_element_outer, one level deeper.
      if (!file_element_outer(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "file_0", c)) break;
    }
    return true;
  }

  /* ********************************************************** */
  // fun_def | macro_def | loop | cond | FAKE_CMD_FOR_VAR_DELARATION | cmd | LINE_COMMENT | BRACKET_COMMENT
  static boolean file_element(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "file_element")) return false;
    boolean r;
    // Alternatives are tried in order and the first one that matches wins. The block rules each
    // check their own keyword first, so trying them costs little.
    r = fun_def(b, l + 1);
    if (!r) r = macro_def(b, l + 1);
    if (!r) r = loop(b, l + 1);
    if (!r) r = cond(b, l + 1);
    // This token is kept as a bare leaf, just as the comments below are.
    if (!r) r = consumeToken(b, FAKE_CMD_FOR_VAR_DELARATION);
    // cmd accepts only CMAKE_COMMANDS or IDENTIFIER. Tokens such as ENDIF, ELSE, ENDFOREACH,
    // ENDWHILE, ENDFUNCTION and ENDMACRO therefore start no element, and that is what ends a body.
    if (!r) r = cmd(b, l + 1);
    if (!r) r = consumeToken(b, LINE_COMMENT);
    if (!r) r = consumeToken(b, BRACKET_COMMENT);
    return r;
  }

  /* ********************************************************** */
  // file_element
  static boolean file_element_outer(PsiBuilder b, int l) {
    // This forwards to file_element one level deeper and has no guard of its own.
    return file_element(b, l + 1);
  }

  /* ********************************************************** */
  // file_element*
  static boolean body(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "body")) return false;
    while (true) {
      int c = current_position_(b);
      // The loop stops at the first token no element accepts, normally the closing keyword the
      // enclosing block expects. It always returns true, so an empty body is valid.
      if (!file_element(b, l + 1)) break;
      if (!empty_element_parsed_guard_(b, "body", c)) break;
    }
    return true;
  }

  /* ********************************************************** */
  // 'foreach' arguments
  public static boolean forbegin(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "forbegin")) return false;
    if (!nextTokenIs(b, FOREACH)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The FORBEGIN node covers foreach and its argument list.
    r = command_expr(b, l + 1, forbegin_0_0_parser_);
    exit_section_(b, m, FORBEGIN, r);
    return r;
  }

  /* ********************************************************** */
  // body
  public static boolean forbody(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "forbody")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, FORBODY, "<forbody>");
    r = body(b, l + 1);
    // Recovery skips tokens until ENDFOREACH, which is then left for forend.
    exit_section_(b, l, m, r, false, CMakeParser::forbody_recover);
    return r;
  }

  /* ********************************************************** */
  // !('endforeach')
  static boolean forbody_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "forbody_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    // Lookahead only, so ENDFOREACH is never consumed here.
    r = !consumeToken(b, ENDFOREACH);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // 'if' arguments
  public static boolean if_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "if_expr")) return false;
    if (!nextTokenIs(b, IF)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The IF_EXPR node covers if and its condition arguments.
    r = command_expr(b, l + 1, if_expr_0_0_parser_);
    exit_section_(b, m, IF_EXPR, r);
    return r;
  }

  /* ********************************************************** */
  // body
  public static boolean ifbody(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "ifbody")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, IFBODY, "<ifbody>");
    r = body(b, l + 1);
    // The recovery stops at ELSEIF, ELSE or ENDIF, because any of them may follow an if body.
    exit_section_(b, l, m, r, false, CMakeParser::ifbody_recover);
    return r;
  }

  /* ********************************************************** */
  // !('elseif' | 'else' | 'endif')
  static boolean ifbody_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "ifbody_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !ifbody_recover_0(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // 'elseif' | 'else' | 'endif'
  private static boolean ifbody_recover_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "ifbody_recover_0")) return false;
    boolean r;
    // These keywords are consumed only inside the _NOT_ lookahead of ifbody_recover, so they stay
    // in place for cond.
    r = consumeToken(b, ELSEIF);
    if (!r) r = consumeToken(b, ELSE);
    if (!r) r = consumeToken(b, ENDIF);
    return r;
  }

  /* ********************************************************** */
  // 'elseif' arguments
  public static boolean elseif_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "elseif_expr")) return false;
    if (!nextTokenIs(b, ELSEIF)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = command_expr(b, l + 1, elseif_expr_0_0_parser_);
    exit_section_(b, m, ELSEIF_EXPR, r);
    return r;
  }

  /* ********************************************************** */
  // forbegin forbody forend | whilebegin whilebody whileend
  public static boolean loop(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "loop")) return false;
    // Both loop keywords pass this check, and the LOOP marker wraps whichever form matches.
    if (!nextTokenIs(b, "<loop>", FOREACH, WHILE)) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, LOOP, "<loop>");
    // The foreach form is tried first. When forbegin does not match, for example on WHILE,
    // compound_expr fails with nothing consumed, so the while form below can start at the same
    // token.
    r = compound_expr(b, l + 1, CMakeParser::forbegin, CMakeParser::forbody, CMakeParser::forend);
    if (!r) r = compound_expr(b, l + 1, CMakeParser::whilebegin, CMakeParser::whilebody, CMakeParser::whileend);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // 'macro' arguments
  public static boolean mbegin(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "mbegin")) return false;
    if (!nextTokenIs(b, MACRO)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The MBEGIN node covers macro and its arguments.
    r = command_expr(b, l + 1, mbegin_0_0_parser_);
    exit_section_(b, m, MBEGIN, r);
    return r;
  }

  /* ********************************************************** */
  // 'endmacro' arguments
  public static boolean mend(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "mend")) return false;
    if (!nextTokenIs(b, ENDMACRO)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The MEND node covers endmacro and its arguments.
    r = command_expr(b, l + 1, mend_0_0_parser_);
    exit_section_(b, m, MEND, r);
    return r;
  }

  /* ********************************************************** */
  // 'while' arguments
  public static boolean whilebegin(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "whilebegin")) return false;
    if (!nextTokenIs(b, WHILE)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The WHILEBEGIN node covers while and its condition arguments.
    r = command_expr(b, l + 1, whilebegin_0_0_parser_);
    exit_section_(b, m, WHILEBEGIN, r);
    return r;
  }

  /* ********************************************************** */
  // body
  public static boolean whilebody(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "whilebody")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, WHILEBODY, "<whilebody>");
    r = body(b, l + 1);
    // Recovery skips tokens until ENDWHILE, which whileend then consumes.
    exit_section_(b, l, m, r, false, CMakeParser::whilebody_recover);
    return r;
  }

  /* ********************************************************** */
  // !('endwhile')
  static boolean whilebody_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "whilebody_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    r = !consumeToken(b, ENDWHILE);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // 'endwhile' arguments
  public static boolean whileend(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "whileend")) return false;
    if (!nextTokenIs(b, ENDWHILE)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The WHILEEND node covers endwhile and its arguments.
    r = command_expr(b, l + 1, whileend_0_0_parser_);
    exit_section_(b, m, WHILEEND, r);
    return r;
  }

  /* ********************************************************** */
  // BRACKET_ARGUMENT
  public static boolean bracket_argument_container(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "bracket_argument_container")) return false;
    if (!nextTokenIs(b, BRACKET_ARGUMENT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The single token is wrapped in a BRACKET_ARGUMENT_CONTAINER node.
    r = consumeToken(b, BRACKET_ARGUMENT);
    exit_section_(b, m, BRACKET_ARGUMENT_CONTAINER, r);
    return r;
  }

  /* ********************************************************** */
  // '"'
  public static boolean brace(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "brace")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, BRACE, "<brace>");
    // The quote is matched by its text rather than by a token type.
    r = consumeToken(b, "\"");
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // brace quoted_argument_container? brace
  public static boolean cmake_string_container(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cmake_string_container")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, CMAKE_STRING_CONTAINER, "<cmake string container>");
    // `"abc"` yields BRACE, QUOTED_ARGUMENT_CONTAINER, BRACE, while `""` yields just two BRACE
    // nodes because the middle part is optional.
    r = brace(b, l + 1);
    r = r && cmake_string_container_1(b, l + 1);
    r = r && brace(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // quoted_argument_container?
  private static boolean cmake_string_container_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cmake_string_container_1")) return false;
    // The result is ignored, so a missing quoted argument never fails the string.
    quoted_argument_container(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // UNQUOTED_ARGUMENT_MAYBE_VAR_DEF
  public static boolean unquoted_argument_maybe_variable_container(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unquoted_argument_maybe_variable_container")) return false;
    if (!nextTokenIs(b, UNQUOTED_ARGUMENT_MAYBE_VAR_DEF)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The token is wrapped in its own UNQUOTED_ARGUMENT_MAYBE_VARIABLE_CONTAINER node.
    r = consumeToken(b, UNQUOTED_ARGUMENT_MAYBE_VAR_DEF);
    exit_section_(b, m, UNQUOTED_ARGUMENT_MAYBE_VARIABLE_CONTAINER, r);
    return r;
  }

  /* ********************************************************** */
  // QUOTED_ARGUMENT
  public static boolean quoted_argument_container(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "quoted_argument_container")) return false;
    if (!nextTokenIs(b, QUOTED_ARGUMENT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The token is wrapped in a QUOTED_ARGUMENT_CONTAINER node.
    r = consumeToken(b, QUOTED_ARGUMENT);
    exit_section_(b, m, QUOTED_ARGUMENT_CONTAINER, r);
    return r;
  }

  /* ********************************************************** */
  // UNQUOTED_ARGUMENT
  public static boolean unquoted_argument_container(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unquoted_argument_container")) return false;
    if (!nextTokenIs(b, UNQUOTED_ARGUMENT)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The token is wrapped in an UNQUOTED_ARGUMENT_CONTAINER node.
    r = consumeToken(b, UNQUOTED_ARGUMENT);
    exit_section_(b, m, UNQUOTED_ARGUMENT_CONTAINER, r);
    return r;
  }

  /* ********************************************************** */
  // 'endif' arguments
  public static boolean endif_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "endif_expr")) return false;
    if (!nextTokenIs(b, ENDIF)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The ENDIF_EXPR node covers endif and its arguments.
    r = command_expr(b, l + 1, endif_expr_0_0_parser_);
    exit_section_(b, m, ENDIF_EXPR, r);
    return r;
  }

  /* ********************************************************** */
  // 'else' arguments
  public static boolean else_expr(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "else_expr")) return false;
    if (!nextTokenIs(b, ELSE)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // The ELSE_EXPR node covers else and its arguments.
    r = command_expr(b, l + 1, else_expr_0_0_parser_);
    exit_section_(b, m, ELSE_EXPR, r);
    return r;
  }

  /* ********************************************************** */
  // (if_expr ifbody) (elseif_expr ifbody)* (else_expr ifbody)? endif_expr
  public static boolean cond(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cond")) return false;
    if (!nextTokenIs(b, IF)) return false;
    boolean r, p;
    Marker m = enter_section_(b, l, _NONE_, COND, null);
    // Pinned once the if header and its body match. For example, with `if(A) x() else() y()
    // endif()`, this part matches if(A) x(); cond_1 finds no ELSEIF and consumes nothing; cond_2
    // matches else() y(); and endif_expr consumes endif().
    r = predicate_expr(b, l + 1, CMakeParser::cond_0_0, CMakeParser::ifbody);
    p = r; // pin = 1
    r = r && report_error_(b, cond_1(b, l + 1));
    // As in compound_expr, each later part runs even after an earlier failure, with r last, and a
    // missing endif is reported while COND is still kept.
    r = p && report_error_(b, cond_2(b, l + 1)) && r;
    r = p && endif_expr(b, l + 1) && r;
    exit_section_(b, l, m, r, p, null);
    return r || p;
  }

  // if_expr
  private static boolean cond_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cond_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // This untyped wrapper rolls back if if_expr fails.
    r = if_expr(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (elseif_expr ifbody)*
  private static boolean cond_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cond_1")) return false;
    while (true) {
      int c = current_position_(b);
      // Each round pairs one elseif header with its body. The loop ends, with nothing consumed,
      // when the next token is not ELSEIF.
      if (!predicate_expr(b, l + 1, CMakeParser::cond_1_0_0, CMakeParser::ifbody)) break;
      if (!empty_element_parsed_guard_(b, "cond_1", c)) break;
    }
    return true;
  }

  // elseif_expr
  private static boolean cond_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cond_1_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = elseif_expr(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  // (else_expr ifbody)?
  private static boolean cond_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cond_2")) return false;
    // The result is ignored because the else branch is optional.
    predicate_expr(b, l + 1, CMakeParser::cond_2_0_0, CMakeParser::ifbody);
    return true;
  }

  // else_expr
  private static boolean cond_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cond_2_0_0")) return false;
    boolean r;
    Marker m = enter_section_(b);
    // This untyped wrapper rolls back if else_expr fails.
    r = else_expr(b, l + 1);
    exit_section_(b, m, null, r);
    return r;
  }

  /* ********************************************************** */
  // body
  public static boolean macrobody(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "macrobody")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, MACROBODY, "<macrobody>");
    // body always succeeds, so a MACROBODY node is made even for an empty body.
    r = body(b, l + 1);
    // Recovery skips everything up to ENDMACRO once body stops.
    exit_section_(b, l, m, r, false, CMakeParser::macrobody_recover);
    return r;
  }

  /* ********************************************************** */
  // !('endmacro')
  static boolean macrobody_recover(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "macrobody_recover")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NOT_);
    // Lookahead only, so ENDMACRO is left for mend.
    r = !consumeToken(b, ENDMACRO);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  /* ********************************************************** */
  // mbegin macrobody mend
  public static boolean macro_def(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "macro_def")) return false;
    if (!nextTokenIs(b, MACRO)) return false;
    boolean r;
    Marker m = enter_section_(b);
    // Once the macro header matches, the result is true even if the body or endmacro is broken;
    // the problem is reported instead.
    r = compound_expr(b, l + 1, CMakeParser::mbegin, CMakeParser::macrobody, CMakeParser::mend);
    exit_section_(b, m, MACRO_DEF, r);
    return r;
  }

  /**
   * Each lambda consumes exactly one keyword token. They are passed to command_expr as the name
   * parser, so every block keyword shares the name-then-arguments shape with ordinary commands.
   */
  static final Parser else_expr_0_0_parser_ = (b, l) -> consumeToken(b, ELSE);
  static final Parser elseif_expr_0_0_parser_ = (b, l) -> consumeToken(b, ELSEIF);
  static final Parser endif_expr_0_0_parser_ = (b, l) -> consumeToken(b, ENDIF);
  static final Parser fbegin_0_0_parser_ = (b, l) -> consumeToken(b, FUNCTION);
  static final Parser fend_0_0_parser_ = (b, l) -> consumeToken(b, ENDFUNCTION);
  static final Parser forbegin_0_0_parser_ = (b, l) -> consumeToken(b, FOREACH);
  static final Parser forend_0_0_parser_ = (b, l) -> consumeToken(b, ENDFOREACH);
  static final Parser if_expr_0_0_parser_ = (b, l) -> consumeToken(b, IF);
  static final Parser mbegin_0_0_parser_ = (b, l) -> consumeToken(b, MACRO);
  static final Parser mend_0_0_parser_ = (b, l) -> consumeToken(b, ENDMACRO);
  static final Parser whilebegin_0_0_parser_ = (b, l) -> consumeToken(b, WHILE);
  static final Parser whileend_0_0_parser_ = (b, l) -> consumeToken(b, ENDWHILE);
}
