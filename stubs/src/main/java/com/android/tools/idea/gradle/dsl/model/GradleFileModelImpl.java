// Stand-in for the Android plug-in's model of one Gradle file (Gradle DSL model): the parsed file, written back by
// applyChanges.
package com.android.tools.idea.gradle.dsl.model;

import com.android.tools.idea.gradle.dsl.api.BuildModelNotification;
import com.android.tools.idea.gradle.dsl.api.GradleFileModel;
import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GradleFileModelImpl implements GradleFileModel {
  @NotNull protected GradleDslFile myGradleDslFile;

  protected GradleFileModelImpl(@NotNull GradleDslFile gradleDslFile) {
    myGradleDslFile = gradleDslFile;
  }

  @Override
  @NotNull
  public Project getProject() {
    return myGradleDslFile.getProject();
  }

  @Override
  public void reparse() {
    myGradleDslFile.reparse();
  }

  @Override
  public boolean isModified() {
    return myGradleDslFile.isModified();
  }

  @Override
  public void resetState() {
    myGradleDslFile.resetState();
  }

  @Override
  @NotNull
  public VirtualFile getVirtualFile() {
    return myGradleDslFile.getFile();
  }

  @Override
  public void applyChanges() {
    myGradleDslFile.applyChanges();
    myGradleDslFile.saveAllChanges();
  }

  @Override
  @NotNull
  public Map<String, List<BuildModelNotification>> getNotifications() {
    // Always an empty map in this stub, whereas the plug-in's model returns the notifications
    // collected while the file was parsed.
    return Map.of();
  }

  @Override
  @Nullable
  public PsiFile getPsiFile() {
    return PsiManager.getInstance(getProject()).findFile(getVirtualFile());
  }

  @Override
  @NotNull
  public Map<String, GradlePropertyModel> getInScopeProperties() {
    return GradleDslBlockModel.propertiesOf(myGradleDslFile);
  }

  @Override
  @NotNull
  public List<GradlePropertyModel> getDeclaredProperties() {
    return new ArrayList<>(getInScopeProperties().values());
  }

  @Override
  @Nullable
  public PsiElement getPsiElement() {
    return getPsiFile();
  }
}
