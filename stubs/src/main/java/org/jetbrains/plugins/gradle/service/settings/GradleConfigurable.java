/*
 * Stand-in for the Gradle plug-in's settings page (Build Tools > Gradle): its controls are built by the registered
 * settings-control provider of the IDE's platform prefix, else by the default builders; the system part is over the
 * project's GradleSettings, a project part over each linked Gradle project's settings. Reset, apply and the modified
 * check go through the builders.
 */
package org.jetbrains.plugins.gradle.service.settings;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.util.PlatformUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

public class GradleConfigurable implements Configurable {
  private static final ExtensionPointName<GradleSettingsControlProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.gradle.settingsControlProvider");

  private final Project myProject;
  private GradleSystemSettingsControlBuilder mySystemControl;
  private final Map<GradleProjectSettings, GradleProjectSettingsControlBuilder> myProjectControls = new LinkedHashMap<>();

  public GradleConfigurable(Project project) {
    myProject = project;
  }

  @Override
  public String getDisplayName() {
    return "Gradle";
  }

  @Override
  public JComponent createComponent() {
    GradleSettings settings = GradleSettings.getInstance(myProject);
    GradleSettingsControlProvider provider = EP_NAME.getExtensionList().stream()
      .filter(candidate -> PlatformUtils.getPlatformPrefix().equals(candidate.getPlatformPrefix())).findFirst().orElse(null);
    JPanel canvas = new JPanel();
    canvas.setLayout(new BoxLayout(canvas, BoxLayout.Y_AXIS));
    mySystemControl = provider == null ? new IdeaGradleSystemSettingsControlBuilder(settings)
      : provider.getSystemSettingsControlBuilder(settings);
    mySystemControl.fillUi(canvas);
    for (GradleProjectSettings linked : settings.getLinkedProjectsSettings()) {
      GradleProjectSettingsControlBuilder control = provider == null ? new IdeaGradleProjectSettingsControlBuilder(linked)
        : provider.getProjectSettingsControlBuilder(linked);
      control.fillUi(canvas);
      myProjectControls.put(linked, control);
    }
    return canvas;
  }

  @Override
  public boolean isModified() {
    return mySystemControl.isModified() || myProjectControls.values().stream().anyMatch(GradleProjectSettingsControlBuilder::isModified);
  }

  @Override
  public void apply() {
    mySystemControl.apply(GradleSettings.getInstance(myProject));
    myProjectControls.forEach((settings, control) -> control.apply(settings));
  }

  @Override
  public void reset() {
    mySystemControl.reset();
    myProjectControls.values().forEach(GradleProjectSettingsControlBuilder::reset);
  }
}
