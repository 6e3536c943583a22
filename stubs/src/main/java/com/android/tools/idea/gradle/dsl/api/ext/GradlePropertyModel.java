// Stand-in for the Android plug-in's model of one property of a Gradle build file (Gradle DSL model API): its value
// read and set in the file.
package com.android.tools.idea.gradle.dsl.api.ext;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradlePropertyModel {
  ValueType<String> STRING_TYPE = new ValueType<>(String.class);
  ValueType<Integer> INTEGER_TYPE = new ValueType<>(Integer.class);
  ValueType<Boolean> BOOLEAN_TYPE = new ValueType<>(Boolean.class);
  ValueType<Object> OBJECT_TYPE = new ValueType<>(Object.class);

  /** The type a value is read as. */
  final class ValueType<T> {
    private final Class<T> myClass;

    public ValueType(@NotNull Class<T> clazz) {
      myClass = clazz;
    }

    @Nullable
    public T cast(@Nullable Object value) {
      if (value == null) {
        return null;
      }
      if (myClass == String.class && !(value instanceof List)) {
        return myClass.cast(value.toString());
      }
      return myClass.isInstance(value) ? myClass.cast(value) : null;
    }
  }

  @NotNull
  String getName();

  @NotNull
  String getFullyQualifiedName();

  @Nullable
  <T> T getValue(@NotNull ValueType<T> type);

  /** The value as a string, or null when there is none. */
  @Nullable
  String valueAsString();

  /** The value as a string, or "" when there is none. */
  @NotNull
  String forceString();

  @Nullable
  Boolean toBoolean();

  @Nullable
  Integer toInt();

  /** The items of a list value, each as a model, or null when the value is no list. */
  @Nullable
  List<GradlePropertyModel> toList();

  void setValue(@NotNull Object value);

  void delete();

  @NotNull
  ResolvedPropertyModel resolve();

  @NotNull
  PropertyType getPropertyType();
}
