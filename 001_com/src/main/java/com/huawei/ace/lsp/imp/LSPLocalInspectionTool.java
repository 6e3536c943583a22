/*
 * Turns diagnostics from the project's ACE language servers into IntelliJ problem descriptors.
 * checkFile passes the file's path to getInspectCodeDetails. That method sends an inspect-code
 * request to each running, active server wrapper of this project whose request manager is an
 * AceRequestManager, blocks on each reply in turn and concatenates the results.
 * getProblemDescriptors then maps each LSP line/character range to document offsets and PSI
 * elements, and silently skips any entry it cannot map. The class holds no state apart from its
 * logger.
 */
package com.huawei.ace.lsp.imp;

import com.huawei.ace.lsp.extensions.InspectCodeDetails;
import com.huawei.ace.lsp.extensions.InspectCodeParams;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.utils.InspectCodeUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.client.languageserver.requestmanager.RequestManager;
import org.wso2.lsp4intellij.client.languageserver.wrapper.LanguageServerWrapper;
import org.wso2.lsp4intellij.utils.FileUtils;

public class LSPLocalInspectionTool {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(LSPLocalInspectionTool.class));

    public static ProblemDescriptor[] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager,
            boolean isOnTheFly) {
        // An in-memory PsiFile can have no virtual file; the null then reaches
        // getInspectCodeDetails, which returns an empty array.
        VirtualFile virtualFile = Optional.ofNullable(file).map(PsiFile::getVirtualFile).orElse(null);
        InspectCodeDetails[] responses = getInspectCodeDetails(virtualFile, manager);
        if (responses != null) {
            List<ProblemDescriptor> problemDescriptors = getProblemDescriptors(responses, file, manager, isOnTheFly);
            return problemDescriptors.toArray(new ProblemDescriptor[problemDescriptors.size()]);
        }
        return ProblemDescriptor.EMPTY_ARRAY;
    }

    /**
     * Returns an empty array, never null, when there is no file, no project or no server wrappers.
     * Servers are asked one after another, so the total wait can reach 3000 ms times the number of
     * usable servers.
     */
    public static InspectCodeDetails[] getInspectCodeDetails(@NotNull final VirtualFile virtualFile,
            @NotNull final InspectionManager manager) {
        Project project = Optional.ofNullable(manager).map(InspectionManager::getProject).orElse(null);
        Set<LanguageServerWrapper> allServerWrappers = Optional.ofNullable(project)
                .map(FileUtils::projectToUri)
                .map(IntellijLanguageClient::getAllServerWrappers)
                .orElse(null);
        if (allServerWrappers == null || virtualFile == null) {
            return new InspectCodeDetails[0];
        }
        InspectCodeParams inspectCodeParams = new InspectCodeParams();
        inspectCodeParams.setDocPath(virtualFile.getPath());
        List<InspectCodeDetails> inspectCodeDetailsList = new ArrayList<>();
        // Results are appended in the set's iteration order, and a server that fails adds nothing
        // instead of aborting the loop.
        allServerWrappers.stream().filter(Objects::nonNull)
                .filter(wrapper -> isLanguageServerUsable(wrapper, project))
                .map(LanguageServerWrapper::getRequestManager)
                .filter(Objects::nonNull)
                .filter(requestManager -> requestManager instanceof AceRequestManager)
                .forEach(requestManager -> addInspectCodeDetails(requestManager, inspectCodeDetailsList,
                        inspectCodeParams));
        return inspectCodeDetailsList.toArray(new InspectCodeDetails[0]);
    }

    /**
     * Every failure path collapses to an empty array. These include a manager that is not an
     * AceRequestManager, a null future, a null reply, and an interrupt, execution error or
     * timeout. A failure is logged at info level with the document path, so a caller cannot tell
     * "no problems" from "no answer".
     */
    private static void addInspectCodeDetails(RequestManager requestManager,
            List<InspectCodeDetails> inspectCodeDetailsList, InspectCodeParams inspectCodeParams) {
        InspectCodeDetails[] response = Optional
                .ofNullable(ObjectUtils.tryCast(requestManager, AceRequestManager.class))
                .map(manager -> manager.onInspectCode(inspectCodeParams))
                .map(future -> {
                    try {
                        return future.get(3000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        LOG.info(String.format(Locale.ROOT, "Get response error of get inspect code details, "
                                + "docPath: %s", inspectCodeParams.getDocPath()));
                        return new InspectCodeDetails[0];
                    }
                })
                .orElse(new InspectCodeDetails[0]);
        inspectCodeDetailsList.addAll(Arrays.asList(response));
    }

    /**
     * 判断语言服务状态是否可用.
     *
     * @param wrapper 服务端
     * @param project project
     * @return 服务是否可用
     */
    private static boolean isLanguageServerUsable(@NotNull LanguageServerWrapper wrapper,
                                                  @NotNull Project project) {
        // The project check keeps servers from other open projects out, because
        // getAllServerWrappers is looked up by the project's URI.
        return wrapper != null && project.equals(wrapper.getProject()) && wrapper.isRunning() && wrapper.isActive();
    }

    private static int getOffset(Document document, int line, int character) {
        return Optional.ofNullable(document)
                .map(doc -> {
                    if (line != -1 && character != -1 && line < doc.getLineCount()) {
                        return doc.getLineStartOffset(line) + character;
                    }
                    return -1;
                })
                .orElse(-1);
    }
    /**
     * -1 marks a missing position, which getOffset then turns into -1.
     */
    private static int getLine(Position position) {
        return Optional.ofNullable(position).map(Position::getLine).orElse(-1);
    }

    private static int getCharacter(Position position) {
        return Optional.ofNullable(position).map(Position::getCharacter).orElse(-1);
    }

    private static List<ProblemDescriptor> getProblemDescriptors(@NotNull InspectCodeDetails[] responses,
            @NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
        List<ProblemDescriptor> problemDescriptors = new ArrayList<>();
        // The document is looked up once per file and shared by every diagnostic's conversion.
        Document document = Optional.ofNullable(manager)
            .map(inspectionManager -> PsiDocumentManager.getInstance(inspectionManager.getProject()))
            .map(psiDocumentManager -> psiDocumentManager.getDocument(file))
            .orElse(null);

        if (responses == null) {
            return problemDescriptors;
        }
        for (InspectCodeDetails inspectDetail : responses) {
            Range range = inspectDetail.getRange();
            Position start = Optional.ofNullable(range).map(Range::getStart).orElse(null);
            Position end = Optional.ofNullable(range).map(Range::getEnd).orElse(null);

            int startOffset = getOffset(document, getLine(start), getCharacter(start));
            int endOffset = getOffset(document, getLine(end), getCharacter(end));
            // A diagnostic whose start or end cannot be placed in the document is dropped without
            // logging.
            if (startOffset == -1 || endOffset == -1) {
                continue;
            }
            PsiElement startElement = file.findElementAt(startOffset);
            // When the range starts on whitespace, the start moves forward exactly one character;
            // a longer run of whitespace still leaves the start on whitespace.
            if (startElement instanceof PsiWhiteSpace) {
                startElement = file.findElementAt(startOffset + 1);
            }
            // LSP range ends are exclusive, so the element holding the last character inside the
            // range is found at endOffset - 1.
            PsiElement endElement = file.findElementAt(endOffset - 1);
            if (startElement == null || endElement == null) {
                continue;
            }
            String message = inspectDetail.getMessage();
            DiagnosticSeverity severity = inspectDetail.getSeverity();
            // The LSP severity is converted to an IntelliJ highlight level by InspectCodeUtil, and
            // no quick fixes are attached.
            ProblemDescriptor problemDescriptor = manager.createProblemDescriptor(startElement, endElement, message,
                    InspectCodeUtil.getInspectLevel(severity), isOnTheFly, new LocalQuickFix[0]);
            problemDescriptors.add(problemDescriptor);
        }
        return problemDescriptors;
    }
}
