/*
 * Answers a CEF query with a Java class name that does not clash with an existing source file in
 * the module. The query JSON supplies a package and a preferred name, and the reply JSON echoes
 * the result under "defaultName".
 */
package com.huawei.deveco.projectmgmt.hos.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class JavaClassNameHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(JavaClassNameHandler.class);

    /**
     * Module whose source tree is searched for name clashes; it is fixed for the handler's
     * lifetime.
     */
    private final ModuleModel moduleModel;

    public JavaClassNameHandler(ModuleModel moduleModel) {
        this.moduleModel = moduleModel;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback cefQueryCallback) {
        LOGGER.info("cef get java class name");
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        String defaultName = jsonObject.getString("defaultName");
        String packageName = jsonObject.getString("packageName");
        // If either field is missing or empty, the method returns without calling the callback, so
        // the page gets no reply.
        if (StringUtil.isEmpty(defaultName) || StringUtil.isEmpty(packageName)) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        // Reuses the same key in the reply, so the page can put the returned value straight back
        // into its name field.
        String className = getUniqueJavaClassName(moduleModel, packageName, defaultName);
        result.put("defaultName", className);
        cefQueryCallback.success(JSON.toJSONString(result));
    }

    /**
     * 获取唯一 java 类名,自动生成会在原来类名后加数字后缀
     *
     * @param moduleModel module 模型
     * @param packageName java 类所在包名
     * @param defaultName 默认 java 类名
     * @return 自动生成的 java 类名
     */
    public static String getUniqueJavaClassName(ModuleModel moduleModel, String packageName, String defaultName) {
        // Dots become the platform separator; for example, "com.example.app" becomes
        // com/example/app on Unix-like systems.
        packageName = packageName.replace('.', File.separatorChar);
        // Root of the Java sources: the module path, then src/main, then the JAVA syntax source
        // directory.
        Path javaPath = Paths.get(moduleModel.getModulePath(), "src", "main", UISyntax.JAVA.getSrcPath());
        int suffix = 0;
        String className = defaultName;
        // Worked example: if Foo.java and Foo1.java exist, the loop tries Foo, then Foo1, then
        // Foo2, and returns Foo2. Suffixes always count up from the original name rather than
        // chaining onto it.
        while (Files.exists(javaPath.resolve(packageName).resolve(className + ".java"))) {
            ++suffix;
            className = defaultName + suffix;
        }
        return className;
    }
}
