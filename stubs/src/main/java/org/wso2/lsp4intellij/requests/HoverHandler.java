/*
 * Replacement for the LSP client library's hover helper (no registry serves the library): the text of a server's
 * hover answer, as markdown.
 */
package org.wso2.lsp4intellij.requests;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.Hover;
import org.eclipse.lsp4j.MarkedString;
import org.eclipse.lsp4j.jsonrpc.messages.Either;

public class HoverHandler {
    private HoverHandler() {
    }

    /** The hover's contents: markup as it is, marked strings joined (code in fenced blocks); empty when none. */
    public static String getHoverString(Hover hover) {
        if (hover == null || hover.getContents() == null) {
            return "";
        }
        if (hover.getContents().isRight()) {
            return hover.getContents().getRight().getValue();
        }
        List<Either<String, MarkedString>> parts = hover.getContents().getLeft();
        return parts.stream().map(part -> part.isLeft() ? part.getLeft()
            : "```" + part.getRight().getLanguage() + "\n" + part.getRight().getValue() + "\n```")
            .collect(Collectors.joining("\n\n"));
    }
}
