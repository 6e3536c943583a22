/*
 * Marker type; BuildToolFactory picks BuildService for compile models implementing it.
 */
package com.huawei.deveco.previewer.ohos.toolchain;

public interface ETSModel {
}
