/*
 * Disposable holder of the Swing component shown for a selected archive entry.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/**
 * File Editor Component
 *
 */
public interface FileEditorComponent extends Disposable {
    @org.jetbrains.annotations.NotNull
    JComponent getComponent();
}
