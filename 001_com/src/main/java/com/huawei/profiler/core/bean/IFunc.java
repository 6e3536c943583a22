package com.huawei.profiler.core.bean;

import java.util.List;

/**
 * A function call of a trace, in its call tree: the caller is its parent, the calls it made are
 * its children.
 *
 * @param <T> type of the calls of the tree
 */
public interface IFunc<T extends IFunc<T>> extends TimeBoundedData {
    String getFuncName();

    T getParent();

    List<T> getChildren();
}
