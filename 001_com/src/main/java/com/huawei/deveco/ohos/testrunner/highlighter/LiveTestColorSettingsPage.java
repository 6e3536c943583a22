/*
 * Supplies the Live UnitTest page in the IDE's color settings, where users set the colors for live
 * test results. The preview text is read from the preview/demo.js resource through the class
 * loader. Tagged spans in that text are colored through the tag map, which points at the same keys
 * that LiveTestSyntaxHighlighter declares. The highlighter returned here gives tokens no colors of
 * its own, so the colored parts of the preview come from those tags.
 */
package com.huawei.deveco.ohos.testrunner.highlighter;

import com.huawei.ace.language.AceJavaScriptIcons;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.util.NlsContexts;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LiveTestColorSettingsPage implements ColorSettingsPage {
    private static final String COLOR_PAGE_PREVIEW = "preview/";
    /**
     * Maps tag names used in the demo text to attribute keys. "unknown" has a tag here but no
     * entry in getAttributeDescriptors, so it colors preview text without being listed as its own
     * option.
     */
    private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();

    static {
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("failMessage", LiveTestSyntaxHighlighter.LIVE_TEST_FAIL_MESSAGE);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("inlineLog", LiveTestSyntaxHighlighter.LIVE_TEST_DURATION);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("fullCoverage", LiveTestSyntaxHighlighter.LIVE_TEST_RESULT_PASS);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("errorCoverage", LiveTestSyntaxHighlighter.LIVE_TEST_RESULT_FAIL);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("unknown", LiveTestSyntaxHighlighter.LIVE_TEST_UNKNOWN);
        ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("noCoverage", LiveTestSyntaxHighlighter.LIVE_TEST_OUTDATED);
    }


    @Nullable
    @Override
    public Icon getIcon() {
        return AceJavaScriptIcons.JS_FILE;
    }

    @Override
    public SyntaxHighlighter getHighlighter() {
        return new LiveTestSyntaxHighlighter("Live UnitTest");
    }

    @Override
    public String getDemoText() {
        // The preview is read again on every call, and comes back as an empty string if the
        // resource is missing or can't be read.
        return readFromFile(this.getClass());
    }

    @Nullable
    @Override
    public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
        return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
    }

    @Override
    public AttributesDescriptor[] getAttributeDescriptors() {
        // Each entry becomes an editable row on the page, and its label is paired with the key
        // whose color it sets; for example, "Inline Log" edits LIVE_TEST_DURATION.
        return new AttributesDescriptor[] {
            new AttributesDescriptor("Full Coverage", LiveTestSyntaxHighlighter.LIVE_TEST_RESULT_PASS),
            new AttributesDescriptor("Error Coverage", LiveTestSyntaxHighlighter.LIVE_TEST_RESULT_FAIL),
            new AttributesDescriptor("No Coverage", LiveTestSyntaxHighlighter.LIVE_TEST_OUTDATED),
            new AttributesDescriptor("Inline Log", LiveTestSyntaxHighlighter.LIVE_TEST_DURATION),
            new AttributesDescriptor("Fail Message", LiveTestSyntaxHighlighter.LIVE_TEST_FAIL_MESSAGE)
        };
    }

    @Override
    public ColorDescriptor[] getColorDescriptors() {
        // The page offers no plain color options, only text attributes.
        return ColorDescriptor.EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public @NlsContexts.ConfigurableName String getDisplayName() {
        return "Live UnitTest";
    }

    private String readFromFile(Class<?> clazz) {
        // The path is resolved against the class loader root, so it is preview/demo.js with no
        // leading slash.
        try (InputStream stream = clazz.getClassLoader().getResourceAsStream(COLOR_PAGE_PREVIEW + "demo.js")) {
            if (stream == null) {
                // A missing resource is turned into an IOException so that the outer catch maps it
                // to empty text.
                throw new IOException("Resource not found: " + COLOR_PAGE_PREVIEW + "demo.js");
            }

            try (InputStreamReader inputStreamReader = new InputStreamReader(stream, StandardCharsets.UTF_8);
                LineNumberReader lineNumberReader = new LineNumberReader(inputStreamReader)) {
                StringBuilder result = new StringBuilder();

                String line;
                // readLine strips each line terminator and every line gets "\n" back, so "a\r\nb"
                // becomes "a\nb\n", always ending in a newline.
                while ((line = lineNumberReader.readLine()) != null) {
                    result.append(line).append("\n");
                }

                return result.toString();
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Failed to read the resource.");
            }
        } catch (IOException e) {
            // A lookup or read failure yields empty demo text instead of an exception.
            return "";
        }
    }
}
