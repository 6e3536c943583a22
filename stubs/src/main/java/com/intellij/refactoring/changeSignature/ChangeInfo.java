/*
 * Stand-in for the host's ChangeInfo: the change of a method's signature that a refactoring makes.
 */
package com.intellij.refactoring.changeSignature;

public interface ChangeInfo {
}
