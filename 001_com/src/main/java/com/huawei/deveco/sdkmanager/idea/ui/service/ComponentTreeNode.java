/*
 * Holds one row of the SDK component tree: display data such as API version, version, status text
 * and path, the backing UpdatableComponent, and a three-state checkbox state. cycleState advances
 * the state on a click and keeps the old value in previousState. The tree renderer compares
 * previousState with state to tell a direct change on a parent from one derived from its children,
 * then calls resetPreviousState to consume that change. initState keeps the constructor's state,
 * and checkModified runs the callback supplied at construction.
 */
package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.intellij.util.ui.ThreeStateCheckBox.State;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node describing an SDK component and its checkbox state.
 */
public class ComponentTreeNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = -787352365457896468L;
    private boolean isChecked = true;
    private boolean isEnabled = true;
    private State state;
    private State previousState;
    /**
     * Captured once from the constructor's state; setState leaves it unchanged, so it records the
     * starting selection until setInitState replaces it.
     */
    private State initState;
    private String apiVersion;
    private String version;
    private String status;
    private String releaseType;
    private String componentPath;
    private UpdatableComponent updatableComponent;
    private Runnable checkModifiedRunnable;

    public ComponentTreeNode() {
        // All fields start null: no user object, API version, status or backing component, and
        // checkModified does nothing.
        this(null, null, null, null, null, null, null);
    }

    /**
     * ComponentTreeNode Constructor
     *
     * @param userObject            node content, also used as the API version
     * @param version               component version
     * @param status                download status text
     * @param state                 initial checkbox state
     * @param updatableComponent    component backing this node
     * @param componentPath         component path
     * @param checkModifiedRunnable callback run by checkModified
     */
    public ComponentTreeNode(Object userObject, String version, String status, State state,
                             UpdatableComponent updatableComponent, String componentPath,
                             Runnable checkModifiedRunnable) {
        super(userObject);
        // The API version is the user object's string form, so a user object of 9 gives "9"; a
        // null user object leaves it null.
        this.apiVersion = userObject == null ? null : userObject.toString();
        this.version = version;
        this.status = status;
        this.state = state;
        this.updatableComponent = updatableComponent;
        this.componentPath = componentPath;
        // The release type is read once from the backing component and has no setter, so replacing
        // the component later does not change it.
        this.releaseType = updatableComponent == null ? null : updatableComponent.getComponent().getReleaseType();
        this.initState = state;
        this.checkModifiedRunnable = checkModifiedRunnable;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getComponentPath() {
        return componentPath;
    }

    public void setComponentPath(String componentPath) {
        this.componentPath = componentPath;
    }

    /**
     * Moves the checkbox to its next state, remembering the current one as previous state.
     */
    public final void cycleState() {
        // A null state means the node has no checkbox value, so a click leaves it and
        // previousState untouched.
        if (state == null) {
            return;
        }
        setPreviousState(getState());
        // NOT_SELECTED goes to DONT_CARE when haveTriState allows it, and otherwise to SELECTED.
        // SELECTED goes to NOT_SELECTED, and DONT_CARE goes to SELECTED. An update-available node
        // can therefore pass through all three states, while other statuses only toggle.
        if (state == State.NOT_SELECTED) {
            if (haveTriState()) {
                setState(State.DONT_CARE);
            } else {
                setState(State.SELECTED);
            }
        } else if (state == State.SELECTED) {
            setState(State.NOT_SELECTED);
        } else {
            setState(State.SELECTED);
        }
    }

    // Nodes with an available update or an empty status may take the third state.
    private boolean haveTriState() {
        return status.startsWith(DownLoadStatus.UPDATE_AVAILABLE.value()) || "".equals(status);
    }

    public State getPreviousState() {
        return previousState;
    }

    public void setPreviousState(State previousState) {
        this.previousState = previousState;
    }

    public State getInitState() {
        return initState;
    }

    public void setInitState(State initState) {
        this.initState = initState;
    }

    public UpdatableComponent getUpdatableComponent() {
        return updatableComponent;
    }

    public void setUpdatableComponent(UpdatableComponent updatableComponent) {
        this.updatableComponent = updatableComponent;
    }

    public void resetPreviousState() {
        // Marks the direct change as handled, so the renderer goes back to deriving a parent's
        // state from its children.
        this.previousState = state;
    }

    public void checkModified() {
            // The owner's callback decides what a modification means; with a null callback this
            // call does nothing.
            if (checkModifiedRunnable != null) {
                checkModifiedRunnable.run();
            }
    }
}
