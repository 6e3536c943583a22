/*
 * Extends the LSP4J rename request with a rename scope and two flags that ask for matches inside
 * strings and comments, and AceRequestManager.onRename sends it to the server. The flags are not
 * constructor arguments, so they stay false until their setters are called.
 */
package com.huawei.ace.lsp.extensions.client;

import java.util.Objects;

import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.RenameParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.jetbrains.annotations.NotNull;

public class ArkRenameParam extends RenameParams {
    private ArkScopeParam scope;
    private boolean isFindInStrings;
    private boolean isFindInComments;

    public ArkRenameParam(
            @NotNull TextDocumentIdentifier textDocument,
            @NotNull Position position,
            @NotNull String newName,
            @NotNull ArkScopeParam scope) {
        super(textDocument, position, newName);
        this.scope = scope;
    }

    public ArkScopeParam getScope() {
        return scope;
    }

    public void setScope(ArkScopeParam scope) {
        this.scope = scope;
    }

    public boolean isFindInStrings() {
        return isFindInStrings;
    }

    public void setFindInStrings(boolean findInStrings) {
        isFindInStrings = findInStrings;
    }

    public boolean isFindInComments() {
        return isFindInComments;
    }

    public void setFindInComments(boolean findInComments) {
        isFindInComments = findInComments;
    }

    /**
     * Checks the inherited rename fields first, then requires the other object to be an
     * ArkRenameParam with the same two flags and a scope that is either null on both sides or
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ArkRenameParam)) {
            return false;
        }
        ArkRenameParam other = (ArkRenameParam) obj;
        if (this.isFindInStrings != other.isFindInStrings
                || this.isFindInComments != other.isFindInComments) {
            return false;
        }
        if (this.scope == null) {
            return other.scope == null;
        } else return this.scope.equals(other.scope);
    }

    /**
     * Uses the same added fields as equals, so equal objects get equal hashes; the superclass hash
     * is multiplied by 31 and the hash of the scope and both flags is added.
     */
    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hash(scope, isFindInComments, isFindInStrings);
    }
}
