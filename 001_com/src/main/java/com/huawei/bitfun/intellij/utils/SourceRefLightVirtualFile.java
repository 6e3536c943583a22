/*
 * Presents source text that the debug adapter supplies by reference, rather than from disk, as a
 * read-only plain-text in-memory file. The first getContent call sends a source request carrying
 * the stored reference through the debug process, then caches the returned text, or the exception
 * message if the request fails. Later calls return the cached value. The method is synchronized,
 * so concurrent readers cannot send duplicate requests.
 */
package com.huawei.bitfun.intellij.utils;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.testFramework.LightVirtualFile;

import org.eclipse.lsp4j.debug.SourceArguments;
import org.eclipse.lsp4j.debug.SourceResponse;
import org.jetbrains.annotations.NotNull;

/**
 * 临时文件
 *
 */
public class SourceRefLightVirtualFile extends LightVirtualFile {
    private static final long serialVersionUID = 6654813216921L;
    /**
     * Null until the first getContent call, then holds either the fetched text or an error
     * message.
     */
    private String content = null;

    private final transient DapXDebugProcess<?, ?> dapProcess; // 调试进程引用
    private final int sourceReference;

    public SourceRefLightVirtualFile(@NlsSafe @NotNull String name, DapXDebugProcess<?, ?> dapProcess,
                                     int sourceReference) {
        // Starts with empty text, because the real content is fetched lazily in getContent.
        super(name, PlainTextLanguage.INSTANCE, "");
        setWritable(false);
        this.dapProcess = dapProcess;
        this.sourceReference = sourceReference;
    }

    @Override
    public synchronized @NotNull CharSequence getContent() {
        if (content != null) {
            return content;
        }

        SourceArguments arguments = new SourceArguments();
        arguments.setSourceReference(sourceReference);
        try {
            SourceResponse response =
                    dapProcess.getToServerService().getSourceRequester().request(arguments,
                            dapProcess.getTimeouts().source());
            content = response.getContent();
        } catch (Exception e) {
            // Caching the error text means a failed fetch is not retried on later calls.
            content = ExceptionUtils.getNonNullMsg(e);
        }
        return CodeCheckByPassUtils.cannotBeNull(content);
    }
}
