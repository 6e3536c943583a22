/*
 * Replacement for the LSP client library's completion data handler (no registry serves the library): the
 * definition of each declaration that completion items named, so that going to an item's declaration can go on to
 * its definition.
 */
package org.wso2.lsp4intellij.requests.completion;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.lsp4j.Location;

public class CompletionDataHandler {
    private final Map<Location, Location> definitions = new ConcurrentHashMap<>();

    /** Keeps the definition of the declaration; a declaration without a definition is left out. */
    public void buildMapping(Location declaration, Location definition) {
        if (declaration != null && definition != null) {
            definitions.put(declaration, definition);
        }
    }

    /** Forgets the declarations of earlier completions. */
    public void reset() {
        definitions.clear();
    }

    public Location getDefinitionLoc(Location declaration) {
        return declaration == null ? null : definitions.get(declaration);
    }
}
