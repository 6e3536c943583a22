/*
 * Marks a type id list and declares no members.
 */
package com.huawei.ideacpp.psi;

public interface CPPTypeIdList extends CPPPsiElement {
}
