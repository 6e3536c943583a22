// Stand-in for the Android plug-in's model of a block of a Gradle build file (Gradle DSL model): its properties as
// property models.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.PasswordPropertyModel;
import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import com.android.tools.idea.gradle.dsl.model.ext.GradlePropertyModelImpl;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslElement;
import com.android.tools.idea.gradle.dsl.parser.elements.GradleDslLiteral;
import com.android.tools.idea.gradle.dsl.parser.elements.GradlePropertiesDslElement;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the plug-in's block model, this stub gives null for the block's PSI element, and its
 * in-scope and declared properties list only the block's literal children, each name once, with no
 * variables or nested blocks.
 */
public abstract class GradleDslBlockModel implements GradleDslModel {
  @NotNull protected GradlePropertiesDslElement myDslElement;

  protected GradleDslBlockModel(@NotNull GradlePropertiesDslElement dslElement) {
    myDslElement = dslElement;
  }

  @NotNull
  protected ResolvedPropertyModel getModelForProperty(@NotNull String property) {
    return GradlePropertyModelImpl.of(myDslElement, property, false);
  }

  @NotNull
  protected ResolvedPropertyModel getFileModelForProperty(@NotNull String property) {
    return GradlePropertyModelImpl.of(myDslElement, property, true);
  }

  @NotNull
  protected PasswordPropertyModel getPasswordModelForProperty(@NotNull String property) {
    return GradlePropertyModelImpl.of(myDslElement, property, false);
  }

  @Override
  @NotNull
  public Map<String, GradlePropertyModel> getInScopeProperties() {
    return propertiesOf(myDslElement);
  }

  @Override
  @NotNull
  public List<GradlePropertyModel> getDeclaredProperties() {
    return new ArrayList<>(propertiesOf(myDslElement).values());
  }

  @Override
  @Nullable
  public PsiElement getPsiElement() {
    return null;
  }

  /** The properties `name value` of a block, by name. */
  @NotNull
  public static Map<String, GradlePropertyModel> propertiesOf(@NotNull GradlePropertiesDslElement block) {
    Map<String, GradlePropertyModel> properties = new LinkedHashMap<>();
    for (GradleDslElement child : block.getAllElements()) {
      if (child instanceof GradleDslLiteral) {
        properties.putIfAbsent(child.getName(), GradlePropertyModelImpl.of(block, child.getName(), false));
      }
    }
    return properties;
  }
}
