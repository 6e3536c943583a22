package com.huawei.deveco.projectmgmt.ohos.signature.model;

/**
 * The "acls" object of the debug profile (the access-control lists it allows). Nothing reads its content yet, so it holds no fields.
 */
public class AclList {
}
