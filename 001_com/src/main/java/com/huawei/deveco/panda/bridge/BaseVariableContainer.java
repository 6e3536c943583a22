/*
 * Variable container that expands by fetching the properties of its stored object ID from the
 * VariableManager; the filter, start and count arguments are ignored and setValue does nothing.
 */
package com.huawei.deveco.panda.bridge;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.debug.Variable;

/**
 * Base variable container object.
 */
public class BaseVariableContainer implements IVariableContainer {
    private String objectId;
    private String evaluateName;

    /**
     * Uses an empty evaluate name.
     */
    public BaseVariableContainer(String objectId) {
        this(objectId, "");
    }

    public BaseVariableContainer(String objectId, String evaluateName) {
        this.objectId = objectId;
        this.evaluateName = evaluateName;
    }

    @Override
    public CompletableFuture<List<Variable>> expand(
        VariableManager variableManager,
        String filter,
        Integer start,
        Integer count) {
        // No paging is applied here, so the caller gets every variable the VariableManager returns
        // for the object.
        return variableManager.getVariableByObjectId(objectId);
    }

    @Override
    public void setValue(
        VariableManager variableManager,
        String name,
        String value) {
    }

}
