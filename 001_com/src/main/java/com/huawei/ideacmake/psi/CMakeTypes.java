/*
 * Declares the types that tag the composite nodes and tokens of a CMake tree, and the Factory that
 * turns each composite node into its PSI object. The first group of constants names composite
 * nodes, each with a matching interface in this package and an Impl class that the Factory builds.
 * The second group names tokens, which the Factory has no branch for. Types are told apart by
 * reference, so each constant must remain the single shared instance that the parser and the
 * Factory both use.
 */
package com.huawei.ideacmake.psi;

import com.huawei.ideacmake.language.CMakeElementType;
import com.huawei.ideacmake.psi.impl.*;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Element and token types of CMake files, and the factory that makes the PSI of each element.
 */
public interface CMakeTypes {
    /**
     * Composite node types, listed alphabetically; all thirty have a branch in
     * Factory.createElement, and the string passed in is the type's debug name, not source text.
     */
    IElementType ARGUMENTS = new CMakeElementType("ARGUMENTS");
    IElementType BRACE = new CMakeElementType("BRACE");
    IElementType BRACKET_ARGUMENT_CONTAINER = new CMakeElementType("BRACKET_ARGUMENT_CONTAINER");
    IElementType CMAKE_STRING_CONTAINER = new CMakeElementType("CMAKE_STRING_CONTAINER");
    IElementType CMD = new CMakeElementType("CMD");
    IElementType COMMAND_NAME = new CMakeElementType("COMMAND_NAME");
    IElementType COND = new CMakeElementType("COND");
    IElementType ELSE_EXPR = new CMakeElementType("ELSE_EXPR");
    IElementType ELSEIF_EXPR = new CMakeElementType("ELSEIF_EXPR");
    IElementType ENDIF_EXPR = new CMakeElementType("ENDIF_EXPR");
    IElementType FBEGIN = new CMakeElementType("FBEGIN");
    IElementType FEND = new CMakeElementType("FEND");
    IElementType FORBEGIN = new CMakeElementType("FORBEGIN");
    IElementType FORBODY = new CMakeElementType("FORBODY");
    IElementType FOREND = new CMakeElementType("FOREND");
    IElementType FUN_DEF = new CMakeElementType("FUN_DEF");
    IElementType FUNBODY = new CMakeElementType("FUNBODY");
    IElementType IF_EXPR = new CMakeElementType("IF_EXPR");
    IElementType IFBODY = new CMakeElementType("IFBODY");
    IElementType LOOP = new CMakeElementType("LOOP");
    IElementType MACRO_DEF = new CMakeElementType("MACRO_DEF");
    IElementType MACROBODY = new CMakeElementType("MACROBODY");
    IElementType MBEGIN = new CMakeElementType("MBEGIN");
    IElementType MEND = new CMakeElementType("MEND");
    IElementType QUOTED_ARGUMENT_CONTAINER = new CMakeElementType("QUOTED_ARGUMENT_CONTAINER");
    IElementType UNQUOTED_ARGUMENT_CONTAINER = new CMakeElementType("UNQUOTED_ARGUMENT_CONTAINER");
    /**
     * The longest name here; its Factory branch builds
     * CMakeUnquotedArgumentMaybeVariableContainerImpl, and its interface is listed by
     * CMakeArguments.
     */
    IElementType UNQUOTED_ARGUMENT_MAYBE_VARIABLE_CONTAINER = new CMakeElementType("UNQUOTED_ARGUMENT_MAYBE_VARIABLE_CONTAINER");
    IElementType WHILEBEGIN = new CMakeElementType("WHILEBEGIN");
    IElementType WHILEBODY = new CMakeElementType("WHILEBODY");
    IElementType WHILEEND = new CMakeElementType("WHILEEND");

