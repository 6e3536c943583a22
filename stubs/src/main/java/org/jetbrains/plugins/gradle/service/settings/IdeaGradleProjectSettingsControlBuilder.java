// Stand-in for the Gradle plug-in's default builder of a linked project's settings controls: the Gradle distribution
// (bundled, the wrapper's default, a customised wrapper, a local one), the Gradle JVM, who runs tests and a module per
// source set; a control dropped is not put on the page (a distribution dropped is not offered).
package org.jetbrains.plugins.gradle.service.settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.DistributionType;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.TestRunner;

public class IdeaGradleProjectSettingsControlBuilder implements GradleProjectSettingsControlBuilder {
  private final GradleProjectSettings myInitialSettings;
  private final Set<String> myDropped = new HashSet<>();
  private JComboBox<DistributionType> myDistributionCombo;
  private JTextField myGradleJvmField;
  private JComboBox<TestRunner> myTestRunnerCombo;
  private JCheckBox myResolveModulePerSourceSetCheckBox;

  public IdeaGradleProjectSettingsControlBuilder(@NotNull GradleProjectSettings initialSettings) {
    myInitialSettings = initialSettings;
  }

  private IdeaGradleProjectSettingsControlBuilder drop(@NotNull String control) {
    myDropped.add(control);
    return this;
  }

  /**
   * No control for external annotations is ever placed by fillUi in this stub, so this drop
   * changes nothing, unlike the Gradle plug-in, where it removes a check box that would otherwise
   * be shown.
   */
  public IdeaGradleProjectSettingsControlBuilder dropResolveExternalAnnotationsCheckBox() {
    return drop("resolveExternalAnnotations");
  }

  /**
   * Likewise, no delegate-build combo box is placed here, so recording this drop has no effect,
   * while the Gradle plug-in's builder drops a combo box it would otherwise show.
   */
  public IdeaGradleProjectSettingsControlBuilder dropDelegateBuildCombobox() {
    return drop("delegateBuild");
  }

  public IdeaGradleProjectSettingsControlBuilder dropTestRunnerCombobox() {
    return drop("testRunner");
  }

  public IdeaGradleProjectSettingsControlBuilder dropCustomizableWrapperButton() {
    return drop("customizableWrapper");
  }

  public IdeaGradleProjectSettingsControlBuilder dropUseBundledDistributionButton() {
    return drop("useBundledDistribution");
  }

  public IdeaGradleProjectSettingsControlBuilder dropResolveModulePerSourceSetCheckBox() {
    return drop("resolveModulePerSourceSet");
  }

  public IdeaGradleProjectSettingsControlBuilder dropGradleJdkComponents() {
    return drop("gradleJdk");
  }

  @Override
  public void fillUi(JPanel canvas) {
    List<DistributionType> distributions = new ArrayList<>(List.of(DistributionType.values()));
    distributions.remove(myDropped.contains("useBundledDistribution") ? DistributionType.BUNDLED : null);
    distributions.remove(myDropped.contains("customizableWrapper") ? DistributionType.WRAPPED : null);
    myDistributionCombo = labeled(canvas, "Use Gradle from", new JComboBox<>(distributions.toArray(new DistributionType[0])));
    if (!myDropped.contains("gradleJdk")) {
      myGradleJvmField = labeled(canvas, "Gradle JVM", new JTextField(20));
    }
    if (!myDropped.contains("testRunner")) {
      myTestRunnerCombo = labeled(canvas, "Run tests using", new JComboBox<>(TestRunner.values()));
    }
    if (!myDropped.contains("resolveModulePerSourceSet")) {
      canvas.add(myResolveModulePerSourceSetCheckBox = new JCheckBox("Create separate module per source set"));
    }
  }

  private static <T extends JComponent> T labeled(JPanel canvas, String text, T field) {
    JLabel label = new JLabel(text + ":");
    label.setLabelFor(field);
    canvas.add(label);
    canvas.add(field);
    return field;
  }

  @Override
  public void reset() {
    myDistributionCombo.setSelectedItem(myInitialSettings.getDistributionType());
    if (myGradleJvmField != null) {
      myGradleJvmField.setText(myInitialSettings.getGradleJvm());
    }
    if (myTestRunnerCombo != null) {
      myTestRunnerCombo.setSelectedItem(myInitialSettings.getTestRunner());
    }
    if (myResolveModulePerSourceSetCheckBox != null) {
      myResolveModulePerSourceSetCheckBox.setSelected(myInitialSettings.isResolveModulePerSourceSet());
    }
  }

  @Override
  public boolean isModified() {
    return !Objects.equals(myDistributionCombo.getSelectedItem(), myInitialSettings.getDistributionType())
      || myGradleJvmField != null && !Objects.equals(myGradleJvmField.getText(), myInitialSettings.getGradleJvm())
      || myTestRunnerCombo != null && myTestRunnerCombo.getSelectedItem() != myInitialSettings.getTestRunner()
      || myResolveModulePerSourceSetCheckBox != null
         && myResolveModulePerSourceSetCheckBox.isSelected() != myInitialSettings.isResolveModulePerSourceSet();
  }

  @Override
  public void apply(GradleProjectSettings settings) {
    settings.setDistributionType((DistributionType) myDistributionCombo.getSelectedItem());
    if (myGradleJvmField != null) {
      settings.setGradleJvm(myGradleJvmField.getText());
    }
    if (myTestRunnerCombo != null) {
      settings.setTestRunner((TestRunner) myTestRunnerCombo.getSelectedItem());
    }
    if (myResolveModulePerSourceSetCheckBox != null) {
      settings.setResolveModulePerSourceSet(myResolveModulePerSourceSetCheckBox.isSelected());
    }
  }
}
