// Stand-in for the Android plug-in's model of a part of a Gradle build file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api.util;

import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.intellij.psi.PsiElement;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradleDslModel {
  /** The properties of this part, by name. */
  @NotNull
  Map<String, GradlePropertyModel> getInScopeProperties();

  @NotNull
  List<GradlePropertyModel> getDeclaredProperties();

  /** No PSI is built for build files here: null. */
  @Nullable
  PsiElement getPsiElement();
}
