/*
 * Supplies IDE documentation popups from a language server. For an ordinary element, generateDoc
 * finds an open editor showing the element's file and turns the element's text offset into a
 * zero-based line and column. It sends a hover request through that editor's request manager,
 * waits up to the hover timeout, and renders the returned Markdown to HTML coloured like the
 * editor. For a completion-list entry, getDocumentationElementForLookupItem resolves the item
 * through the first usable AceRequestManager and stores its documentation in a
 * FakeLookuplPsiElement, which generateDoc later returns as is. Hover failures are logged and
 * yield null rather than an exception.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.base.FakeLookuplPsiElement;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.lang.documentation.DocumentationProviderEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.ObjectUtils;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.parser.Parser;

import java.awt.Color;
import java.awt.Image;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.HoverParams;
import org.eclipse.lsp4j.MarkupContent;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.HoverHandler;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LSPDocumentationProvider extends DocumentationProviderEx {
    private static final Logger LOGGER = Logger.getInstance(LogThreshold
            .getTag(LSPDocumentationProvider.class));

    /**
     * Built once with default options and shared by every hover request; together with RENDERER it
     * turns hover Markdown into an HTML fragment.
     */
    private static final Parser PARSER = Parser.builder().build();

    private static final HtmlRenderer RENDERER = HtmlRenderer.builder().build();

    /**
     * Wraps the fragment in a full HTML document whose CSS sets the background and text colour
     * from the editor's scheme, so the popup matches the editor. A colour the scheme returns as
     * null is left out of the rule. Null or empty input is returned unchanged, so callers still
     * see "no documentation".
     */
    private static String styleHtml(Editor editor, String html) {
        if (html == null || html.isEmpty()) {
            return html;
        }
        Color bg = editor.getColorsScheme().getDefaultBackground();
        Color fg = editor.getColorsScheme().getDefaultForeground();
        String style = "<html><head><style TYPE='text/css'>html { " +
                (bg != null ? "background-color: " + toHTMLrgb(bg) + "; " : "") +
                (fg != null ? "color: " + toHTMLrgb(fg) + "; " : "") +
                " }" +
                "</style></head><body>";
        StringBuilder sb = new StringBuilder(style);
        sb = sb.append(html)
                .append("</body></html>");
        return sb.toString();
    }

    /**
     * Builds a CSS hex colour from the red, green and blue parts and ignores alpha; for example
     * Color(43, 43, 43) gives "#2b2b2b". The capacity of 7 is '#' plus six hex digits.
     */
    private static String toHTMLrgb(Color rgb) {
        StringBuilder rgbStr = new StringBuilder(7);
        rgbStr.append('#');
        appendAsHexString(rgbStr, rgb.getRed());
        appendAsHexString(rgbStr, rgb.getGreen());
        appendAsHexString(rgbStr, rgb.getBlue());
        return rgbStr.toString();
    }

    /**
     * Pads to two digits so each channel keeps its place: 10 gives "a", written as "0a", while 200
     * gives "c8" unchanged. Channel values 0 to 255 always fit in two digits.
     */
    private static void appendAsHexString(StringBuilder buffer, int intValue) {
        String hexValue = Integer.toHexString(intValue);
        if (hexValue.length() == 1) {
            buffer.append('0');
        }
        buffer.append(hexValue);
    }

    /**
     * Quick-navigate info shows the same content as the full documentation, including a server
     * hover round trip for ordinary elements.
     */
    @Override
    public String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
        return generateDoc(element, originalElement);
    }

    @Override
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        // Time is measured over both branches, but a message is logged only when it exceeds the
        // HOVER threshold.
        long start = System.currentTimeMillis();
        String doc;
        // Lookup elements already carry resolved documentation text, so no hover request is sent
        // for them.
        if (element instanceof FakeLookuplPsiElement) {
            doc = generateDocFromLookUp((FakeLookuplPsiElement) element);
        } else {
            doc = generateDocFromHover(element);
        }
        long time = System.currentTimeMillis() - start;
        if (time > LogThreshold.HOVER.getThreshold()) {
            LOGGER.info(String.format(Locale.ROOT, "Generate doc took %d ms", time));
        }
        return doc;
    }

    public String generateDocFromLookUp(FakeLookuplPsiElement element) {
        return element.getHoverStr();
    }

    /**
     * Each step depends on the one before: editor, then position, then event manager, then
     * request. The first missing piece logs a warning and returns null.
     */
    public String generateDocFromHover(final PsiElement element) {
        Editor editor = editorForElement(element);
        if (editor == null) {
            LOGGER.warn("generateDocFromHover failed: editor is null");
            return null;
        }
        Position pos = getPosition(element, editor);
        if (pos == null) {
            LOGGER.warn("generateDocFromHover failed: position is null");
            return null;
        }

        // A null manager means this editor has no language-server event manager, so there is
        // nothing to send the hover through.
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        if (manager == null) {
            LOGGER.warn("generateDocFromHover failed: manager is null");
            return null;
        }

        RequestManager rm = manager.getRequestManager();
        TextDocumentIdentifier id = manager.getIdentifier();
        CompletableFuture<Hover> request = rm.hover(new HoverParams(id, pos));
        if (request == null) {
            LOGGER.warn("generateDocFromHover failed: request is null");
            return null;
        }

        try {
            // Blocks the calling thread for at most the configured HOVER timeout. A timeout,
            // interruption, RPC error or failed future is caught below and turned into null.
            Hover hover = request.get(Timeout.getTimeout(Timeouts.HOVER), TimeUnit.MILLISECONDS);
            if (hover == null) {
                LOGGER.warn("generateDocFromHover failed: hover is null");
                return null;
            }
            String hoverString = HoverHandler.getHoverString(hover);
            if (StringUtils.isEmpty(hoverString)) {
                LOGGER.warn("generateDocFromHover failed: hoverString is null");
                return null;
            }
            // The hover text is treated as Markdown: it is parsed, rendered to HTML and then
            // wrapped with the editor colours.
            return styleHtml(editor, RENDERER.render(PARSER.parse(hoverString)));
        } catch (TimeoutException | InterruptedException | JsonRpcException | ExecutionException e) {
            LOGGER.warn(String.format(Locale.ROOT, "generateDocFromHover failed: %s", e.getMessage()));
            return null;
        }
    }

    private Position getPosition(@NotNull PsiElement element, @NotNull Editor editor) {
        Document doc = editor.getDocument();
        int line;
        try {
            line = doc.getLineNumber(element.getTextOffset());
        } catch (IndexOutOfBoundsException e) {
            LOGGER.warn(String.format(Locale.ROOT, "getPosition failed: %s", e.getMessage()));
            return null;
        }
        if (line < 0) {
            return null;
        }
        int offset = element.getTextOffset() - doc.getLineStartOffset(line);
        if (offset < 0) {
            return null;
        }

        return new Position(line, offset);
    }

    /**
     * Links inside the documentation are not resolved to elements.
     */
    @Override
    public PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
        return null;
    }

    /**
     * The element at the caret is passed on unchanged, so it is the element generateDoc receives.
     */
    @Nullable
    @Override
    public PsiElement getCustomDocumentationElement(@NotNull Editor editor, @NotNull PsiFile file,
                                                    @Nullable PsiElement contextElement, int targetOffset) {
        return contextElement;
    }

    /**
     * No images are supplied for documentation.
     */
    @Nullable
    @Override
    public Image getLocalImageForElement(@NotNull PsiElement element, @NotNull String imageSpec) {
        return null;
    }

    /**
     * Returns the first editor showing the file's document in the element's project. It returns
     * null when the file has no loaded document or no open editor. When several editors show the
     * same document, only the first is used.
     */
    private static Editor editorForFile(@NotNull PsiElement element, @NotNull VirtualFile file) {
        Editor[] editors = new Editor[0];
        Document document = FileDocumentManager.getInstance().getDocument(file);
        if (document != null) {
            editors = EditorFactory.getInstance().getEditors(document, element.getProject());
        }

        return editors.length > 0 ? editors[0] : null;
    }

    /**
     * The element must not be null, because Optional.of rejects null. A missing containing file or
     * virtual file makes the result null.
     */
    private static Editor editorForElement(PsiElement element) {
        return Optional.of(element)
                .map(PsiElement::getContainingFile)
                .map(PsiFile::getVirtualFile)
                .map(file -> editorForFile(element, file))
                .orElse(null);
    }

    /**
     * Builds the documentation element for a completion-list entry by asking the server to resolve
     * the item. Any object that is not a CompletionItem is logged and ignored.
     */
    @Nullable
    @Override
    public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
        CompletionItem item = ObjectUtils.tryCast(object, CompletionItem.class);
        if (item == null) {
            LOGGER.warn(String.format(Locale.ROOT, "Cast to CompletionItem error: %s", object));
            return null;
        }

        Project project = psiManager.getProject();
        String uri = FileUtils.projectToUri(project);
        // Takes the first server wrapper registered for the project URI that is non-null, usable
        // for this project and backed by an AceRequestManager. Other request managers are skipped.
        RequestManager aceRequestManager = IntellijLanguageClient.getAllServerWrappers(uri).stream().filter(Objects::nonNull)
                .filter(wrapper -> LanguageServerUtil.isLanguageServerUsable(wrapper, project))
                .map(LanguageServerWrapper::getRequestManager).filter(Objects::nonNull)
                .filter(r -> r instanceof AceRequestManager).findFirst().orElse(null);
        if (aceRequestManager == null) {
            LOGGER.warn("getDocumentationElementForLookupItem failed: aceRequestManager is null");
            return null;
        }
        CompletableFuture<CompletionItem> request = aceRequestManager.resolveCompletionItem(item);
        // The placeholder starts with an empty hover string and is returned even if resolution
        // fails or times out. The caller therefore always gets a non-null element once a request
        // manager is found.
        FakeLookuplPsiElement fakeLookuplPsiElement = new FakeLookuplPsiElement(element.getContainingFile(), "");

        if (request != null) {
            try {
                // A fixed 2000 ms wait, separate from the configurable hover timeout. Failures are
                // swallowed and leave the placeholder text empty.
                CompletionItem completionItem = request.get(2000, TimeUnit.MILLISECONDS);
                Either<String, MarkupContent> documentation = completionItem.getDocumentation();
                if (documentation != null) {
                    String doc;
                    // A non-empty plain string wins; otherwise markup content supplies its value.
                    // Only an empty plain string reaches the fallback: Either.forLeft("") is left
                    // but empty and not right, so it gets the localized "no documentation found"
                    // message.
                    if (documentation.isLeft() && !documentation.getLeft().isEmpty()) {
                        doc = documentation.getLeft();
                    } else if (documentation.isRight()) {
                        doc = documentation.getRight().getValue();
                    } else {
                        doc = CodeInsightBundle.message("no.documentation.found");
                    }
                    fakeLookuplPsiElement.settHoverStr(doc);
                }
            } catch (TimeoutException | InterruptedException | JsonRpcException | ExecutionException ignored) {

            }
        }
        // Returned to the IDE, which later passes it to generateDoc; there the stored string is
        // returned as the popup content.
        return fakeLookuplPsiElement;
    }
}
