// Stand-in for the Android plug-in's block of a Gradle build file (Gradle DSL parser): `name { ... }` with its
// children in file order. A child block is read as a plain block and takes the type a model asks for (through its
// description) when first asked; blocks and properties a model adds are written back with the file.
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.semantics.PropertiesElementDescription;
import com.google.common.collect.ImmutableMap;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradlePropertiesDslElement extends GradleDslElementImpl {
  protected final List<GradleDslElement> myChildren = new ArrayList<>();

  public GradlePropertiesDslElement(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }

  /** The blocks this block knows by name, typed as they are read. */
  @NotNull
  protected ImmutableMap<String, PropertiesElementDescription> getChildPropertiesElementsDescriptionMap() {
    return ImmutableMap.of();
  }

  @Nullable
  public PropertiesElementDescription getChildPropertiesElementDescription(String name) {
    return getChildPropertiesElementsDescriptionMap().get(name);
  }

  @Override
  public boolean isBlockElement() {
    return true;
  }

  @NotNull
  public List<GradleDslElement> getAllElements() {
    return new ArrayList<>(myChildren);
  }

  /** Adds a child as read from the file (nothing to write back). */
  public void addParsedElement(@NotNull GradleDslElement element) {
    element.setParent(this);
    myChildren.add(element);
  }

  @Nullable
  public GradleDslElement getPropertyElement(@NotNull String name) {
    for (GradleDslElement child : myChildren) {
      if (name.equals(child.getName()) && !(child instanceof GradleDslRawElement)) {
        return child;
      }
    }
    return null;
  }

  @Nullable
  public <T extends GradleDslElement> T getPropertyElement(@NotNull String name, @NotNull Class<T> clazz) {
    GradleDslElement element = getPropertyElement(name);
    return clazz.isInstance(element) ? clazz.cast(element) : null;
  }

  @Nullable
  public <T extends GradlePropertiesDslElement> T getPropertyElement(@NotNull PropertiesElementDescription<T> description) {
    GradleDslElement element = getPropertyElement(description.name);
    if (element == null || description.clazz.isInstance(element)) {
      return description.clazz.cast(element);
    }
    return element instanceof GradlePropertiesDslElement block ? retype(block, description) : null;
  }

  @NotNull
  public <T extends GradlePropertiesDslElement> T ensurePropertyElement(@NotNull PropertiesElementDescription<T> description) {
    return ensurePropertyElementAt(description, myChildren.size());
  }

  @NotNull
  public <T extends GradlePropertiesDslElement> T ensurePropertyElementAt(
      @NotNull PropertiesElementDescription<T> description, int index) {
    T element = getPropertyElement(description);
    if (element != null) {
      return element;
    }
    element = description.constructor.apply(this, GradleNameElement.create(description.name));
    myChildren.add(Math.min(Math.max(index, 0), myChildren.size()), element);
    setModified();
    return element;
  }

  @NotNull
  public <T extends GradlePropertiesDslElement> T ensurePropertyElementBefore(
      @NotNull PropertiesElementDescription<T> description, @NotNull Class<?> before) {
    int index = myChildren.size();
    for (int i = 0; i < myChildren.size(); i++) {
      if (before.isInstance(myChildren.get(i)) || before.getSimpleName().equals(myChildren.get(i).getName())) {
        index = i;
        break;
      }
    }
    return ensurePropertyElementAt(description, index);
  }

  @NotNull
  public <T extends GradlePropertiesDslElement> T ensureNamedPropertyElement(
      @NotNull PropertiesElementDescription<T> description, @NotNull GradleNameElement name) {
    GradleDslElement element = getPropertyElement(name.name());
    if (description.clazz.isInstance(element)) {
      return description.clazz.cast(element);
    }
    if (element instanceof GradlePropertiesDslElement block) {
      return retype(block, description);
    }
    T created = description.constructor.apply(this, name);
    myChildren.add(created);
    setModified();
    return created;
  }

  /** Adds a new child at the end and marks the file to be written. */
  public void setNewElement(@NotNull GradleDslElement element) {
    element.setParent(this);
    myChildren.add(element);
    setModified();
  }

  public void removeProperty(@NotNull String name) {
    if (myChildren.removeIf(child -> name.equals(child.getName()) && !(child instanceof GradleDslRawElement))) {
      setModified();
    }
  }

  public void removeProperty(@NotNull GradleDslElement element) {
    if (myChildren.remove(element)) {
      setModified();
    }
  }

  /** The value of a property `name value` of this block, or null. */
  @Nullable
  public Object getLiteral(@NotNull String name) {
    GradleDslLiteral literal = getPropertyElement(name, GradleDslLiteral.class);
    return literal == null ? null : literal.getValue();
  }

  /** Sets (adding it where missing) the property `name value`. */
  public void setLiteral(@NotNull String name, @NotNull Object value) {
    GradleDslLiteral literal = getPropertyElement(name, GradleDslLiteral.class);
    if (literal == null) {
      literal = new GradleDslLiteral(this, GradleNameElement.create(name));
      setNewElement(literal);
    }
    literal.setValue(value);
  }

  @NotNull
  public <T> List<T> getValues(@NotNull Class<T> clazz) {
    List<T> result = new ArrayList<>();
    for (GradleDslElement child : myChildren) {
      if (clazz.isInstance(child)) {
        result.add(clazz.cast(child));
      }
    }
    return result;
  }

  @NotNull
  private <T extends GradlePropertiesDslElement> T retype(@NotNull GradlePropertiesDslElement block,
                                                          @NotNull PropertiesElementDescription<T> description) {
    T typed = description.constructor.apply(this, block.getNameElement());
    for (GradleDslElement child : block.myChildren) {
      typed.addParsedElement(child);
    }
    myChildren.set(myChildren.indexOf(block), typed);
    return typed;
  }

  @Override
  public void write(@NotNull StringBuilder out, @NotNull String indent) {
    out.append(indent).append(getName()).append(" {\n");
    writeChildren(out, indent + "    ");
    out.append(indent).append("}\n");
  }

  protected void writeChildren(@NotNull StringBuilder out, @NotNull String indent) {
    for (GradleDslElement child : myChildren) {
      child.write(out, indent);
    }
  }
}
