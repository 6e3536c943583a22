/*
 * Exercises the JavaScript, TypeScript and ArkTS language support end to end, by writing source
 * files into one shared temporary project and querying the IDE services registered for each file's
 * language. The static setup starts the IDE once, opens the temporary folder as a project and
 * stores it in a static field. Each test then goes through the file helper to get a parsed PSI
 * file, and asserts on what the lexer, parser, formatter, arranger, annotators and editing
 * extensions produce for it. Editing tests run their changes inside a command, and the editor
 * proxy answers only document, caret and project queries.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.ace.language.psi.JavaScriptEtsDecorator;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.application.options.CodeStyle;
import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.idea.HostActions;
import com.intellij.idea.Main;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.folding.LanguageFolding;
import com.intellij.lexer.Lexer;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.inspections.Splitter;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;

import com.intellij.psi.codeStyle.arrangement.engine.ArrangementEngine;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JavaScript, TypeScript and ArkTS languages as the plug-in registers them: lexer, parser,
 * annotator, folding, live-template contexts and postfix templates, on files of a project.
 */
public class JavaScriptLanguagesTest {
    /**
     * One folder for the whole class, created before the class setup runs; it is the root of the
     * opened project, and every file a test writes lands in it.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Shared by all tests and set only in startIde, so no test can run before that method has
     * completed.
     */
    private static Project project;

    /** With the Node.js and ohpm settings (without them the environment check closes the project at its start). */
    @BeforeClass
    public static void startIde() throws IOException {
        // The first start is on a fresh, empty directory, which puts the IDE up before the
        // properties below are written; the project itself is opened only by the second start.
        Main.start(Files.createTempDirectory("empty-project"));
        PropertiesComponent.getInstance().setValue("ace.nodejs.path", FOLDER.getRoot().toString());
        PropertiesComponent.getInstance().setValue("ace.ohpm.path", "ohpm");
        // The folder is opened as the project only after both settings exist, so the check at
        // project start sees them.
        project = Main.start(FOLDER.getRoot().toPath()).project();
    }

