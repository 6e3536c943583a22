// Stand-in for the Android plug-in's base element of a parsed Gradle build file (Gradle DSL parser): parent, name, and
// the modified flag that tells the file to write itself back.
package com.android.tools.idea.gradle.dsl.parser.elements;

import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GradleDslElementImpl implements GradleDslElement {
  @NotNull protected final GradleNameElement myName;
  @Nullable protected GradleDslElement myParent;

  protected GradleDslElementImpl(@Nullable GradleDslElement parent, @NotNull GradleNameElement name) {
    myParent = parent;
    myName = name;
  }

  @Override
  @NotNull
  public String getName() {
    return myName.name();
  }

  @Override
  @NotNull
  public GradleNameElement getNameElement() {
    return myName;
  }

  @Override
  @Nullable
  public GradleDslElement getParent() {
    return myParent;
  }

  @Override
  public void setParent(@Nullable GradleDslElement parent) {
    myParent = parent;
  }

  @Override
  public void setModified() {
    GradleDslFile file = getDslFile();
    if (file != null) {
      file.markModified();
    }
  }

  @Override
  public boolean isBlockElement() {
    return false;
  }

  @Nullable
  public GradleDslFile getDslFile() {
    GradleDslElement element = this;
    while (element != null && !(element instanceof GradleDslFile)) {
      element = element.getParent();
    }
    return (GradleDslFile) element;
  }

  /** Forgets changes not written: the file is read again. */
  public void resetState() {
    GradleDslFile file = getDslFile();
    if (file != null && file != this) {
      file.resetState();
    }
  }
}
