/*
 * Declares no members, so it serves only as a type tag.
 */
package com.huawei.deveco.previewer.ohos.toolchain;

public interface JSModel {
}
