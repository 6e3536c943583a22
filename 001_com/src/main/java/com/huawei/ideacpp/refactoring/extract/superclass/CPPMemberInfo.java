/*
 * Describes one class member as a row for the extract dialog: its display name, symbol icon,
 * checked state inherited from MemberInfoBase, and editable virtual and pure flags. The
 * constructor records the starting flags separately, so wasVirtual and wasPure keep the original
 * values while isVirtual and isPure follow the user's edits.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import javax.swing.Icon;

public class CPPMemberInfo extends MemberInfoBase<SymbolicElement> {

    private final Icon myIcon;
    private boolean isVirtual;
    private boolean isVirtualBefore;
    private boolean isPure;
    private boolean isPureBefore;

    public CPPMemberInfo(SymbolicElement member, boolean isVirtual, boolean isPure) {
        super(member);
        this.displayName = new Symbol(member).present();
        // A member whose symbol presents no name is shown as <anon>.
        if (displayName == null) {
            displayName = "<anon>";
        }
        myIcon = CPPIcons.iconForSymbol(new Symbol(member));

        // remember the initial state so later changes can be detected
        this.isVirtualBefore = isVirtual;
        this.isVirtual = isVirtual;
        this.isPureBefore = isPure;
        this.isPure = isPure;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public boolean wasVirtual() {
        return isVirtualBefore;
    }

    /**
     * Setting virtual does not touch pure; the selection table clears pure itself when the Virtual
     * cell changes.
     */
    public void setVirtual(boolean aVirtual) {
        isVirtual = aVirtual;
    }

    public boolean isPure() {
        return isPure;
    }

    public boolean wasPure() {
        return isPureBefore;
    }

    public void setPure(boolean pure) {
        isPure = pure;
    }
}
