/*
 * Checks the C and C++ support in one host started once on a shared temporary project. Some tests
 * open real files through OpenCommand.open and assert on substrings of the printed report. Others
 * drive editor actions with a caret given as line:column and read back the document. The rest call
 * the lexer, the parser, annotators and extensions directly. Three kinds of global state are
 * shared. DialogWrapper.setUser answers every dialog until it is reset in finally, UserInput.read
 * answers choosers from a file, and tokens() sets CurrentLanguage for the lexers made after it.
 * Files that must stay out of the project's searches go in the per-test outside folder.
 */
package com.huawei.ideacpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ideacpp.annotator.UnpairedPreprocessorDirective;
import com.huawei.ideacpp.annotator.UnrecognizedPreprocessorDirective;
import com.huawei.ideacpp.filetypes.CCodeFile;
import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.huawei.ideacpp.filetypes.CPPHeaderFile;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.language.CurrentLanguage;
import com.huawei.ideacpp.lexer.CPPLexerAdapter;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMultiplyExpression;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.CPPPostIncrementExpression;
import com.huawei.ideacpp.psi.CPPRightShiftExpression;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.contribution.CPPDeclarationHandler;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.idea.HostActions;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.idea.UserInput;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing C and C++ with the plug-in's own PSI: what the registered extensions give for a source
 * file, and the rules of the lexer and parser they rest on.
 */
public class CPPEditTest {
    /**
     * The shared project root. Each test makes a subfolder with its own name, because
     * TemporaryFolder.newFolder throws when that folder already exists.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Main main;

    /**
     * A fresh folder outside the project for each test; files there are opened without joining the
     * project's searches.
     */
    @Rule
    public final TemporaryFolder outside = new TemporaryFolder();

    @BeforeClass
    public static void start() {
        main = Main.start(FOLDER.getRoot().toPath());
    }

    /**
     * Names the in-memory file after the type's default extension, so the file type decides
     * between the C and C++ parse.
     */
    private static PsiFile parse(FileType type, String text) {
        return PsiFileFactory.getInstance(main.project()).createFileFromText("a." + type.getDefaultExtension(), type, text);
    }

    /**
     * Sets the language, a process-wide setting that stays for later tests, before the lexer is
     * made. Then it collects token types until the lexer returns null.
     */
    private static List<IElementType> tokens(String language, String text) {
        CurrentLanguage.setLanguage(language);
        Lexer lexer = new CPPLexerAdapter();
        lexer.start(text);
        List<IElementType> types = new ArrayList<>();
        for (; lexer.getTokenType() != null; lexer.advance()) {
            types.add(lexer.getTokenType());
        }
        return types;
    }

    @Test
    public void openSourceShowsTokensTreeAnnotationsAndStructure() throws Exception {
        Path file = FOLDER.getRoot().toPath().resolve("demo.cpp");
        try (InputStream in = CPPEditTest.class.getResourceAsStream("/cpp/demo.cpp")) {
            Files.copy(in, file);
        }
        // a Java file of the project is in the stub index that the gutter's subtype search reads
        Files.writeString(file.resolveSibling("Point.java"), "import java.util.List;\n\nclass Point {\n}\n");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        // Each token line in the report shows the token type, its text, and the highlight key it
        // maps to.
        assertTrue(out, out.contains("CPPTokenType.PP_POUND '#' -> CPP_PREPROCESSOR"));
        assertTrue(out, out.contains("CPPTokenType.IDENT 'geometry' -> IDENT_ID"));
        assertTrue(out, out.contains("Error elements: none"));
        assertTrue(out, out.contains("'n = 3' WEAK WARNING \"Assignment in conditional expression\""));
        assertTrue(out, out.contains("'<iostream>' INFORMATION -> CPP_PREPROCESSOR_HEADER"));
        assertTrue(out, out.contains("'v--;' WARNING \"Indentation error, this is not contained in the body of previous"));
        // The structure view lists Square's members under the class, indented two spaces deeper.
        assertTrue(out, out.contains("\n      Square\n        Square::Square(int, double)\n        double Square::area()\n"));
        assertTrue(out, out.contains("\n    int main(int, char**)\n"));
        // gutter icons: the base class to its subclass and back
        assertTrue(out, out.contains(":13:7 class Shape { gutter: Navigate to Subtypes"));
        assertTrue(out, out.contains(":24:7 class Square : public Shape { gutter: Navigate to Super Types"));
    }

