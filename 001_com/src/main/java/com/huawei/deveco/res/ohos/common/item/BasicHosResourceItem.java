package com.huawei.deveco.res.ohos.common.item;

import com.huawei.deveco.res.common.ResourceValue;

/**
 * A basic resource item that is also its own resource value.
 */
public interface BasicHosResourceItem extends HosResourceItem, ResourceValue {
}
