// Stand-in for the host's node of an imported external-system model (Gradle): its kind (key), data and children.
package com.intellij.openapi.externalSystem.model;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataNode<T> {
  @Nullable private final Key<T> myKey;
  @NotNull private final T myData;
  private final List<DataNode<?>> myChildren = new ArrayList<>();

  public DataNode(@NotNull T data) {
    myKey = null;
    myData = data;
  }

  /**
   * This stub ignores the parent argument, whereas the host's DataNode keeps it as the node's
   * parent.
   */
  public DataNode(@NotNull Key<T> key, @NotNull T data, @Nullable DataNode<?> parent) {
    myKey = key;
    myData = data;
  }

  @Nullable
  public Key<T> getKey() {
    return myKey;
  }

  @NotNull
  public T getData() {
    return myData;
  }

  @NotNull
  public <C> DataNode<C> createChild(@NotNull Key<C> key, @NotNull C data) {
    DataNode<C> child = new DataNode<>(key, data, this);
    myChildren.add(child);
    return child;
  }

  @NotNull
  public List<DataNode<?>> getChildren() {
    return myChildren;
  }
}
