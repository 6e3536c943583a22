// Stand-in for the Android plug-in's base of run configurations of an app on devices: a configuration of a module,
// with its debugger choice (at first the registered debugger that should be the default, else the Java one) and its
// target choice. Running checks the configuration (a fatal problem stops the run)
// and hands on to the subclass's state; the output models of the build before the run are kept on it; the console
// is a plain text console attached to the run's process.
package com.android.tools.idea.run;

import com.android.tools.idea.gradle.run.PostBuildModel;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.editor.DeployTargetContext;
import com.android.tools.idea.stats.RunStats;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AndroidRunConfigurationBase extends ModuleBasedConfiguration<JavaRunConfigurationModule, Element> {
  private final AndroidDebuggerContext myAndroidDebuggerContext = new AndroidDebuggerContext(
      AndroidDebugger.EP_NAME.getExtensionList().stream().filter(AndroidDebugger::shouldBeDefault).findFirst()
          .map(AndroidDebugger::getId).orElse(AndroidJavaDebugger.ID));
  private final DeployTargetContext myDeployTargetContext = new DeployTargetContext();
  @Nullable private PostBuildModel myOutputModel;

  protected AndroidRunConfigurationBase(@NotNull Project project, @NotNull ConfigurationFactory factory) {
    super(new JavaRunConfigurationModule(project, false), factory);
  }

  public void setOutputModel(@NotNull PostBuildModel outputModel) {
    myOutputModel = outputModel;
  }

  @NotNull
  public AndroidDebuggerContext getAndroidDebuggerContext() {
    return myAndroidDebuggerContext;
  }

  @NotNull
  public DeployTargetContext getDeployTargetContext() {
    return myDeployTargetContext;
  }

  @Override
  public Collection<Module> getValidModules() {
    // Every module of the project counts here; the plug-in's class offers only modules with an
    // Android facet.
    return Arrays.asList(ModuleManager.getInstance(getProject()).getModules());
  }

  @Override
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new SettingsEditor<AndroidRunConfigurationBase>() {
      private final JLabel myModule = new JLabel();

      @Override
      protected void resetEditorFrom(AndroidRunConfigurationBase configuration) {
        myModule.setText("Module: " + configuration.getConfigurationModule().getModuleName());
      }

      // Does nothing here, so the editor changes no setting, unlike the plug-in's editor, which
      // applies its fields to the configuration.
      @Override
      protected void applyEditorTo(AndroidRunConfigurationBase configuration) {
      }

      @Override
      protected JComponent createEditor() {
        return myModule;
      }
    };
  }

  /**
   * This stub always returns an empty list, so validateBeforeRun never throws; the plug-in's class
   * reports problems such as a missing module or Android facet.
   */
  @NotNull
  public List<ValidationError> validate(@Nullable Executor executor) {
    return new ArrayList<>();
  }

  public void validateBeforeRun(@NotNull Executor executor) throws ExecutionException {
    for (ValidationError error : validate(executor)) {
      if (error.getSeverity() == ValidationError.Severity.FATAL) {
        throw new ExecutionException(error.getMessage());
      }
    }
  }

  @Nullable
  @Override
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env)
      throws ExecutionException {
    validateBeforeRun(executor);
    RunStats stats = RunStats.from(env);
    stats.start();
    RunProfileState state = doGetState(executor, env, stats);
    stats.markStateCreated();
    return state;
  }

  @Nullable
  public abstract RunProfileState doGetState(@NotNull Executor executor, @NotNull ExecutionEnvironment env,
                                             @NotNull RunStats stats) throws ExecutionException;

  protected ConsoleProvider getConsoleProvider() {
    return (parent, handler, executor) -> {
      ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(getProject()).getConsole();
      Disposer.register(parent, console);
      console.attachToProcess(handler);
      return console;
    };
  }
}
