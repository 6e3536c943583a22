// Stand-in for the Markdown plug-in's HTML generation, with the served flexmark parser and renderer.
package org.intellij.plugins.markdown.ui.preview.html;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;

public final class MarkdownUtil {
    public static final MarkdownUtil INSTANCE = new MarkdownUtil();

    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().build();

    private MarkdownUtil() {
    }

    public String generateMarkdownHtml(VirtualFile file, String text, Project project) {
        return renderer.render(parser.parse(text));
    }
}
