/*
 * Stand-in for the host's ParameterInfo of a signature change: a parameter of a changed signature.
 */
package com.intellij.refactoring.changeSignature;

public interface ParameterInfo {
}
