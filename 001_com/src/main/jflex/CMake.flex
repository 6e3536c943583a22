// Lexer of CMake files (CMakeLists.txt, *.cmake): command invocations with their parenthesised
// arguments (quoted, bracket and unquoted ones), line and bracket comments, and the flow-control
// keywords. It produces the tokens of CMakeTypes; known commands, variables, properties, operators
// and compiler flags get their own token kinds for highlighting.
package com.huawei.ideacmake.psi;

import static com.huawei.ideacmake.psi.CMakeTypes.*;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

%%

%class _CMakeLexer
%implements FlexLexer
%public
%unicode
%char
%function advance
%type IElementType
%eofval{
    return null;
%eofval}

%{
    private static final Map<String, IElementType> KEYWORDS = Map.ofEntries(
        Map.entry("if", IF), Map.entry("elseif", ELSEIF), Map.entry("else", ELSE), Map.entry("endif", ENDIF),
        Map.entry("foreach", FOREACH), Map.entry("endforeach", ENDFOREACH), Map.entry("while", WHILE),
        Map.entry("endwhile", ENDWHILE), Map.entry("function", FUNCTION), Map.entry("endfunction", ENDFUNCTION),
        Map.entry("macro", MACRO), Map.entry("endmacro", ENDMACRO));

    private static final Set<String> COMMANDS = Set.of("add_compile_definitions", "add_compile_options",
        "add_custom_command", "add_custom_target", "add_definitions", "add_dependencies", "add_executable",
        "add_library", "add_link_options", "add_subdirectory", "add_test", "aux_source_directory", "block",
        "break", "cmake_minimum_required", "cmake_parse_arguments", "cmake_path", "cmake_policy", "configure_file",
        "continue", "enable_language", "enable_testing", "endblock", "execute_process", "export", "file",
        "find_file", "find_library", "find_package", "find_path", "find_program", "get_cmake_property",
        "get_directory_property", "get_filename_component", "get_property", "get_target_property", "include",
        "include_directories", "include_guard", "install", "link_directories", "link_libraries", "list",
        "mark_as_advanced", "math", "message", "option", "project", "return", "separate_arguments", "set",
        "set_directory_properties", "set_property", "set_source_files_properties", "set_target_properties",
        "set_tests_properties", "site_name", "source_group", "string", "target_compile_definitions",
        "target_compile_features", "target_compile_options", "target_include_directories", "target_link_directories",
        "target_link_libraries", "target_link_options", "target_sources", "try_compile", "try_run", "unset",
        "variable_watch");

    /** Commands whose first argument names the variable they set. */
    private static final Set<String> VARIABLE_SETTERS = Set.of("set", "unset", "option", "math");

    private static final Set<String> OPERATORS = Set.of("AND", "OR", "NOT", "COMMAND", "POLICY", "TARGET", "TEST",
        "EXISTS", "IS_NEWER_THAN", "IS_DIRECTORY", "IS_SYMLINK", "IS_ABSOLUTE", "MATCHES", "LESS", "GREATER",
        "EQUAL", "LESS_EQUAL", "GREATER_EQUAL", "STRLESS", "STRGREATER", "STREQUAL", "STRLESS_EQUAL",
        "STRGREATER_EQUAL", "VERSION_LESS", "VERSION_GREATER", "VERSION_EQUAL", "VERSION_LESS_EQUAL",
        "VERSION_GREATER_EQUAL", "IN_LIST", "DEFINED");

    private static final Set<String> SCOPES = Set.of("GLOBAL", "DIRECTORY", "SOURCE", "CACHE", "INSTALL");

    private static final Set<String> TARGET_PROPERTIES = Set.of("OUTPUT_NAME", "LINKER_LANGUAGE", "POSITION_INDEPENDENT_CODE",
        "CXX_STANDARD", "C_STANDARD", "COMPILE_OPTIONS", "LINK_FLAGS", "RUNTIME_OUTPUT_DIRECTORY",
        "LIBRARY_OUTPUT_DIRECTORY", "ARCHIVE_OUTPUT_DIRECTORY", "VERSION", "SOVERSION", "PREFIX", "SUFFIX");

    private static final Set<String> DIRECTORY_PROPERTIES = Set.of("INCLUDE_DIRECTORIES", "COMPILE_DEFINITIONS",
        "LINK_DIRECTORIES", "ADDITIONAL_CLEAN_FILES", "EXCLUDE_FROM_ALL");

    private static final Set<String> FILE_PROPERTIES = Set.of("GENERATED", "COMPILE_FLAGS", "HEADER_FILE_ONLY",
        "LANGUAGE", "OBJECT_DEPENDS");

    private static final Set<String> TEST_PROPERTIES = Set.of("WILL_FAIL", "TIMEOUT", "PASS_REGULAR_EXPRESSION",
        "FAIL_REGULAR_EXPRESSION", "WORKING_DIRECTORY", "ENVIRONMENT", "LABELS");

    private static final Set<String> ENTRY_PROPERTIES = Set.of("ADVANCED", "HELPSTRING", "STRINGS", "TYPE", "VALUE");

    private static final Set<String> SYSTEM_VARIABLES = Set.of("WIN32", "UNIX", "APPLE", "ANDROID", "MSVC", "MINGW",
        "CYGWIN", "OHOS");

    private int offset;
    private int depth;
    private boolean variableNext;

    public void reset(CharSequence buffer, int start, int end, int initialState) {
        offset = start;
        depth = 0;
        variableNext = false;
        yyreset(new java.io.StringReader(buffer.subSequence(start, end).toString()));
        yybegin(initialState);
    }

    public int getTokenStart() {
        return offset + (int) yychar;
    }

    public int getTokenEnd() {
        return getTokenStart() + yylength();
    }

    private IElementType word(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        IElementType keyword = KEYWORDS.get(lower);
        if (keyword != null) {
            return keyword;
        }
        variableNext = VARIABLE_SETTERS.contains(lower);
        return COMMANDS.contains(lower) ? CMAKE_COMMANDS : IDENTIFIER;
    }

    private IElementType argument(String text) {
        if (variableNext) {
            variableNext = false;
            return UNQUOTED_ARGUMENT_MAYBE_VAR_DEF;
        }
        if (OPERATORS.contains(text)) {
            return CMAKE_OPERATORS;
        }
        if (text.startsWith("-") && text.length() > 1) {
            return CMAKE_COMPILER_FLAGS;
        }
        if (SCOPES.contains(text)) {
            return CMAKE_PROPERTIES_SCOPE;
        }
        if (TARGET_PROPERTIES.contains(text)) {
            return CMAKE_PROPERTIES_TARGETS;
        }
        if (DIRECTORY_PROPERTIES.contains(text)) {
            return CMAKE_PROPERTIES_DIRECTORIES;
        }
        if (FILE_PROPERTIES.contains(text)) {
            return CMAKE_PROPERTIES_FILES;
        }
        if (TEST_PROPERTIES.contains(text)) {
            return CMAKE_PROPERTIES_TESTS;
        }
        if (ENTRY_PROPERTIES.contains(text)) {
            return CMAKE_PROPERTIES_ENTRIES;
        }
        return variable(text);
    }

    private IElementType variable(String text) {
        if (SYSTEM_VARIABLES.contains(text) || text.startsWith("CMAKE_SYSTEM") || text.startsWith("CMAKE_HOST")) {
            return CMAKE_VARIABLES_SYSTEM;
        }
        if (text.startsWith("CMAKE_") && (text.contains("FLAGS") || text.contains("COMPILER")
                || text.equals("CMAKE_BUILD_TYPE") || text.contains("STANDARD"))) {
            return CMAKE_VARIABLES_BUILD;
        }
        if (text.startsWith("PROJECT_") || text.startsWith("CMAKE_") && (text.endsWith("_DIR")
                || text.endsWith("_VERSION") || text.equals("CMAKE_COMMAND"))) {
            return CMAKE_VARIABLES_INFORMATION;
        }
        if (text.matches("CMAKE_[A-Z0-9_]+")) {
            return CMAKE_VARIABLES_BEHAVIOR;
        }
        return UNQUOTED_ARGUMENT;
    }
%}

