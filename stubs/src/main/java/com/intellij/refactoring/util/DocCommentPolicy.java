/*
 * Stand-in for the host's policy for the doc comments of moved members (0 keeps them as they are).
 */
package com.intellij.refactoring.util;

public class DocCommentPolicy {
    public static final int ASIS = 0;
    public static final int MOVE = 1;
    public static final int COPY = 2;

    private final int myPolicy;

    public DocCommentPolicy(int policy) {
        myPolicy = policy;
    }

    public int getJavaDocPolicy() {
        return myPolicy;
    }
}
