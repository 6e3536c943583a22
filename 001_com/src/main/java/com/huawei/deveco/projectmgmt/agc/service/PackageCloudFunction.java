/*
 * Stages a cloud function folder into a deploy directory and returns its component description.
 * packageAndGetComponentDesc runs the steps in order: refresh the VFS, copy the sources to
 * destPath, run npm install when the source has a package.json, write tsconfig.json from an
 * internal template if it is absent, compile with one retry, then strip build leftovers. Every
 * helper works on destPath, so each step depends on the files the previous one left there. An IO
 * failure during these steps is logged and rethrown as IllegalStateException.
 */
package com.huawei.deveco.projectmgmt.agc.service;

import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecParam;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.CmdResult;
import com.huawei.deveco.projectmgmt.agc.exec.ICmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.TscCmdExecution;
import com.huawei.deveco.projectmgmt.agc.model.Component;
import com.huawei.deveco.projectmgmt.agc.util.FileUtil;
import com.huawei.deveco.projectmgmt.agc.util.PackageUtil;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PackageCloudFunction {
    private static final Logger LOG = Logger.getInstance(PackageCloudFunction.class);
    private static final String TSCONFIG_TEMPLATE_NAME = "tsconfig.json";

    public List<Component> packageAndGetComponentDesc(
        Project project, Task.Backgroundable backgroundable, VirtualFile functionVf, String destPath) {
        final File function = VfsUtil.virtualToIoFile(functionVf);
        try {
            // Synchronous, recursive refresh so that later VFS lookups, such as findChild for
            // package.json, match the files on disk.
            functionVf.refresh(false, true);
            backgroundable.setTitle("Copy cloud function to deploy workspace");
            FileUtil.copyDir(function, new File(destPath));
            backgroundable.setTitle("Install dependencies");
            execNpmInstall(project, functionVf, destPath);
            backgroundable.setTitle("Compile TypeScript to JavaScript");
            // The config must exist before compiling because the compile is invoked with -p
            // tsconfig.json in destPath. A tsconfig.json copied over from the source is kept as
            // is.
            createTsConfigFile(project, destPath);
            compileTsCode(project, destPath);
            // Runs last because it removes the .ts sources and the tsconfig.json that the compile
            // step still needed.
            deleteRedundantlyFile(new File(destPath));
        } catch (IOException ioException) {
            LOG.error("package function io exception", ioException);
            throw new IllegalStateException(ioException);
        }
        String functionName = functionVf.getName();
        List<Component> components = new ArrayList<>();
        components.add(PackageUtil.getFunctionDesc(functionName, functionVf));
        return components;
    }

    /**
     * Checks the source folder, not destPath, for package.json. Without one, no install runs.
     */
    private void execNpmInstall(Project project, VirtualFile functionVf, String destPath) {
        VirtualFile child = functionVf.findChild("package.json");
        if (child != null && child.exists()) {
            PackageUtil.execNpmInstall(destPath, project, false);
        }
    }

    /**
     * On a nonzero exit code it calls installTypesNode on the project's CloudProgramProjectService
     * and compiles once more. A second failure throws with the console text as the message. For
     * example, exit 2 followed by exit 0 returns normally after one install.
     */
    private void compileTsCode(Project project, String destPath) {
        CmdResult exec = tscCompile(project, destPath);
        if (exec.getExitCode() != 0) {
            project.getService(CloudProgramProjectService.class).installTypesNode();
            exec = tscCompile(project, destPath);
            if (exec.getExitCode() != 0) {
                throw new IllegalStateException(exec.getConsoleText());
            }
        }
    }

    private CmdResult tscCompile(Project project, String destPath) {
        ICmdExecution tscExec = new TscCmdExecution(new CmdExecution(project));
        CmdExecParam tscExecParam = new CmdExecParam();
        tscExecParam.setTargetPath(destPath);
        // Clears the list first so the arguments are exactly -p tsconfig.json, resolved against
        // the target path.
        tscExecParam.getCmdParams().clear();
        tscExecParam.getCmdParams().add("-p");
        tscExecParam.getCmdParams().add("tsconfig.json");
        return tscExec.exec(tscExecParam, false);
    }

    /**
     * Walks the tree depth-first and skips node_modules entirely, so installed dependencies
     * survive. It deletes files ending in .ts (which includes .d.ts) or .js.map, plus
     * tsconfig.json and package-lock.json. Directories themselves are never deleted, even when
     * left empty.
     */
    private void deleteRedundantlyFile(File file) {
        if (file.isDirectory()) {
            if (file.getName().equals("node_modules")) {
                return;
            }
            File[] fileList = file.listFiles();
            // listFiles returns null when the directory cannot be read, and such a directory is
            // then skipped.
            if (fileList != null) {
                for (File child : fileList) {
                    deleteRedundantlyFile(child);
                }
            }
        } else if (file.getName().endsWith(".ts") ||
            file.getName().endsWith(".js.map") ||
            file.getName().equals("tsconfig.json") ||
            file.getName().equals("package-lock.json")) {
            com.intellij.openapi.util.io.FileUtil.delete(file);
        }
    }

    /**
     * Writes the internal tsconfig.json template into filePath only when no file of that name
     * exists there. The empty file is created through NIO first so that VfsUtil.findFile with
     * refresh can locate it. Its text is then saved inside a write action, because VFS changes
     * need write access. Any failure becomes IllegalStateException.
     */
    private void createTsConfigFile(@NotNull Project project, String filePath) {
        FileTemplate fileTemplate =
            FileTemplateManager.getInstance(project).getInternalTemplate(TSCONFIG_TEMPLATE_NAME);
        Path file = Path.of(filePath).resolve(TSCONFIG_TEMPLATE_NAME);
        try {
            File toCreate = new File(file.toUri());
            if (!toCreate.exists()) {
                Files.createDirectories(file.getParent());
                Files.createFile(file);
            } else {
                return;
            }
            VirtualFile virtualFile = VfsUtil.findFile(file, true);
            // If the VFS cannot find the new file, the method returns and leaves an empty
            // tsconfig.json on disk.
            if (virtualFile == null) {
                return;
            }

            WriteAction.runAndWait(() -> {
                try {
                    VfsUtil.saveText(virtualFile, fileTemplate.getText());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
