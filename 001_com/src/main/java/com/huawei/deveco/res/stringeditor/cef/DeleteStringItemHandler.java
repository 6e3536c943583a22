/*
 * Handles a web UI request to remove one string entry: the JSON payload is parsed into a
 * StringItem, whose file path and original name select the entry, and the base class's result code
 * becomes either a success with an empty body or a failure carrying that code and a fixed message.
 */
package com.huawei.deveco.res.stringeditor.cef;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.res.stringeditor.StringItem;
import com.intellij.openapi.project.Project;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * delete string item handler
 */
public class DeleteStringItemHandler extends BaseCefHandler {
  private final Project myProject;

  /**
   * the constructor
   *
   * @param project current project
   */
  public DeleteStringItemHandler(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
    StringItem stringItem = JSON.parseObject(data, StringItem.class);
    int errorCode = deleteStringItem(myProject, stringItem);
    if (errorCode == 0) {
      callback.success("");
    } else {
      callback.failure(errorCode, "delete string failed");
    }
  }
}
