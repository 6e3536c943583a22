// Stand-in for the host's wizard exception: a step refuses to be left.
package com.intellij.ide.wizard;

public class CommitStepException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommitStepException(String message) {
        super(message);
    }
}
