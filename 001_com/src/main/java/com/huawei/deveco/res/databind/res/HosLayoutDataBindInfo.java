package com.huawei.deveco.res.databind.res;

/**
 * The data-binding declarations of one layout file, kept with the file's resource items.
 */
public class HosLayoutDataBindInfo implements HosDataBindingInfo {
}
