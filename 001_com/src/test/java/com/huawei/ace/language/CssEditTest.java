/*
 * Starts one project for the class and checks CSS through it. One test opens a style sheet from
 * the test resources and reads the printed tokens, errors, annotations, inspection results,
 * folding, structure and formatting. Another clears a spacing option on the code style page and
 * formats with the changed settings. The rest run the colour inspection, the lexer and the parser
 * directly on short texts.
 */
package com.huawei.ace.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ace.language.inspection.CssColorInspection;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.lexer.CssLexerAdapter;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.idea.Main;
import com.intellij.lang.LanguageExtension;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing CSS style sheets: what the registered CSS extensions give for a style sheet, and the
 * rules of the lexer, parser and colour inspection they rest on.
 */
public class CssEditTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Main main;

    @BeforeClass
    public static void start() {
        // One project serves every test of the class.
        main = Main.start(FOLDER.getRoot().toPath());
    }

    /**
     * Builds an in-memory PSI file named a.css from the text without writing anything to disk, so
     * each call gets a fresh tree.
     */
    private static PsiFile parse(String text) {
        return PsiFileFactory.getInstance(main.project()).createFileFromText("a.css", CssFileType.INSTANCE, text);
    }

    @Test
    public void openStyleSheetShowsTokensTreeAnnotationsInspectionFoldingAndFormatting() throws Exception {
        // Reuses HmlEditTest.open, which copies the resource into the folder under its file name
        // and returns everything the opening printed.
        String out = HmlEditTest.open(main, FOLDER.getRoot().toPath(), "/hml-css/style.css");
        assertTrue(out, out.contains("[217,223) active 'active'"));
        assertTrue(out, out.contains("Error elements: none"));
        assertTrue(out, out.contains("'txt1' INFORMATION -> ACE_CSS_CLASS_SECTOR"));
        // the one mistake of the style sheet: rgb() with two values
        assertTrue(out, out.contains("CssColor [460,471) 'rgb(300, 0)' GENERIC_ERROR_OR_WARNING \"Mismatched property value\""));
        // A folded rule body shows its range and the placeholder '{...}'.
        assertTrue(out, out.contains("[363,438) -> '{...}'"));
        // The structure view lists the at-rules by kind and name, indented four spaces under the
        // file.
        assertTrue(out, out.contains("\n    media screen\n    keyframes fade\n"));
        // In the formatted output, a rule inside @media is indented by four spaces and its
        // declarations by eight.
        assertTrue(out, out.contains("\n@media screen and (orientation: landscape) {\n    .container {\n        flex-direction: row;\n"));
    }

    @Test
    public void codeStylePageSetsWhatTheFormatterSpacesAfterAColon() throws Exception {
        // Picks the code style provider registered for the CSS language; orElseThrow fails the
        // test when there is none.
        LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.EP_NAME.getExtensionList()
            .stream().filter(candidate -> candidate.getLanguage() == CssLanguage.INSTANCE).findFirst().orElseThrow();
        assertTrue(provider.getCodeSample(LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS)
            .contains(".container {"));
        CodeStyleSettings settings = new CodeStyleSettings();
        CodeStyleConfigurable page = provider.createConfigurable(settings, settings);
        JTabbedPane tabs = (JTabbedPane) page.createComponent();
        // The reset call loads the settings into the page's controls, so the check box shows the
        // default, which is selected.
        page.reset();
        // The "After colon" check box is looked up in the tab at index 1 of the page.
        JCheckBox afterColon = checkBox(tabs.getComponentAt(1), "After colon");
        assertTrue(afterColon.isSelected());
        afterColon.setSelected(false);
        // The apply call writes the cleared box into settings, the same object the formatter gets
        // below. As a result "color: red" formats as "color:red".
        page.apply();
        PsiFile file = parse("a {\n    color: red;\n}\n");
        FormattingModelBuilder builder = new LanguageExtension<FormattingModelBuilder>("com.intellij.lang.formatter")
            .forLanguage(CssLanguage.INSTANCE);
        String formatted = FormatterImpl.format(builder.createModel(FormattingContext.create(file, settings)),
            settings.getIndentOptions());
        assertTrue(formatted, formatted.endsWith("a {\n    color:red;\n}\n"));
    }

    /**
     * Searches the component tree depth-first for a check box whose text equals the given text
     * exactly. It returns the first one found, or null when none matches.
     */
    private static JCheckBox checkBox(java.awt.Component component, String text) {
        if (component instanceof JCheckBox && text.equals(((JCheckBox) component).getText())) {
            return (JCheckBox) component;
        }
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
    public void colorInspectionLeavesValidRgbAndOtherFunctionsAlone() {
        PsiFile file = parse("a { color: rgb(10, 20, 30); background: rgba(0, 0, 0, 0.5); transform: scale(2); }");
        // The holder collects what the visitor registers for this file; false marks a batch run,
        // not on-the-fly.
        ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(main.project()), file, false);
        PsiElementVisitor visitor = new CssColorInspection().buildVisitor(holder, false);
        // The visitor is applied to every descendant, not only the file, so it reaches each value
        // and function call. Zero results means valid rgb and rgba values and a non-colour
        // function such as scale are left alone.
        for (PsiElement element : PsiTreeUtil.findChildrenOfType(file, PsiElement.class)) {
            element.accept(visitor);
        }
        assertEquals(0, holder.getResultCount());
    }

    @Test
    public void pseudoClassNamesAreKeywordsOnlyAfterAColon() {
        Lexer lexer = new CssLexerAdapter();
        lexer.start("a:hover { cursor: default; }");
        List<Object> types = new ArrayList<>();
        // Records each token type in order until getTokenType returns null at the end of the text.
        for (; lexer.getTokenType() != null; lexer.advance()) {
            types.add(lexer.getTokenType());
        }
        // Counting from a at 0 with whitespace tokens included, hover at 2 comes right after the
        // colon and is lexed as HOVER. At 9 is default, which follows ": " and stays an
        // identifier.
        assertEquals(CssTypes.HOVER, types.get(2));
        assertEquals(CssTypes.IDENTIFIER, types.get(9));
    }

    @Test
    public void propertyWithoutValueIsReported() {
        // The declaration "color: ;" has no value. The parser leaves exactly one error element and
        // parses "width: 1px" without another.
        PsiFile file = parse("a { color: ; width: 1px; }");
        assertEquals(1, PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class).size());
    }
}
