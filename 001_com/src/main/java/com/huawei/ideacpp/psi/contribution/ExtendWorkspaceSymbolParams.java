/*
 * Carries a workspace-symbol query plus an extra queryType string naming the kind of result
 * wanted; ExtendWorkspaceSymbolProvider fills it with a QueryKind name. toString, equals and
 * hashCode are overridden so the added field takes part in printing, comparison and hashing
 * alongside the inherited fields.
 */
package com.huawei.ideacpp.psi.contribution;

import java.util.Objects;

import org.eclipse.lsp4j.WorkspaceSymbolParams;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;
import org.eclipse.lsp4j.util.Preconditions;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

public class ExtendWorkspaceSymbolParams extends WorkspaceSymbolParams {

    /**
     * Assigned only in the constructor, which rejects null, and no setter is shown.
     */
    private String queryType;

    /**
     * Construct ExtendWorkspaceSymbolParams
     */
    public ExtendWorkspaceSymbolParams(@NonNull String query, @NonNull  String queryType) {
        super(query);
        // checkNotNull throws when queryType is null, so every constructed instance carries a
        // kind.
        this.queryType = Preconditions.checkNotNull(queryType, "queryType");
    }

    @Override
    @Pure
    public String toString() {
        ToStringBuilder b = new ToStringBuilder(this);
        b.add("query", getQuery());
        b.add("queryType", this.queryType);
        b.add("workDoneToken", getWorkDoneToken());
        b.add("partialResultToken", getPartialResultToken());
        return b.toString();
    }

    @Override
    @Pure
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        if (!super.equals(obj))
            return false;
        ExtendWorkspaceSymbolParams other = (ExtendWorkspaceSymbolParams) obj;
        if (getQuery() == null && other.getQuery() != null || queryType == null && other.queryType != null)
            return false;
        return getQuery().equals(other.getQuery()) && queryType.equals(other.queryType);
    }

    @Override
    public int hashCode() {
        // Mixes the parent's hash with the query and the type, so two params that differ only in
        // queryType will usually hash differently.
        return Objects.hash(super.hashCode(), getQuery(), queryType);
    }
}
