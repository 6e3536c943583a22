/*
 * Reads a module's src/main/module.json5 to find the name of the page profile referenced by
 * module.pages. Nothing is cached: each getMainPageName call re-reads and re-parses the file. Any
 * missing file reference, unreadable text, parse failure, missing key or unexpected value falls
 * back to "main_pages".
 */
package com.huawei.deveco.previewer.ohos.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * module.json5 解析器
 */
public class ModuleJsonParser {

    private static final Logger LOG = Logger.getInstance(ModuleJsonParser.class);

    private final OhosModuleModel module;

    private File configFile;

    /**
     * A null module leaves configFile null, which getMainPageName answers with the default name.
     */
    private ModuleJsonParser(OhosModuleModel module) {
        this.module = module;
        if (module == null) {
            return;
        }
        configFile = Paths.get(module.getModulePath(), "src/main/module.json5").toFile();
    }

    /**
     * 获取实例
     *
     * @param module {@link OhosModuleModel}
     * @return {@link ModuleJsonParser}
     */
    public static ModuleJsonParser getInstance(@NotNull OhosModuleModel module) {
        return new ModuleJsonParser(module);
    }

    /**
     * 获取MainPage名称
     *
     * @return module.pages 中 "$profile:" 之后的名称，无法解析时为 main_pages
     */
    public String getMainPageName() {
        if (configFile == null) {
            return "main_pages";
        }
        // If the module object or its pages key is absent, the default "$profile:main_pages" is
        // used. Example: "$profile:my_pages" gives my_pages, while a value without the "$profile:"
        // prefix gives main_pages.
        JSONObject jsonObject = parse(configFile);
        String mainPagesFullName = Optional.ofNullable(jsonObject)
                .map(json -> json.getJSONObject("module"))
                .map(module -> module.getString("pages")).orElse("$profile:main_pages");
        String prefix = "$profile:";
        return mainPagesFullName.startsWith(prefix) ? mainPagesFullName.substring(prefix.length()) : "main_pages";
    }

    /**
     * Returns null for empty text and for every caught failure; the caller treats null like a
     * missing pages entry.
     */
    private JSONObject parse(File file) {
        try {
            String text = FileUtil.loadFile(file);
            if (StringUtil.isEmpty(text)) {
                return null;
            }
            return JSON.parseObject(text);
        } catch (PreviewInterruptedException e) {
            LOG.warn("Parse module.json5 file error: " + e.getMessage());
        } catch (IOException e) {
            LOG.warn("Read module.json5 file error.");
        } catch (JSONException e) {
            LOG.warn("Json syntax error, exception: " + e.getMessage());
        }
        return null;
    }
}
