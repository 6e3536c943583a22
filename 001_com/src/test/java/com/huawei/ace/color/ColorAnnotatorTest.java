/*
 * Checks the colour annotators and renderers for CSS, HML and JS. One test writes files into a
 * temporary folder, opens them and compares the gutter lines the opening prints. The other builds
 * PSI from text and asks each language's renderer to turn a picked colour into a replacement
 * element. Both tests take their project from Main.start pointed at the same folder.
 */
package com.huawei.ace.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.intellij.idea.Main;
import com.intellij.idea.OpenCommand;
import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.CssFunction;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.HmlFunction;
import com.huawei.ace.language.psi.HmlTypes;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Colour swatches in the gutter of CSS, HML and JS files, as the start's --open shows them: a colour value gets its
 * swatch, a wrong one none.
 */
public class ColorAnnotatorTest {
    /**
     * One folder lives for the whole class and serves as the project root for both tests.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Writes the text to a file of the given name and opens it through OpenCommand into an
     * in-memory UTF-8 stream. It keeps only the trimmed lines carrying " gutter: ", joined by
     * newlines, so a file without swatches yields an empty string.
     */
    private static String gutters(Main main, String name, String text) throws Exception {
        Path file = Files.writeString(FOLDER.getRoot().toPath().resolve(name), text);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the stream before the bytes are read back, so everything printed is
        // in the buffer.
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            OpenCommand.open(main.project(), LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file), out);
        }
        return bytes.toString(StandardCharsets.UTF_8).lines().filter(line -> line.contains(" gutter: "))
            .map(String::trim).collect(Collectors.joining("\n"));
    }

    @Test
    public void colourValuesGetTheirSwatchAndWrongOnesNone() throws Exception {
        Main main = Main.start(FOLDER.getRoot().toPath());
        // 'red' sits at [11,14) because "a { color: " is 11 characters long. "#12" gets no swatch.
        // The rgba value starts 47 characters in, spans 20 characters, and maps to #0000ff80, with
        // alpha 0.5 becoming the byte 80.
        assertEquals("[11,14) 'red' INFORMATION gutter: colour #ff0000\n"
                + "[47,67) 'rgba(0, 0, 255, 0.5)' INFORMATION gutter: colour #0000ff80",
            gutters(main, "a.css", "a { color: red; border-color: #12; background: rgba(0, 0, 255, 0.5); }"));
        // In HML the hex colour of the style attribute gets a swatch starting after '<div
        // style="color: ', which is 19 characters. The value rgb(300, 0) gets none.
        assertEquals("[19,26) '#00ff00' INFORMATION gutter: colour #00ff00",
            gutters(main, "a.hml", "<div style=\"color: #00ff00; background-color: rgb(300, 0);\"></div>"));
        // In JS the swatch covers the whole string literal with its quotes, [10,19). The string
        // 'red' and the string "#ff00zz" get none.
        assertEquals("[10,19) ''#0f0f0f'' INFORMATION gutter: colour #0f0f0f",
            gutters(main, "a.js", "const a = '#0f0f0f';\nconst b = 'red';\nconst c = \"#ff00zz\";\n"));
    }

    @Test
    public void pickedColourIsParsedIntoTheNodeThatReplacesTheValue() {
        // Each element is the token at the colour value's offset: 11 in the CSS text, 19 in the
        // HML text and 10 in the JS text.
        PsiFileFactory factory = PsiFileFactory.getInstance(Main.start(FOLDER.getRoot().toPath()).project());
        PsiElement css = factory.createFileFromText("b.css", CssLanguage.INSTANCE, "a { color: #fff; }").findElementAt(11);
        PsiElement hml =
            factory.createFileFromText("b.hml", HmlLanguage.INSTANCE, "<div style=\"color: #fff\"></div>").findElementAt(19);
        PsiElement js = factory.createFileFromText("b.js", JavaScriptLanguage.INSTANCE, "const a = '#fff';").findElementAt(10);
        // A picked hex colour comes back as a COLOR_HEX token with the same text, and an rgba
        // string comes back as a function node. Both CSS and HML follow this rule.
        PsiElement cssHex = new CssColorRenderer(css, null).createColorElement(css, "#80ff0000");
        assertEquals(CssTypes.COLOR_HEX, cssHex.getNode().getElementType());
        assertEquals("#80ff0000", cssHex.getText());
        assertTrue(new CssColorRenderer(css, null).createColorElement(css, "rgba(255, 0, 0, 0.50)") instanceof CssFunction);
        assertEquals(HmlTypes.COLOR_HEX,
            new HmlColorRenderer(hml, null).createColorElement(hml, "#80ff0000").getNode().getElementType());
        assertTrue(new HmlColorRenderer(hml, null).createColorElement(hml, "rgba(255, 0, 0, 0.50)") instanceof HmlFunction);
        // a JS string keeps its quotes
        assertEquals("'#80ff0000'", new JavaScriptColorRenderer(js, null).createColorElement(js, "#80ff0000").getText());
    }
}
