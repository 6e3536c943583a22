// Stand-in for the host's key of data in an imported project's tree: the data's class name and the weight that
// orders the handling of the kinds of data (lower first).
package com.intellij.openapi.externalSystem.model;

import org.jetbrains.annotations.NotNull;

public class Key<T> implements Comparable<Key<?>> {
  @NotNull private final String myDataClass;
  private final int myProcessingWeight;

  public Key(@NotNull String dataClass, int processingWeight) {
    myDataClass = dataClass;
    myProcessingWeight = processingWeight;
  }

  @NotNull
  public static <T> Key<T> create(@NotNull Class<T> dataClass, int processingWeight) {
    return new Key<>(dataClass.getName(), processingWeight);
  }

  public int getProcessingWeight() {
    return myProcessingWeight;
  }

  @NotNull
  public String getDataType() {
    return myDataClass;
  }

  @Override
  public int compareTo(@NotNull Key<?> other) {
    return Integer.compare(myProcessingWeight, other.myProcessingWeight);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Key && ((Key<?>) o).myDataClass.equals(myDataClass);
  }

  @Override
  public int hashCode() {
    return myDataClass.hashCode();
  }

  @Override
  public String toString() {
    return myDataClass;
  }
}
