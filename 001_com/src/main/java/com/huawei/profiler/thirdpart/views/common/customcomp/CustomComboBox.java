package com.huawei.profiler.thirdpart.views.common.customcomp;

import javax.swing.JComboBox;

/**
 * 自定义说明
 *<p>此类用于说明 使用泛型优化swing组件{@code JComboBox}</p>
 *
 * @param <E> 泛型
 *
 */
public class CustomComboBox<E> extends JComboBox {
}
