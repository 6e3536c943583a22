// Stand-in for the host's InvalidExpressionException: a console filter's pattern that cannot be used.
package com.intellij.execution.filters;

public class InvalidExpressionException extends RuntimeException {
    public InvalidExpressionException(String message) {
        super(message);
    }
}
