package com.huawei.deveco.projectmgmt.ohos.signature.model;

/**
 * The "validity" object of the debug profile (its not-before and not-after times). Nothing reads its content yet, so it holds no fields.
 */
public class Validity {
}
