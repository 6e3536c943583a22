// Stand-in for the host's accessible context that passes every question to another context.
package com.intellij.util.ui.accessibility;

import java.awt.Container;
import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

public abstract class AccessibleContextDelegate extends AccessibleContext {
    private final AccessibleContext context;

    public AccessibleContextDelegate(AccessibleContext context) {
        this.context = context;
    }

    /**
     * Nothing here calls this, so the accessible parent stays AccessibleContext's own field,
     * whereas the host's delegate reports this container as the parent.
     */
    protected abstract Container getDelegateParent();

    @Override
    public String getAccessibleName() {
        return context.getAccessibleName();
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return context.getAccessibleRole();
    }

    @Override
    public AccessibleStateSet getAccessibleStateSet() {
        return context.getAccessibleStateSet();
    }

    @Override
    public int getAccessibleIndexInParent() {
        return context.getAccessibleIndexInParent();
    }

    @Override
    public int getAccessibleChildrenCount() {
        return context.getAccessibleChildrenCount();
    }

    @Override
    public Accessible getAccessibleChild(int index) {
        return context.getAccessibleChild(index);
    }

    @Override
    public Locale getLocale() {
        return context.getLocale();
    }
}
