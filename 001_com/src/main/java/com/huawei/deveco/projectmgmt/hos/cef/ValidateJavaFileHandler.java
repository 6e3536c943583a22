/*
 * Checks a proposed Java file for a CEF page in two stages. First, the "value" field is tested for
 * a Java keyword. Then "relativePath" is resolved under the module's Java source root and checked
 * for an existing file. A reply is sent only when one of these checks finds a problem; it carries
 * a localized message under "error".
 */
package com.huawei.deveco.projectmgmt.hos.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class ValidateJavaFileHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(ValidateJavaFileHandler.class);

    private final ModuleModel moduleModel;

    public ValidateJavaFileHandler(ModuleModel moduleModel) {
        this.moduleModel = moduleModel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback cefQueryCallback) {
        LOGGER.info("cef query Validate Java File");
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        String value = jsonObject.getString("value");
        Map<String, Object> result = new HashMap<>();
        // The keyword check is skipped when value is empty, and the method goes on to the path
        // check.
        if (StringUtil.isNotEmpty(value)) {
            // The keyword check uses the IDE project that owns the module; a non-empty result is
            // the offending keyword and is inserted into the message.
            String javaKeyword = HosCommonProjectUtil.javaKeywordsCheck(value, moduleModel.getProjectModel().getProject());
            if (StringUtil.isNotEmpty(javaKeyword)) {
                result.put("error", HosProjectMgmtBundle.message("validate.java.file.keyword", javaKeyword));
                cefQueryCallback.success(JSON.toJSONString(result));
                // A keyword hit ends the query, so the path is not checked.
                return;
            }
        }

        Path javaPath = Paths.get(moduleModel.getModulePath(), "src", "main", UISyntax.JAVA.getSrcPath());
        String relativePath = jsonObject.getString("relativePath");
        if (StringUtil.isEmpty(relativePath)) {
            // Without a relative path the method returns without calling the callback.
            return;
        }
        Path path = javaPath.resolve(relativePath);
        // If no file exists at the resolved path, the method ends without calling the callback, so
        // silence stands for a valid name.
        if (Files.exists(path)) {
            result.put("error", HosProjectMgmtBundle.message("validate.java.file.exist"));
            cefQueryCallback.success(JSON.toJSONString(result));
        }
    }
}
