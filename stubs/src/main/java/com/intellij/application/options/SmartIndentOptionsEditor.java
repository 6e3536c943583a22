// Stand-in for the host's SmartIndentOptionsEditor: the indent options of a language page, here the plain indent
// options editor as it is (indent, continuation indent, tabs).
package com.intellij.application.options;

public class SmartIndentOptionsEditor extends IndentOptionsEditor {
}
