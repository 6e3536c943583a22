package com.huawei.deveco.res.databind.res;

/**
 * The data-binding declarations of a layout (its variables and imports), as a resource repository gives them.
 */
public interface HosDataBindingInfo {
}
