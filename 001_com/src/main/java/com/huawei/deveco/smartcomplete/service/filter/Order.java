/*
 * Gives each filter a sort key; FilterManager runs filters in ascending order.
 */
package com.huawei.deveco.smartcomplete.service.filter;

/**
 * 排序接口
 *
 */
public interface Order {
    int getOrder();
}
