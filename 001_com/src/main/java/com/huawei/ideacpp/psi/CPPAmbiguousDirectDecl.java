/*
 * Marker node type without members, distinguished from other nodes by instanceof.
 */
package com.huawei.ideacpp.psi;

public interface CPPAmbiguousDirectDecl extends CPPPsiElement {
}
