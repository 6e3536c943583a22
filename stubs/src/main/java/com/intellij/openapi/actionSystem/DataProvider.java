// Stand-in for the host's DataProvider: a component or action that gives data by its id.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
    Object getData(String dataId);
}