    /**
     * Searches depth first, checking a component before its children, so get(0) is the first match
     * in tree order.
     */
    private static <T extends Component> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    @Test
    public void newSourceFileActionMakesTheFileFromItsTemplate() throws Exception {
        Path folder = FOLDER.newFolder("sources").toPath();
        List<String> titles = new ArrayList<>();
        // The hook runs for each dialog the action shows. It types the name, runs validation at
        // once, and presses OK.
        DialogWrapper.setUser(dialog -> {
            titles.add(dialog.getTitle());
            find(dialog.getRootPane(), JTextField.class).get(0).setText("widget");
            try {
                // the host validates the input a moment after each change
                Method validation = DialogWrapper.class.getDeclaredMethod("initValidation");
                validation.setAccessible(true);
                validation.invoke(dialog);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            find(dialog.getRootPane(), JButton.class).stream().filter(button -> "OK".equals(button.getText()))
                .findFirst().orElseThrow().doClick();
        });
        try {
            main.action("CPPPlugin.NewCCodeAction", folder);
        } finally {
            // Resetting to null keeps the hook from answering dialogs in later tests.
            DialogWrapper.setUser(null);
        }
        // Exactly one dialog, with this title, must have been shown.
        assertEquals(List.of("Create C/C++ Source File"), titles);
        String text = Files.readString(folder.resolve("widget.cpp"));
        // The name typed, widget, gives widget.cpp. The template writes a header comment and no
        // include.
        assertTrue(text, text.startsWith("//\n// Created by ") && !text.contains("#include"));
    }

    @Test
    public void newClassActionMakesTheHeaderAndTheSourceThatIncludesIt() throws Exception {
        Path folder = FOLDER.newFolder("classes").toPath();
        DialogWrapper.setUser(dialog -> {
            find(dialog.getRootPane(), JTextField.class).get(0).setText("Shape");
            try {
                Method validation = DialogWrapper.class.getDeclaredMethod("initValidation");
                validation.setAccessible(true);
                validation.invoke(dialog);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            find(dialog.getRootPane(), JButton.class).stream().filter(button -> "OK".equals(button.getText()))
                .findFirst().orElseThrow().doClick();
        });
        try {
            main.action("CPPPlugin.NewCPPClassAction", folder);
        } finally {
            DialogWrapper.setUser(null);
        }
        assertTrue(Files.readString(folder.resolve("Shape.h")).contains("class Shape"));
        // The class action writes both files from the one name, and the source includes the header
        // by name.
        assertTrue(Files.readString(folder.resolve("Shape.cpp")).contains("#include \"Shape.h\""));
    }

    @Test
    public void codeStylePageHasOnlyTheIndentsTabAndAppliesIt() throws Exception {
        // The provider is chosen by being registered for the C++ language.
        LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.EP_NAME.getExtensionList()
            .stream().filter(candidate -> candidate.getLanguage() == CPPLanguage.INSTANCE).findFirst().orElseThrow();
        CodeStyleSettings settings = new CodeStyleSettings();
        CodeStyleConfigurable page = provider.createConfigurable(settings, settings);
        JTabbedPane tabs = (JTabbedPane) page.createComponent();
        assertEquals(1, tabs.getTabCount());
        // A page just reset from the settings reports no changes, and apply must then complete
        // without an exception.
        page.reset();
        assertFalse(page.isModified());
        page.apply();
    }

    @Test
    public void goToDeclarationOfAUseFindsTheDeclarationNotTheDefinition() {
        PsiFile file = parse(CPPCodeFile.INSTANCE, "int twice(int v);\nint twice(int v) { return 2 * v; }\n"
            + "int main() { return twice(1); }\n");
        int use = file.getText().lastIndexOf("twice");
        // The handler is found among the registered goto-declaration handlers by its class, not
        // built directly.
        GotoDeclarationHandler handler = (GotoDeclarationHandler) ApplicationManager.getApplication().getExtensionArea()
            .getExtensionPoint("com.intellij.gotoDeclarationHandler").getExtensionList().stream()
            .filter(CPPDeclarationHandler.class::isInstance).findFirst().orElseThrow();
        PsiElement[] targets = handler.getGotoDeclarationTargets(file.findElementAt(use), use, null);
        assertEquals(1, targets.length);
        assertEquals(file.getText().indexOf("twice"), targets[0].getTextRange().getStartOffset());
        // a call that fits both overloads goes to the one without "..."
        file = parse(CPPCodeFile.INSTANCE, "int note(int v, ...);\nint note(int v);\nint main() { return note(1); }\n");
        use = file.getText().lastIndexOf("note");
        targets = handler.getGotoDeclarationTargets(file.findElementAt(use), use, null);
        assertEquals(1, targets.length);
        assertEquals(file.getText().indexOf("note(int v);"), targets[0].getTextRange().getStartOffset());
    }

    @Test
    public void generateConstructorOfTheChosenFieldsInitializesEachOne() throws Exception {
        Path file = FOLDER.newFolder("fields").toPath().resolve("point.cpp");
        Files.writeString(file, "struct Point {\n    int x;\n    int y;\n};\n");
        main.open(file);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        // Placing the caret on a field inside the struct is enough. The dialog's OK keeps its
        // default choice, and both fields end up in the constructor.
        editor.getCaretModel().moveToOffset(Files.readString(file).indexOf("int y"));
        DialogWrapper.setUser(dialog -> find(dialog.getRootPane(), JButton.class).stream()
            .filter(button -> "OK".equals(button.getText())).findFirst().orElseThrow().doClick());
        try {
            main.action("CPPPlugin.GenerateConstructor", file);
        } finally {
            DialogWrapper.setUser(null);
        }
        String text = editor.getDocument().getText();
        // The expected text, spacing included, is exactly what the generator produces.
        assertTrue(text, text.contains("Point(int x, int y ) : x{ x }, y{ y }"));
    }

    private static final String CALC = "int twice(int x) {\n    return x * 2;\n}\n\nint unused(int y) {\n"
        + "    return y + 1;\n}\n\nint main() {\n    int a = 3;\n    int b = twice(a) + 42;\n    return b + 42;\n}\n";

    /** Runs a refactoring action at the caret of a new file holding CALC; the editor's text after it. */
    private static String refactor(String folder, String caret, String action) throws Exception {
        Path file = FOLDER.newFolder(folder).toPath().resolve("calc.cpp");
        Files.writeString(file, CALC);
        main.open(file);
        main.caret(caret);
        main.action(action, file);
        return FileEditorManager.getInstance(main.project()).getSelectedTextEditor().getDocument().getText();
    }

    @Test
    public void safeDeleteRemovesAnUnusedFunctionAndKeepsOneThatIsCalled() throws Exception {
        String text = refactor("safe-delete", "5:6", "SafeDelete");
        assertFalse(text, text.contains("unused"));
        assertTrue(text, text.contains("int twice(int x)"));
        // Safe delete of twice, which main calls, leaves the file unchanged.
        assertEquals(CALC, refactor("safe-delete-used", "1:6", "SafeDelete"));
    }

    @Test
    public void extractDefineIntroduceVariableAndInlineRewriteTheCodeAtTheCaret() throws Exception {
        String defined = refactor("extract-define", "11:24", "CPPPlugin.ExtractDefine");
        assertTrue(defined, defined.contains("#define extracted 42") && defined.contains("twice(a) + extracted;")
            && defined.contains("return b + 42;"));
        // Caret 11:14 falls on the call name twice, so the call is pulled into a variable named
        // after it.
        String introduced = refactor("introduce", "11:14", "IntroduceVariable");
        assertTrue(introduced, introduced.contains("int twiceValue = twice(a);")
            && introduced.contains("int b = twiceValue + 42;"));
        // Inlining at the same caret puts the body in place with x replaced by a, and removes the
        // definition.
        String inlined = refactor("inline", "11:14", "Inline");
        assertTrue(inlined, inlined.contains("int b = a * 2 + 42;") && !inlined.contains("int twice("));
    }

    @Test
    public void inlineOfACallStatementKeepsTheCallerGoingPastTheCalleesReturn() throws Exception {
        Path file = FOLDER.newFolder("inline-return").toPath().resolve("i.cpp");
        Files.writeString(file, "int g(int v) {\n    h(v);\n    return v;\n}\n\nint main() {\n    int a = 1;\n    g(a);\n"
            + "    return a + 1;\n}\n");
        main.open(file);
        main.caret("8:5");
        main.action("Inline", file);
        String text = FileEditorManager.getInstance(main.project()).getSelectedTextEditor().getDocument().getText();
        assertTrue(text, text.contains("h(a);") && !text.contains("return a;") && text.contains("return a + 1;"));
    }

    @Test
    public void extractMethodTakesEveryStatementUpToTheLastOneThatLooksLikeTheFirst() throws Exception {
        Path file = FOLDER.newFolder("extract-alike").toPath().resolve("e.cpp");
        String source = "int x;\nint y;\nvoid f() {\n    x++;\n    y = 2;\n    x++;\n}\n";
        Files.writeString(file, source);
        main.open(file);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        // The selection runs from the first x++ to the end of the last "x++;" (4 characters), so
        // it includes y = 2 as well.
        editor.getSelectionModel().setSelection(source.indexOf("x++"), source.lastIndexOf("x++;") + 4);
        DialogWrapper.setUser(dialog -> {
            find(dialog.getRootPane(), JTextField.class).get(0).setText("step");
            find(dialog.getRootPane(), JButton.class).stream().filter(button -> "OK".equals(button.getText()))
                .findFirst().orElseThrow().doClick();
        });
        try {
            main.action("ExtractMethod", file);
        } finally {
            DialogWrapper.setUser(null);
        }
        String text = editor.getDocument().getText();
        // f keeps only the call to step, and the moved "y = 2;" remains in the document.
        assertTrue(text, text.contains("void f() {\n    step();\n}") && text.contains("y = 2;"));
    }

    @Test
    public void anOverrideOfAMethodTakingAndReturningAStructGetsItsGutterIcon() throws Exception {
        Path file = FOLDER.newFolder("overrides").toPath().resolve("o.cpp");
        Files.writeString(file, "struct P { int x; };\nstruct A {\n    virtual P f(P p) { return p; }\n};\n"
            + "struct B : A {\n    P f(P p) { return p; }\n};\n");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out, out.contains(":6:7 P f(P p) { return p; } gutter: Navigate to Overridden Methods"));
    }

    @Test
    public void quickFixAtTheCaretTurnsAnAssignmentInAConditionIntoAComparison() throws Exception {
        Path file = FOLDER.newFolder("intention").toPath().resolve("cond.cpp");
        Files.writeString(file, "int f(int n) {\n    if (n = 3) {\n        n++;\n    }\n    return n;\n}\n");
        // The chooser is answered by the intention's exact text, read before the action shows it.
        UserInput.read(Files.writeString(FOLDER.getRoot().toPath().resolve("intention.txt"),
            "intention = Replace with n == 3\n"));
        main.open(file);
        main.caret("2:11");
        main.action("ShowIntentionActions", file);
        String text = FileEditorManager.getInstance(main.project()).getSelectedTextEditor().getDocument().getText();
        assertTrue(text, text.contains("    if (n == 3) {\n"));
    }

    /** What opening a file outside the project that holds TEXT prints. */
    private String open(String text) throws Exception {
        Path file = outside.newFolder().toPath().resolve("a.cpp");
        Files.writeString(file, text);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void assignmentIsWarnedInAConditionNotWhenItStoresATernary() throws Exception {
        // "n = c ? 1 : 2" is a statement of its own, not a condition, so only the "n = 3" inside
        // the if is warned.
        String out = open("int f(int c, int n) {\n    n = c ? 1 : 2;\n    while (n < 3) {\n        if (n = 3) {\n"
            + "            n++;\n        }\n    }\n    return n;\n}\n");
        assertFalse(out, out.contains("'n = c ? 1 : 2' WEAK WARNING"));
        assertTrue(out, out.contains("'n = 3' WEAK WARNING \"Assignment in conditional expression\""));
    }

    @Test
    public void generateDestructorAddsItToTheClassAtTheCaretOnce() throws Exception {
        Path file = FOLDER.newFolder("generate").toPath().resolve("point.cpp");
        Files.writeString(file, "struct Point {\n    int x;\n};\n");
        main.open(file);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        editor.getCaretModel().moveToOffset(Files.readString(file).indexOf("int x"));
        main.action("CPPPlugin.GenerateDestructor", file);
        String text = editor.getDocument().getText();
        assertTrue(text, text.contains("~Point()"));
        // a class that has a destructor gets no second one: the action is disabled
        main.action("CPPPlugin.GenerateDestructor", file);
        assertEquals(text, editor.getDocument().getText());
    }

    @Test
    public void enterIndentsTheNewLineByTheBlocksItIsIn() throws Exception {
        // outside the project: the other tests' reference searches walk its files
        Path file = outside.newFolder("typing").toPath().resolve("a.cpp");
        Files.writeString(file, "class A {\nvoid f() {\nif (x) {\nx = 1;\n}\n}\n};\nint y;\n");
        main.open(file);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        // Caret 4:7 is at the end of "x = 1;". The typed "\n" acts as Enter.
        main.caret("4:7");
        HostActions.type(main.project(), editor, "\\nx = 2;");
        // the class body, the function body and the if's block
        assertTrue(editor.getDocument().getText(), editor.getDocument().getText().contains("x = 1;\n            x = 2;\n"));
        // at the top level there is no indent
        main.caret("9:7");
        HostActions.type(main.project(), editor, "\\nint z;");
        assertTrue(editor.getDocument().getText(), editor.getDocument().getText().endsWith("int y;\nint z;\n"));
        // before the closing brace of a top-level function the brace goes back to column 0
        Path function = file.resolveSibling("b.cpp");
        Files.writeString(function, "int main() {\n    f();}\n");
        main.open(function);
        editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        main.caret("2:9");
        HostActions.type(main.project(), editor, "\\n");
        assertEquals("int main() {\n    f();\n}\n", editor.getDocument().getText());
    }

    @Test
    public void aQuoteTypedOverTheClosingQuoteOfAnEmptyStringStepsOverIt() throws Exception {
        Path file = outside.newFolder("quotes").toPath().resolve("q.cpp");
        Files.writeString(file, "const char *s = ;\n");
        main.open(file);
        Editor editor = FileEditorManager.getInstance(main.project()).getSelectedTextEditor();
        // Column 17 is just before ";". The first quote inserts a pair, and the second steps over
        // the closing one, leaving one empty string.
        main.caret("1:17");
        HostActions.type(main.project(), editor, "\"\"");
        assertEquals("const char *s = \"\";\n", editor.getDocument().getText());
    }

    @Test
    public void calleesAreTheFunctionsCalledNotTheMembersInTheirArguments() throws Exception {
        Path file = outside.newFolder("callees").toPath().resolve("calls.cpp");
        Files.writeString(file, "struct P { int x; };\nint g(int v) { return v; }\nint h() { P p; return g(p.x); }\n"
            + "int k() { return h(); }\n");
        UserInput.read(Files.writeString(outside.getRoot().toPath().resolve("callees.txt"), "hierarchy = Callees\n"));
        main.open(file);
        main.caret("4:18");
        // The hierarchy is printed to System.out, so it is captured there and restored in finally,
        // even if the action throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.action("CallHierarchy", file);
        } finally {
            System.setOut(stdout);
        }
        String out = printed.toString(StandardCharsets.UTF_8);
        // Only g is a callee of h. The member access p.x in g's argument is not listed.
        assertTrue(out, out.contains("hierarchy Callees of h:\n  h\n    g\n"));
    }

    @Test
    public void directivesAreTokensOfTheirOwnOnlyAtTheStartOfALine() {
        // Leading spaces still count as the start of a line. Index 0 is the whitespace, 1 the
        // pound, 2 define, 3 whitespace, 4 SQUARE and 5 the parenthesis, and the line ends with
        // its own PP_EOL token.
        List<IElementType> directive = tokens("CPP", "  #define SQUARE(x) x\n");
        assertEquals(CPPElementTypes.PP_POUND, directive.get(1));
        assertEquals(CPPElementTypes.PP_DEFINE, directive.get(2));
        assertEquals(CPPElementTypes.IDENT, directive.get(4));
        assertEquals(CPPElementTypes.LPAREN, directive.get(5));
        assertEquals(CPPElementTypes.PP_EOL, directive.get(directive.size() - 1));
        // ">>" is lexed as two GT tokens: a, whitespace, then GT at index 2. The parser joins them
        // into a shift where that applies.
        assertEquals(CPPElementTypes.GT, tokens("CPP", "a >> b").get(2));
        // A pound sign in the middle of a line is a bad character, not a directive.
        assertTrue(tokens("CPP", "x # y").contains(com.intellij.psi.TokenType.BAD_CHARACTER));
    }

    /**
     * The file is written to disk and found through PsiManager, not created in memory. Each
     * problem is reported as its description plus " @" and its start offset.
     */
    private static List<String> directiveProblems(HighlightVisitor visitor, String text) throws Exception {
        // a file on disk, as the editor's: its tokens are visited too
        Path path = Files.createTempFile(FOLDER.getRoot().toPath(), "directives", ".cpp");
        Files.writeString(path, text);
        PsiFile file = com.intellij.psi.PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path));
        HighlightInfoHolder holder = new HighlightInfoHolder();
        visitor.analyze(file, true, holder, () -> visitor.visit(file.getFirstChild()));
        List<String> problems = new ArrayList<>();
        for (HighlightInfo info : holder.getInfos()) {
            problems.add(info.getDescription() + " @" + info.getStartOffset());
        }
        return problems;
    }

    @Test
    public void directivesArePairedAndRecognized() throws Exception {
        assertEquals(List.of(), directiveProblems(new UnpairedPreprocessorDirective(),
            "#ifdef A\nint a;\n#elif B\nint b;\n#else\nint c;\n#endif\n"));
        // Offsets 0-5 hold "#if A\n", 6-12 "int a;\n", 13-18 the first "#else\n", and 19 the
        // second pound. So @20 is the word else of the second #else.
        assertEquals(List.of("Invalid else after else @20"), directiveProblems(new UnpairedPreprocessorDirective(),
            "#if A\nint a;\n#else\n#else\n#endif\n"));
        // @1 is the directive word right after the pound at offset 0; the same holds for the
        // misspelled directive below.
        assertEquals(List.of("Unclosed preprocessor directive @1"), directiveProblems(new UnpairedPreprocessorDirective(),
            "#ifndef GUARD\nint a;\n"));
        assertEquals(List.of("Unrecognized or malformed preprocessor directive @1"),
            directiveProblems(new UnrecognizedPreprocessorDirective(), "#inclde <a.h>\nint a;\n"));
    }

    @Test
    public void cppKeywordsAreIdentifiersInC() {
        // class is a keyword in C++ but an identifier in C. half is a keyword only for the CCE
        // language.
        assertEquals(CPPElementTypes.CLASS, tokens("CPP", "class").get(0));
        assertEquals(CPPElementTypes.IDENT, tokens("C", "class").get(0));
        assertEquals(CPPElementTypes.IDENT, tokens("CPP", "half").get(0));
        assertEquals(CPPElementTypes.CCET_HALF, tokens("CCE", "half").get(0));
    }

    @Test
    public void statementsAreDeclarationsOnlyWhereADeclaratorFollows() {
        // "Foo *p" counts as a declaration because a declarator follows. "y * 2" is a
        // multiplication and "g(1)" a call, each once.
        PsiFile file = parse(CPPCodeFile.INSTANCE, "void f() { Foo *p; x = y * 2; g(1); }");
        assertTrue(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).isEmpty());
        assertEquals(1, PsiTreeUtil.findChildrenOfType(file, CPPSimpleDeclaration.class).size());
        assertEquals(1, PsiTreeUtil.findChildrenOfType(file, CPPMultiplyExpression.class).size());
        assertEquals(1, PsiTreeUtil.findChildrenOfType(file, CPPCallExpression.class).size());
    }

    @Test
    public void nestedTemplateArgumentsCloseOneByOneAndShiftsJoin() {
        // The ">>" closes the two template ids one after the other, while "a >> 2" stays one shift
        // with two operands.
        PsiFile file = parse(CPPCodeFile.INSTANCE, "std::vector<std::vector<int>> v; int s = a >> 2;");
        assertTrue(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).isEmpty());
        assertEquals(2, PsiTreeUtil.findChildrenOfType(file, CPPSimpleTemplateId.class).size());
        CPPRightShiftExpression shift = PsiTreeUtil.findChildOfType(file, CPPRightShiftExpression.class);
        assertNotNull(shift);
        assertEquals(2, shift.getExpressionList().size());
    }

    @Test
    public void constructorsAndMissingSemicolonsAreParsed() {
        // A constructor defined outside its class has no declaration specifiers but does have an
        // initializer list.
        PsiFile constructor = parse(CPPCodeFile.INSTANCE, "Foo::Foo(int a) : a_(a) {}");
        CPPFunctionDefinition definition = PsiTreeUtil.findChildOfType(constructor, CPPFunctionDefinition.class);
        assertNotNull(definition);
        assertNull(definition.getDeclarationSpecifiers());
        assertNotNull(definition.getMemInitializerClause());
        PsiFile broken = parse(CCodeFile.INSTANCE, "int main(void) { int a = 1 return a; }");
        // The missing semicolon after "int a = 1" gives exactly one error, and parsing resumes at
        // return.
        assertEquals(1, PsiTreeUtil.findChildrenOfType(broken, PsiErrorElement.class).size());
    }

    @Test
    public void pullUpMovesTheCheckedMemberIntoTheBase() throws Exception {
        Path file = FOLDER.newFolder("pull-up").toPath().resolve("p.cpp");
        Files.writeString(file, "class Base {\n};\nclass Derived : public Base {\npublic:\n    void f();\n    void g();\n};\n");
        main.open(file);
        main.caret("5:10");
        DialogWrapper.setUser(dialog -> find(dialog.getRootPane(), JButton.class).stream()
            .filter(button -> "OK".equals(button.getText())).findFirst().orElseThrow().doClick());
        try {
            main.action("MemberPullUp", file);
        } finally {
            DialogWrapper.setUser(null);
        }
        String text = FileEditorManager.getInstance(main.project()).getSelectedTextEditor().getDocument().getText();
        // f leaves Derived, and the base gets a public section holding it in exactly this layout.
        assertTrue(text, text.contains("class Base {\npublic:void f();};")
            && text.contains("class Derived : public Base {\npublic:\n    void g();\n};"));
    }

    @Test
    public void headersNamedHxxOrHhAreCppHeaders() {
        for (String name : List.of("a.hxx", "a.hh")) {
            // The file is made from the language, and its name alone must give the header file
            // type.
            PsiFile file = PsiFileFactory.getInstance(main.project()).createFileFromText(name, CPPLanguage.INSTANCE, "int a;");
            assertEquals(name, CPPHeaderFile.INSTANCE, file.getFileType());
        }
    }

    @Test
    public void postfixIncrementCallsTheOperatorTakingTheDummyInt() {
        PsiFile file = parse(CPPCodeFile.INSTANCE, "struct It { It& operator++(); It operator++(int); };\n"
            + "void f() { It i; i++; }\n");
        CPPPostIncrementExpression increment = PsiTreeUtil.findChildOfType(file, CPPPostIncrementExpression.class);
        assertEquals("It", String.valueOf(increment.getType()));
        // i++ resolves to operator++(int), so its type is It by value, not It&.
        assertTrue(increment.getReference().resolve().getText().contains("(int)"));
    }

    @Test
    public void newOfAnArrayTypeGivesAPointerToTheElement() {
        PsiFile file = parse(CPPCodeFile.INSTANCE, "int arr[3];\nvoid f() { int* p = new decltype(arr); }\n");
        // arr is int[3], so new decltype(arr) yields a pointer to its element type, int*.
        assertEquals("int*", String.valueOf(PsiTreeUtil.findChildOfType(file, CPPNewExpression.class).getType()));
    }

    @Test
    public void aPointerFollowedByAnArraySuffixInATypeIdIsAnArrayOfPointers() {
        PsiFile file = parse(CPPCodeFile.INSTANCE, "int n = sizeof(int*[3]);\n");
        // In the type id int*[3] the array suffix applies after the pointer, so the type is an
        // array of pointers, printed without its size as int*[].
        assertEquals("int*[]", String.valueOf(PsiTreeUtil.findChildOfType(file, CPPTypeId.class).asType()));
    }
}
