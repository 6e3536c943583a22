/*
 * Watches edits to syscap.json and notifies through notifyStateChanged when one of three values
 * differs from before the edit: the general device list, the development-added system
 * capabilities, or the per-device custom capability lists. beforeChildrenChange stores the three
 * values read through SysCapJsonUtil in fields. childrenChanged reads them again and compares them
 * in that order, stopping at the first difference, so each edit notifies at most once. A null file
 * yields empty lists on both sides.
 */
package com.huawei.deveco.res.ohos.json.sync;

import com.huawei.deveco.res.syscap.SysCapJsonUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiTreeChangeEvent;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.ListUtils;
import org.jetbrains.annotations.NotNull;

/**
 * OHOS syscap.json change listener
 */
public class SysCapJsonChangeListener extends BaseFileChangeListener {
    /**
     * Snapshots written by beforeChildrenChange and read by childrenChanged. They start empty, so
     * a childrenChanged without an earlier snapshot compares the file against empty lists.
     */
    private List<String> beforeDevicesGeneral;
    private List<String> beforeDevelopmentAddedSysCaps;
    /**
     * One inner list per custom device entry, compared by the outer isEqualList in order, each
     * inner list by its own equals.
     */
    private List<List<String>> beforeDevicesCustom;

    /**
     * Constructor
     */
    public SysCapJsonChangeListener() {
        super();
        beforeDevicesGeneral = Collections.emptyList();
        beforeDevelopmentAddedSysCaps = Collections.emptyList();
        beforeDevicesCustom = Collections.emptyList();
    }

    /**
     * beforeChildrenChange
     *
     * @param psiTreeChangeEvent psiTreeChangeEvent
     */
    @Override
    public void beforeChildrenChange(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        // Events for any file other than syscap.json leave the stored snapshots untouched.
        if (isNotAvailableSysCapJson(psiTreeChangeEvent)) {
            return;
        }
        // 获取当前数据
        beforeDevicesGeneral = getDevicesGeneral(psiTreeChangeEvent);
        beforeDevelopmentAddedSysCaps = getDevelopmentAddedSysCaps(psiTreeChangeEvent);
        beforeDevicesCustom = getDevicesCustom(psiTreeChangeEvent);
    }

    /**
     * childrenChanged
     *
     * @param psiTreeChangeEvent psiTreeChangeEvent
     */
    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent psiTreeChangeEvent) {
        if (isNotAvailableSysCapJson(psiTreeChangeEvent)) {
            return;
        }
        // 判断通用product变化
        List<String> afterDevicesGeneral = getDevicesGeneral(psiTreeChangeEvent);
        // Order-sensitive comparison: [a, b] becoming [b, a] counts as a change and notifies.
        if (!ListUtils.isEqualList(beforeDevicesGeneral, afterDevicesGeneral)) {
            notifyStateChanged(psiTreeChangeEvent);
            return;
        }
        // 判断增量syscap变化
        List<String> afterDevelopmentAddedSysCaps = getDevelopmentAddedSysCaps(psiTreeChangeEvent);
        if (!ListUtils.isEqualList(beforeDevelopmentAddedSysCaps, afterDevelopmentAddedSysCaps)) {
            notifyStateChanged(psiTreeChangeEvent);
            return;
        }
        // 设备差异变化
        List<List<String>> afterDevicesCustom = getDevicesCustom(psiTreeChangeEvent);
        // Order of devices matters here too: [[a], [b]] becoming [[b], [a]] is reported as a
        // change.
        if (!ListUtils.isEqualList(beforeDevicesCustom, afterDevicesCustom)) {
            notifyStateChanged(psiTreeChangeEvent);
        }
    }

    private List<String> getDevicesGeneral(PsiTreeChangeEvent psiTreeChangeEvent) {
        final PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return Collections.emptyList();
        }
        return SysCapJsonUtil.getDevicesGeneral(psiFile);
    }

    private List<String> getDevelopmentAddedSysCaps(PsiTreeChangeEvent psiTreeChangeEvent) {
        final PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return Collections.emptyList();
        }
        return SysCapJsonUtil.getDevelopmentAddedSysCaps(psiFile);
    }

    private List<List<String>> getDevicesCustom(PsiTreeChangeEvent psiTreeChangeEvent) {
        final PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (psiFile == null) {
            return Collections.emptyList();
        }
        return SysCapJsonUtil.getDevicesCustomSysCaps(psiFile);
    }

    /**
     * Returns true, meaning skip, unless the event's file is a JSON PSI file named exactly
     * syscap.json; a null file also fails the instanceof check.
     */
    private boolean isNotAvailableSysCapJson(PsiTreeChangeEvent psiTreeChangeEvent) {
        PsiFile psiFile = psiTreeChangeEvent.getFile();
        if (!(psiFile instanceof JsonFile)) {
            return true;
        }
        String fileName = psiFile.getName();
        return !StringUtil.equals(fileName, "syscap.json");
    }
}
