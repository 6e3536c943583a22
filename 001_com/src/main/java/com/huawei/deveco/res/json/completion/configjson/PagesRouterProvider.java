/*
 * Offers page route values while editing a JSON config file. From the caret it climbs to an
 * enclosing JSON object, reads its "name" value as a module folder, and asks getJsOrEts whether
 * that object's mode.syntax selects ets or js. It then walks <config file's
 * directory>/<js|ets>/<name>/pages recursively and offers every .hml (js) or .ets (ets) file as
 * "pages/..." with the suffix cut off. No state is kept between calls; the class holds only
 * constants.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * json文件配置自定义属性的补全动态获取窗口路径
 */
public class PagesRouterProvider extends CompletionProvider<CompletionParameters> {
    private static final String FD_JS = "js";
    private static final String FD_ETS = "ets";
    private static final String FD_PAGES = "pages";

    /**
     * Page files looked for when the syntax is js, the default.
     */
    private static final String FILE_SUFFIX_HML = ".hml";

    /**
     * Page files looked for only when mode.syntax is exactly "ets".
     */
    private static final String FILE_SUFFIX_ETS = ".ets";

    private static final String MODE = "mode";

    private static final String SYNTAX = "syntax";

    @Override
    protected void addCompletions(
            @NotNull CompletionParameters completionParameters,
            @NotNull ProcessingContext processingContext,
            @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        // Quotes are stripped only for these checks; text starting with "." or ":" gives no
        // suggestions.
        String text = psiElement.getText().replace("\"", "");
        if (text.startsWith(".") || text.startsWith(":") || FileExtensions
                .isInNodeModules(psiElement)) {
            return;
        }

        // Climbs exactly four parents from the caret; if the element at that depth is not a
        // JsonObject, nothing is offered.
        PsiElement firstJsonObject = Optional.of(completionParameters.getPosition())
            .map(PsiElement::getParent)
            .map(PsiElement::getParent).map(PsiElement::getParent)
            .map(PsiElement::getParent).filter(item -> item instanceof JsonObject)
            .map(item -> (JsonObject) item).orElse(null);

        if (firstJsonObject == null) {
            return;
        }

        // A missing "name" property or value gives null here, which ends completion below.
        String jsModuleName = Optional.ofNullable(firstJsonObject)
                .map(jsonObject -> (JsonObject) jsonObject)
                .map(jsonObject -> jsonObject.findProperty("name")).map(JsonProperty::getValue)
                .map(PsiElement::getText).map(nameValue -> nameValue.replace("\"", "")).orElse(null);

        // Uses the directory of the original file, not the completion copy, as the base for page
        // lookup.
        String canonicalPath = Optional.of(completionParameters.getOriginalFile()).map(PsiFile::getParent)
                .map(PsiDirectory::getVirtualFile).map(VirtualFile::getCanonicalPath).orElse(null);

        if (canonicalPath == null || jsModuleName == null) {
            return;
        }
        String jsOrEts = getJsOrEts(firstJsonObject);
        // Example: base /p/src/main, syntax "js", name "default" gives
        // /p/src/main/js/default/pages.
        File fileJs = Paths.get(canonicalPath, jsOrEts, jsModuleName,
                FD_PAGES).toFile();
        if (!fileJs.exists()) {
            return;
        }
        // The java.io.File must also be known to the virtual file system; a null result stops
        // completion.
        VirtualFile jsFile = LocalFileSystem.getInstance().findFileByIoFile(fileJs);

        String jsFilePath = Optional.ofNullable(jsFile).map(VirtualFile::getCanonicalPath)
                .orElse(null);

        if (jsFilePath == null) {
            return;
        }

        String fileSuffix = jsOrEts.equals(FD_ETS) ? FILE_SUFFIX_ETS : FILE_SUFFIX_HML;

        // Collects files and directories at every depth; only paths ending with the chosen suffix
        // become suggestions.
        List<VirtualFile> list = VfsUtil.collectChildrenRecursively(jsFile);
        for (VirtualFile virtualFile : list) {
            String path = virtualFile.getCanonicalPath();
            if (path != null && path.endsWith(fileSuffix)) {
                // Example: jsFilePath /x/pages and path /x/pages/index/index.hml give
                // "/index/index", so the suggestion is "pages/index/index"; lastIndexOf removes
                // only the trailing suffix.
                completionResultSet.addElement(LookupElementBuilder
                        .create(FD_PAGES + path.substring(jsFilePath.length(),path.lastIndexOf(fileSuffix))));
            }
        }
    }

    /**
     * 获取当前项目的js还是ets，默认为js
     *
     * @param object 含有mode的element
     * @return js / ets
     */
    private String getJsOrEts(@NotNull PsiElement object) {
        // Each step must match: mode must be an object and syntax a string literal; any missing or
        // differently typed step yields "".
        String syntax = Optional.ofNullable(ObjectUtils.tryCast(object, JsonObject.class))
                .map(jsonObject -> jsonObject.findProperty(MODE)).map(JsonProperty::getValue)
                .map(property -> ObjectUtils.tryCast(property, JsonObject.class))
                .map(modeObj -> modeObj.findProperty(SYNTAX))
                .map(JsonProperty::getValue)
                .map(val -> ObjectUtils.tryCast(val, JsonStringLiteral.class))
                .map(JsonStringLiteral::getValue).orElse("");
        // Only the exact value "ets" selects ets; empty or any other value falls back to js.
        return FD_ETS.equals(syntax) ? FD_ETS : FD_JS;
    }
}
