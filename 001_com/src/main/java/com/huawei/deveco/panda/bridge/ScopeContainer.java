/*
 * Scope variables shown to the debugger: the scope object's properties fetched by ID, then a
 * "this" entry and a "Return Value" entry when those remote objects were supplied. Each extra
 * entry is converted by the VariableManager and appended in turn. The result therefore keeps the
 * order scope properties, this, Return Value.
 */
package com.huawei.deveco.panda.bridge;

import com.github.kklisura.cdt.protocol.types.runtime.RemoteObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.debug.Variable;

/**
 * Scope container.
 */
public class ScopeContainer extends BaseVariableContainer {
    /**
     * Both stay null with the one-argument constructor, so expand then returns only the scope's
     * own properties.
     */
    private RemoteObject thisObj = null;
    private RemoteObject returnValue = null;

    public ScopeContainer(String objectId) {
        super(objectId);
    }

    public ScopeContainer(String objectId, RemoteObject thisObj, RemoteObject returnValue) {
        super(objectId);
        this.thisObj = thisObj;
        this.returnValue = returnValue;
    }

    @Override
    public CompletableFuture<List<Variable>> expand(
        VariableManager variableManager,
        String filter,
        Integer start,
        Integer count) {
        // Always asks the base for "all" and ignores the caller's filter; for example 3 scope
        // properties plus thisObj and returnValue give 5 variables, with "Return Value" last.
        return super.expand(variableManager, "all", start, count)
            .thenCompose(variables -> {
                if (thisObj == null) {
                    return CompletableFuture.completedFuture(variables);
                }
                CompletableFuture<List<Variable>> variableList = insertRemoteObject(
                    variableManager,
                    variables,
                    "this",
                    thisObj);
                if (variableList == null) {
                    return CompletableFuture.completedFuture(variables);
                }
                return variableList;
            })
            .thenCompose(variables -> {
                if (returnValue == null) {
                    return CompletableFuture.completedFuture(variables);
                }
                CompletableFuture<List<Variable>> variableList = insertRemoteObject(
                    variableManager,
                    variables,
                    "Return Value",
                    returnValue);
                if (variableList == null) {
                    return CompletableFuture.completedFuture(variables);
                }
                return variableList;
            });
    }

    private CompletableFuture<List<Variable>> insertRemoteObject(
        VariableManager variableManager,
        List<Variable> variables,
        String name,
        RemoteObject result
    ) {
        // Builds a new list with the converted variable appended, leaving the input list
        // unchanged.
        return variableManager.remoteObjectToVariable(name, result, "")
            .thenApply(variable -> {
                List<Variable> variableList = new ArrayList<>(variables);
                variableList.add(variable);
                return variableList;
            });
    }

}
