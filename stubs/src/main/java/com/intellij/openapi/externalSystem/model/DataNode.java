// Stand-in for the host's node of an imported external-system model (Gradle): its data and children.
package com.intellij.openapi.externalSystem.model;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class DataNode<T> {
  @NotNull private final T myData;
  private final List<DataNode<?>> myChildren = new ArrayList<>();

  public DataNode(@NotNull T data) {
    myData = data;
  }

  @NotNull
  public T getData() {
    return myData;
  }

  @NotNull
  public <C> DataNode<C> createChild(@NotNull Key<C> key, @NotNull C data) {
    DataNode<C> child = new DataNode<>(data);
    myChildren.add(child);
    return child;
  }

  @NotNull
  public List<DataNode<?>> getChildren() {
    return myChildren;
  }
}
