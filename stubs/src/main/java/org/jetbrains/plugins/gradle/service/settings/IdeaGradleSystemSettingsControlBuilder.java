// Stand-in for the Gradle plug-in's default builder of the system settings controls: the check box that stores the
// generated project files outside the project, unless it is dropped.
package org.jetbrains.plugins.gradle.service.settings;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

public class IdeaGradleSystemSettingsControlBuilder implements GradleSystemSettingsControlBuilder {
  private final GradleSettings myInitialSettings;
  private boolean myDropStoreExternallyCheckBox;
  private JCheckBox myStoreExternallyCheckBox;

  public IdeaGradleSystemSettingsControlBuilder(@NotNull GradleSettings initialSettings) {
    myInitialSettings = initialSettings;
  }

  public IdeaGradleSystemSettingsControlBuilder dropStoreExternallyCheckBox() {
    myDropStoreExternallyCheckBox = true;
    return this;
  }

  @Override
  public void fillUi(JPanel canvas) {
    // Only this one check box is placed in this stub; the Gradle plug-in's builder places further
    // system controls on the same page.
    if (!myDropStoreExternallyCheckBox) {
      canvas.add(myStoreExternallyCheckBox = new JCheckBox("Store generated project files externally"));
    }
  }

  @Override
  public void reset() {
    if (myStoreExternallyCheckBox != null) {
      myStoreExternallyCheckBox.setSelected(myInitialSettings.getStoreProjectFilesExternally());
    }
  }

  @Override
  public boolean isModified() {
    return myStoreExternallyCheckBox != null
      && myStoreExternallyCheckBox.isSelected() != myInitialSettings.getStoreProjectFilesExternally();
  }

  @Override
  public void apply(GradleSettings settings) {
    if (myStoreExternallyCheckBox != null) {
      settings.setStoreProjectFilesExternally(myStoreExternallyCheckBox.isSelected());
    }
  }
}
