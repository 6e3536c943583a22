// Part of the Gradle DSL model stand-in: one property model over a value read and written through the parsed file
// (a block's property, a part of a dependency's notation).
package com.android.tools.idea.gradle.dsl.model.ext;

import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.PropertyType;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleNameElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GroovyText;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradlePropertyModelImpl implements PasswordPropertyModel {
  private final String myName;
  private final Supplier<Object> myGetter;
  private final Consumer<Object> mySetter;
  private final Runnable myDelete;

  public GradlePropertyModelImpl(@NotNull String name, @NotNull Supplier<Object> getter,
                                 @NotNull Consumer<Object> setter, @NotNull Runnable delete) {
    myName = name;
    myGetter = getter;
    mySetter = setter;
    myDelete = delete;
  }

  /** The property `name value` of a block; a file property is written as file('path') and read as the path. */
  @NotNull
  public static GradlePropertyModelImpl of(@NotNull GradlePropertiesDslElement block, @NotNull String name,
                                           boolean isFile) {
    Supplier<Object> getter = () -> {
      GradleDslLiteral literal = block.getPropertyElement(name, GradleDslLiteral.class);
      if (literal == null) {
        return null;
      }
      String file = isFile ? GroovyText.callArguments(literal.getExpression(), "file") : null;
      return file != null ? GroovyText.valueOf(file) : GroovyText.listOrValue(literal.getExpression());
    };
    Consumer<Object> setter = value -> {
      GradleDslLiteral literal = block.getPropertyElement(name, GradleDslLiteral.class);
      if (literal == null) {
        literal = new GradleDslLiteral(block, GradleNameElement.create(name));
        block.setNewElement(literal);
      }
      literal.setValue(isFile && value instanceof String path ? new File(path) : value);
    };
    return new GradlePropertyModelImpl(name, getter, setter, () -> block.removeProperty(name));
  }

  @Override
  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  @NotNull
  public String getFullyQualifiedName() {
    // Just the bare name in this stub, whereas the plug-in's model prefixes the names of the
    // enclosing blocks.
    return myName;
  }

  @Override
  @Nullable
  public <T> T getValue(@NotNull ValueType<T> type) {
    return type.cast(myGetter.get());
  }

  @Override
  @Nullable
  public String valueAsString() {
    Object value = myGetter.get();
    return value == null ? null : value.toString();
  }

  @Override
  @NotNull
  public String forceString() {
    String value = valueAsString();
    return value == null ? "" : value;
  }

  @Override
  @Nullable
  public Boolean toBoolean() {
    return myGetter.get() instanceof Boolean value ? value : null;
  }

  @Override
  @Nullable
  public Integer toInt() {
    return myGetter.get() instanceof Integer value ? value : null;
  }

  @Override
  @Nullable
  public List<GradlePropertyModel> toList() {
    if (!(myGetter.get() instanceof List<?> items)) {
      return null;
    }
    List<GradlePropertyModel> models = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      Object item = items.get(i);
      int index = i;
      models.add(new GradlePropertyModelImpl(myName + "[" + i + "]", () -> item, value -> {
        List<Object> changed = new ArrayList<>((List<?>) myGetter.get());
        changed.set(index, value);
        mySetter.accept(changed);
      }, () -> {
        List<Object> changed = new ArrayList<>((List<?>) myGetter.get());
        changed.remove(index);
        mySetter.accept(changed);
      }));
    }
    return models;
  }

  @Override
  public void setValue(@NotNull Object value) {
    mySetter.accept(value);
  }

  @Override
  public void delete() {
    myDelete.run();
  }

  @Override
  @NotNull
  public ResolvedPropertyModel resolve() {
    // Here this does no resolving and returns the same model, whereas the plug-in's resolve
    // follows references to other properties.
    return this;
  }

  @Override
  @NotNull
  public PropertyType getPropertyType() {
    // Fixed at REGULAR in this stub, whereas the plug-in's model also reports other kinds, such as
    // variables.
    return PropertyType.REGULAR;
  }

  @Override
  public String toString() {
    return String.valueOf(valueAsString());
  }
}
