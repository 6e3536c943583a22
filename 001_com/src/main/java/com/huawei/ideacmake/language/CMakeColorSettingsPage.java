/*
 * Supplies the IDE color settings page for CMake: a set of named, editable highlight categories, a
 * sample script, and the highlighter that colors that sample. Each descriptor pairs a display
 * label with a key defined in CMakeSyntaxHighlighter. The preview is lexed by a fresh
 * CMakeSyntaxHighlighter, so a category changed here shows up on every token type the highlighter
 * maps to that key. The settings UI calls the getters, and no state is shared beyond the static
 * fields.
 */
package com.huawei.ideacmake.language;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMakeColorSettingsPage implements ColorSettingsPage {
    /**
     * One row per category on the page. The label is only for display, while the key decides which
     * tokens change. STRING covers quoted arguments, bracket arguments and BRACE tokens alike,
     * because the highlighter maps all three to it.
     */
    private static final AttributesDescriptor[] DESCRIPTORS = new AttributesDescriptor[]{
            new AttributesDescriptor("comments", CMakeSyntaxHighlighter.CMAKE_COMMENTS),
            new AttributesDescriptor("keyword", CMakeSyntaxHighlighter.KEY_WORD),
            new AttributesDescriptor("operators", CMakeSyntaxHighlighter.CMAKE_OPERATORS),
            new AttributesDescriptor("commands", CMakeSyntaxHighlighter.CMAKE_COMMANDS),
            new AttributesDescriptor("compiler flags", CMakeSyntaxHighlighter.CMAKE_COMPILER_FLAGS),
            new AttributesDescriptor("properties", CMakeSyntaxHighlighter.CMAKE_PROPERTIES),
            new AttributesDescriptor("identifier", CMakeSyntaxHighlighter.IDENTIFIER),
            new AttributesDescriptor("variables", CMakeSyntaxHighlighter.CMAKE_VARIABLES),
            new AttributesDescriptor("string", CMakeSyntaxHighlighter.STRING),
            new AttributesDescriptor("parentheses", CMakeSyntaxHighlighter.PAR),
    };
    /**
     * Demo lines are joined with a bare newline, the separator the editor uses inside its
     * documents.
     */
    private static final String LINE_SEPARATOR = "\n";

    @Nullable
    @Override
    public Icon getIcon() {
        return CMakeIcons.CMAKE_FILE;
    }

    @NotNull
    @Override
    public SyntaxHighlighter getHighlighter() {
        return new CMakeSyntaxHighlighter();
    }

    @NotNull
    @Override
    public String getDemoText() {
        // The sample mixes a comment, commands, parentheses, if/endif blocks, NOT and AND, a
        // quoted string and a compiler-flag variable, so several categories appear at once. Which
        // words actually get colored depends on the token types the lexer produces.
        return "# this is a demo" + LINE_SEPARATOR +
                "cmake_minimum_required(VERSION 3.14)" + LINE_SEPARATOR +
                "project(cpp_test)" + LINE_SEPARATOR +
                "set(CMAKE_CXX_STANDARD 17)" + LINE_SEPARATOR +
                "include_directories(/home/workspace/test/include/)" + LINE_SEPARATOR +
                "add_subdirectory(src)" + LINE_SEPARATOR +
                "add_executable(Demo src/main.cpp)" + LINE_SEPARATOR +
                "target_link_libraries(Demo TestLib)" + LINE_SEPARATOR +
                "if(NOT PACKAGE_VERSION)" + LINE_SEPARATOR +
                "    set(CMAKE_BUILD_WITH_INSTALL_NAME_DIR ON)" + LINE_SEPARATOR +
                "endif()" + LINE_SEPARATOR +
                "if(WIN32 AND NOT UNIX)" + LINE_SEPARATOR +
                "    set(PACKAGE_VERSION " +"\"111\")" + LINE_SEPARATOR +
                "    llvm_replace_compiler_option(CMAKE_CXX_FLAGS_RELEASE \"-O3\" \"-O2\")" + LINE_SEPARATOR +
                "endif()" + LINE_SEPARATOR;
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        // The demo text carries no custom tag markup, so no tag-to-key map is needed.
        return null;
    }

    @Override
    public @NotNull AttributesDescriptor[] getAttributeDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public @NotNull ColorDescriptor[] getColorDescriptors() {
        // Only text attributes are editable here; no plain color entries are offered.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @Override
    public @NotNull String getDisplayName() {
        return "CMake";
    }
}
