/*
 * Holds the choices for extracting a superclass: the new class name, the selected member infos and
 * the target directory, each read and written through plain accessors.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

/**
 * 提取超类数据
 */
public class SuperclassExtractionData {
    private String superName;
    /**
     * Stays null until setSelectedMemberInfos is called, so readers must handle null.
     */
    private Collection<CPPMemberInfo> selectedMemberInfos = null;
    private VirtualFile targetDirectory;

    public String getSuperName() {
        return superName;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public Collection<CPPMemberInfo> getSelectedMemberInfos() {
        return selectedMemberInfos;
    }

    public void setSelectedMemberInfos(Collection<CPPMemberInfo> selectedMemberInfos) {
        this.selectedMemberInfos = selectedMemberInfos;
    }

    public VirtualFile getTargetDirectory() {
        return targetDirectory;
    }

    public void setTargetDirectory(VirtualFile targetDirectory) {
        this.targetDirectory = targetDirectory;
    }
}
