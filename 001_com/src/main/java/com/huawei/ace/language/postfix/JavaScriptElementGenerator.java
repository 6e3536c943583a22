package com.huawei.ace.language.postfix;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.intellij.openapi.project.Project;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Generates JS PSI elements from the given text representation
 */
public abstract class JavaScriptElementGenerator {

    /**
     * Project-level service lookup, so the implementation class has to be registered as this
     * service for the project. Each project gets its own generator bound to it.
     */
    public static JavaScriptElementGenerator getInstance(Project project) {
        return project.getService(JavaScriptElementGenerator.class);
    }

    @NotNull
    public abstract JavaScriptExpression createExpressionFromText(@NotNull String text) throws IncorrectOperationException;

    /**
     * Generates an arbitrary element in the context of a dummy file.
     *
     * @param clazz       The class of the element to generate.
     * @param text        Text of a dummy file that will be used to generate given element.
     * @param <T>         Type of the generated element
     * @return Newly generated element
     * @throws IllegalArgumentException if requested type can't be represented in the given text or if generated
     *                                  element type doesn't match the requested one
     */
    @NotNull
    public abstract <T> T createFromText(Class<T> clazz, String text);
}
