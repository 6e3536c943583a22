/*
 * Answers a CEF query that asks whether the "value" string contains a Java keyword. Unlike
 * ValidateJavaFileHandler, it replies on every path, with an empty JSON object when the value
 * passes.
 */
package com.huawei.deveco.projectmgmt.hos.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class ValidateJavaKeywordsHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(ValidateJavaKeywordsHandler.class);

    /**
     * Project used as context for the keyword check; it is either taken from a module model or
     * given directly.
     */
    private final Project project;

    /**
     * Resolves the project through the module's project model when the handler is created, not on
     * each query.
     */
    public ValidateJavaKeywordsHandler(ModuleModel moduleModel) {
        this.project = moduleModel.getProjectModel().getProject();
    }

    /**
     * Used when no module is at hand, as in HosProjectJcefHandler, which passes the default
     * project.
     */
    public ValidateJavaKeywordsHandler(Project project) {
        this.project = project;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback cefQueryCallback) {
        LOGGER.info("cef query validate java keywords");
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        String value = jsonObject.getString("value");
        // An empty value is answered with an empty JSON object.
        if (StringUtil.isEmpty(value)) {
            cefQueryCallback.success(JSON.toJSONString(new HashMap<String, Object>()));
            return;
        }
        // A non-empty result is the keyword that was found, and it is placed into the localized
        // error message.
        String javaKeyword = HosCommonProjectUtil.javaKeywordsCheck(value, project);
        Map<String, Object> result = new HashMap<>();
        if (StringUtil.isNotEmpty(javaKeyword)) {
            result.put("error", HosProjectMgmtBundle.message("validate.java.file.keyword", javaKeyword));
        }
        // The reply is always sent; the key "error" is present only when a keyword matched, for
        // example {"error": "..."} or {}.
        cefQueryCallback.success(JSON.toJSONString(result));
    }
}
