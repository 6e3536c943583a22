package com.huawei.deveco.projectmgmt.ohos.signature.model;

/**
 * The "bundle-info" object of the debug profile (the bundle the profile signs). Nothing reads its content yet, so it holds no fields.
 */
public class BundleInfo {
}
