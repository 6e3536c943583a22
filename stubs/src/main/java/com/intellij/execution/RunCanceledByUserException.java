// Stand-in for the host's RunCanceledByUserException: a run the user cancelled.
package com.intellij.execution;

public class RunCanceledByUserException extends ExecutionException {
    public RunCanceledByUserException() {
        super("Run canceled by user");
    }
}