    /**
     * Token types: those for keywords carry their lower-case command word as debug name, such as
     * "if" or "endwhile", and the rest carry an upper-case label; the Factory has no branch for
     * any of them, so handing it a token node throws.
     */
    IElementType BRACKET_ARGUMENT = new CMakeElementType("BRACKET_ARGUMENT");
    IElementType BRACKET_COMMENT = new CMakeElementType("BRACKET_COMMENT");
    IElementType CMAKE_COMMANDS = new CMakeElementType("CMAKE_COMMANDS");
    IElementType CMAKE_COMPILER_FLAGS = new CMakeElementType("CMAKE_COMPILER_FLAGS");
    IElementType CMAKE_OPERATORS = new CMakeElementType("CMAKE_OPERATORS");
    IElementType CMAKE_PROPERTIES_DIRECTORIES = new CMakeElementType("CMAKE_PROPERTIES_DIRECTORIES");
    IElementType CMAKE_PROPERTIES_ENTRIES = new CMakeElementType("CMAKE_PROPERTIES_ENTRIES");
    IElementType CMAKE_PROPERTIES_FILES = new CMakeElementType("CMAKE_PROPERTIES_FILES");
    IElementType CMAKE_PROPERTIES_SCOPE = new CMakeElementType("CMAKE_PROPERTIES_SCOPE");
    IElementType CMAKE_PROPERTIES_TARGETS = new CMakeElementType("CMAKE_PROPERTIES_TARGETS");
    IElementType CMAKE_PROPERTIES_TESTS = new CMakeElementType("CMAKE_PROPERTIES_TESTS");
    IElementType CMAKE_VARIABLES_BEHAVIOR = new CMakeElementType("CMAKE_VARIABLES_BEHAVIOR");
    IElementType CMAKE_VARIABLES_BUILD = new CMakeElementType("CMAKE_VARIABLES_BUILD");
    IElementType CMAKE_VARIABLES_INFORMATION = new CMakeElementType("CMAKE_VARIABLES_INFORMATION");
    IElementType CMAKE_VARIABLES_SYSTEM = new CMakeElementType("CMAKE_VARIABLES_SYSTEM");
    IElementType ELSE = new CMakeElementType("else");
    IElementType ELSEIF = new CMakeElementType("elseif");
    IElementType ENDFOREACH = new CMakeElementType("endforeach");
    IElementType ENDFUNCTION = new CMakeElementType("endfunction");
    IElementType ENDIF = new CMakeElementType("endif");
    IElementType ENDMACRO = new CMakeElementType("endmacro");
    IElementType ENDWHILE = new CMakeElementType("endwhile");
    IElementType FAKE_CMD_FOR_VAR_DELARATION = new CMakeElementType("FAKE_CMD_FOR_VAR_DELARATION");
    IElementType FOREACH = new CMakeElementType("foreach");
    IElementType FUNCTION = new CMakeElementType("function");
    IElementType IDENTIFIER = new CMakeElementType("IDENTIFIER");
    IElementType IF = new CMakeElementType("if");
    IElementType LINE_COMMENT = new CMakeElementType("LINE_COMMENT");
    /**
     * LPAR, RPAR and QUOTE carry the single character they stand for as debug name, the quote
     * escaped inside the Java string.
     */
    IElementType LPAR = new CMakeElementType("(");
    IElementType MACRO = new CMakeElementType("macro");
    IElementType QUOTE = new CMakeElementType("\"");
    IElementType QUOTED_ARGUMENT = new CMakeElementType("QUOTED_ARGUMENT");
    IElementType RPAR = new CMakeElementType(")");
    IElementType UNQUOTED_ARGUMENT = new CMakeElementType("UNQUOTED_ARGUMENT");
    IElementType UNQUOTED_ARGUMENT_MAYBE_VAR_DEF = new CMakeElementType("UNQUOTED_ARGUMENT_MAYBE_VAR_DEF");
    IElementType WHILE = new CMakeElementType("while");

