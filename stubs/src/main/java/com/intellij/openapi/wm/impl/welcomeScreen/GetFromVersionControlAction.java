// Stand-in for the host's "Get from VCS" action (welcome screen, File menu): its dialog asks the repository's URL and
// the folder to clone into; Git (the machine's, as the host's Git plug-in runs it) clones the repository, printing
// its output, and the folder is handed to the checkout listeners registered on com.intellij.checkoutListener until
// one takes it. A failed clone is reported in an error message with Git's output.
package com.intellij.openapi.wm.impl.welcomeScreen;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vcs.checkout.CheckoutListener;
import java.awt.GridLayout;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.jetbrains.annotations.NotNull;

public class GetFromVersionControlAction extends DumbAwareAction {
  private static final ExtensionPointName<CheckoutListener> CHECKOUT_LISTENERS =
      ExtensionPointName.create("com.intellij.checkoutListener");

  public GetFromVersionControlAction() {
    super("Get from VCS");
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    JTextField url = new JTextField(40);
    JTextField directory = new JTextField(40);
    DialogWrapper dialog = new DialogWrapper(e.getProject(), true) {
      {
        setTitle("Get from Version Control");
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel("URL:"));
        panel.add(url);
        panel.add(new JLabel("Directory:"));
        panel.add(directory);
        return panel;
      }
    };
    if (!dialog.showAndGet()) {
      return;
    }
    Path target = Paths.get(directory.getText().trim());
    String output;
    int exitCode;
    try {
      Process git = new ProcessBuilder("git", "clone", url.getText().trim(), target.toString())
          .redirectErrorStream(true).start();
      output = new String(git.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      exitCode = git.waitFor();
    } catch (IOException ex) {
      output = String.valueOf(ex.getMessage());
      exitCode = -1;
    } catch (InterruptedException ex) {
      Thread.currentThread().interrupt();
      return;
    }
    System.out.print(output);
    if (exitCode != 0) {
      Messages.showErrorDialog(output.trim(), "Clone Failed");
      return;
    }
    Project project = e.getProject() != null ? e.getProject() : ProjectManager.getInstance().getDefaultProject();
    if (ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(CHECKOUT_LISTENERS.getName())) {
      for (CheckoutListener listener : CHECKOUT_LISTENERS.getExtensionList()) {
        if (listener.processCheckedOutDirectory(project, target)) {
          return;
        }
      }
    }
  }
}
