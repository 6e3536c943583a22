/*
 * Pairs a PSI-aware text editor provider with the config JSON preview provider. When both editors
 * exist, createSplitEditor joins them into one ConfigJsonSplitEditor.
 */
package com.huawei.deveco.res.ohos.json.preview;

import com.huawei.deveco.res.preview.BaseConfigJsonEditorProvider;
import com.huawei.deveco.res.preview.ConfigJsonPreviewEditor;
import com.huawei.deveco.res.preview.ConfigJsonSplitEditor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;

import org.jetbrains.annotations.NotNull;

/**
 * SplitEditorProvider
 *
 */
public class OhConfigJsonSplitEditorProvider extends BaseConfigJsonEditorProvider {
    public OhConfigJsonSplitEditorProvider() {
        super(new PsiAwareTextEditorProvider(), new OhConfigJsonPreviewEditorProvider());
    }

    @Override
    protected FileEditor createSplitEditor(@NotNull FileEditor firstEditor, @NotNull FileEditor secondEditor) {
        // Both types are checked because the split editor needs the text editor's typed API. Any
        // other pairing, including swapped order, ends in IllegalArgumentException.
        if (firstEditor instanceof TextEditor && secondEditor instanceof ConfigJsonPreviewEditor) {
            return new ConfigJsonSplitEditor((TextEditor) firstEditor, secondEditor);
        }
        throw new IllegalArgumentException("Main editor should be TextEditor");
    }
}
