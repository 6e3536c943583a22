package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceValue;

/**
 * 同时作为资源条目和资源值的类型
 */
public interface BasicHosResourceItem extends HosResourceItem, ResourceValue {}