    /**
     * Writing a name a second time overwrites the file, so each test uses its own name. The file
     * system refresh is what lets the IDE see a file written behind its back; without it the
     * lookup could return null, which the assertion turns into a failure.
     */
    private static PsiFile file(String name, String text) throws IOException {
        Path path = FOLDER.getRoot().toPath().resolve(name);
        Files.writeString(path, text, StandardCharsets.UTF_8);
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path);
        assertNotNull(virtualFile);
        return PsiManager.getInstance(project).findFile(virtualFile);
    }

    /**
     * Every parse error node anywhere in the tree, in tree order; an empty list means the parser
     * accepted the whole text.
     */
    private static List<String> errors(PsiFile file) {
        return PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).stream()
            .map(PsiErrorElement::getErrorDescription).collect(Collectors.toList());
    }

    /**
     * Runs the language's highlighting lexer over the text and returns its token types with
     * whitespace dropped. For example "x = /a[/]b/g;" gives x, =, then the regular expression at
     * index 2, because the two spaces are skipped.
     */
    private static List<IElementType> tokens(Language language, String text) {
        // The highlighting lexer is taken from the syntax highlighter registered for the language,
        // so the test checks the lexer the editor itself uses.
        Lexer lexer = SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, null).getHighlightingLexer();
        List<IElementType> types = new ArrayList<>();
        lexer.start(text);
        while (lexer.getTokenType() != null) {
            // Whitespace is matched by the name of its token type, which filters it out whichever
            // element type object the lexer uses for it.
            if (!lexer.getTokenType().toString().equals("WHITE_SPACE")) {
                types.add(lexer.getTokenType());
            }
            // The loop ends when the token type becomes null, which marks the end of the text.
            lexer.advance();
        }
        return types;
    }

    @Test
    public void javaScriptFileIsLexedParsedAndFolded() throws IOException {
        PsiFile file = file("a.js", "function add(a, b) {\n  return a + b;\n}\n"
            + "const doubled = [1, 2].map(x => x * 2);\nconst text = `sum ${add(1, 2)}`;\n");
        assertEquals("JavaScript", file.getLanguage().getID());
        assertEquals(List.of(), errors(file));
        // The first function declaration in the tree is add, because it comes before the arrow
        // function in the map call.
        JavaScriptFunctionDeclaration function = PsiTreeUtil.findChildOfType(file, JavaScriptFunctionDeclaration.class);
        assertEquals("add", function.getName());
        assertEquals(List.of(JavaScriptTypes.FUNCTION, JavaScriptTypes.IDENTIFIER, JavaScriptTypes.OPEN_PARENTHESIS),
            tokens(file.getLanguage(), "function f(").subList(0, 3));
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        // The fold builder registered for the language is asked directly for regions over the file
        // node and its document.
        FoldingDescriptor[] regions = LanguageFolding.INSTANCE.forLanguage(file.getLanguage())
            .buildFoldRegions(file.getNode(), document);
        assertTrue(regions.length > 0);
        // The first region is the body of add, from its opening brace to its closing brace, with
        // the text inside kept as is.
        assertEquals("{\n  return a + b;\n}", document.getText(regions[0].getRange()));
    }

    @Test
    public void rearrangeCodeOrdersClassMembersByKindAndVisibility() throws IOException {
        PsiFile file = file("Point.ts", "class Point {\n  move(): void {\n  }\n  private y: number = 2;\n"
            + "  constructor() {\n  }\n  x: number = 1;\n}\n");
        // The whole file is one range, so every member of the class is rearranged. The expected
        // order puts fields first, then the public x before the private y, then the constructor,
        // then methods.
        ArrangementEngine.getInstance().arrange(file, List.of(file.getTextRange()));
        assertEquals("class Point {\n  x: number = 1;\n  private y: number = 2;\n  constructor() {\n  }\n"
            + "  move(): void {\n  }\n}\n", PsiDocumentManager.getInstance(project).getDocument(file).getText());
        // an ArkTS struct is arranged as a class
        PsiFile page = file("Index.ets", "struct Index {\n  build() {\n  }\n  @State message: string = 'Hi'\n}\n");
        // The struct's decorated field is moved ahead of build, as a field ahead of a method.
        ArrangementEngine.getInstance().arrange(page, List.of(page.getTextRange()));
        assertEquals("struct Index {\n  @State message: string = 'Hi'\n  build() {\n  }\n}\n",
            PsiDocumentManager.getInstance(project).getDocument(page).getText());
    }

    @Test
    public void typeScriptFileParsesTypesAndGenerics() throws IOException {
        PsiFile file = file("b.ts", "interface Shape { area(): number; readonly name: string }\n"
            + "type Pair<T> = [T, T];\nconst grid: Array<Array<number>> = [[1]];\nconst half = 8 >> 1;\n"
            + "function pick<T extends Shape>(s: T[]): T | undefined { return s[0] as T; }\n");
        // The .ts extension alone picks the TypeScript language.
        assertEquals(TypeScriptLanguage.INSTANCE, file.getLanguage());
        assertEquals(List.of(), errors(file));
        assertEquals("Shape", PsiTreeUtil.findChildOfType(file, JavaScriptInterfaceDeclaration.class).getName());
        // The closing ">>" of Array<Array<number>> must close two type argument lists, while "8 >>
        // 1" is a shift. Exactly one shift expression node shows that the two are told apart.
        assertEquals(1, PsiTreeUtil.collectElements(file, element ->
            element.getNode().getElementType() == JavaScriptTypes.SIGNED_RIGHT_SHIFT_EXPRESSION).length);
    }

    @Test
    public void arkTsFileParsesDecoratorsStructsAndComponents() throws IOException {
        PsiFile file = file("c.ets", "@Entry\n@Component\nstruct Index {\n  @State message: string = 'hi';\n"
            + "  build() {\n    Column() {\n      Text(this.message)\n        .fontSize(50)\n    }\n"
            + "    .width('100%')\n  }\n}\n");
        // The .ets extension picks the extended TypeScript language.
        assertEquals(ExtendTypeScriptLanguage.INSTANCE, file.getLanguage());
        assertEquals(List.of(), errors(file));
        // Decorators come back in document order: the two on the struct, then the one on its
        // field.
        assertEquals(List.of("Entry", "Component", "State"),
            PsiTreeUtil.findChildrenOfType(file, JavaScriptEtsDecorator.class).stream()
                .map(decorator -> decorator.getIdentifierName().getText()).collect(Collectors.toList()));
        // The first component statement in tree order is the outer Column. Its first call chain
        // entry is the ".width('100%')" written after its block, not the ".fontSize(50)" that
        // belongs to the nested Text.
        JavaScriptComponentStatement column = PsiTreeUtil.findChildOfType(file, JavaScriptComponentStatement.class);
        assertEquals("width", column.getCallChainList().get(0).getIdentifierName().getText());
    }

    @Test
    public void resourceCallHoldsItsLiteralInThePrimaryExpressionOfItsArguments() throws IOException {
        PsiFile file = file("r.ets", "@Component\nstruct R {\n  build() {\n    Column() {\n"
            + "      Text($r('app.string.title'))\n      Text($r(name('app.string.other')))\n    }\n  }\n}\n");
        // Literals are collected in document order, so index 0 is 'app.string.title' and index 1
        // is 'app.string.other'.
        List<JavaScriptStringLiteral> literals =
            new ArrayList<>(PsiTreeUtil.findChildrenOfType(file, JavaScriptStringLiteral.class));
        assertTrue(AcePsiFileUtil.isResourceElement(literals.get(0)));
        // the nearest call of the second literal is name(...), not $r(...)
        assertFalse(AcePsiFileUtil.isResourceElement(literals.get(1)));
    }

    @Test
    public void formatterSpacesAndIndentsByTheCodeStyle() throws IOException {
        // a statement is indented by the blocks above it that start lines: not again by its own first block, nor by
        // an argument list in the middle of a line
        PsiFile file = file("format.js", "function  add(a,b){\nreturn a+b;\n}\nif(a>1){b=[1,2];}\n"
            + "let c = 1\nfunction f() {\nlet x = 1\nlist.forEach((a) => {\nuse(a)\n})\n}\n");
        // A worked case: use(a) ends up at 8 spaces, 4 for the body of f plus 4 for the arrow
        // function's block. The argument list of forEach adds nothing. A blank line is also
        // inserted before each function declaration that follows other code, and spaces are added
        // around operators and after commas.
        assertEquals("function add(a, b) {\n    return a + b;\n}\n\nif (a > 1) {\n    b = [1, 2];\n}\n"
            + "let c = 1\n\nfunction f() {\n    let x = 1\n    list.forEach((a) => {\n        use(a)\n    })\n}\n",
            format(file, CodeStyle.getSettings(file)));
    }

    /** The file as the registered formatter of its language lays it out with these settings. */
    private static String format(PsiFile file, CodeStyleSettings settings) {
        // The builder is looked up under the formatter extension key for the file's language, so
        // the test exercises the registered formatter rather than a particular class.
        FormattingModelBuilder builder = new LanguageExtension<FormattingModelBuilder>("com.intellij.lang.formatter")
            .forLanguage(file.getLanguage());
        // The model is built for the file with the given settings, and those settings' indent
        // options drive the layout, so a test can pass custom settings without touching the
        // project's own.
        return FormatterImpl.format(builder.createModel(FormattingContext.create(file, settings)),
            settings.getIndentOptions());
    }

    @Test
    public void enterInsideTheClosingOfADocCommentAddsNoCommentLines() throws IOException {
        PsiFile file = file("doc.js", "function g() {\n}\n/** doc */\nfunction f() {\n}\n");
        // A real text editor on the file is opened and focused, so the typed key goes through the
        // full Enter handling.
        Editor editor = FileEditorManager.getInstance(project)
            .openTextEditor(new OpenFileDescriptor(project, file.getVirtualFile()), true);
        editor.getCaretModel().moveToOffset(file.getText().indexOf("*/") + 1);
        HostActions.type(project, editor, "\\n");
        // With the caret there, Enter only splits the line: the '/' moves to a new line and no
        // comment prefix is inserted.
        assertEquals("function g() {\n}\n/** doc *\n/\nfunction f() {\n}\n", editor.getDocument().getText());
    }

    @Test
    public void asyncKeywordKeepsItsSpaceBeforeABareParameterWithoutTheParenthesesSpace() throws IOException {
        PsiFile file = file("async.js", "const f = async abc => abc;\n");
        // The settings are a fresh object, not the project's, so changing the option below affects
        // only this format call.
        CodeStyleSettings settings = new CodeStyleSettings();
        settings.getCustomSettings(JavaScriptCodeStyleSettings.class).SPACE_BEFORE_PARENT_IN_ASYNC_ARROW_FUNCTION = false;
        // The option is off, yet the space after async stays. Dropping it would join the keyword
        // and the bare parameter into the single identifier "asyncabc".
        assertEquals("const f = async abc => abc;\n", format(file, settings));
    }

    @Test
    public void arkTsCodeStylePageShowsTheLanguageDefaultsAndAppliesChanges() throws Exception {
        // The provider is chosen by language, and orElseThrow fails the test if no provider is
        // registered for the extended TypeScript language.
        LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.EP_NAME.getExtensionList()
            .stream().filter(candidate -> candidate.getLanguage() == ExtendTypeScriptLanguage.INSTANCE)
            .findFirst().orElseThrow();
        CodeStyleSettings settings = new CodeStyleSettings();
        CommonCodeStyleSettings common = settings.getCommonSettings(ExtendTypeScriptLanguage.INSTANCE);
        // The language's own default indent is 2, which differs from the 4 seen in the JavaScript
        // formatter test.
        assertEquals(2, common.getIndentOptions().INDENT_SIZE);
        assertTrue(provider.getCodeSample(LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS)
            .startsWith("@Entry"));
        // The same settings object is passed as both the settings and the original, so apply
        // writes straight into it and into common.
        CodeStyleConfigurable page = provider.createConfigurable(settings, settings);
        JTabbedPane tabs = (JTabbedPane) page.createComponent();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        assertEquals(List.of("Tabs and Indents", "Spaces", "Wrapping and Braces", "Blank Lines", "Code Generation",
            "Imports", "Arrangement"), titles);
        // reset loads the settings into the controls, which makes the page unmodified before
        // anything is touched.
        page.reset();
        assertFalse(page.isModified());
        // Tab index 1 is "Spaces" according to the titles asserted above; the check box is
        // searched for inside it by its label.
        JCheckBox structBrace = checkBox(tabs.getComponentAt(1), "Struct left brace");
        structBrace.setSelected(!structBrace.isSelected());
        assertTrue(page.isModified());
        // After apply, the common option equals the check box's toggled state, which shows that
        // this check box is bound to the space before a class left brace.
        page.apply();
        assertEquals(structBrace.isSelected(), common.SPACE_BEFORE_CLASS_LBRACE);
    }

    /**
     * A depth-first search of the component tree that returns the first check box whose label
     * matches exactly, or null if there is none.
     */
    private static JCheckBox checkBox(java.awt.Component component, String text) {
        if (component instanceof JCheckBox && text.equals(((JCheckBox) component).getText())) {
            return (JCheckBox) component;
        }
        // Any container is searched through its children, in the order getComponents returns them.
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                JCheckBox found = checkBox(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void breadcrumbsNameTheDeclarationsAroundThePosition() throws IOException {
        PsiFile file = file("crumbs.ts", "class Counter {\n  increment(step: number) {\n    return step;\n  }\n}\n");
        BreadcrumbsProvider provider = new ExtensionPointName<BreadcrumbsProvider>("com.intellij.breadcrumbsInfoProvider")
            .getExtensionList().stream().filter(candidate -> candidate instanceof JavaScriptBreadCrumbsInfoProvider)
            .findFirst().orElseThrow();
        List<String> crumbs = new ArrayList<>();
        // The walk starts at the leaf token at "return" and climbs through the parents up to the
        // file, where getParent finally returns null.
        for (PsiElement element = file.findElementAt(file.getText().indexOf("return")); element != null;
            element = element.getParent()) {
            if (provider.acceptElement(element)) {
                // Inserting at index 0 reverses the inner-to-outer walk, so the outermost
                // declaration comes first: Counter, then increment().
                crumbs.add(0, provider.getElementInfo(element));
            }
        }
        assertEquals(List.of("Counter", "increment()"), crumbs);
    }

    @Test
    public void mistakesAreReportedByParserAndAnnotator() throws IOException {
        PsiFile broken = file("broken.js", "function f(a {\n  return a;\n");
        // The missing ')' after the parameter is reported by the parser as an error node.
        assertTrue(errors(broken).contains("')' expected"));
        PsiFile power = file("power.js", "const p = -2 ** 2;\n");
        // "-2 ** 2" parses without error nodes; the problem with it is left to the annotator
        // below.
        assertEquals(List.of(), errors(power));
        // a function exported as default may be anonymous
        assertEquals(List.of(), errors(file("default.js", "export default function () {\n  return 1;\n}\n")));
        // One holder collects the annotations of every element and every annotator.
        AnnotationHolderImpl holder = new AnnotationHolderImpl();
        List<Annotator> annotators = new LanguageExtension<Annotator>("com.intellij.annotator")
            .allForLanguage(power.getLanguage());
        // Every element of the tree is visited, and returning true keeps the traversal going to
        // the end.
        PsiTreeUtil.processElements(power, element -> {
            // The holder is pointed at the element before the annotators run, so anything they
            // report is tied to that element.
            holder.setCurrentElement(element);
            annotators.forEach(annotator -> annotator.annotate(element, holder));
            return true;
        });
        List<Annotation> found = holder.stream()
            .filter(annotation -> annotation.getSeverity() == HighlightSeverity.ERROR).collect(Collectors.toList());
        // Only errors are counted, so warnings or other severities from the annotators do not
        // change the count. Exactly one is expected, and it spans the whole exponentiation,
        // because ECMAScript does not allow a unary minus directly before the base of "**".
        assertEquals(1, found.size());
        assertEquals("-2 ** 2", power.getText().substring(found.get(0).getStartOffset(), found.get(0).getEndOffset()));
    }

    @Test(timeout = 60000)
    public void aDoubledCommaInAnObjectLiteralIsReportedAndSkipped() throws IOException {
        // the test runs on a thread of its own, which reads the tree in a read action
        assertEquals(List.of("Property assignment expected, got ','"),
            ReadAction.compute(() -> errors(file("comma.js", "const o = { a: 1,, b: 2 };\nlet y = 3;\n"))));
    }

    @Test
    public void spellCheckerGetsEachWordOfNamesKeysStringsAndCommentsOnce() throws IOException {
        PsiFile file = file("spell.ts", "// a coment\nconst userNaem = { colr: 'helo wrld' };\n");
        // The spelling strategy is the one registered for the file's language, so TypeScript rules
        // apply here.
        SpellcheckingStrategy strategy = new LanguageExtension<SpellcheckingStrategy>(
            "com.intellij.spellchecker.support").forLanguage(file.getLanguage());
        List<String> words = new ArrayList<>();
        // Each token the tokenizer hands over is split into words by the splitter it supplies, and
        // every word is copied out of the text by its range.
        TokenConsumer consumer = new TokenConsumer() {
            @Override
            public void consumeToken(PsiElement element, String text, boolean useRename, int offset, TextRange range,
                Splitter splitter) {
                splitter.split(text, range, word -> words.add(text.substring(word.getStartOffset(), word.getEndOffset())));
            }
        };
        // The tokenizer is asked for every element of the tree, so the result shows which elements
        // the strategy picks and whether any word is reported twice.
        PsiTreeUtil.processElements(file, element -> {
            strategy.getTokenizer(element).tokenize(element, consumer);
            return true;
        });
        // Words come in document order, each once: the comment's two words, the variable name
        // split at its capital letter, the key, and the two words of the string. Keywords such as
        // const do not appear.
        assertEquals(List.of("a", "coment", "user", "Naem", "colr", "helo", "wrld"), words);
    }

    @Test
    public void lexerTellsRegularExpressionsFromDivisionAndNestsTemplates() {
        // After an identifier, "/" is division.
        assertEquals(List.of(JavaScriptTypes.IDENTIFIER, JavaScriptTypes.SLASH, JavaScriptTypes.IDENTIFIER),
            tokens(JavaScriptLanguage.INSTANCE, "a / b"));
        // After "=", the slash starts a regular expression, and the "/" inside the character class
        // does not end it, so the literal stays one token at index 2.
        assertEquals(JavaScriptTypes.REGEXP_LITERAL, tokens(JavaScriptLanguage.INSTANCE, "x = /a[/]b/g;").get(2));
        // Inside "${...}" an object literal keeps its own braces, so the first closing brace ends
        // the object and the second ends the substitution. After that, "!" is template text until
        // the closing back quote.
        assertEquals(List.of(JavaScriptTypes.BACK_QUOTE, JavaScriptTypes.DOLLAR_OPENING_BRACE,
                JavaScriptTypes.OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE, JavaScriptTypes.CLOSING_BRACE,
                JavaScriptTypes.TEMPLATE_CHAR, JavaScriptTypes.BACK_QUOTE),
            tokens(JavaScriptLanguage.INSTANCE, "`${{}}!`"));
    }

    @Test
    public void liveTemplateContextsAnswerForPositions() throws IOException {
        PsiFile js = file("ctx.js", "function f() {\n  let a = 1;\n}\n");
        PsiFile ets = file("ctx.ets", "@Component\nstruct S {\n  count: number = 0;\n}\nstr\n");
        // Context types are looked up by the simple class name of the registered extension, as
        // done in context().
        TemplateContextType statement = context("JsStatement");
        TemplateContextType struct = context("ArkTSStructContext");
        TemplateContextType field = context("ArkTSStructFieldContext");
        // Offset of "let" inside the body of f, where a statement can go.
        int inBody = js.getText().indexOf("let");
        assertTrue(statement.isInContext(TemplateActionContext.expanding(js, inBody)));
        // Offset 0, at the start of the top-level function keyword, is not a statement context.
        assertFalse(statement.isInContext(TemplateActionContext.expanding(js, 0)));
        assertFalse(struct.isInContext(TemplateActionContext.expanding(js, inBody)));
        // "str" at the top level of the .ets file, outside any struct, is where the struct context
        // applies. Inside the struct body it does not, and the field context applies instead.
        assertTrue(struct.isInContext(TemplateActionContext.expanding(ets, ets.getText().indexOf("str\n"))));
        assertFalse(struct.isInContext(TemplateActionContext.expanding(ets, ets.getText().indexOf("count"))));
        assertTrue(field.isInContext(TemplateActionContext.expanding(ets, ets.getText().indexOf("count"))));
        PsiFile page = file("page.ets", "@Component\nstruct P {\n  build() {\n    Column() {\n      x\n    }\n  }\n}\n");
        TemplateContextType component = context("ArkTSComponentContext");
        // "x" inside the Column block of build is a component context, and a struct field position
        // is not.
        assertTrue(component.isInContext(TemplateActionContext.expanding(page, page.getText().indexOf("x\n"))));
        assertFalse(component.isInContext(TemplateActionContext.expanding(ets, ets.getText().indexOf("count"))));
    }

    /**
     * The first registered context type whose class has this simple name; orElseThrow fails the
     * test when none matches.
     */
    private static TemplateContextType context(String simpleName) {
        return new ExtensionPointName<TemplateContextType>("com.intellij.liveTemplateContext").getExtensionList()
            .stream().filter(type -> type.getClass().getSimpleName().equals(simpleName)).findFirst().orElseThrow();
    }

    @Test
    public void postfixTemplateRewritesTheExpressionBeforeTheCaret() throws IOException {
        PsiFile file = file("post.js", "function f(x) {\n    x > 1\n}\n");
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        // Just after the "1" that ends "x > 1"; the element found one character back is that
        // number token.
        int caret = file.getText().indexOf("1") + 1;
        PostfixTemplateProvider provider = new LanguageExtension<PostfixTemplateProvider>(
            "com.intellij.codeInsight.template.postfixTemplateProvider").forLanguage(file.getLanguage());
        PostfixTemplate ifTemplate = provider.getTemplates().stream()
            .filter(template -> template.getKey().equals(".if")).findFirst().orElseThrow();
        PsiElement context = file.findElementAt(caret - 1);
        assertTrue(ifTemplate.isApplicable(context, document, caret));
        // At offset 1, inside the function keyword, .if does not apply.
        assertFalse(ifTemplate.isApplicable(file.findElementAt(0), document, 1));
        // A one-element array so the caret proxy can write the new offset and the test can read it
        // afterwards.
        int[] caretOffset = {caret};
        // The expansion runs inside a command, which groups the document edit into one undoable
        // action.
        CommandProcessor.getInstance().executeCommand(project,
            () -> ifTemplate.expand(context, editor(document, caretOffset)), ".if", null);
        // the lines inserted are indented by the language's formatter, the caret at the indent of the empty body line
        assertEquals("function f(x) {\n    if (x > 1) {\n        \n    }\n}\n", document.getText());
        // A worked offset: the opening brace of the if block, its newline, then 8 spaces of indent
        // give 1 + 1 + 8 = 10.
        assertEquals(document.getText().indexOf("{\n        \n") + 10, caretOffset[0]);
        // .else negates the expression: a negated call loses its '!', not its arguments
        PsiFile negated = file("else.js", "function f(a) {\n    !foo(a)\n}\n");
        Document negatedDocument = PsiDocumentManager.getInstance(project).getDocument(negated);
        // The first ")" followed by a newline ends "!foo(a)", because the ")" of f(a) is followed
        // by " {". So end is just past the call.
        int end = negated.getText().indexOf(")\n") + 1;
        PostfixTemplate elseTemplate = provider.getTemplates().stream()
            .filter(template -> template.getKey().equals(".else")).findFirst().orElseThrow();
        CommandProcessor.getInstance().executeCommand(project, () -> elseTemplate.expand(negated.findElementAt(end - 1),
            editor(negatedDocument, new int[] {end})), ".else", null);
        assertEquals("function f(a) {\n    if (foo(a)) {\n        \n    }\n}\n", negatedDocument.getText());
    }

    @Test
    public void surroundWithPutsTheSelectedStatementsIntoTheNewStatement() throws IOException {
        PsiFile file = file("surround.js", "function f() {\n  a();\n  b();\n}\n");
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        int start = file.getText().indexOf("a();");
        int end = file.getText().indexOf("b();") + 4;
        // The descriptor used is the one that yields exactly three elements for this selection,
        // and orElseThrow fails the test when none does.
        SurroundDescriptor statements = new LanguageExtension<SurroundDescriptor>("com.intellij.lang.surroundDescriptor")
            .allForLanguage(file.getLanguage()).stream()
            .filter(descriptor -> descriptor.getElementsToSurround(file, start, end).length == 3).findFirst().orElseThrow();
        // From that descriptor's surrounders, the one described as "if".
        Surrounder ifSurrounder = Arrays.stream(statements.getSurrounders())
            .filter(surrounder -> surrounder.getTemplateDescription().equals("if")).findFirst().orElseThrow();
        PsiElement[] elements = statements.getElementsToSurround(file, start, end);
        TextRange[] selected = new TextRange[1];
        // The range the surrounder returns is kept for the check below.
        Runnable surround = () -> selected[0] = ifSurrounder.surroundElements(project, editor(document, new int[1]), elements);
        // The change goes into a write action inside a command, because the surrounder changes the
        // document.
        CommandProcessor.getInstance().executeCommand(project,
            () -> ApplicationManager.getApplication().runWriteAction(surround), "if", null);
        String text = file.getText();
        // The selected statements end up in the new if block as they were, placed after a
        // placeholder condition "a".
        assertEquals("function f() {\n  if (a) { a();\n  b();}\n}\n", text);
        // The returned range selects the placeholder condition, so the user can type over it.
        assertEquals("a", text.substring(selected[0].getStartOffset(), selected[0].getEndOffset()));
        assertEquals(List.of(), errors(file));
    }

    /** An editor on a document, with a caret and nothing else. */
    private static Editor editor(Document document, int[] caret) {
        // The caret lives in the shared array: getOffset reads it and moveToOffset writes it.
        // Every other caret method returns null, and for a method that returns a primitive, the
        // proxy then throws when unboxing it.
        CaretModel caretModel = (CaretModel) Proxy.newProxyInstance(getLoader(), new Class<?>[] {CaretModel.class},
            (proxy, method, args) -> {
                if (method.getName().equals("getOffset")) {
                    return caret[0];
                }
                if (method.getName().equals("moveToOffset")) {
                    caret[0] = (Integer) args[0];
                }
                return null;
            });
        // Only the document, the caret model and the project are answered; any other editor method
        // returns null.
        return (Editor) Proxy.newProxyInstance(getLoader(), new Class<?>[] {Editor.class},
            (proxy, method, args) -> method.getName().equals("getDocument") ? document
                : method.getName().equals("getCaretModel") ? caretModel
                : method.getName().equals("getProject") ? project : null);
    }

    private static ClassLoader getLoader() {
        // The proxies are defined in the loader of this test class, which has to see both the
        // Editor and CaretModel interfaces.
        return JavaScriptLanguagesTest.class.getClassLoader();
    }
}
