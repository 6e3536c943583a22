/*
 * Lets a tree model reorder its nodes by a comparator in a given sort order.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import java.util.Comparator;

import javax.swing.SortOrder;

public interface TreeSorter<T> {
    void sort(Comparator<? super T> comparator, SortOrder sortOrder);
}
