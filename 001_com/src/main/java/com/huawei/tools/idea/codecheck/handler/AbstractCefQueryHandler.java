/*
 * Base class for handlers of messages from the embedded browser bridge. register stores the
 * handler in the shared HandlerContext table under a method key and builds a bracketed title from
 * that key. checkAndParseDefectInfo turns a JSON payload into a defect file and returns null when
 * parsing fails or the defect list is missing or empty, so subclasses only need one null check.
 */
package com.huawei.tools.idea.codecheck.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * 点击消息处理器
 */
public abstract class AbstractCefQueryHandler implements ICefQueryHandler {

    /**
     * logger instance.
     */
    private static final Logger LOGGER = Logger.getInstance(AbstractCefQueryHandler.class);

    /**
     * processed name for EVENT name prefix.
     */
    protected String expTitle = "";


    /**
     * 注册handler
     *
     * @param method 注册key
     */
    public void register(String method) {
        // registerHandler uses putIfAbsent, so an existing entry for this key stays in place, but
        // expTitle is still set on this instance.
        HandlerContext.registerHandler(method, this);
        // For the method "JumpLine" the title becomes "[JumpLine]".
        this.expTitle = "[" + method + "]";
    }

    /**
     * 用给定的数据进行反序列化
     * @param data 反序列化data
     * @return null for data is null, unparsable or defect info is empty.
     */
    @Nullable
    protected CodeMarsResult.DefectFile checkAndParseDefectInfo(String data) {
        CodeMarsResult.DefectFile defectFile;
        try {
            // A JSONException is logged and turned into a null return instead of being passed to
            // the caller.
            defectFile = JSON.parseObject(data, new DefectFileTypeReference());
        } catch (JSONException exception) {
            LOGGER.warn("checkAndParseDefectInfo: failed to parse data to json string");
            return null;
        }
        // A null parse result and a null defect list both become null here, so the single check
        // below covers null, missing and empty defects.
        List<CodeMarsResult.DefectInfo> defects = Optional.ofNullable(defectFile)
                .map(CodeMarsResult.DefectFile::getDefects)
                .orElse(null);
        if (defects == null || defects.isEmpty()) {
            LOGGER.warn("checkAndParseDefectInfo: defect info is empty");
            return null;
        }
        return defectFile;
    }

    /**
     * Named TypeReference subclass, so fastjson can read the DefectFile type argument at runtime.
     */
    private static class DefectFileTypeReference extends TypeReference<CodeMarsResult.DefectFile> {
    }


}
