/*
 * Part of the stand-in for the IDE's start: `--open FILE` shows what the extensions registered for the file's
 * language give for it. So far: the PSI tree that the language's parser definition builds.
 */
package com.intellij.idea;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.DebugUtil;

import java.io.PrintStream;

public final class OpenCommand {
    private OpenCommand() {
    }

    public static void open(Project project, VirtualFile file, PrintStream out) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null) {
            out.println("open " + file.getPath() + ": no PSI for this file");
            return;
        }
        out.println("open " + file.getPath() + ": language " + psiFile.getLanguage().getID());
        out.println("PSI:");
        out.print(DebugUtil.psiToString(psiFile, true));
    }
}