    /**
     * Interface fields are implicitly public static final, and this nested class is implicitly
     * public and static, so createElement is reached as CMakeTypes.Factory.createElement.
     */
    class Factory {
        /**
         * Compares the node's type by identity against each composite constant in turn and wraps
         * that same node in the matching Impl; for example a node whose type is COND yields a new
         * CMakeCondImpl holding that node. Each call makes a fresh object, so two calls for one
         * node return two distinct wrappers.
         */
        public static PsiElement createElement(ASTNode node) {
            // Read once and reused by every comparison below, which checks the thirty composite
            // types in the order they are declared.
            IElementType type = node.getElementType();
            // Adding a composite type needs a constant above, a PSI interface, an Impl class and a
            // branch in this chain; a type left without a branch reaches the throw at the end.
            if (type == ARGUMENTS) {
                return new CMakeArgumentsImpl(node);
            } else if (type == BRACE) {
                return new CMakeBraceImpl(node);
            } else if (type == BRACKET_ARGUMENT_CONTAINER) {
                return new CMakeBracketArgumentContainerImpl(node);
            } else if (type == CMAKE_STRING_CONTAINER) {
                return new CMakeStringContainerImpl(node);
            } else if (type == CMD) {
                return new CMakeCmdImpl(node);
            } else if (type == COMMAND_NAME) {
                return new CMakeCommandNameImpl(node);
            } else if (type == COND) {
                return new CMakeCondImpl(node);
            } else if (type == ELSE_EXPR) {
                return new CMakeElseExprImpl(node);
            } else if (type == ELSEIF_EXPR) {
                return new CMakeElseifExprImpl(node);
            } else if (type == ENDIF_EXPR) {
                return new CMakeEndifExprImpl(node);
            } else if (type == FBEGIN) {
                return new CMakeFbeginImpl(node);
            } else if (type == FEND) {
                return new CMakeFendImpl(node);
            } else if (type == FORBEGIN) {
                return new CMakeForbeginImpl(node);
            } else if (type == FORBODY) {
                return new CMakeForbodyImpl(node);
            } else if (type == FOREND) {
                return new CMakeForendImpl(node);
            } else if (type == FUN_DEF) {
                return new CMakeFunDefImpl(node);
            } else if (type == FUNBODY) {
                return new CMakeFunbodyImpl(node);
            } else if (type == IF_EXPR) {
                return new CMakeIfExprImpl(node);
            } else if (type == IFBODY) {
                return new CMakeIfbodyImpl(node);
            } else if (type == LOOP) {
                return new CMakeLoopImpl(node);
            } else if (type == MACRO_DEF) {
                return new CMakeMacroDefImpl(node);
            } else if (type == MACROBODY) {
                return new CMakeMacrobodyImpl(node);
            } else if (type == MBEGIN) {
                return new CMakeMbeginImpl(node);
            } else if (type == MEND) {
                return new CMakeMendImpl(node);
            } else if (type == QUOTED_ARGUMENT_CONTAINER) {
                return new CMakeQuotedArgumentContainerImpl(node);
            } else if (type == UNQUOTED_ARGUMENT_CONTAINER) {
                return new CMakeUnquotedArgumentContainerImpl(node);
            } else if (type == UNQUOTED_ARGUMENT_MAYBE_VARIABLE_CONTAINER) {
                return new CMakeUnquotedArgumentMaybeVariableContainerImpl(node);
            } else if (type == WHILEBEGIN) {
                return new CMakeWhilebeginImpl(node);
            } else if (type == WHILEBODY) {
                return new CMakeWhilebodyImpl(node);
            } else if (type == WHILEEND) {
                return new CMakeWhileendImpl(node);
            }
            // Reached for any type without a branch, including every token type and any composite
            // type added without a matching branch; AssertionError is an Error, so a catch block
            // for Exception does not stop it.
            throw new AssertionError("Unknown element type: " + type);
        }
    }
}
