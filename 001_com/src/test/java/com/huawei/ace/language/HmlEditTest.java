/*
 * Starts one project for the class and checks HML pages through it. The helper open is also used
 * by the CSS test: it copies a test resource into a folder and returns what opening it printed.
 * Other tests parse text into in-memory PSI and look at the tree, lexer tokens, formatter output
 * and references. One drives the registered typed handlers through proxy editor objects on the
 * event thread, and one checks the colour settings pages in the plug-in's package.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.structure.HmlStructureViewTreeElement;
import com.huawei.ace.psi.HmlFile;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.TreeElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.psi.HmlAttribute;
import com.huawei.ace.language.psi.HmlCssProperty;
import com.huawei.ace.language.psi.HmlEvent;
import com.huawei.ace.language.psi.HmlTypes;
import com.huawei.ace.lexer.HmlLexerAdapter;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.intellij.lang.LanguageExtension;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing HML pages: what the registered HML extensions give for a page, and the grammar and
 * lexer rules they rest on.
 */
public class HmlEditTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Main main;

    @BeforeClass
    public static void start() {
        main = Main.start(FOLDER.getRoot().toPath());
    }

    /**
     * Copies the classpath resource into the folder under the last segment of its path, so
     * /hml-css/index.hml becomes index.hml. It refreshes the virtual file system to find the copy,
     * opens it and returns the printed UTF-8 text. Files.copy throws if the file already exists,
     * so a resource can be opened once per folder.
     */
    static String open(Main main, Path folder, String resource) throws Exception {
        Path file = folder.resolve(resource.substring(resource.lastIndexOf('/') + 1));
        try (InputStream in = HmlEditTest.class.getResourceAsStream(resource)) {
            Files.copy(in, file);
        }
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), virtualFile, out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static PsiFile parse(String text) {
        // Builds an in-memory PSI file named a.hml from the text, giving each test a fresh tree
        // without touching the disk.
        return PsiFileFactory.getInstance(main.project()).createFileFromText("a.hml", HmlFileType.INSTANCE, text);
    }

    @Test
    public void openPageShowsTokensTreeAnnotationsFoldingAndFormatting() throws Exception {
        String out = open(main, FOLDER.getRoot().toPath(), "/hml-css/index.hml");
        // Opening the page prints its tokens, tree, annotations, errors, folding, formatting and
        // structure view; each assertion picks one known line.
        assertTrue(out, out.contains("event register '@click' -> ACE_HML_EVENT"));
        assertTrue(out, out.contains("HmlElementImpl(ELEMENT)"));
        // the one mistake of the page: an expression left open in the value of an input
        assertTrue(out, out.contains("Error elements: 1\n  [592,592) '(' or '}}' expected, got '\"'"));
        assertTrue(out, out.contains("'onclick' INFORMATION -> ACE_HML_EVENT"));
        assertTrue(out, out.contains("'onchange' INFORMATION -> ACE_HML_EVENT"));
        // A folded list element is shown as its start tag, "...", and its end tag.
        assertTrue(out, out.contains("-> '<list for=\"{{schedules}}\" on:swipe=\"next\" grab:touchstart.bubble=\"hold\">...</list>'"));
        // The formatter indents list-item by eight spaces and keeps the spaces inside the braced
        // expression.
        assertTrue(out, out.contains("\n        <list-item type=\"item\" if=\"{{ $item.visible && count > 1 }}\">\n"));
        // Exactly one structure view factory is registered. Its root is the file, with the
        // container div as the first child.
        assertTrue(out, out.contains("Structure view (1 factories):\n  index.hml\n    <div class=\"container\""));
    }

    @Test
    public void currentGrammarTakesEventFormsElseAndSeveralExpressionsInAStyle() {
        // The text uses the three event forms on:, grab: with a .capture modifier, and @. It also
        // has an else attribute without a value and a style value with two braced expressions.
        PsiFile file = parse("<div on:click=\"a\" grab:touchstart.capture=\"b\" @swipe=\"c\">"
            + "<text else/><div style=\"margin: {{top}}px {{left}}px;\"></div></div>");
        // Comparing as lists puts the error elements in the failure message when there are any.
        assertEquals(new ArrayList<>(), new ArrayList<>(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class)));
        assertEquals(3, PsiTreeUtil.findChildrenOfType(file, HmlEvent.class).size());
        assertTrue(PsiTreeUtil.findChildrenOfType(file, HmlAttribute.class).stream()
            .anyMatch(attribute -> attribute.getText().equals("else")));
        HmlCssProperty property = PsiTreeUtil.findChildOfType(file, HmlCssProperty.class);
        // Both {{top}} and {{left}} sit in the one CSS property margin.
        assertEquals(2, property.getBracedExpressionList().size());
    }

    @Test
    public void missingEndTagIsReportedAndTheElementKept() {
        // The text element has no end tag of its own.
        PsiFile file = parse("<div><text>{{ a }}</div>");
        List<PsiErrorElement> errors = new ArrayList<>(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class));
        assertFalse(errors.isEmpty());
        // Despite the error, the file's first child is still the div element.
        assertTrue(file.getText(), file.getFirstChild().getText().startsWith("<div>"));
        // the structure view lists the tags there are: the text element took the div's end tag, the div has none
        List<String> tags = new ArrayList<>();
        // The tags come from the children of the file's structure element, each read by its
        // presentable text.
        for (TreeElement tag : new HmlStructureViewTreeElement((HmlFile) file).getChildren()) {
            tags.add(((StructureViewTreeElement) tag).getPresentation().getPresentableText());
        }
        assertEquals(List.of("<div>", "<text>", "</div>"), tags);
    }

    @Test
    public void formattingKeepsNewApartFromTheClassItMakes() {
        // The braced expression holds a constructor call, so the check is that "new" and "Date"
        // stay apart after formatting.
        PsiFile file = parse("<text>{{ new Date(1) }}</text>\n");
        FormattingModelBuilder builder = new LanguageExtension<FormattingModelBuilder>("com.intellij.lang.formatter")
            .forLanguage(HmlLanguage.INSTANCE);
        // Formatting uses default settings here.
        CodeStyleSettings settings = new CodeStyleSettings();
        String formatted = FormatterImpl.format(builder.createModel(FormattingContext.create(file, settings)),
            settings.getIndentOptions());
        assertTrue(formatted, formatted.contains("{{ new Date"));
    }

    @Test
    public void eachClassNameOfAPageRefersToTheSelectorOfItsStyleSheet() throws Exception {
        // The page and the style sheet sit side by side in their own folder and share the base
        // name page.
        Path folder = FOLDER.newFolder("refs").toPath();
        Files.writeString(folder.resolve("page.css"), ".title {\n}\n.ti {\n}\n");
        Files.writeString(folder.resolve("page.hml"), "<div class=\"title ti\"></div>\n");
        PsiFile file = PsiManager.getInstance(main.project())
            .findFile(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(folder.resolve("page.hml")));
        // "ti" stands inside "title" too: its reference is the one at its own place
        PsiReference reference = file.findReferenceAt(file.getText().indexOf("ti\""));
        // In '<div class="title ti"></div>' the first "ti" followed by a quote starts at offset
        // 18, the standalone class. Its reference resolves to the .ti selector, not to .title.
        assertEquals(".ti", reference.resolve().getText());
    }

    @Test
    public void styleValuesAreLexedAsDeclarationsAndOtherValuesAsText() {
        Lexer lexer = new HmlLexerAdapter();
        lexer.start("<a class=\"x: y\" style=\"x: y\">");
        List<IElementType> types = new ArrayList<>();
        for (; lexer.getTokenType() != null; lexer.advance()) {
            types.add(lexer.getTokenType());
        }
        // Counting from "<" as 0 with whitespace tokens included, the class value "x: y" stays one
        // DSTRING_FRAGMENT at 6. A STYLE_IDENTIFIER token sits at 9, and inside the style value
        // the x and the colon come out at 12 and 13 as an identifier and COLON.
        assertEquals(HmlTypes.DSTRING_FRAGMENT, types.get(6));
        assertEquals(HmlTypes.STYLE_IDENTIFIER, types.get(9));
        assertEquals(List.of(HmlTypes.IDENTIFIER, HmlTypes.COLON), types.subList(12, 14));
    }

    @Test
    public void typingTheEndOfAStartTagInsertsItsEndTag() throws Exception {
        Path path = FOLDER.getRoot().toPath().resolve("typing.hml");
        // The text element here has no end tag yet; the test types its closing ">".
        Files.writeString(path, "<div>\n<text>\n</div>\n");
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path);
        Document document = FileDocumentManager.getInstance().getDocument(file);
        // The caret starts right after "<text>", where ">" was just typed: offset 5 + 1 + 6 = 12.
        AtomicInteger caret = new AtomicInteger("<div>\n<text>".length());
        // A dynamic proxy implements CaretModel. Its moveToOffset stores the offset, its getOffset
        // reads it, and every other method returns null.
        CaretModel caretModel = (CaretModel) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {CaretModel.class}, (proxy, method, args) -> {
                if (method.getName().equals("moveToOffset")) {
                    caret.set((Integer) args[0]);
                }
                return method.getName().equals("getOffset") ? caret.get() : null;
            });
        // The Editor proxy answers getDocument, getCaretModel and getProject with the real
        // document, the caret proxy and the project. Every other call returns null.
        Editor editor = (Editor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Editor.class},
            (proxy, method, args) -> method.getName().equals("getDocument") ? document
                : method.getName().equals("getCaretModel") ? caretModel
                : method.getName().equals("getProject") ? main.project() : null);
        PsiFile psiFile = PsiManager.getInstance(main.project()).findFile(file);
        // the host types on the event thread, in a command and a write action
        SwingUtilities.invokeAndWait(() -> CommandProcessor.getInstance().executeCommand(main.project(),
            () -> ApplicationManager.getApplication().runWriteAction(() -> {
                // Every registered typed handler receives the ">", not only the plug-in's. The
                // expected text holds a single end tag, so all of them together must insert it
                // exactly once.
                for (TypedHandlerDelegate handler
                    : ExtensionPointName.<TypedHandlerDelegate>create("com.intellij.typedHandler").getExtensionList()) {
                    handler.charTyped('>', main.project(), editor, psiFile);
                }
            }), "Typing", null));
        // The end tag </text> is inserted after the caret, and the caret stays at 12, between the
        // two tags.
        assertEquals("<div>\n<text></text>\n</div>\n", document.getText());
        assertEquals("<div>\n<text>".length(), caret.get());
    }

    @Test
    public void colourPagesShowTheirDemoTextsWithKnownTags() {
        // Counts the colour settings pages whose class lives in the same package as
        // HmlColorSettingsPage. Exactly five are expected.
        int pages = 0;
        for (ColorSettingsPage page
            : ExtensionPointName.<ColorSettingsPage>create("com.intellij.colorSettingsPage").getExtensionList()) {
            if (page.getClass().getPackage() == HmlColorSettingsPage.class.getPackage()) {
                pages++;
                String demo = page.getDemoText();
                assertTrue(page.getDisplayName(), demo.length() > 100);
                // Each "<word>" tag in the demo text has to be a key of the page's additional
                // highlighting map. Closing tags such as "</word>" don't match the pattern,
                // because "/" is not a word character.
                Matcher tag = Pattern.compile("<(\\w+)>").matcher(demo);
                while (tag.find()) {
                    assertTrue(tag.group(1), page.getAdditionalHighlightingTagToDescriptorMap().containsKey(tag.group(1)));
                }
            }
        }
        assertEquals(5, pages);
    }
}
