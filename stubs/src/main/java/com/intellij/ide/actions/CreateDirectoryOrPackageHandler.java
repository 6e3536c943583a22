// Stand-in for the host's check and creation of a new folder from its input dialog: the name, split at the
// delimiters, must be a new valid folder path; closing the dialog creates the folders.
package com.intellij.ide.actions;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.StringTokenizer;

public class CreateDirectoryOrPackageHandler implements InputValidatorEx {
    private final PsiDirectory directory;
    private final String delimiters;
    private PsiElement createdElement;

    /**
     * The project and isDirectory arguments are ignored in this stub, while the platform's handler
     * keeps them and uses isDirectory to choose between making folders and packages.
     */
    public CreateDirectoryOrPackageHandler(Project project, PsiDirectory directory, boolean isDirectory,
                                           String delimiters) {
        this.directory = directory;
        this.delimiters = delimiters;
    }

    @Override
    public boolean checkInput(String inputString) {
        return getErrorText(inputString) == null;
    }

    @Override
    public String getErrorText(String inputString) {
        if (inputString == null || inputString.isBlank()) {
            return "A name must be given";
        }
        StringTokenizer tokens = new StringTokenizer(inputString, delimiters);
        PsiDirectory current = directory;
        while (tokens.hasMoreTokens() && current != null) {
            String token = tokens.nextToken();
            if (".".equals(token) || "..".equals(token)) {
                return "'" + token + "' is not a valid folder name";
            }
            PsiDirectory next = current.findSubdirectory(token);
            if (next == null && current.findFile(token) != null) {
                return "A file named '" + token + "' already exists";
            }
            if (next != null && !tokens.hasMoreTokens()) {
                return "A folder named '" + token + "' already exists";
            }
            current = next;
        }
        return null;
    }

    @Override
    public boolean canClose(String inputString) {
        if (!checkInput(inputString)) {
            return false;
        }
        try {
            createdElement = ApplicationManager.getApplication().runWriteAction((Computable<PsiDirectory>) () -> {
                PsiDirectory current = directory;
                StringTokenizer tokens = new StringTokenizer(inputString, delimiters);
                while (tokens.hasMoreTokens()) {
                    String token = tokens.nextToken();
                    PsiDirectory next = current.findSubdirectory(token);
                    current = next != null ? next : current.createSubdirectory(token);
                }
                return current;
            });
            return true;
        } catch (IncorrectOperationException e) {
            return false;
        }
    }

    public PsiElement getCreatedElement() {
        return createdElement;
    }
}
