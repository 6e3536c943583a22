package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * Marker interface for statements.
 */
public interface Statement extends CPPPsiElement {
}
