package com.huawei.ideacpp.psi;

public interface CPPStructBody extends CPPPsiElement {
}
