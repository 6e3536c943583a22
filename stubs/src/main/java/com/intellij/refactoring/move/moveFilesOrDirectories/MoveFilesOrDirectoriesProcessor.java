/*
 * Stand-in for the host's move of files and folders: the references to each moved file or folder are found, the
 * files and folders are moved on disk into the target folder, and each reference is bound to the moved one.
 */
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.move.MoveCallback;
import com.intellij.refactoring.util.MoveRenameUsageInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.util.IncorrectOperationException;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MoveFilesOrDirectoriesProcessor extends BaseRefactoringProcessor {
    protected final PsiElement[] myElementsToMove;
    protected final PsiDirectory myNewParent;
    private final boolean mySearchForReferences;
    private final MoveCallback myMoveCallback;

    /**
     * In this stub searchInComments and searchInNonJavaFiles are ignored, and only code references
     * are found. The host's processor also looks for the moved names in comments, strings and
     * non-code files when these are set.
     */
    public MoveFilesOrDirectoriesProcessor(@NotNull Project project, PsiElement @NotNull [] elements,
        @NotNull PsiDirectory newParent, boolean searchForReferences, boolean searchInComments,
        boolean searchInNonJavaFiles, MoveCallback moveCallback, Runnable prepareSuccessfulCallback) {
        super(project, prepareSuccessfulCallback);
        myElementsToMove = elements;
        myNewParent = newParent;
        mySearchForReferences = searchForReferences;
        myMoveCallback = moveCallback;
    }

    public MoveFilesOrDirectoriesProcessor(@NotNull Project project, PsiElement @NotNull [] elements,
        @NotNull PsiDirectory newParent, boolean searchInComments, boolean searchInNonJavaFiles,
        MoveCallback moveCallback, Runnable prepareSuccessfulCallback) {
        this(project, elements, newParent, true, searchInComments, searchInNonJavaFiles, moveCallback,
            prepareSuccessfulCallback);
    }

    @Override
    protected @NotNull UsageViewDescriptor createUsageViewDescriptor(UsageInfo @NotNull [] usages) {
        return new UsageViewDescriptor() {
            @Override
            public PsiElement[] getElements() {
                return myElementsToMove;
            }

            @Override
            public String getProcessedElementsHeader() {
                return "Elements to be moved";
            }

            @Override
            public String getCodeReferencesText(int usagesCount, int filesCount) {
                return "References found in code";
            }
        };
    }

    @Override
    protected UsageInfo @NotNull [] findUsages() {
        List<UsageInfo> usages = new ArrayList<>();
        if (mySearchForReferences) {
            for (PsiElement element : myElementsToMove) {
                for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
                    usages.add(new MoveRenameUsageInfo(reference, element));
                }
            }
        }
        return usages.toArray(UsageInfo.EMPTY_ARRAY);
    }

    @Override
    protected void performRefactoring(UsageInfo @NotNull [] usages) {
        Map<PsiElement, PsiElement> oldToNewMap = new LinkedHashMap<>();
        PsiManager manager = PsiManager.getInstance(myProject);
        for (PsiElement element : myElementsToMove) {
            VirtualFile file = ((PsiFileSystemItem) element).getVirtualFile();
            try {
                file.move(this, myNewParent.getVirtualFile());
            } catch (IOException e) {
                throw new IncorrectOperationException(e);
            }
            VirtualFile moved = LocalFileSystem.getInstance()
                .findFileByNioFile(Paths.get(myNewParent.getVirtualFile().getPath(), file.getName()));
            PsiElement newElement = moved == null ? null
                : moved.isDirectory() ? manager.findDirectory(moved) : manager.findFile(moved);
            if (newElement != null) {
                oldToNewMap.put(element, newElement);
            }
        }
        retargetUsages(usages, oldToNewMap);
        if (myMoveCallback != null) {
            myMoveCallback.refactoringCompleted();
        }
    }

    /** Binds each reference found to the element it pointed at, now moved. */
    protected void retargetUsages(UsageInfo @NotNull [] usages, @NotNull Map<PsiElement, PsiElement> oldToNewMap) {
        for (UsageInfo usage : usages) {
            if (usage instanceof MoveRenameUsageInfo) {
                PsiElement target = oldToNewMap.get(((MoveRenameUsageInfo) usage).getReferencedElement());
                PsiReference reference = usage.getReference();
                if (target != null && reference != null && reference.getElement().isValid()) {
                    reference.bindToElement(target);
                }
            }
        }
    }

    @Override
    protected @NotNull String getCommandName() {
        return "Move";
    }
}
