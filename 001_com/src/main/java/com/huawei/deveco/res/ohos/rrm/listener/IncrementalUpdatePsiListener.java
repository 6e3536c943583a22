/*
 * Turns PSI tree change events on resource files into rescans of the owning folder repository. The
 * add, remove and replace callbacks set a shared flag that the following childrenChanged call
 * reads, and beforeChildrenChange clears it. The order beforeChildrenChange, child event,
 * childrenChanged therefore decides whether childrenChanged still schedules a scan. Add, remove
 * and replace rescan only files in the element folder type, while other replaced XML content in a
 * known folder type only marks a modification. Files already waiting for a scan are skipped.
 */
package com.huawei.deveco.res.ohos.rrm.listener;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderRepository;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.ohos.utils.RelevantFileUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiTreeChangeEventImpl;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElement;

import org.jetbrains.annotations.NotNull;

/**
 * Responsible for handling change to elements of specific resource file.
 */
public class IncrementalUpdatePsiListener extends PsiTreeChangeAdapter {
    private static final Logger LOG = LogLabelUtil.getLogger(IncrementalUpdatePsiListener.class);

    @NotNull
    private final ResourceFolderRepository myRepository;
    /**
     * childAdded and childReplaced set this flag, and so does childRemoved on every path except a
     * pending scan; beforeChildrenChange clears it. childrenChanged uses it to tell the follow-up
     * of one of those events from a standalone change.
     */
    private boolean isAddOrReplaceOrRemove;

    public IncrementalUpdatePsiListener(@NotNull ResourceFolderRepository repository) {
        myRepository = repository;
    }

    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
        // The flag is set before any filtering, so the childrenChanged that follows is treated as
        // a follow-up even when this add is ignored.
        isAddOrReplaceOrRemove = true;
        PsiFile ohosFile = event.getFile();
        if (ohosFile == null || !RelevantFileUtil.isRelevantFile(ohosFile) || myRepository.isScanPending(ohosFile)) {
            return;
        }
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(ohosFile);
        if (folderType == null || !myRepository.isResourceFile(ohosFile.getVirtualFile())) {
            return;
        }
        // Only scheduleScan supported file to do incremental scanning.
        if (folderType == ResourceFolderType.ELEMENT) {
            myRepository.scheduleScan(ohosFile, folderType);
            return;
        }
        LOG.info("Ignore the add action");
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
        PsiFile ohosFile = event.getFile();
        if (ohosFile == null || !RelevantFileUtil.isRelevantFile(ohosFile)) {
            isAddOrReplaceOrRemove = true;
            return;
        }
        // When a scan is already pending for this file, the method returns without scheduling a
        // scan or setting the flag.
        if (myRepository.isScanPending(ohosFile)) {
            return;
        }
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(ohosFile);
        if (folderType == null || !myRepository.isResourceFile(ohosFile.getVirtualFile())) {
            LOG.info("Ignore the remove action");
            isAddOrReplaceOrRemove = true;
            return;
        }
        if (scheduleScanFile(event, ohosFile, folderType)) {
            return;
        }
        isAddOrReplaceOrRemove = true;
    }

    /**
     * Always returns false, so childRemoved goes on to set the flag after any scheduling.
     */
    private boolean scheduleScanFile(@NotNull PsiTreeChangeEvent event, PsiFile psiFile, ResourceFolderType folderType) {
        // Only scheduleScan supported file to do incremental scanning.
        if (folderType == ResourceFolderType.ELEMENT) {
            myRepository.scheduleScan(psiFile, folderType);
        }
        return false;
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
        PsiFile ohosFile = event.getFile();
        // set flag as true, since the replace/add/remove will all trigger the childrenChanged callback
        isAddOrReplaceOrRemove = true;
        if (ohosFile == null || !RelevantFileUtil.isRelevantFile(ohosFile) || myRepository.isScanPending(ohosFile)) {
            return;
        }
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(ohosFile);

        // Only scheduleScan supported file to do incremental scanning.
        if (folderType == ResourceFolderType.ELEMENT) {
            myRepository.scheduleScan(ohosFile, folderType);
            return;
        }

        // Outside the element folder, only a replacement whose parent is an XML element other than
        // a comment marks the repository as modified; no scan is scheduled.
        if (folderType != null) {
            PsiElement changeParentOfReplacedChild = event.getParent();
            if (!(changeParentOfReplacedChild instanceof XmlElement)) {
                return;
            }
            if (changeParentOfReplacedChild instanceof XmlComment) {
                return;
            }

            myRepository.setModificationChange();
            return;
        }
        LOG.info("Ignore the replace action");
    }

    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent event) {
        // set flag as false, since change event are actually reported after add/replace/remove
        isAddOrReplaceOrRemove = false;
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
        PsiElement changeParentOfReplacedChild = event.getParent();
        // childrenChanged callback are triggered after add/replace/remove
        if (isAddOrReplaceOrRemove && changeParentOfReplacedChild != event.getChild()){
            return;
        }

        if (!isAddOrReplaceOrRemove) {
            // A change with no preceding add, replace or remove is dropped when it is a generic
            // change; otherwise it is logged and still processed.
            if (event instanceof PsiTreeChangeEventImpl
                && ((PsiTreeChangeEventImpl) event).isGenericChange()) {
                return;
            }
            LOG.info("Ignore the change action");
        }
        // A change under a parent whose only child is whitespace is ignored.
        if (changeParentOfReplacedChild != null && changeParentOfReplacedChild.getChildren().length == 1
            && changeParentOfReplacedChild.getChildren()[0] instanceof PsiWhiteSpace) {
            return;
        }

        PsiFile ohosFile = event.getFile();
        if (ohosFile == null || !RelevantFileUtil.isRelevantFile(ohosFile)) {
            LOG.debug("Received unexpected childrenChanged event for inter-file operations");
            return;
        }

        VirtualFile file = ohosFile.getVirtualFile();
        if (file == null) {
            return;
        }

        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(ohosFile);
        // Unlike the child callbacks, this path schedules a scan for any known folder type, not
        // only element.
        if (folderType != null && myRepository.isResourceFile(ohosFile.getVirtualFile())) {
            myRepository.scheduleScan(ohosFile, folderType);
        }
    }
}
