package com.huawei.deveco.panda.bridge;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.debug.Variable;

/**
 * An object is stored in VariableStore.
 */
public interface IVariableContainer {
    /**
     * Expand a structured data as arrays return all elements of the array.
     *
     * @param variableManager Variable manager.
     * @return List of next level variables.
     */
    default CompletableFuture<List<Variable>> expand(VariableManager variableManager) {
        // Null filter, start and count request the whole child list, so every implementation has
        // to accept null for all three.
        return expand(variableManager, null, null, null);
    }

    /**
     * Expand a structured data.
     *
     * @param variableManager Variable manager.
     * @param filter          Types of variables to set.
     * @param start           The index of the first variables.
     * @param count           Number of final variables.
     * @return List of next level variables.
     */
    CompletableFuture<List<Variable>> expand(
        VariableManager variableManager,
        String filter,
        Integer start,
        Integer count);

    /**
     * Change value of a variable in cdt.
     *
     * @param variableManager Variable manager.
     * @param name            Target variable name.
     * @param value           Value to set.
     */
    void setValue(VariableManager variableManager, String name, String value);

}
