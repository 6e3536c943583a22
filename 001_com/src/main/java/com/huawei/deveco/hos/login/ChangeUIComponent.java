/*
 * Keeps a shared, thread-safe registry of components that repaint themselves on request;
 * changeUIList calls changeUI on every registered entry. With a project, the key is the project's
 * hash code plus the component's class name, so each project holds at most one component per
 * class, and adding a second one replaces the first.
 */
package com.huawei.deveco.hos.login;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface ChangeUIComponent {

    Map<String, ChangeUIComponent> uiMap = new ConcurrentHashMap<>();

    static void addUI(Project project, ChangeUIComponent changeUiComponent) {
        if (project == null) {
            uiMap.put(String.valueOf(changeUiComponent.hashCode()), changeUiComponent);
        } else {
            uiMap.put(project.hashCode() + changeUiComponent.getClass().getName(), changeUiComponent);
        }
    }

    static void delUI(Project project, ChangeUIComponent changeUiComponent) {
        if (project == null) {
            // remove(key, value) deletes only when the key still maps to this same component, so
            // removing a replaced instance leaves its successor registered.
            uiMap.remove(String.valueOf(changeUiComponent.hashCode()), changeUiComponent);
        } else {
            uiMap.remove(project.hashCode() + changeUiComponent.getClass().getName(), changeUiComponent);
        }
    }

    static void changeUIList() {
        uiMap.forEach((String name, ChangeUIComponent uiComponent) -> {
            uiComponent.changeUI();
        });
    }

    void changeUI();

}
