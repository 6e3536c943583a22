package com.huawei.ace.ohos.completion;

import java.util.Set;

/**
 * The constants of wants that an SDK's wantConstant declarations name: the members of its Action and Entity enums
 */
public class WantConstant {
    private Set<String> actionSet;

    private Set<String> entitySet;

    public Set<String> getActionSet() {
        return actionSet;
    }

    public void setActionSet(Set<String> actionSet) {
        this.actionSet = actionSet;
    }

    public Set<String> getEntitySet() {
        return entitySet;
    }

    public void setEntitySet(Set<String> entitySet) {
        this.entitySet = entitySet;
    }
}
