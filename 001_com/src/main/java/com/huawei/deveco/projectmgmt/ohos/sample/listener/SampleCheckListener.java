/*
 * Post-processes a finished sample checkout. The sample lives in a category/id subfolder of the
 * checked-out directory, and checkoutCompleted lifts that subfolder's content to the directory's
 * top and removes everything else. It then opens the directory as a project. The constructor only
 * stores the directory name, its parent and the sample bean that supplies the category and id.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.listener;

import com.huawei.deveco.projectmgmt.ohos.sample.SampleException;
import com.huawei.deveco.projectmgmt.ohos.sample.bean.SampleBean;
import com.huawei.deveco.projectmgmt.ohos.utils.OpenProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.StringNormalizer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class SampleCheckListener {
    private static final Logger LOGGER = Logger.getInstance(SampleCheckListener.class);

    private final String directoryName;
    private final String parentDirectory;
    private final SampleBean sampleBean;

    public SampleCheckListener(@NotNull String directoryName, @NotNull String parentDirectory,
        @NotNull SampleBean sampleBean) {
        this.directoryName = directoryName;
        this.parentDirectory = parentDirectory;
        this.sampleBean = sampleBean;
    }

    /**
     * Moves the content of the sample's category/id subdirectory to the top of the checkout
     * and opens the result as a project.
     *
     * @throws SampleException if copying the files fails
     */
    public void checkoutCompleted() throws SampleException {
        File sampleDirectory = new File(StringNormalizer.normalize(parentDirectory), directoryName);
        // A missing checkout directory ends the call silently: nothing is copied, no error is
        // raised and no project is opened.
        if (!sampleDirectory.exists()) {
            return;
        }
        try {
            // Staging inside sampleDirectory lets the content survive the deletion of everything
            // else; its name is the one entry deleteOtherFile spares.
            File tempDirectory = new File(sampleDirectory, ".gitSampleTemp");
            File sourceDirectory = new File(StringNormalizer.normalize(sampleDirectory.getPath()),
                    sampleBean.getCategoryId() + File.separatorChar + sampleBean.getId());
            FileUtil.copyDirContent(sourceDirectory, tempDirectory);
            // Delete everything except the temporary directory
            deleteOtherFile(sampleDirectory, tempDirectory);
            FileUtil.copyDirContent(tempDirectory, sampleDirectory);
            FileUtil.delete(tempDirectory);
        } catch (IOException ioException) {
            LOGGER.error("copyDirContent failed: " + ioException.getMessage());
            // Any IOException from the copy or delete steps becomes a SampleException with
            // FILE_COPY_FAILED, and no project is opened.
            throw new SampleException("copyDirContent failed.", SampleException.StatusCode.FILE_COPY_FAILED);
        }
        // A refresh is requested so the VFS sees the files just rewritten on disk.
        VirtualFile virtualFile = VfsUtil.findFileByIoFile(sampleDirectory, true);
        if (virtualFile != null && virtualFile.isDirectory() && StringUtil.isNotEmpty(virtualFile.getCanonicalPath())) {
            OpenProjectUtil.openProject(virtualFile);
        }
    }

    private void deleteOtherFile(File sampleDirectory, File tempDirectory) throws IOException {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        File[] files = sampleDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Entries are matched by name only, and hidden ones are included, so every top-level
            // entry except the staging folder is removed.
            if (!file.getName().equals(tempDirectory.getName())) {
                FileUtil.delete(file);
            }
        }
    }
}
