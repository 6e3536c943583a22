// Stand-in for the host's New > Java Class action: in a folder, it asks for the class's name (a name that is no Java
// identifier is refused with the reason) and writes NAME.java
// with an empty public class. No source roots are kept here, so the package is the folder's path below the
// src/<source set>/java folder of the Gradle layout (none elsewhere).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CreateClassAction extends AnAction {
    public CreateClassAction() {
        super("Java Class");
    }

    @Override
    public void update(AnActionEvent event) {
        event.getPresentation().setEnabledAndVisible(event.getProject() != null && folder(event) != null);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        VirtualFile folder = folder(event);
        if (project == null || folder == null) {
            return;
        }
        // the dialog's check of the name says why it refuses one
        String name = Messages.showInputDialog(project, "Name", "New Java Class", null, null, (InputValidatorEx) input ->
            StringUtil.isJavaIdentifier(input) ? null : "This is not a valid Java class name");
        if (name == null) {
            return;
        }
        String packageName = packageOf(folder);
        String text = (packageName.isEmpty() ? "" : "package " + packageName + ";\n\n")
            + "public class " + name + " {\n}\n";
        try {
            ApplicationManager.getApplication().runWriteAction((ThrowableComputable<VirtualFile, IOException>) () -> {
                VirtualFile file = folder.createChildData(this, name + ".java");
                file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
                return file;
            });
        } catch (IOException e) {
            Messages.showErrorDialog(project, e.getMessage(), "New Java Class");
        }
    }

    private static VirtualFile folder(AnActionEvent event) {
        VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE);
        return file == null || file.isDirectory() ? file : file.getParent();
    }

    private static String packageOf(VirtualFile folder) {
        StringBuilder packageName = new StringBuilder();
        for (VirtualFile dir = folder; dir != null; dir = dir.getParent()) {
            VirtualFile sourceSet = dir.getParent();
            if ("java".equals(dir.getName()) && sourceSet != null && sourceSet.getParent() != null
                && "src".equals(sourceSet.getParent().getName())) {
                return packageName.toString();
            }
            packageName.insert(0, packageName.length() == 0 ? dir.getName() : dir.getName() + ".");
        }
        return "";
    }
}
