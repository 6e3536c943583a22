/*
 * Plugs C/C++ into the IDE's code-style settings pages. It supplies the language, the preview
 * text, an indent-options editor, a C/C++ custom settings container, and a configurable that
 * builds the C/C++ settings panel. When the page opens, createConfigurable hands both settings
 * objects to a nested configurable, which later pairs them again in createPanel. Preview text is
 * parsed by createFileFromText into a throwaway C/C++ PSI file so the formatter has a tree to work
 * on. getCodeSample returns one snippet for every tab, even though three snippets are declared.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.editor.CPPCodeStyleSettings;
import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.util.LocalTimeCounter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPLanguageCodeStyleSettings extends LanguageCodeStyleSettingsProvider {
    /**
     * The platform line separator is spliced into every sample, so on Windows each sample line
     * ends in \r\n and elsewhere in \n.
     */
    private static final String LINE_SEPARATOR = System.lineSeparator();
    /**
     * Covers nested function bodies, a label inside a loop, and access specifiers in a class and
     * in structs. It is the only sample getCodeSample returns.
     */
    private static final String INDENTATION_SAMPLE =
            "int a() {" + LINE_SEPARATOR
                    + "    foo(42);" + LINE_SEPARATOR
                    + "    42 +" + LINE_SEPARATOR
                    + "    42;" + LINE_SEPARATOR
                    + "}" + LINE_SEPARATOR
                    + "int b() {" + LINE_SEPARATOR
                    + "    int i = 10" + LINE_SEPARATOR
                    + "    label:" + LINE_SEPARATOR
                    + "    while (i--) {" + LINE_SEPARATOR
                    + "       int a = a + 10" + LINE_SEPARATOR
                    + "       goto label" + LINE_SEPARATOR
                    + "    }" + LINE_SEPARATOR
                    + "}" + LINE_SEPARATOR
                    + "class A {" + LINE_SEPARATOR
                    + "public:" + LINE_SEPARATOR
                    + "    int a;" + LINE_SEPARATOR
                    + "}" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "struct B {" + LINE_SEPARATOR
                    + "    int b;" + LINE_SEPARATOR
                    + "}" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "struct C {" + LINE_SEPARATOR
                    + "public:" + LINE_SEPARATOR
                    + "    int c;" + LINE_SEPARATOR
                    + "}";

    /**
     * Groups enums, a union, a struct, a class with public and protected sections, and function
     * prototypes back to back, so that spacing between declarations can be seen.
     */
    private static final String BLANK_LINES_SAMPLE =
            "enum days {" + LINE_SEPARATOR
                    + "    SUN = 1, MON, TUE, WED, THU, FRI, SAT" + LINE_SEPARATOR
                    + "};" + LINE_SEPARATOR
                    + "enum foo {" + LINE_SEPARATOR
                    + "    BAR, BAZ" + LINE_SEPARATOR
                    + "};" + LINE_SEPARATOR
                    + "union u_color {" + LINE_SEPARATOR
                    + "    unsigned int i_color;" + LINE_SEPARATOR
                    + "    int foo;" + LINE_SEPARATOR
                    + "};" + LINE_SEPARATOR
                    + "struct rectangle {" + LINE_SEPARATOR
                    + "    int width;" + LINE_SEPARATOR
                    + "    int height;" + LINE_SEPARATOR
                    + "};" + LINE_SEPARATOR
                    + "class foo {" + LINE_SEPARATOR
                    + "    public:" + LINE_SEPARATOR
                    + "    void setWidth(int w) {" + LINE_SEPARATOR
                    + "        width = w;" + LINE_SEPARATOR
                    + "    }" + LINE_SEPARATOR
                    + "    void setHeight(int h) {" + LINE_SEPARATOR
                    + "        height = h;" + LINE_SEPARATOR
                    + "    }" + LINE_SEPARATOR
                    + "" + LINE_SEPARATOR
                    + "    protected:" + LINE_SEPARATOR
                    + "    int width;" + LINE_SEPARATOR
                    + "    int height;" + LINE_SEPARATOR
                    + "};" + LINE_SEPARATOR
                    + "void function_1();" + LINE_SEPARATOR
                    + "int function_2(void);" + LINE_SEPARATOR
                    + "int add_two_ints(int x1, int x2);";

    /**
     * Mixes comments, #define and #include lines, control flow, a switch with fall-through cases,
     * arrays and a try/catch in one snippet. Java escapes are undone once, so "printf(\"%d\\n\",
     * 0);" reaches the preview as printf("%d\n", 0); with a literal backslash-n inside the C
     * string.
     */
    private static final String USUAL_SAMPLE =
            "// Single-line comment" + LINE_SEPARATOR
                    + "/*" + LINE_SEPARATOR
                    + "Multi-line one" + LINE_SEPARATOR
                    + "*/" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "#define DAYS_IN_YEAR 365" + LINE_SEPARATOR
                    + "#define DAYS_IN_WEEK 7" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "enum days {SUN = 1, MON, TUE, WED, THU, FRI, SAT};" + LINE_SEPARATOR
                    + "// MON gets 2 automatically, TUE gets 3, etc." + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "struct rectangle {" + LINE_SEPARATOR
                    + "  int width;" + LINE_SEPARATOR
                    + "  int height;" + LINE_SEPARATOR
                    + "};" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "#include <stdlib.h>" + LINE_SEPARATOR
                    + "#include <stdio.h>" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "void function_1();" + LINE_SEPARATOR
                    + "int function_2(void);" + LINE_SEPARATOR
                    + "int add_two_ints(int x1, int x2);" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "int main (int argc, char** argv) {" + LINE_SEPARATOR
                    + "  printf(\"%d\\n\", 0); // => Prints 0" + LINE_SEPARATOR
                    + "  int x_int = 0;" + LINE_SEPARATOR
                    + "  size_t my_array_size = sizeof(my_array) / sizeof(my_array[0]);" + LINE_SEPARATOR
                    + "  fscanf(stdin, \"%d\", &array_size);" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "  int doSomething() { return 2; }" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "  if (0) {" + LINE_SEPARATOR
                    + "    printf(\"I am never run\\n\");" + LINE_SEPARATOR
                    + "  } else if (0) {" + LINE_SEPARATOR
                    + "    printf(\"I am also never run\\n\");" + LINE_SEPARATOR
                    + "  } else {" + LINE_SEPARATOR
                    + "    printf(\"I print\\n\");" + LINE_SEPARATOR
                    + "  }" + LINE_SEPARATOR
                    + "" + LINE_SEPARATOR
                    + "  int ii = 0;" + LINE_SEPARATOR
                    + "  while (ii < 10 && ii < 10) { //ANY value less than ten is true." + LINE_SEPARATOR
                    + "    printf(\"%d, \", ii++); // ii++ increments ii AFTER using its current value." + LINE_SEPARATOR
                    + "  } // => prints \"0, 1, 2, 3, 4, 5, 6, 7, 8, 9, \"" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "  do {" + LINE_SEPARATOR
                    + "    printf(\"%d, \", kk);" + LINE_SEPARATOR
                    + "  } while (++kk != 10);" + LINE_SEPARATOR
                    + "" + LINE_SEPARATOR
                    + "  int i;" + LINE_SEPARATOR
                    + "  for (i = 0; i <= 5; i++) {" + LINE_SEPARATOR
                    + "    ; // use semicolon to act as the body (null statement)" + LINE_SEPARATOR
                    + "  }" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "  switch (a) {" + LINE_SEPARATOR
                    + "  case 0: // labels need to be integral *constant* expressions (such as enums)" + LINE_SEPARATOR
                    + "    printf(\"Hey, 'a' equals 0!\\n\");" + LINE_SEPARATOR
                    + "    break; // if you don't break, control flow falls over labels" + LINE_SEPARATOR
                    + "  case 1:" + LINE_SEPARATOR
                    + "    printf(\"Huh, 'a' equals 1!\\n\");" + LINE_SEPARATOR
                    + "    break;" + LINE_SEPARATOR
                    + "    // Be careful - without a \"break\", execution continues until the" + LINE_SEPARATOR
                    + "    // next \"break\" is reached." + LINE_SEPARATOR
                    + "  case 3:" + LINE_SEPARATOR
                    + "  case 4:" + LINE_SEPARATOR
                    + "    printf(\"Look at that.. 'a' is either 3, or 4\\n\");" + LINE_SEPARATOR
                    + "    break;" + LINE_SEPARATOR
                    + "  default:" + LINE_SEPARATOR
                    + "    // if `some_integral_expression` didn't match any of the labels" + LINE_SEPARATOR
                    + "    fputs(\"Error!\\n\", stderr);" + LINE_SEPARATOR
                    + "    exit(-1);" + LINE_SEPARATOR
                    + "    break;" + LINE_SEPARATOR
                    + "  }" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "  if((i + j) >= 150)" + LINE_SEPARATOR
                    + "      disaster = true;" + LINE_SEPARATOR
                    + "  int arraythethird[10];" + LINE_SEPARATOR
                    + "  int *ptr = arraythethird;" + LINE_SEPARATOR
                    + "    printf(\"%d\\n\", *(x_ptr + 1));" + LINE_SEPARATOR
                    + "}" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "int multi_array[2][5] = {" + LINE_SEPARATOR
                    + "    {1, 2, 3, 4, 5}," + LINE_SEPARATOR
                    + "    {6, 7, 8, 9, 0}" + LINE_SEPARATOR
                    + "};" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "int ex() {" + LINE_SEPARATOR
                    + "    try {" + LINE_SEPARATOR
                    + "        // Do not allocate exceptions on the heap using _new_." + LINE_SEPARATOR
                    + "        throw std::runtime_error(\"A problem occurred\");" + LINE_SEPARATOR
                    + "    }" + LINE_SEPARATOR
                    + LINE_SEPARATOR
                    + "    // Catch exceptions by const reference if they are objects" + LINE_SEPARATOR
                    + "    catch (const std::exception & ex) {" + LINE_SEPARATOR
                    + "        std::cout << ex.what();" + LINE_SEPARATOR
                    + "        std::cout << &ex;" + LINE_SEPARATOR
                    + "        std::cout << 1 ^ 2 ? true : false;" + LINE_SEPARATOR
                    + "    }" + LINE_SEPARATOR
                    + "}" + LINE_SEPARATOR;

    @Nullable
    @Override
    public String getCodeSample(@NotNull SettingsType settingsType) {
        // settingsType is ignored, so the indentation, spacing, blank-lines and wrapping tabs all
        // preview this same text.
        return INDENTATION_SAMPLE;
    }

    @NotNull
    @Override
    public CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings baseSettings, @NotNull CodeStyleSettings modelSettings) {
        // Both settings objects go to the nested configurable unchanged. The string is the display
        // name the base class receives for this page.
        return new MyCodeStyleAbstractConfigurable(baseSettings, modelSettings, "C/C++ Code Style Editor");
    }

    /**
     * The base class gives createPanel only one settings object, so the model settings are stored
     * here at construction and the panel can receive both.
     */
    private static class MyCodeStyleAbstractConfigurable extends CodeStyleAbstractConfigurable {

        /**
         * Holds the modelSettings constructor argument, not the first settings argument given to
         * super. createPanel reads it.
         */
        private final CodeStyleSettings codeStyleSettings;

        public MyCodeStyleAbstractConfigurable(@NotNull CodeStyleSettings settings, CodeStyleSettings modelSettings, @NlsContexts.ConfigurableName String displayName) {
            super(settings, modelSettings, displayName);
            this.codeStyleSettings = modelSettings;
        }

        @Override
        protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
            // The settings passed in by the base class come first and the stored model settings
            // second, in the order CPPCodeStylePanel's constructor takes them.
            return new CPPCodeStylePanel(settings, codeStyleSettings);
        }
    }

    @Override
    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer, @NotNull SettingsType settingsType) {
        // No standard options are shown for C/C++.
    }

    @Nullable
    @Override
    public IndentOptionsEditor getIndentOptionsEditor() {
        // A new editor object is built on each call, so no editor state is shared between calls.
        return new CppIndentOptionsEditor();
    }

    @Nullable
    @Override
    public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
        // Each CodeStyleSettings instance gets its own C/C++ container, built from the settings
        // object passed in.
        return new CPPCodeStyleSettings(settings);
    }

    @Override
    public Language getLanguage() {
        // The platform matches this provider to files through this language, so it must be the
        // same CPPLanguage singleton the parser uses.
        return CPPLanguage.INSTANCE;
    }

    @Override
    public PsiFile createFileFromText(Project project, String text) {
        // Builds a PSI file named fragmentFormat.cpp of the C/C++ file type from the preview text.
        // LocalTimeCounter gives each build a fresh modification stamp, so each new text counts as
        // a new version. The final false turns off PSI change events for this temporary file.
        return PsiFileFactory.getInstance(project).createFileFromText("fragmentFormat.cpp", CPPCodeFile.INSTANCE,
                text, LocalTimeCounter.currentTime(), false);
    }
}