WHITE_SPACE=[ \t\r\n\f]+
NAME=[A-Za-z_][A-Za-z0-9_]*
BRACKET="[[" ~"]]" | "[=[" ~"]=]" | "[==[" ~"]==]" | "[===[" ~"]===]"
UNQUOTED=([^ \t\r\n\f()#\"\\$]|\\.|"$"\{[^}\r\n]*\}|"$")+

%state ARGS, QUOTED

%%

<YYINITIAL, ARGS> {
    {WHITE_SPACE}           { return TokenType.WHITE_SPACE; }
    "#" {BRACKET}           { return BRACKET_COMMENT; }
    "#" [^\r\n]*            { return LINE_COMMENT; }
}

<YYINITIAL> {
    {NAME}                  { return word(yytext().toString()); }
    "("                     { depth = 1; yybegin(ARGS); return LPAR; }
}

<ARGS> {
    "("                     { depth++; return LPAR; }
    ")"                     { variableNext = false; if (--depth == 0) { yybegin(YYINITIAL); } return RPAR; }
    \"                      { variableNext = false; yybegin(QUOTED); return QUOTE; }
    {BRACKET}               { variableNext = false; return BRACKET_ARGUMENT; }
    {UNQUOTED}              { return argument(yytext().toString()); }
}

<QUOTED> {
    ([^\"\\]|\\(.|\n))+     { return QUOTED_ARGUMENT; }
    \"                      { yybegin(ARGS); return QUOTE; }
}

[^]                         { return TokenType.BAD_CHARACTER; }
