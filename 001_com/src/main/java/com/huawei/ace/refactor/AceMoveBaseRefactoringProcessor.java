/*
 * Moves files or directories and keeps import paths pointing at them, combining path edits
 * computed by a language server with the platform's own reference updates. findUsages queries the
 * server once per moved element, turning each returned location into an LSPMoveDirUsageInfo. For
 * directories it also adds the path references found by ArkScrPathReferencesUtil as
 * MyMoveUsageInfo. It then appends the platform's usages and merges in directory references not
 * already present. performRefactoring sends the non-server usages to the platform processor and
 * then hands the server usages to LSPAceEditHandler. retargetUsages rebinds the directory path
 * references once the elements have moved.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.lsp.extensions.FileOrDirMoveParams;
import com.huawei.ace.lsp.extensions.PathsInfo;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.ace.utils.ArkScrPathReferencesUtil;
import com.huawei.ace.utils.ArkUiNotificationManager;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.model.BranchableUsageInfo;
import com.intellij.model.ModelBranch;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.RefactoringSettings;
import com.intellij.refactoring.move.MoveCallback;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.usageView.UsageViewDescriptor;
import com.intellij.usageView.UsageViewUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.Location;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.utils.FileUtils;

@SuppressWarnings({"UsagesString"})
public class AceMoveBaseRefactoringProcessor extends MoveFilesOrDirectoriesProcessor {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(AceMoveBaseRefactoringProcessor.class));

    // Marker that getAbsolutePath uses for import paths starting with "/": the importing file's
    // path up to and including this segment becomes the prefix.
    private static final String JS_DIR = "src/main/js/default";

    private static final String DOT = ".";

    // Together with DOT_ETS and DOT_TS, these are the extensions appended in turn, .ets then .ts
    // then .js, when an import in a JavaScriptFile names a module without an extension.
    private static final String DOT_JS = ".js";

    private static final String DOT_TS = ".ts";

    private static final String DOT_ETS = ".ets";

    private static final Character CHARACTER_SLASH = '/';

    // The elements being moved and their destination, kept for the usage search and the usage view
    // descriptor.
    private final PsiElement[] mySourceElements;

    private final Project myProject;

    private final PsiDirectory myDestinationFile;

    protected AceMoveBaseRefactoringProcessor(@NotNull Project project, @NotNull PsiElement[] elements, @NotNull PsiDirectory targetContainer, @Nullable MoveCallback moveCallback, Runnable doneCallback) {
        // The references-search flag is read from the global refactoring settings at construction
        // time; the two false arguments turn off searching in comments and in non-code files.
        super(
                project,
                elements,
                targetContainer,
                RefactoringSettings.getInstance().MOVE_SEARCH_FOR_REFERENCES_FOR_FILE,
                false,
                false,
                moveCallback,
                doneCallback
        );
        mySourceElements = elements;
        myProject = project;
        myDestinationFile = targetContainer;
    }

    @NotNull
    @Override
    protected UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usages) {
        return new AceMoveFilesOrDirectoriesViewDescriptor(mySourceElements, myDestinationFile);
    }

    @NotNull
    @Override
    protected UsageInfo[] findUsages() {
        // result collects server usages followed by the platform's own; newUsageInfos collects
        // directory path references, which are added only when their element is not already in
        // result.
        List<UsageInfo> result = new ArrayList<>();
        List<UsageInfo> newUsageInfos = new ArrayList<>();
        // The setting is read again here, so it decides whether the server and path-reference
        // searches run, while the platform search below always runs.
        if (RefactoringSettings.getInstance().MOVE_SEARCH_FOR_REFERENCES_FOR_FILE) {
            if (mySourceElements.length > 0) {
                Arrays.stream(mySourceElements).forEach(psiElement -> {
                    result.addAll(serverFindUsages(psiElement, myDestinationFile));
                    // Only directories contribute path references; a moved file stops after the
                    // server query.
                    if (!(psiElement instanceof PsiDirectory)) {
                        return;
                    }
                    List<PsiReference> srcPathReferences = new ArrayList<>(ArkScrPathReferencesUtil.getReferenceList((PsiDirectory) psiElement, new ArrayList<>()));
                    if (!srcPathReferences.isEmpty()) {
                        srcPathReferences.forEach(reference -> {
                            newUsageInfos.add(new MyMoveUsageInfo(reference, psiElement));
                        });
                    }
                });
            }
        }
        result.addAll(Arrays.stream(super.findUsages()).collect(Collectors.toList()));
        UsageInfo[] infos;
        infos = usageInfoListMerge(result, newUsageInfos);
        return infos;
    }

    // Appends each new usage whose element is not yet present, then returns the grown
    // superUsageInfos as an array. For example, with usages on A and B already there and new
    // usages on B and C, the output holds A, B, C, and the earlier B is the one kept.
    private UsageInfo[] usageInfoListMerge(@NotNull List<UsageInfo> superUsageInfos, @NotNull List<UsageInfo> newUsageInfos) {
        newUsageInfos.forEach(usageInfo -> {
            if (!isContained(usageInfo, superUsageInfos)) {
                superUsageInfos.add(usageInfo);
            }
        });
        return superUsageInfos.toArray(UsageInfo[]::new);
    }

    private boolean isContained(@NotNull UsageInfo usageInfo, @NotNull List<UsageInfo> superUsageInfos) {
        // Matches on the PSI element alone, so two usages on the same element count as duplicates
        // even if their ranges differ, and two usages with null elements also match.
        return superUsageInfos.stream().anyMatch(usage ->
                        Objects.equals(usage.getElement() , usageInfo.getElement()));
    }

    // Asks the server how the move of element into the destination directory changes paths, and
    // wraps each reported location that resolves to a PsiReference as a usage carrying the
    // server's replacement text.
    private Collection<? extends UsageInfo> serverFindUsages(PsiElement element, PsiElement psiElement) {
        List<UsageInfo> results = new ArrayList<>();
        if (!(element instanceof PsiFile) && !(psiElement instanceof PsiDirectory)) {
            return results;
        }
        ArkUiNotificationManager manager = ArkUiNotificationManager.getInstance(element.getProject());
        // The manager is cleared and then given this element's result, even a null one, so after a
        // multi-element move it holds the result of the last element queried.
        manager.clearMove();
        PathsInfo[] resultFromSever = getMoveResultFromSever(element, (PsiDirectory) psiElement);
        manager.setMovePathInfos(resultFromSever);
        if (resultFromSever == null) {
            return results;
        }
        for (PathsInfo pathInfo : resultFromSever) {
            Location loc = pathInfo.getLocation();
            // Maps the server's URI and range back to a PSI element; entries whose element has no
            // reference are dropped.
            LSPPsiElement lspElement = LSPRefactorUtil.getLspElementFromLocation(myProject, new LspLocation(loc.getUri(), loc.getRange(),false));
            PsiReference reference = lspElement.getReference();
            if (reference == null) {
                continue;
            }
            TextRange range = reference.getRangeInElement();
            if (element instanceof PsiFile) {
                PsiFile referencedElement = (PsiFile) element;
                // A reference inside the moved file itself points to the file it imports
                if (isEqualVirtualFile(reference, referencedElement.getVirtualFile())) {
                    // The import text is resolved against the moved file's location to find the
                    // file it names; if that fails, the entry is skipped.
                    referencedElement = findReferencedElement((PsiFile) element, reference.getCanonicalText());
                }
                if (referencedElement == null) {
                    continue;
                }
                // Offsets are relative to the reference element, and the new path text is taken
                // from the server as is.
                results.add(new LSPMoveDirUsageInfo(reference.getElement(), reference, range.getStartOffset(),
                        range.getEndOffset(), referencedElement, false, pathInfo.getNewText()));
            }
            // For a moved directory the directory itself is the target, with no resolution step.
            if (element instanceof PsiDirectory) {
                PsiDirectory referencedElement = (PsiDirectory) element;
                results.add(new LSPMoveDirUsageInfo(reference.getElement(), reference, range.getStartOffset(),
                        range.getEndOffset(), referencedElement, false, pathInfo.getNewText()));
            }
        }
        return results;
    }

    private boolean isEqualVirtualFile(PsiReference reference, VirtualFile virtualFile) {
        // Follows containing file and virtual file without null checks, so the reference must lie
        // in a file backed by a virtual file.
        return reference.getElement().getContainingFile().getVirtualFile().equals(virtualFile);
    }

    @Nullable
    private PsiFile findReferencedElement(@NotNull PsiFile psiFile, @NotNull String text) {
        String filePath = psiFile.getVirtualFile().getCanonicalPath();
        if (filePath == null) {
            return null;
        }
        String referencedPath = getAbsolutePath(text, filePath);
        String uri = FileUtils.sanitizeURI(FileUtils.pathToUri(referencedPath));
        VirtualFile file = getReferencedFile(psiFile, uri);
        if (file == null) {
            return null;
        }
        return PsiManager.getInstance(myProject).findFile(file);
    }

    @Override
    protected void performRefactoring(@NotNull UsageInfo[] usageInfos) {
        // Usages reported by the language server are applied separately
        super.performRefactoring(Arrays.stream(usageInfos).filter(usageInfo -> !(usageInfo instanceof LSPMoveDirUsageInfo)).toArray(UsageInfo[]::new));
        // Server edits are applied after the platform has performed the move and updated its own
        // usages.
        doAceUsagesMove(Arrays.stream(usageInfos).filter(usageInfo -> usageInfo instanceof LSPMoveDirUsageInfo).toArray(UsageInfo[]::new));
    }

    @Override
    protected void retargetUsages(UsageInfo @NotNull [] usages, @NotNull Map<PsiElement, @NotNull PsiElement> oldToNewMap) {
        // After the platform retargeting, each directory path reference is bound to its moved
        // directory.
        super.retargetUsages(usages, oldToNewMap);
        for (UsageInfo usageInfo : usages) {
            if (usageInfo instanceof MyMoveUsageInfo) {
                MyMoveUsageInfo info = (MyMoveUsageInfo) usageInfo;
                PsiElement element = info.myTarget;
                PsiElement usageElement = info.getElement();
                if (usageElement != null) {
                    PsiFile usageFile = usageElement.getContainingFile();
                    // Uses the base-language PSI so that a file with several language views is
                    // compared as one object against the move target.
                    PsiFile psiFile = usageFile.getViewProvider().getPsi(usageFile.getViewProvider().getBaseLanguage());
                    if (psiFile != null && psiFile.equals(element)) {
                        continue;
                    }
                }
                PsiElement refElement = info.myReference.getElement();
                // A reference whose element was invalidated during the move is skipped, since
                // bindToElement needs a valid element.
                if (!refElement.isValid()) continue;
                info.myReference.bindToElement(element);
            }
        }
    }

    private void doAceUsagesMove(@NotNull UsageInfo[] usageInfos) {
        LSPAceEditHandler.applyMoveEdit(myProject, Arrays.asList(usageInfos));
    }

    @Nullable
    public static PathsInfo[] getMoveResultFromSever(@NotNull PsiElement element, @NotNull PsiDirectory newElement) {
        PathsInfo[] pathsInfos = null;
        AceRequestManager aceRequestManager = LSPRefactorUtil.getAceRequestManager(newElement);
        if (aceRequestManager == null) {
            return null;
        }
        FileOrDirMoveParams fileOrDirMoveParams = FileOrDirMoveParams.getFileOrDirMoveParams(element, newElement);
        CompletableFuture<PathsInfo[]> rsp = aceRequestManager.onFileOrDirMove(fileOrDirMoveParams);
        if (rsp == null) {
            return null;
        }
        try {
            // Blocks the calling thread for up to 300000 ms, five minutes, while the server
            // answers.
            pathsInfos = rsp.get(300000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag so callers further up can still see it after the
                // warning is logged.
                Thread.currentThread().interrupt();
            }
            LOG.warn("Get move result from server error", e);
        }
        return pathsInfos;
    }

    @NotNull
    private String getAbsolutePath(String currentFilePath, String tarFilePath) {
        String res = tarFilePath.substring(0, tarFilePath.lastIndexOf("/"));
        String curStr = currentFilePath.replace("\\\\", "/");
        // Paths starting with "/" are resolved from the JS source root
        if (curStr.startsWith("/")) {
            // For example, "/common/util" becomes the file path cut after "src/main/js/default",
            // followed by "/common/util".
            return tarFilePath.substring(0, tarFilePath.indexOf(JS_DIR) + JS_DIR.length()) + curStr;
        }
        Path curPath = Paths.get(curStr);
        for (int i = 0; i < curPath.getNameCount(); i++) {
            String name = curPath.getName(i).toString();
            // A final "." or ".." segment is cut from curStr with nothing left to climb, so "."
            // yields res plus a trailing "/".
            if (i == curPath.getNameCount() - 1 && (DOT.equals(name) || "..".equals(name))) {
                curStr = curStr.substring(curStr.indexOf(name) + name.length());
            } else if ("..".equals(name) && res.contains("/")) {
                res = res.substring(0, res.lastIndexOf("/"));
                curStr = curStr.substring(curStr.indexOf("../") + 3);
            } else if (DOT.equals(name)) {
                curStr = curStr.substring(curStr.indexOf("./") + 2);
            }
        }
        return res + "/" + curStr;
    }

    private VirtualFile getReferencedFile(@NotNull PsiFile psiFile, @NotNull String uri) {
        // Only for JavaScriptFile imports without an .ets, .ts or .js ending does it probe the
        // exact URI, then each extension in turn, and the first hit wins; in all other cases the
        // URI is looked up as is.
        if (psiFile instanceof JavaScriptFile) {
            if (!uri.endsWith(DOT_ETS) && !uri.endsWith(DOT_TS) && !uri.endsWith(DOT_JS)) {
                VirtualFile virtualFile = FileUtils.virtualFileFromURI(uri);
                if (virtualFile == null) {
                    virtualFile = FileUtils.virtualFileFromURI(uri + DOT_ETS);
                }
                if (virtualFile == null) {
                    virtualFile = FileUtils.virtualFileFromURI(uri + DOT_TS);
                }
                if (virtualFile == null) {
                    virtualFile = FileUtils.virtualFileFromURI(uri + DOT_JS);
                }
                return virtualFile;
            } else {
                return FileUtils.virtualFileFromURI(uri);
            }
        } else {
            return FileUtils.virtualFileFromURI(uri);
        }
    }

    @NotNull
    private String getRelativePath(String currentFilePath, String targetFilePath) {
        String[] arrCurrFilePath = currentFilePath.split("/");
        String[] arrTarFilePath = targetFilePath.split("/");
        int indexLastEquals = 0;
        for (int i = 0; i < arrTarFilePath.length; i++) {
            if (i >= arrCurrFilePath.length) {
                continue;
            }
            if (!arrTarFilePath[i].equals(arrCurrFilePath[i])) {
                indexLastEquals = i - 1;
                break;
            }
        }
        StringBuilder res = new StringBuilder();
        if (indexLastEquals == arrCurrFilePath.length - 2 && arrTarFilePath.length >= arrCurrFilePath.length) {
            res.append("./");
        } else {
            res.append("../".repeat(Math.max(0, arrCurrFilePath.length - indexLastEquals - 2)));
        }
        for (int i = indexLastEquals + 1; i < arrTarFilePath.length; i++) {
            if (i == indexLastEquals + 1) {
                res.append(arrTarFilePath[i]);
            } else {
                res.append(CHARACTER_SLASH).append(arrTarFilePath[i]);
            }
        }
        return res.toString();
    }

    // Supplies the usage view texts: a header naming the destination folder and a references line
    // with usage and file counts.
    static class AceMoveFilesOrDirectoriesViewDescriptor implements UsageViewDescriptor {
        private final PsiElement[] myElementsToMove;
        private @NlsContexts.ListItem String myProcessedElementsHeader;
        @Nls private final String myCodeReferencesText;

        AceMoveFilesOrDirectoriesViewDescriptor(PsiElement[] elementsToMove, PsiDirectory newParent) {
            myElementsToMove = elementsToMove;
            // A single element gets a header with its type and destination, and a references line
            // with its type and long name.
            if (myElementsToMove.length == 1) {
                myProcessedElementsHeader =
                        StringUtil.capitalize(RefactoringBundle.message("move.single.element.elements.header",
                                UsageViewUtil.getType(elementsToMove[0]), newParent.getVirtualFile().getPresentableUrl()));
                myCodeReferencesText = RefactoringBundle.message("references.in.code.to.0.1", UsageViewUtil.getType(elementsToMove[0]),
                        UsageViewUtil.getLongName(elementsToMove[0]));
            } else {
                // With several elements, the header depends on the first one only; if it is
                // neither a file nor a directory, the header stays null and only a warning is
                // logged.
                if (myElementsToMove[0] instanceof PsiFile) {
                    myProcessedElementsHeader = StringUtil.capitalize(
                            RefactoringBundle.message("move.files.elements.header",
                            newParent.getVirtualFile().getPresentableUrl()));
                } else if (myElementsToMove[0] instanceof PsiDirectory) {
                    myProcessedElementsHeader = StringUtil.capitalize(
                            RefactoringBundle.message("move.directories.elements.header",
                            newParent.getVirtualFile().getPresentableUrl()));
                } else {
                    LOG.warn("Move Files Or Directories");
                }
                myCodeReferencesText = RefactoringBundle.message("references.found.in.code");
            }
        }

        @NotNull
        @Override
        public PsiElement[] getElements() {
            return myElementsToMove;
        }

        @Override
        public String getProcessedElementsHeader() {
            return myProcessedElementsHeader;
        }

        @NotNull
        @Override
        public String getCodeReferencesText(int usagesCount, int filesCount) {
            // The fixed prefix is joined with the platform's counted wording, for example usages
            // in a number of files.
            return myCodeReferencesText +
                    UsageViewBundle.getReferencesString(usagesCount, filesCount);
        }

        @Override
        public String getCommentReferencesText(int usagesCount, int filesCount) {
            return RefactoringBundle.message("comments.elements.header", UsageViewBundle.getOccurencesString(usagesCount, filesCount));
        }
    }

    // A path reference into a moved directory, kept with that directory so retargetUsages can bind
    // it after the move.
    private static class MyMoveUsageInfo extends UsageInfo implements BranchableUsageInfo {
        private final PsiElement myTarget;
        private final PsiReference myReference;

        MyMoveUsageInfo(@NotNull PsiReference reference, @NotNull PsiElement movedElement) {
            super(reference);
            myReference = reference;
            myTarget = movedElement;
        }

        @NotNull
        @Override
        public UsageInfo obtainBranchCopy(@NotNull ModelBranch branch) {
            // The copy maps both the reference and the target into the branch, so binding happens
            // on the branch's PSI.
            return new MyMoveUsageInfo(branch.obtainReferenceCopy(myReference), branch.obtainPsiCopy(myTarget));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            // Equality also needs the base UsageInfo to be equal, then the same target and
            // reference; hashCode mixes in the same three parts so equal objects hash alike.
            if (!super.equals(obj)) {
                return false;
            }
            MyMoveUsageInfo that = (MyMoveUsageInfo) obj;
            return Objects.equals(myTarget, that.myTarget)
                    && Objects.equals(myReference, that.myReference);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), myTarget, myReference);
        }
    }
}
