/*
 * Handles a web UI request to jump to a string's definition by reading "key" and "filePath" from
 * the JSON payload and asking the base class to open the matching property. Success is reported at
 * once; the returned code, including 2 for a missing file, is not passed back.
 */
package com.huawei.deveco.res.stringeditor.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.project.Project;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * go to declaration handle
 */
public class GotoDeclarationHandler extends BaseCefHandler {
  private final Project myProject;

  /**
   * the constructor
   *
   * @param project current project
   */
  public GotoDeclarationHandler(Project project) {
    myProject = project;
  }

  @Override
  public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
    JSONObject jsonObject = JSON.parseObject(data);
    String key = jsonObject.getString("key");
    String filePath = jsonObject.getString("filePath");
    gotoDeclaration(myProject, key, filePath);
    callback.success("");
  }
}
