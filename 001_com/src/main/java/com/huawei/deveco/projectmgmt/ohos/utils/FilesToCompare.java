/*
 * Holds two virtual files and a project for one comparison, tagged with a random UUID at
 * construction. compareFile builds diff contents from both files and sets isDiff by comparing
 * document text, while createMutable builds a diff request chain for showing them side by side.
 * Both methods create fresh contents from the current files and project on each call, so setter
 * changes take effect on the next call. isDiff keeps its last value, false at first, when either
 * content is not a FileDocumentContentImpl, so compareFile must run before isDiff is read.
 */
package com.huawei.deveco.projectmgmt.ohos.utils;

import com.intellij.diff.DiffContentFactory;
import com.intellij.diff.DiffRequestFactory;
import com.intellij.diff.actions.BlankDiffWindowUtil;
import com.intellij.diff.actions.impl.MutableDiffRequestChain;
import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.DocumentContent;
import com.intellij.diff.contents.FileDocumentContentImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.UUID;

/**
 * FilesCompare
 */
public class FilesToCompare {
    /**
     * A random UUID unless replaced through setCompareId.
     */
    private String compareId;
    private VirtualFile localFile;
    private VirtualFile remoteFile;
    private Project project;
    private boolean isDiff;
    /**
     * Both factories are fetched once per instance and shared by compareFile and createMutable.
     */
    private final DiffContentFactory contentFactory = DiffContentFactory.getInstance();
    private final DiffRequestFactory requestFactory = DiffRequestFactory.getInstance();

    /**
     * Constructor
     *
     * @param localFile virtual file1
     * @param remoteFile virtual file2
     * @param project project
     */
    public FilesToCompare(VirtualFile localFile, VirtualFile remoteFile, Project project) {
        this.localFile = localFile;
        this.remoteFile = remoteFile;
        this.project = project;
        this.compareId = UUID.randomUUID().toString();
    }

    /**
     * compare file
     */
    public void compareFile() {
        DiffContent content1 = contentFactory.create(project, localFile);
        DiffContent content2 = contentFactory.create(project, remoteFile);
        // Only file-backed document contents are compared; for any other pair isDiff is left as it
        // was.
        if (content1 instanceof FileDocumentContentImpl && content2 instanceof FileDocumentContentImpl) {
            String sourceContent = ((FileDocumentContentImpl)content1).getDocument().getText();
            String targetContent = ((FileDocumentContentImpl)content2).getDocument().getText();
            // Equality is on the full text, so any whitespace difference counts as a difference.
            isDiff = !sourceContent.equals(targetContent);
        }
    }

    /**
     * create diff request
     *
     * @return diff request chain
     */
    public MutableDiffRequestChain createMutable() {
        DiffContent content1 = contentFactory.create(project, localFile);
        DiffContent content2 = contentFactory.create(project, remoteFile);
        MutableDiffRequestChain chain;
        // Two document contents go into a blank diff chain built by BlankDiffWindowUtil; any other
        // pair uses a plain MutableDiffRequestChain.
        if (content1 instanceof DocumentContent && content2 instanceof DocumentContent) {
            chain = BlankDiffWindowUtil.createBlankDiffRequestChain((DocumentContent)content1, (DocumentContent)content2, null);
        } else {
            chain = new MutableDiffRequestChain(content1, content2);
        }
        // The window title is derived from both files by the request factory.
        chain.setWindowTitle(requestFactory.getTitle(localFile, remoteFile));
        return chain;
    }

    /**
     * getter method
     *
     * @return virtual file
     */
    public VirtualFile getLocalFile() {
        return localFile;
    }

    /**
     * setter method
     *
     * @param localFile virtual file
     */
    public void setLocalFile(VirtualFile localFile) {
        this.localFile = localFile;
    }

    /**
     * getter method
     *
     * @return remote file
     */
    public VirtualFile getRemoteFile() {
        return remoteFile;
    }

    /**
     * setter method
     *
     * @param remoteFile virtual file
     */
    public void setRemoteFile(VirtualFile remoteFile) {
        this.remoteFile = remoteFile;
    }

    /**
     * getter method
     *
     * @return compareId
     */
    public String getCompareId() {
        return compareId;
    }

    /**
     * setter method
     *
     * @param compareId compare id
     */
    public void setCompareId(String compareId) {
        this.compareId = compareId;
    }

    /**
     * getter method
     *
     * @return project
     */
    public Project getProject() {
        return project;
    }

    /**
     * getter method
     *
     * @return isDiff
     */
    public boolean isDiff() {
        // Reflects the latest compareFile call that compared text; false if none did.
        return isDiff;
    }

    /**
     * setter method
     *
     * @param project project
     */
    public void setProject(Project project) {
        this.project = project;
    }
}
