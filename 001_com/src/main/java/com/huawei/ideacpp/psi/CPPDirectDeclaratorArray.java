/*
 * Marker node type recognised only through instanceof.
 */
package com.huawei.ideacpp.psi;

public interface CPPDirectDeclaratorArray extends CPPPsiElement {
}
