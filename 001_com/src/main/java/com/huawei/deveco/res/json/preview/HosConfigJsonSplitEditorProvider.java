/*
 * Combines the platform's text editor and the config.json visual editor into one split view. The
 * constructor gives the base class a PSI-aware text editor provider first and the visual editor
 * provider second. createSplitEditor pairs the two editors it receives into a
 * ConfigJsonSplitEditor and rejects any other pairing.
 */
package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.res.preview.BaseConfigJsonEditorProvider;
import com.huawei.deveco.res.preview.ConfigJsonPreviewEditor;
import com.huawei.deveco.res.preview.ConfigJsonSplitEditor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;

import org.jetbrains.annotations.NotNull;

/**
 * HosConfigJsonSplitEditorProvider
 * 提供默认 split编辑模式下程序默认的文本编辑视图（即原生config.json文件编辑视图）和可视编辑视图（{@link ConfigJsonPreviewEditor}）的分屏布局。
 *
 */
public class HosConfigJsonSplitEditorProvider extends BaseConfigJsonEditorProvider {

    /**
     * HosConfigJsonSplitEditorProvider 构造函数
     */
    public HosConfigJsonSplitEditorProvider() {
        // The order matters: createSplitEditor accepts only a TextEditor as the first editor and
        // the preview editor as the second.
        super(new PsiAwareTextEditorProvider(), new HosConfigJsonPreviewEditorProvider());
    }

    /**
     * 提供默认 split编辑模式下程序默认的文本编辑视图（即原生config.json文件编辑视图）和可视编辑视图的分屏
     *
     * @param firstEditor  firstEditor
     * @param secondEditor secondEditor
     * @return FileEditor
     */
    @Override
    protected FileEditor createSplitEditor(@NotNull FileEditor firstEditor, @NotNull FileEditor secondEditor) {
        // Both type checks must pass; the first editor is cast to TextEditor and the second is
        // passed through unchanged.
        if (firstEditor instanceof TextEditor && secondEditor instanceof ConfigJsonPreviewEditor) {
            return new ConfigJsonSplitEditor((TextEditor) firstEditor, secondEditor);
        }
        // Any other pairing throws, including the case where only the second editor has the wrong
        // type.
        throw new IllegalArgumentException("Main editor should be TextEditor");
    }
}
