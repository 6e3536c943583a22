// Stand-in for the Android plug-in's literal of a Gradle build file (Gradle DSL parser): one property or statement
// `name value`, `name = value` or `name(value)`, holding its value as the Groovy expression text.
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.api.ext.PropertyType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleDslLiteral extends GradleDslElementImpl {
  /** How the value is written after the name. */
  public enum Form { METHOD, ASSIGNMENT, CALL }

  @NotNull private String myExpression = "";
  @NotNull private Form myForm = Form.METHOD;
  private PropertyType myType = PropertyType.REGULAR;

  public GradleDslLiteral(@NotNull GradleDslElement parent, @NotNull GradleNameElement name) {
    super(parent, name);
  }

  public void setElementType(@NotNull PropertyType type) {
    myType = type;
  }

  public PropertyType getElementType() {
    return myType;
  }

  public void setForm(@NotNull Form form) {
    myForm = form;
  }

  @NotNull
  public String getExpression() {
    return myExpression;
  }

  /** The expression as read from the file (nothing to write back). */
  public void setParsedExpression(@NotNull String expression) {
    myExpression = expression.trim();
  }

  /** Sets the Groovy expression as written. */
  public void setExpression(@NotNull String expression) {
    myExpression = expression.trim();
    setModified();
  }

  /** The value: a quoted string unquoted, a whole number, true or false; any other expression as written. */
  @Nullable
  public Object getValue() {
    return GroovyText.valueOf(myExpression);
  }

  public void setValue(@NotNull Object value) {
    setExpression(GroovyText.expressionOf(value));
  }

  @Override
  public void write(@NotNull StringBuilder out, @NotNull String indent) {
    out.append(indent).append(getName());
    switch (myForm) {
      case ASSIGNMENT -> out.append(" = ").append(myExpression);
      case CALL -> out.append('(').append(myExpression).append(')');
      default -> out.append(myExpression.isEmpty() ? "" : " " + myExpression);
    }
    out.append('\n');
  }
}
