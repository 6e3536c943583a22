/*
 * Node exposing its captures as a never-null, possibly empty list.
 */
package com.huawei.ideacpp.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CPPLambdaCapture extends CPPPsiElement {

  @NotNull
  List<CPPCapture> getCaptureList();
}
