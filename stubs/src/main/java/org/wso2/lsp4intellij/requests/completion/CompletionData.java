/*
 * Replacement for the LSP client library's completion data (no registry serves the library): what a server puts
 * in a completion item's data, the locations of the item's declaration and definition (read from its JSON).
 */
package org.wso2.lsp4intellij.requests.completion;

import org.eclipse.lsp4j.Location;

public class CompletionData {
    private Location declaration;

    private Location definition;

    public Location getDeclaration() {
        return declaration;
    }

    public Location getDefinition() {
        return definition;
    }
}
