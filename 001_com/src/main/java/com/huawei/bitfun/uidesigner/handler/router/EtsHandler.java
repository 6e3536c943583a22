/*
 * Routes messages from a JCEF-hosted visual designer page to IDE actions for ArkTS (.ets) pages
 * that are paired with .visual files under src/main/supervisual. The constructor registers each
 * message name to a handler, and the handler answers through the CefQueryCallback with success
 * text (often JSON) or a failure code. Code 1 marks path problems and code 4 marks malformed JSON
 * or parse failures. Code-generation requests find the struct's build method in the ETS PSI tree
 * and splice in generated text, then either show the result in a dialog or save it. Resource
 * queries scan the module's resources, rawfile, supervisual and oh_modules directories, and
 * register what they read with ReloadManager.
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.impl.JavaScriptClassElementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDocCommentImpl;
import com.huawei.ace.language.psi.impl.JavaScriptEtsDecoratorImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMethodDefinitionImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.bitfun.uidesigner.dialog.ShowCodeDialog;
import com.huawei.bitfun.uidesigner.extractor.Extractor;
import com.huawei.bitfun.uidesigner.handler.request.URLConstants;
import com.huawei.bitfun.uidesigner.manager.ReloadManager;
import com.huawei.bitfun.uidesigner.ui.CodePanel;
import com.huawei.bitfun.uidesigner.utils.EtsPsiUtil;
import com.huawei.bitfun.uidesigner.utils.JsonUtil;
import com.huawei.bitfun.uidesigner.utils.Language;
import com.huawei.bitfun.uidesigner.utils.NumUtil;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.bitfun.uidesigner.utils.ResourceUtil;
import com.huawei.bitfun.uidesigner.utils.SAXHandlerUtil;
import com.huawei.bitfun.uidesigner.utils.TemplateUtil;
import com.huawei.bitfun.uidesigner.visitor.EtsPsiWalkingVisitor;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.ui.jcef.JBCefBrowser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

public class EtsHandler extends MessageRouterHandler {
    /**
     * Accepts an MCC qualifier of exactly three digits (mcc460), or an MCC plus an MNC of one to
     * three digits (mcc460_mnc01). Only the first alternative is anchored at the end, so with
     * find() the second one also accepts trailing text after the MNC digits.
     */
    private static final Pattern PATTERN = Pattern.compile("(^mcc[0-9]{3}$)|(^mcc[0-9]{3}_mnc[0-9]{1,3})");
    /**
     * Has a leading slash. It is either appended directly to a module path or substituted for the
     * supervisual segment of a relative path; the doubled slash this can produce is collapsed
     * later by path normalization.
     */
    private static final String SRC_ETS = "/src/main/ets";
    private static final String MODULES_DIR = "/oh_modules";
    private static final String MODULE_PATTERN_STR = "(?:node|oh)_modules/(@.+/)?(?=\\w+/src/main/)";
    /**
     * Paths inside the .ohpm store, or inside an oh_modules nested within another oh_modules,
     * match this and are skipped when visual files are listed.
     */
    private static final Pattern INVALID_DIR_PATTERN = Pattern.compile("oh_modules/(.ohpm|.*/oh_modules)");
    private static final Pattern MODULE_PATTERN = Pattern.compile(MODULE_PATTERN_STR);
    private static final String ETS = "ets";
    private static final String BREAK_LINE = "\n";
    private static final Logger logger = Logger.getInstance(EtsHandler.class);
    /**
     * A struct-level doc comment is removed from generated code only when its text length equals
     * this value exactly and it also contains LOW_CODE_COMMENT.
     */
    private final static int LOW_CODE_COMMENT_LEN = 171;
    private final static String LOW_CODE_COMMENT = "In low-code mode";
    private final static String EMPTY_STR = "";
    private static final String FILE_SEPARATOR = "/";
    private static final char FILE_SEPARATOR_CHARACTER = '/';
    /**
     * The platform separator, used to build module paths that are normalized afterwards.
     */
    private static final char FILE_SYSTEM_SEPARATOR_CHARACTER = File.separator.charAt(0);
    /**
     * Static, so every handler instance shares it. etsPerformEscapeStrategy clears it before a PSI
     * walk, and replaceEtsContent sets it once a build method with a usable offset is found; this
     * lets the caller tell whether any replacement ran.
     */
    private static Boolean hasWrittenSuccess = false;

    /**
     * Fills the inherited messageMap with one lambda per message name the designer page sends.
     * Each lambda ignores the document argument and forwards the message value and the callback,
     * or only the callback when the handler needs no payload.
     */
    public EtsHandler(@NotNull Project project, @NotNull JBCefBrowser browser, @NotNull VirtualFile file) {
        super(project, browser, file);
        messageMap.put("selectImage", (message, callback, currentText) -> {
            showImageSelectDialogEts(callback);
        });
        messageMap.put("src", (message, callback, currentText) -> {
            convertRelativePathEts(message.getValue(), callback);
        });
        messageMap.put("parseR", (message, callback, currentDoc) -> {
            parseRPath(message.getValue(), callback);
        });
        messageMap.put("parseRawfile", (message, callback, currentDoc) -> {
            parseRawfilePath(message.getValue(), callback);
        });
        messageMap.put("escape", (message, callback, currentDoc) -> {
            showConvertCode(message.getValue());
        });
        messageMap.put("parseETSFile", (message, callback, currentDoc) -> {
            parseEtsFile(message.getValue(), callback);
        });
        messageMap.put("funcGeneration", (message, callback, currentDoc) -> {
            initFuncGen(message.getValue(), callback);
        });
        messageMap.put("readResourcesFile", (message, callback, currentDoc) -> {
            getResourcesFileContent(callback);
        });
        messageMap.put("readImageFile", (message, callback, currentDoc) -> {
            getMediaFilePath(callback);
        });
        messageMap.put("readAllVisualFile", (message, callback, currentDoc) -> {
            getAllVisualFile(callback);
        });
        messageMap.put("creatCustomComponent", (message, callback, currentDoc) -> {
            creatCustomComponent(message.getValue(), callback);
        });
        messageMap.put("openComponent", (message, callback, currentDoc) -> {
            openComponentEditor(message.getValue());
        });
        messageMap.put("getAbilityPath", (message, callback, currentDoc) -> {
            getAbilityPath(callback);
        });
    }

    // Obtain the relative path of the current page directory
    private void getAbilityPath(CefQueryCallback callback) {
        // Builds <module>/src/main/supervisual<pageDir> and reports it relative to the project
        // base with a trailing '/', since FileUtil.normalize turns the platform separator into
        // '/'. The module path is concatenated without a separator, so it is expected to end with
        // one. If either lookup fails, the reply is code 1.
        Optional<String> modulePathOpt = configProvider.getModulePath(file);
        Optional<String> pageDirNameOpt = getPageDirName();
        if (modulePathOpt.isEmpty() || pageDirNameOpt.isEmpty()) {
            callback.failure(1, "path invalid");
            return;
        }
        String pageDirPath = FileUtil.normalize(modulePathOpt.get() + "src/main/supervisual" + pageDirNameOpt.get());
        String basePath = project.getBasePath();
        char separator = FileUtil.normalize(File.separator).charAt(0);
        String relativePath = configProvider.getRelativeVisualPath(basePath, pageDirPath);
        callback.success(relativePath + separator);
    }

    // Escape the content of build method in ets and generate compilable code
    private void showConvertCode(String message) {
        Optional<JsonObject> jsonObject = JsonUtil.toJsonObject(message);
        if (jsonObject.isEmpty()) {
            TemplateUtil.promptDialog("File writing failed, please check the target ETS file format", "Warning");
            return;
        }
        // Form pages go to the inherited formEscapeStrategy; every other payload goes through the
        // ETS build replacement below.
        if (isFormType(jsonObject)) {
            formEscapeStrategy(jsonObject.get());
        } else {
            etsPerformEscapeStrategy(jsonObject.get());
        }
    }

    // Ets file operation Escaping
    private void etsPerformEscapeStrategy(JsonObject contentObject) {
        // The target is the .ets twin of the current visual file: the provider returns a path
        // ending in a dot and "ets" is appended. A path that cannot be resolved becomes empty,
        // which then fails the exists check.
        String etsFilePath = configProvider.getOriginFilePathWithDot(ETS, file).map(path -> path.concat(ETS)).orElse(EMPTY_STR);
        if (!FileUtil.exists(etsFilePath)) {
            TemplateUtil.promptDialog("File writing failed, please check the target ETS file format", "Warning");
            return;
        }
        // The flag must be reset before the walk, because it is static and may still be true from
        // an earlier request or from another handler.
        hasWrittenSuccess = false;
        File targetFile = new File(etsFilePath);
        replaceBuild(targetFile, contentObject);
        // The escaping strategy is not executed properly
        if (!hasWrittenSuccess) {
            TemplateUtil.promptDialog("File writing failed, please check the target ETS file format", "Warning");
        }
    }

    private void replaceBuild(File targetFile, JsonObject contentObject) {
        // Walks the whole PSI tree of the ETS file. At each decorator that
        // EtsPsiUtil.isTargetElement accepts for the custom flag, replaceEtsContent runs and the
        // walk does not descend into that decorator; all other elements are searched recursively.
        Optional<PsiFile> psiFile = EtsPsiUtil.getTargetPsiFile(targetFile, project);
        if (psiFile.isEmpty()) {
            return;
        }
        // The payload must carry a boolean "custom" member; if it is missing, get returns null and
        // getAsBoolean throws.
        boolean isCustom = contentObject.get("custom").getAsBoolean();
        psiFile.get().accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                if (!(element instanceof JavaScriptEtsDecoratorImpl)) {
                    super.visitElement(element);
                    return;
                }
                boolean isTargetComp = EtsPsiUtil.isTargetElement(element, isCustom);
                if (!isTargetComp) {
                    super.visitElement(element);
                    return;
                }
                replaceEtsContent(psiFile.get(), contentObject, element, isCustom);
            }
        });
    }

    private void replaceEtsContent(PsiFile psiFile, JsonObject contentObject, PsiElement element, boolean isCustom) {
        // The decorator's parent holds the struct, and that struct must have a build method.
        // Without one, nothing is generated and the success flag stays false.
        Optional<JavaScriptMethodDefinitionImpl> buildMethodOpt = findBuildMethod(element.getParent());
        if (buildMethodOpt.isEmpty()) {
            logger.error("find build method failed");
            return;
        }
        // Replace build content
        String etsContent = psiFile.getText();
        String replaceContent = EMPTY_STR;
        JavaScriptMethodDefinitionImpl buildMethod = buildMethodOpt.get();
        int buildStart = buildMethod.getTextOffset();
        // The build offset must lie inside the text before any substring is taken. Only after this
        // check passes is the run counted as a success.
        if (NumUtil.isOutOfRange(buildStart, 0, etsContent.length() - 1)) {
            logger.error("build start substring index will throw StringIndexOutOfBoundsException");
            return;
        }
        hasWrittenSuccess = true;
        // Steps back to the start of the line that holds build, so the old indentation is replaced
        // as well; the new text supplies its own two-space indent. For "struct A {\n  build() {"
        // with build at offset 13, the last newline before it is at 10, which gives 11.
        int buildLineStart = etsContent.substring(0, buildStart).lastIndexOf('\n') + 1;
        int buildEnd = buildMethod.getTextOffset() + buildMethod.getTextLength();
        // When aboutToAppear already exists, its body is extended in place and build is replaced
        // without generating a new aboutToAppear. Both edits use offsets from the original text,
        // so the region that comes later in the file is edited first and the earlier offset stays
        // valid.
        Optional<JavaScriptMethodDefinitionImpl> appearMethodOpt = findAppearMethod(element.getParent());
        if (appearMethodOpt.isPresent()) {
            JavaScriptBlockStatement aboutToAppearBlock = appearMethodOpt.get().getBlockStatement();
            // An aboutToAppear method without a block statement yields offset 0 here.
            int aboutToAppearStart = Optional.ofNullable(aboutToAppearBlock).map(PsiElement::getTextOffset).orElse(0);
            if (buildStart > aboutToAppearStart) {
                replaceContent = replaceBuildContent(etsContent, contentObject, buildLineStart, buildEnd, false);
                etsContent = replaceAboutToAppearContent(replaceContent, contentObject, aboutToAppearStart);
            } else {
                replaceContent = replaceAboutToAppearContent(etsContent, contentObject, aboutToAppearStart);
                etsContent = replaceBuildContent(replaceContent, contentObject, buildLineStart, buildEnd, false);
            }
        } else {
            // With no existing aboutToAppear, replaceBuildContent is asked to generate one in
            // front of build whenever the payload supplies a body.
            etsContent = replaceBuildContent(etsContent, contentObject, buildLineStart, buildEnd, true);
        }
        // Import lines from the payload go in front of the whole file, separated by one newline;
        // an empty string leaves the file unchanged.
        String importContent = contentObject.getAsJsonPrimitive("etsImport").getAsString();
        if (!importContent.isEmpty()) {
            etsContent = importContent + BREAK_LINE + etsContent;
        }
        // Delete low code development mode comment field
        Optional<String> lowCodeComment = getLowCodeComment(element.getParent());
        if (lowCodeComment.isPresent()) {
            etsContent = etsContent.replace(lowCodeComment.get(), EMPTY_STR);
            // After the marker comment is deleted, every run of two or more blank lines collapses
            // into a single newline. For example, the empty lines left around the removed comment
            // become one line break.
            etsContent = etsContent.replaceAll("(?m)(?:^\\s*$(?:\\n|\\r\\n)){2,}", BREAK_LINE);
        }
        // The assembled text is not written to disk here. It is placed in a code panel and shown
        // in a ShowCodeDialog, which is created on the event dispatch thread through invokeLater.
        CodePanel panel = new CodePanel(project, ExtendTypeScriptFileType.INSTANCE, etsContent);
        ApplicationManager.getApplication().invokeLater(() -> {
            ShowCodeDialog codeDialog = new ShowCodeDialog(project, isCustom, file, panel);
            codeDialog.show();
        });
    }

    /**
     * Rebuilds the text up to the end of the old build method. Everything before start is kept,
     * then variables, functions, an optional aboutToAppear and the new build wrapper are appended,
     * and the result replaces the prefix up to end while the rest of the file survives. Both
     * indexes must be within the last index, so the file needs at least one character after build,
     * normally the struct's closing brace; otherwise an empty string is returned.
     */
    private String replaceBuildContent(String etsContent, JsonObject contentObject, int start, int end, boolean isAddAboutToAppear) {
        // prevent index out of bounds
        int etsContentLastIndex = etsContent.length() - 1;
        if (NumUtil.isOutOfRange(start, 0, etsContentLastIndex) || NumUtil.isOutOfRange(end, 0, etsContentLastIndex)) {
            logger.error("failed to find etsContent substring");
            return EMPTY_STR;
        }
        // For example, for "struct A {\n  build() {\n  }\n}" with start 11 and end 26, the kept
        // head is "struct A {\n" and the tail "\n}" survives after the new build.
        String replaceContent = etsContent.substring(0, start);
        // store the contents of each module separately
        String variableContent = contentObject.getAsJsonPrimitive("etsVariable").getAsString();
        if (!variableContent.isEmpty()) {
            replaceContent += variableContent + BREAK_LINE;
        }
        String functionContent = contentObject.getAsJsonPrimitive("etsFunction").getAsString();
        if (!functionContent.isEmpty()) {
            replaceContent += functionContent + BREAK_LINE;
        }
        if (isAddAboutToAppear) {
            String aboutToAppear = contentObject.getAsJsonPrimitive("aboutToAppear").getAsString();
            if (!aboutToAppear.isEmpty()) {
                replaceContent += "  aboutToAppear() {\n" + aboutToAppear + BREAK_LINE + "  }\n\n";
            }
        }
        String buildContent = contentObject.getAsJsonPrimitive("etsBuild").getAsString();
        // The generated aboutToAppear and build both use two-space indentation, with a blank line
        // between them. The etsBuild body is inserted as given, even when it is empty.
        replaceContent += "  build() {\n" + buildContent + BREAK_LINE + "  }";
        return etsContent.replace(etsContent.substring(0, end), replaceContent);
    }

    /**
     * Inserts the payload's aboutToAppear body right after the opening brace of the existing
     * block. Here start is the brace offset, so the prefix up to start + 1 ends with "{" and
     * becomes "{\n<body>\n", placed ahead of the old statements. An empty body, or a brace at the
     * last index, leaves the text unchanged.
     */
    private String replaceAboutToAppearContent(String etsContent, JsonObject contentObject, int start) {
        String aboutToAppear = contentObject.getAsJsonPrimitive("aboutToAppear").getAsString();
        if (aboutToAppear.isEmpty()) {
            return etsContent;
        }
        if (NumUtil.isOutOfRange(start + 1, 0, etsContent.length() - 1)) {
            return etsContent;
        }
        String oldStr = etsContent.substring(0, start + 1);
        String replaceContent = oldStr + BREAK_LINE + aboutToAppear + BREAK_LINE;
        return etsContent.replace(oldStr, replaceContent);
    }

    // Parsing the contents of ets files
    private void parseEtsFile(String message, CefQueryCallback callback) {
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(message);
        if (jsonObjectOpt.isEmpty()) {
            callback.failure(4, "Json format invalid");
            return;
        }
        JsonObject contentObject = jsonObjectOpt.get();
        // Without originPath, the .ets twin of the current visual file is parsed. With originPath
        // (a custom component taken from another .visual file), the path is derived from that file
        // instead. Either way the path ends with a dot, so appending "ets" completes the
        // extension.
        Optional<String> relativePathOpt = getTargetFilePathWithDot(ETS);
        if (contentObject.has("originPath")) {
            String path = contentObject.get("originPath").getAsString();
            relativePathOpt = getCustomCompEtsFilePath(path);
        }
        if (relativePathOpt.isEmpty()) {
            callback.failure(1, "Current module dir invalid");
            return;
        }
        String filePathWithoutExt = relativePathOpt.get();
        String etsFilePath = FileUtil.normalize(filePathWithoutExt.concat(ETS));
        // Ties the ETS file to this visual file in ReloadManager before parsing, so the
        // registration happens even when parsing later fails.
        ReloadManager.registerFile(this.file, etsFilePath);
        File targetFile = new File(FileUtil.normalize(etsFilePath));
        Optional<PsiFile> psiFile = EtsPsiUtil.getTargetPsiFile(targetFile, project);
        if (psiFile.isEmpty()) {
            callback.failure(4, "Parsing ets file failed");
            return;
        }
        Boolean isCustom = contentObject.get("custom").getAsBoolean();
        // EtsPsiWalkingVisitor fills the Extractor while it walks the tree. getDataAndMethod then
        // yields the page JSON or the literal "failure", and "failure" maps to code 4.
        Extractor extractor = new Extractor();
        psiFile.get().accept(new EtsPsiWalkingVisitor(extractor, psiFile.get(), isCustom));
        String result = extractor.getDataAndMethod();
        if ("failure".equals(result)) {
            callback.failure(4, "Parsing ets file failed");
            return;
        }
        callback.success(result);
    }

    private Optional<String> getCustomCompEtsFilePath(String path) {
        // Maps a visual path to its ETS path without extension. The path is taken relative to the
        // project base when possible, the supervisual segment is swapped for src/main/ets, and
        // ".visual" becomes ".". For "entry/src/main/supervisual/pages/A.visual" this gives
        // <base>/entry/src/main/ets/pages/A., and Paths normalization removes the doubled slash
        // that SRC_ETS introduces.
        String basePath = project.getBasePath();
        String relativePath = getRelativePath(basePath, path).orElse(path);
        String etsPathWithOutExt = relativePath.replace("src/main/supervisual", SRC_ETS).replace(".visual", ".");
        String fullPathWithOutExt = FileUtil.toCanonicalPath(Paths.get(basePath, etsPathWithOutExt).normalize().toString());
        return Optional.ofNullable(fullPathWithOutExt);
    }

    // Collect the image files under the ets directory of the current page
    private void getMediaFilePath(CefQueryCallback callback) {
        // Takes the first segment of the current file's path below the module's supervisual
        // directory, e.g. "entryability" for supervisual/entryability/pages/Index.visual. If there
        // is no relative path, the segment is empty and the reply is code 1. In stage mode the
        // whole src/main/ets tree is scanned; otherwise only src/main/ets/<segment> is scanned.
        // The image paths are returned under the "image" key.
        Optional<String> modulePathOpt = configProvider.getModulePath(file);
        String dirPath = FileUtil.normalize(modulePathOpt.get() + "src/main/supervisual");
        String parentPath = Optional.ofNullable(FileUtil.getRelativePath(dirPath, file.getPath(), FILE_SEPARATOR_CHARACTER))
            .map(path -> path.split(FILE_SEPARATOR)).map(paths -> paths.length > 0 ? paths[0] : null).orElse(EMPTY_STR);
        if (parentPath.isEmpty()) {
            callback.failure(1, "No such file");
            return;
        }
        String path = "/src/main/ets/";
        boolean isStage = configProvider.isStageMode(file);
        path = isStage ? path : (path + parentPath);
        JsonObject imagePath = new JsonObject();
        imagePath.addProperty("image", getResourcesRawFile(project, file, path));
        callback.success(imagePath.toString());
    }

    private Optional<String> getLowCodeComment(PsiElement entryEtsDecoratorParent) {
        // Only direct children of the decorator's parent are checked, so the marker must be a doc
        // comment at struct level. The first doc comment that meets both conditions is returned.
        for (PsiElement classElement : entryEtsDecoratorParent.getChildren()) {
            if (classElement instanceof JavaScriptDocCommentImpl) {
                JavaScriptDocCommentImpl docCommentImpl = (JavaScriptDocCommentImpl) classElement;
                String comment = docCommentImpl.getText();
                int commentLen = docCommentImpl.getTextLength();
                if (commentLen == LOW_CODE_COMMENT_LEN && comment.contains(LOW_CODE_COMMENT)) {
                    return Optional.ofNullable(comment);
                }
            }
        }
        return Optional.empty();
    }

    private Optional<JavaScriptMethodDefinitionImpl> findAppearMethod(PsiElement entryEtsDecoratorParent) {
        // Looks only at methods that are direct children of a class element under the decorator's
        // parent, and returns the first one named aboutToAppear; nested methods and methods with
        // other names are ignored.
        for (PsiElement classElement : entryEtsDecoratorParent.getChildren()) {
            if (classElement instanceof JavaScriptClassElementImpl) {
                for (PsiElement childElement : classElement.getChildren()) {
                    if (childElement instanceof JavaScriptMethodDefinitionImpl) {
                        JavaScriptMethodDefinitionImpl methodDefinition = (JavaScriptMethodDefinitionImpl) childElement;
                        if ("aboutToAppear".equals(methodDefinition.getName())) {
                            return Optional.ofNullable(methodDefinition);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    private Optional<JavaScriptMethodDefinitionImpl> findBuildMethod(PsiElement entryEtsDecoratorParent) {
        // Performs the same search as findAppearMethod, for the method named build. Both
        // replaceEtsContent and updateETSFunction anchor their text offsets on the method it
        // returns.
        for (PsiElement classElement : entryEtsDecoratorParent.getChildren()) {
            if (classElement instanceof JavaScriptClassElementImpl) {
                for (PsiElement childElement : classElement.getChildren()) {
                    if (childElement instanceof JavaScriptMethodDefinitionImpl) {
                        JavaScriptMethodDefinitionImpl methodDefinition = (JavaScriptMethodDefinitionImpl) childElement;
                        if ("build".equals(methodDefinition.getName())) {
                            return Optional.ofNullable(methodDefinition);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    // Convert relative paths to absolute paths (ets) for easy retrieval of images
    private void convertRelativePathEts(String relativePath, CefQueryCallback callback) {
        // Delegates to the inherited conversion, passing "ets" as the file-type argument.
        super.convertRelativePath(relativePath, callback, ETS);
    }

    /**
     * parseRPath get $r('app.media.xxx') absolute path by imgPath
     * @param message js传来的消息
     * @param callback JBCefJSQuery的回调方法
     */
    private void parseRPath(String message, CefQueryCallback callback) {
        // The base file comes from ResourceUtil, using the payload and this visual file. Any
        // imgPath containing a colon, such as an http URL, is echoed back unchanged instead of
        // being resolved. A resolved file is registered with ReloadManager against this visual
        // file, and the reply is the URL built by URLConstants rather than the raw path.
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(message);
        if (jsonObjectOpt.isEmpty()) {
            callback.failure(4, "Json format invalid");
            return;
        }
        VirtualFile baseFile = ResourceUtil.getImgBaseFile(jsonObjectOpt.get(), this.file);
        String rPath = jsonObjectOpt.get().get("imgPath").getAsString();
        if (baseFile == null || StringUtil.isEmpty(rPath)) {
            callback.failure(1, "path is null");
            return;
        }
        if (rPath.contains(":")) {
            // 网络图片处理
            callback.success(rPath);
            return;
        }
        Optional<String> absPath = ResourceUtil.parseRPath(baseFile, rPath);
        if (absPath.isPresent()) {
            File file = new File(absPath.get());
            ReloadManager.registerFile(this.file, file);
            callback.success(URLConstants.imgPath2URL(absPath.get()));
        } else {
            callback.failure(1, "image file doesn't exist");
        }
    }

    /**
     * parseRawfilePath get $rawfile('xxx/yyy/zzz.png') absolute path by imgPath
     * @param message js传来的消息
     * @param callback JBCefJSQuery的回调方法
     */
    private void parseRawfilePath(String message, CefQueryCallback callback) {
        // Follows the same flow as parseRPath, but for $rawfile references, which
        // ResourceUtil.parseRawfilePath resolves. When the base file or imgPath is missing, the
        // method returns without calling the callback.
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(message);
        if (jsonObjectOpt.isEmpty()) {
            callback.failure(4, "Json format invalid");
            return;
        }
        VirtualFile baseFile = ResourceUtil.getImgBaseFile(jsonObjectOpt.get(), this.file);
        String rawfilePath = jsonObjectOpt.get().get("imgPath").getAsString();
        if (baseFile == null || StringUtil.isEmpty(rawfilePath)) {
            return;
        }
        if (rawfilePath.contains(":")) {
            // 网络图片处理
            callback.success(rawfilePath);
            return;
        }
        Optional<String> absPath = ResourceUtil.parseRawfilePath(baseFile, rawfilePath);
        if (absPath.isPresent()) {
            File file = new File(absPath.get());
            ReloadManager.registerFile(this.file, file);
            callback.success(URLConstants.imgPath2URL(absPath.get()));
        } else {
            callback.failure(1, "path is null");
        }
    }

    private void showImageSelectDialogEts(CefQueryCallback callback) {
        // Passes the ETS source directory to the inherited image dialog.
        super.showImageSelectDialog(callback, SRC_ETS);
    }

    // Add function generated code
    private void initFuncGen(String message, CefQueryCallback callback) {
        // Only the JSON parse is checked here; a valid payload is applied without sending a
        // success reply on the callback.
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(message);
        if (jsonObjectOpt.isEmpty()) {
            callback.failure(4, "Json format invalid");
            return;
        }
        etsFuncGeneration(jsonObjectOpt.get());
    }

    private void etsFuncGeneration(JsonObject contentObject) {
        // The synchronous refresh makes the virtual file system match the disk before the .ets
        // twin is resolved. The file is created if it is absent, and the edit runs inside a write
        // action.
        LocalFileSystem.getInstance().refresh(false);
        ApplicationManager.getApplication().runWriteAction(() -> {
            Optional<String> originFilePathWithDot = configProvider.getOriginFilePathWithDot(ETS, file);
            String etsFilePath = originFilePathWithDot.map(path -> path.concat(ETS)).orElse(EMPTY_STR);
            File targetFile = new File(etsFilePath);
            if (!FileUtil.createIfNotExists(targetFile)) {
                logger.error("Create file failed");
                return;
            }
            replaceFuncBuild(targetFile, contentObject, etsFilePath);
        });
    }

    // Common component get PsiFile object
    private void replaceFuncBuild(File targetFile, JsonObject contentObject, @NotNull String filePath) {
        // Requires a live project and a virtual file for the target. The visitor tests every
        // element with isTargetElement; at a target decorator it calls updateETSFunction and does
        // not descend further.
        VirtualFile etsFile = LocalFileSystem.getInstance().findFileByIoFile(targetFile);
        if (etsFile == null || !etsFile.exists() || project.isDisposed()) {
            logger.error("virtualFile does not exist");
            return;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(etsFile);
        if (psiFile == null) {
            logger.error("find virtualFile failed");
            return;
        }
        boolean isCustom = contentObject.get("custom").getAsBoolean();
        psiFile.accept(new PsiRecursiveElementWalkingVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                boolean isTargetComp = EtsPsiUtil.isTargetElement(element, isCustom);
                if (element instanceof JavaScriptEtsDecoratorImpl && isTargetComp) {
                    updateETSFunction(psiFile, contentObject, element, filePath);
                } else {
                    super.visitElement(element);
                }
            }
        });
    }

    private void updateETSFunction(PsiFile psiFile, JsonObject contentObject, PsiElement element,
        @NotNull String filePath) {
        // Inserts an empty method named funcName just before build, then saves the whole file.
        // Unlike replaceEtsContent, the split point is build's own offset, so the indentation in
        // front of build stays with the head and indents the new method, and two spaces are added
        // again before build. With funcName "onTap" and funcParam ["e: ClickEvent"], the text
        // becomes "  onTap(e: ClickEvent) {\n\n  }\n\n  build() {...".
        Optional<JavaScriptMethodDefinitionImpl> buildMethodOpt = findBuildMethod(element.getParent());
        if (buildMethodOpt.isEmpty()) {
            logger.error("find build method failed");
            return;
        }
        WriteCommandAction.runWriteCommandAction(psiFile.getProject(), () -> {
            String etsContent = psiFile.getText();
            int buildLineStart = buildMethodOpt.get().getTextOffset();
            if (NumUtil.isOutOfRange(buildLineStart, 0, etsContent.length() - 1)) {
                return;
            }
            // Generate function code
            String firstHalf = etsContent.substring(0, buildLineStart);
            String funcName = contentObject.getAsJsonPrimitive("funcName").getAsString();
            JsonArray funcParam = contentObject.getAsJsonArray("funcParam");
            String[] parameters = new String[funcParam.size()];
            for (int index = 0; index < parameters.length; index++) {
                // String.valueOf on a JSON string element gives its quoted form, e.g. "\"x:
                // number\"". Dropping the first and last characters leaves x: number; any escape
                // sequences inside are kept as written.
                String each = String.valueOf(funcParam.get(index));
                parameters[index] = each.substring(1, each.length() - 1);
            }
            String concatParameters = String.join(", ", parameters);
            firstHalf += funcName + "(" + concatParameters + ") {\n";
            firstHalf += "\n  }\n\n";

            int buildEnd = buildMethodOpt.get().getTextOffset() + buildMethodOpt.get().getTextLength();
            // buildEnd must not precede build's start and must leave at least one character after
            // it, the same bound that replaceBuildContent uses.
            if (NumUtil.isOutOfRange(buildEnd, buildLineStart, etsContent.length() - 1)) {
                return;
            }
            String secondHalf = etsContent.substring(buildLineStart, buildEnd);
            String replaceContent = firstHalf + "  " + secondHalf;
            // Replacing the prefix up to buildEnd keeps everything after the old build method.
            // PluginFileUtil.saveFile then writes the result to the target path.
            etsContent = etsContent.replace(etsContent.substring(0, buildEnd), replaceContent);
            PluginFileUtil.saveFile(etsContent, filePath);
        });
    }

    // Send the component's available resource files to the js side
    void getResourcesFileContent(CefQueryCallback callback) {
        // Replies with three string-valued fields. "element" holds JSON text of every element file
        // grouped by qualifier directory, or "[]" if any file fails to read or parse. "media" and
        // "raw" hold space-separated image names. Because "element" is JSON inside a string, the
        // page has to parse it a second time. The element files are read again to build the reply
        // value.
        JsonObject resourceResult = new JsonObject();
        String jsonFileString = getResourcesFile(project, file);
        if ("failure".equals(jsonFileString)) {
            resourceResult.addProperty("element", "[]");
        } else {
            resourceResult.addProperty("element", getResourcesFile(project, file));
        }
        resourceResult.addProperty("media", getResourcesMediaFile(project, file));
        resourceResult.addProperty("raw", getResourcesRawFile(project, file, "/src/main/resources/rawfile/"));
        callback.success(resourceResult.toString());
    }

    /**
     * 加载当前工程资源目录下element中的json文件内容
     *
     * @param project 当前idea编译器的projection
     * @param file    当前编辑器选中的文件
     * @return String 当前工程资源文件的相关内容
     */
    private String getResourcesFile(@NotNull Project project, @NotNull VirtualFile file) {
        // Produces an object keyed by qualifier directory name, e.g.
        // {"base":[{...}],"dark":[{...}]}, where each array holds the parsed element files. A
        // qualifier whose element directory is missing or cannot be listed is skipped, but one bad
        // file turns the whole result into the literal "failure".
        JsonObject jsonElements = new JsonObject();
        List<File> elementQualifiers = getQualifiers(project, file);
        for (File qualifier : elementQualifiers) {
            String elementPath = qualifier.getName();
            String path = qualifier + File.separator + "element";
            // 校验路径的正则校验
            if (!ReloadManager.isValidPath(path)) {
                continue;
            }
            File newElementFile = new File(path);
            File[] jsonFiles = newElementFile.listFiles();
            if (jsonFiles != null) {
                JsonArray objectList = getJsonElements(file, jsonFiles);
                if (objectList == null) {
                    return "failure";
                }
                jsonElements.add(elementPath, objectList);
            }
        }
        return String.valueOf(jsonElements);
    }

    /**
     * 读取资源json文件的内容
     *
     * @param file  当前编辑器选中的文件
     * @param jsonFiles 资源json文件
     * @return JsonArray Json文件对象数据
     */
    private @Nullable JsonArray getJsonElements(@NotNull VirtualFile file, File[] jsonFiles) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        JsonArray objectList = new JsonArray();
        // Each file is located through a refreshing VFS lookup, registered with ReloadManager for
        // the current file, read as UTF-8, and parsed as one JSON object. The joining collector
        // keeps the lines in order even on a parallel stream, because lines() is ordered. An IO or
        // syntax error aborts with null, and the streams are closed after every file in the
        // finally block.
        for (File jsonFile : jsonFiles) {
            try {
                Optional<VirtualFile> virtualFileOpt =
                    Optional.ofNullable(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(jsonFile));
                if (virtualFileOpt.isPresent()) {
                    // 注册文件的相关方法
                    ReloadManager.registerFile(file, jsonFile);
                    inputStream = virtualFileOpt.get().getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    String configFileContent = bufferedReader.lines()
                        .parallel()
                        .collect(Collectors.joining(System.lineSeparator()));
                    JsonObject configObject = new Gson().fromJson(configFileContent, JsonObject.class);
                    objectList.add(configObject);
                }
            } catch (IOException | JsonSyntaxException ioe) {
                return null;
            } finally {
                PluginFileUtil.closeIo(inputStream);
                PluginFileUtil.closeIo(bufferedReader);
            }
        }
        return objectList;
    }

    /**
     * 加载到当前工程配置的媒体资源文件(图片、视频、音乐)
     *
     * @param project 当前idea编译器的projection
     * @param file    当前编辑器选中的文件
     * @return String 当前项目配置的媒体资源文件
     */
    private String getResourcesMediaFile(@NotNull Project project, @NotNull VirtualFile file) {
        // Collects images from the media directory of every valid qualifier into one string of
        // "qualifier&name " entries, e.g. "base&icon dark&icon ". The extension is dropped, and
        // only suffixes in IMAGE_TYPES count.
        String mediaName = "";
        List<File> mediaQualifiers = getQualifiers(project, file);
        for (File qualifier : mediaQualifiers) {
            String path = qualifier + File.separator + "media";
            // 校验路径的正则校验
            if (!ReloadManager.isValidPath(path)) {
                continue;
            }
            File newMediaFile = new File(path);
            File[] mediaFiles = newMediaFile.listFiles();
            if (mediaFiles != null) {
                mediaName = getMediaName(mediaName, qualifier, mediaFiles);
            }
        }
        return mediaName;
    }

    private String getMediaName(String mediaName, File qualifier, File[] mediaFiles) {
        // Works on a copy and returns the extended string, so the caller carries the running
        // result from one qualifier to the next. The extension check ignores case because the
        // suffix is lowercased first.
        String mediaNameCopy = mediaName;
        for (File mediaFile : mediaFiles) {
            String fileName = mediaFile.getName();
            String suffix = FileUtilRt.getExtension(fileName).toLowerCase(Locale.ROOT);
            if (IMAGE_TYPES.contains(suffix)) {
                mediaNameCopy = mediaNameCopy.concat(qualifier.getName())
                    .concat("&")
                    .concat(FileUtil.getNameWithoutExtension(fileName))
                    .concat(" ");
            }
        }
        return mediaNameCopy;
    }

    /**
     * 处理资源目录下的每一级子目录的名称是否符合规定
     *
     * @param project 当前idea编译器的projection
     * @param file    当前编辑器选中的文件
     * @return List<File> 符合规定的目录列表
     */
    private List<File> getQualifiers(@NotNull Project project, @NotNull VirtualFile file) {
        // Lists the children of <base>/<module>/src/main/resources/ whose names pass
        // isValidQualifiers, e.g. base, dark or zh_CN. A missing base path, an unknown module or a
        // rejected path yields an empty list. The resources directory is registered with
        // ReloadManager before it is listed.
        String basePath = project.getBasePath();
        List<File> pathList = new ArrayList<>();
        if (basePath == null) {
            return pathList;
        }

        Optional<String> moduleNameOpt = configProvider.getModuleName(file);
        Optional<File> fileOpt = moduleNameOpt.map(name -> {
            String path = name + "/src/main/resources/";
            // 校验路径的正则校验
            if (!ReloadManager.isValidPath(path)) {
                // Returning null from the map empties the Optional, and the next check turns that
                // into an empty result.
                return null;
            }
            return new File(basePath, path);
        });
        if (fileOpt.isEmpty()) {
            return pathList;
        }
        File dir = fileOpt.get();
        ReloadManager.registerDir(this.file, dir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file1 : files) {
                String qualifier = file1.getName();
                if (isValidQualifiers(qualifier)) {
                    pathList.add(file1);
                }
            }
        }
        return pathList;
    }

    private boolean isValidQualifiers(String qualifiers) {
        // "base" always passes. Any other name is split on "-", and each segment must be
        // recognized and must belong to a later qualifier category than the segment before it. For
        // example, category positions 0 then 3 pass, while 3 then 1, or two segments of the same
        // category, fail. The queue records the category positions seen so far.
        if ("base".equals(qualifiers)) {
            return true;
        }
        List<Integer> queue = new ArrayList<>();
        String[] nameArr = qualifiers.split("-");
        for (String singleName : nameArr) {
            // 处理名字异常的子目录
            if (isValidQualifier(queue, singleName)) {
                return false;
            }
        }
        return true;
    }

    private boolean isValidQualifier(List<Integer> queue, String singleName) {
        // Returns true when the segment should reject the whole name: either no category in
        // Constants.Qualifiers.QUALIFIERS recognizes it, so temp stays -1, or its category
        // position is not above the previous one. Plain sets match by membership, the MCC/MNC
        // category by PATTERN on names that start with "mcc", and the locale category through the
        // ISO 639-1 list. The first category that matches ends the search.
        int temp = -1;
        for (Set<String> qualifier : Constants.Qualifiers.QUALIFIERS) {
            boolean isMCC = Constants.Qualifiers.MCC_MNC.equals(qualifier);
            boolean isLocale = Constants.Qualifiers.LOCALE.equals(qualifier);
            boolean isValid = qualifier.contains(singleName);
            // Qualifier不包括左侧几种类型
            if (!isMCC && !isLocale && isValid) {
                temp = Constants.Qualifiers.QUALIFIERS.indexOf(qualifier);
                if (isValidSingleName(queue, temp)) {
                    return true;
                }
                break;
            } else if (isMCC && singleName.startsWith("mcc") && isValidMccMnc(singleName)) {
                temp = Constants.Qualifiers.QUALIFIERS.indexOf(qualifier);
                if (isValidSingleName(queue, temp)) {
                    return true;
                }
                break;
            } else if (isLocale && isValidLocale(singleName)) {
                // Qualifier是locale类型
                temp = Constants.Qualifiers.QUALIFIERS.indexOf(Constants.Qualifiers.LOCALE);
                if (isValidSingleName(queue, temp)) {
                    return true;
                }
                break;
            }
        }
        return temp == -1;
    }

    private boolean isValidSingleName(List<Integer> queue, int temp) {
        // Returns true for an order violation, meaning the new position is not strictly greater
        // than the last recorded one. Otherwise it records the position and returns false.
        if (!queue.isEmpty() && temp <= queue.get(queue.size() - 1)) {
            return true;
        }
        queue.add(temp);
        return false;
    }

    private boolean isValidMccMnc(String singleName) {
        Matcher matcher = PATTERN.matcher(singleName);
        return matcher.find();
    }

    private boolean isValidLocale(String locale) {
        // Splits on "_" and accepts when the first part equals a language code, ignoring case, and
        // either there is no region part or the language's region string contains the second part
        // as a substring. For example, zh_CN passes if zh has a region string containing CN. The
        // language list is parsed from XML again on every call.
        List<Language> languages = getLocaleFileContent();
        String[] arr = locale.split("_");
        for (Language language : languages) {
            if (!StringUtil.equalsIgnoreCase(language.getCode(), arr[0])) {
                continue;
            }
            if (arr.length == 1) {
                return true;
            }
            String regions = language.getRegions();
            if (!regions.isEmpty() && regions.contains(arr[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取ISO639_1文件
     *
     * @return List<Language> 读取后的文件内容
     */
    public List<Language> getLocaleFileContent() {
        // 限定 entity 数量限制，防止XML DoS攻击
        System.setProperty("entityExpansionLimit", "64000");
        // The entity limit above is set as a JVM-wide system property before the factory is
        // created; DOCTYPE declarations and external entities are also refused. SAXHandlerUtil
        // parses the bundled iso639_1_languages.xml into Language entries. Any parser or IO error
        // yields an empty list, in which case no segment is recognized as a locale.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try (InputStream file = Constants.class.getResourceAsStream("/wizards/iso639_1_languages.xml")) {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = factory.newSAXParser();
            SAXHandlerUtil handler = new SAXHandlerUtil();
            saxParser.parse(file, handler);
            return handler.getLocaleList();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            logger.error("read ISO639_1 file failed");
            return Collections.emptyList();
        }
    }

    /**
     * 加载指定目录下的图片资源文件
     *
     * @param project 当前idea编译器的projection
     * @param file    当前编辑器选中的文件
     * @param sourcePath 模块下的资源目录
     * @return String 指定目录下的图片资源文件
     */
    private String getResourcesRawFile(@NotNull Project project, @NotNull VirtualFile file,
                                              @NotNull String sourcePath) {
        // Lists every image file below <base>/<module><sourcePath>, recursively, as paths relative
        // to that directory with the platform separator, each followed by a space, e.g. "bg.png
        // icons/home.png ". java.io.File drops the trailing slash of sourcePath, so skipping
        // length + 1 characters removes both the directory and its separator. sourcePath must
        // begin with a slash, as the paths from both callers do.
        if (StringUtils.isEmpty(project.getBasePath())) {
            return "";
        }
        Optional<String> moduleNameOpt = configProvider.getModuleName(file);
        Optional<File> rawFileOpt = moduleNameOpt.map(name -> {
            // 校验路径的正则校验
            if (!ReloadManager.isValidPath(name + sourcePath)) {
                return null;
            }
            return new File(project.getBasePath(), name + sourcePath);
        });
        if (rawFileOpt.isEmpty()) {
            return "";
        }
        String rawFileName = "";
        File rawFileDir = rawFileOpt.get();
        String rawFileDirPath = rawFileDir.getPath();
        List<File> list = new ArrayList<>();
        List<File> rawFiles = getRawfileList(list, rawFileDir);
        for (File rawFile : rawFiles) {
            String fileName = rawFile.getName();
            String suffix = FileUtilRt.getExtension(fileName).toLowerCase(Locale.ROOT);
            if (IMAGE_TYPES.contains(suffix)) {
                String rawFilePath = rawFile.getPath();
                rawFileName = rawFileName.concat(rawFilePath.substring(rawFileDirPath.length() + 1)).concat(" ");
            }
        }
        return rawFileName;
    }

    private List<File> getRawfileList(List<File> list, File rawFileDir) {
        // Appends files depth-first into the shared list and returns it. An empty or unreadable
        // directory returns an immutable empty list; this only matters at the top level, because
        // the results of recursive calls are ignored.
        File[] rawFiles = rawFileDir.listFiles();
        if (rawFiles == null || rawFiles.length == 0) {
            return Collections.emptyList();
        }
        for (File file : rawFiles) {
            if (file.isDirectory()) {
                getRawfileList(list, file);
            }
            if (file.isFile()) {
                list.add(file);
            }
        }
        return list;
    }

    // Get all visual file content
    void getAllVisualFile(CefQueryCallback callback) {
        // String.valueOf on a list of JsonObject yields "[{...}, {...}]", which is a JSON array
        // because each element prints as JSON.
        List<JsonObject> visualFileContent = getAllVisualFileContent(file);
        callback.success(String.valueOf(visualFileContent));
    }

    private List<JsonObject> getAllVisualFileContent(@NotNull VirtualFile file) {
        // Gathers .visual files from the current module's supervisual tree, and for SDK version 9
        // or later also from the project's and the module's oh_modules. The module name is passed
        // only for the module-level scan, so that addCustomComp can strip that prefix. Every
        // module's supervisual directory is registered with ReloadManager first.
        String basePath = project.getBasePath();
        List<JsonObject> visualContent = new ArrayList<>();
        if (basePath == null) {
            return visualContent;
        }
        Optional<String> moduleNameOpt = configProvider.getModuleName(file);
        String superVisualPath = FileUtil.normalize("src/main/supervisual");
        Optional<File> visualDirOpt = moduleNameOpt.map(name -> new File(
            FileUtil.normalize(basePath), FileUtil.normalize(name + FILE_SYSTEM_SEPARATOR_CHARACTER + superVisualPath)));

        if (visualDirOpt.isEmpty()) {
            return visualContent;
        }
        configProvider.getProjectModel()
            .map(ProjectModel::getModuleModelList)
            .ifPresent(modelList -> modelList.forEach(model -> {
                String visualPath = FileUtil.normalize(FILE_SYSTEM_SEPARATOR_CHARACTER + "src/main/supervisual");
                ReloadManager.registerDir(
                    file, new File(FileUtil.normalize(model.getModulePath() + visualPath)));
            }));
        // Read the visual view of the current module
        File visualDir = visualDirOpt.get();
        getVisualFileList(visualDir, visualContent, EMPTY_STR);

        if (configProvider.getSDKVersion(file) >= 9) {
            // Add visual files in oh_modules of projects and modules
            String projectHosModulePath = FileUtil.normalize(basePath + MODULES_DIR);
            File projectShareDir = new File(projectHosModulePath);
            getVisualFileList(projectShareDir, visualContent, EMPTY_STR);

            // Calling get cannot fail here, because visualDirOpt was derived from moduleNameOpt
            // and has already been checked.
            String moduleName = moduleNameOpt.get();
            String moduleHosModulePath = FileUtil.normalize(basePath + FILE_SEPARATOR + moduleName + MODULES_DIR);
            File moduleShareDir = new File(moduleHosModulePath);
            getVisualFileList(moduleShareDir, visualContent, moduleName);
        }
        return visualContent;
    }

    // Get the path of visual view list
    private void getVisualFileList(@NotNull File visualDir, List<JsonObject> visualContent, String module) {
        // A directory that does not exist, such as a project without oh_modules, resolves to null
        // and contributes no entries. The recursive visit descends through all directories, and
        // only files ending in .visual are handed to addCustomComp.
        VirtualFile baseVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(visualDir);
        if (baseVirtualFile == null) {
            return;
        }
        VfsUtilCore.visitChildrenRecursively(baseVirtualFile, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file.isDirectory()) {
                    return super.visitFile(file);
                }
                String visualFileName = file.getName();
                if (visualFileName.endsWith(".visual")) {
                    addCustomComp(file, visualContent, module);
                }
                return super.visitFile(file);
            }
        });
    }

    private void addCustomComp(@NotNull VirtualFile visualFile, List<JsonObject> visualContent, String module) {
        // When the file's module differs from the scanned one, resolves an oh_modules copy to the
        // module it comes from. With module "", the path
        // "/p/oh_modules/@s/lib/src/main/supervisual/A.visual" becomes
        // "/p/lib/src/main/supervisual/A.visual". Content is read from the resolved file if it
        // exists, otherwise from the original, and entries with empty content are dropped.
        String basePath = project.getBasePath();
        if (basePath == null) {
            return;
        }
        String activePath = configProvider.getModulePath(file).orElse(EMPTY_STR);
        String filePath = visualFile.getPath();
        Optional<String> moduleNameOpt = configProvider.getModuleName(visualFile);
        Matcher matcher = MODULE_PATTERN.matcher(filePath);
        Matcher dirMatcher = INVALID_DIR_PATTERN.matcher(filePath);
        boolean isModuleExist = moduleNameOpt.isPresent() && !module.equals(moduleNameOpt.get());
        if (isModuleExist) {
            String regPrefix = EMPTY_STR.equals(module) ? EMPTY_STR : (module + FILE_SEPARATOR);
            filePath = filePath.replaceFirst(regPrefix + MODULE_PATTERN_STR, EMPTY_STR);
        }
        // The matcher was created on the original path, so the oh_modules test uses the path
        // before stripping, while startsWith tests the stripped path. An entry is skipped when its
        // resolved path lies in the current module's supervisual tree, when its path is under
        // .ohpm or a nested oh_modules, or when it is the file being edited.
        boolean isRepeated = matcher.find() && !EMPTY_STR.equals(activePath) && filePath.startsWith(activePath + "src/main/supervisual");
        if (isRepeated || dirMatcher.find() || visualFile.getPath().equals(file.getPath())) {
            return;
        }
        VirtualFile vFile = Optional
                .ofNullable(LocalFileSystem.getInstance().refreshAndFindFileByPath(filePath)).orElse(visualFile);
        Optional<Document> currentDoc = Optional.ofNullable(FileDocumentManager.getInstance().getDocument(vFile));
        String fileContent = currentDoc.map(Document::getText).orElse(EMPTY_STR);
        if (!fileContent.isEmpty()) {
            JsonObject currentFileContent = new JsonObject();
            String fileName = FileUtil.getNameWithoutExtension(visualFile.getName());
            String rootPath = EMPTY_STR.equals(module) ? basePath : (basePath + FILE_SEPARATOR + module);
            String relativePath = configProvider.getRelativeVisualPath(rootPath, visualFile.getPath());
            // Each entry carries the name without extension and a path relative to the project, or
            // to <base>/<module> for module scans, with '@' removed. It also carries originPath
            // for later parseEtsFile calls, the text, whether the ETS twin is a valid custom
            // component, and isEditable, which is the isModuleExist result.
            currentFileContent.addProperty("name", fileName);
            currentFileContent.addProperty("path", relativePath.replace("@", EMPTY_STR));
            currentFileContent.addProperty("originPath", filePath);
            currentFileContent.addProperty("content", fileContent);
            currentFileContent.addProperty("isCustomEts", isCustomEtsFileValid(filePath));
            currentFileContent.addProperty("isEditable", isModuleExist);
            visualContent.add(currentFileContent);
        }
    }

    private Boolean isCustomEtsFileValid(@NotNull String visualFilePath) {
        // Swaps every supervisual segment for src/main/ets and every ".visual" for ".ets", then
        // lets EtsPsiUtil decide. A missing or unparsable ETS file gives false.
        String etsFilePath = visualFilePath.replace("src/main/supervisual", "src/main/ets").replace(".visual", ".ets");
        File etsFile = new File(etsFilePath);
        Optional<PsiFile> psiFile = EtsPsiUtil.getTargetPsiFile(etsFile, project);
        if (psiFile.isEmpty()) {
            return Boolean.FALSE;
        }
        return EtsPsiUtil.isValidCustomEtsFile(psiFile.get());
    }

    // Open the editor for the selected view file in the left column
    private void openComponentEditor(String filePath) {
        File targetFile = new File(filePath);
        // Does nothing when no virtual file exists at the given path. Otherwise the file is opened
        // with focus in an editor and selected in the project tree.
        Optional<VirtualFile> file = Optional.ofNullable(LocalFileSystem.getInstance().findFileByIoFile(targetFile));
        file.ifPresent(virtualFile -> {
            FileEditorManager.getInstance(project).openEditor(new OpenFileDescriptor(project, virtualFile), true);
            PluginFileUtil.selectInFileTree(project, virtualFile);
        });
    }

    // Create a custom component
    private void creatCustomComponent(String message, CefQueryCallback callback) {
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(message);
        if (jsonObjectOpt.isEmpty()) {
            callback.failure(4, "Json format invalid");
            return;
        }
        // Get selected path
        JsonObject jsonObj = jsonObjectOpt.get();
        String fileName = jsonObj.getAsJsonPrimitive("name").getAsString();
        String basePath = project.getBasePath();
        // Target files come from the selected path. A selection under src/main/ets is mapped to
        // the supervisual tree for the .visual file, and a selection under supervisual is mapped
        // to the ets tree for the .ets file. The name is appended directly, so the selected path
        // is expected to end with a separator. Pattern.quote and quoteReplacement keep backslashes
        // and dollar signs in the paths literal. For the selection <module>/src/main/ets/pages/
        // and the name Card, this gives supervisual/pages/Card.visual and ets/pages/Card.ets.
        String moduleName = configProvider.getModuleName(file).get();
        String modulePath = basePath + FILE_SYSTEM_SEPARATOR_CHARACTER + moduleName;
        String selectedPath = PluginFileUtil.getSelectedFilePath(file);
        String etsDirPath = FileUtil.normalize(modulePath + SRC_ETS);
        String visualDirPath = FileUtil.normalize(modulePath + FILE_SYSTEM_SEPARATOR_CHARACTER + "src/main/supervisual");
        String visualPath = selectedPath.replaceFirst(Pattern.quote(etsDirPath), Matcher.quoteReplacement(visualDirPath))
            + fileName + ".visual";
        String etsPath = selectedPath.replaceFirst(Pattern.quote(visualDirPath), Matcher.quoteReplacement(etsDirPath))
            + fileName + ".ets";
        // Determine if the current project is of stage type
        boolean isStageMode = configProvider.isStageMode(file);
        // Outside stage mode the selection is ignored, and both files go to a common folder under
        // the page directory, e.g. <module>/src/main/ets<pageDir>common/Card.ets.
        if (!isStageMode) {
            String abilityPath = getPageDirName(file).orElse(EMPTY_STR);
            // Save path under default common directory
            visualPath = modulePath + FILE_SYSTEM_SEPARATOR_CHARACTER + "src/main/supervisual" + abilityPath + "common/" + fileName + ".visual";
            etsPath = modulePath + SRC_ETS + abilityPath + "common/" + fileName + ".ets";
        }
        // Create custom component files
        File visualFile = new File(FileUtil.normalize(visualPath));
        File etsFile = new File(FileUtil.normalize(etsPath));
        // Both canonical paths must lie strictly inside the module directory. A name such as
        // "../../x" that leaves the module directory is rejected with code 1 before anything is
        // written.
        if (!isInsideDir(modulePath, visualFile) || !isInsideDir(modulePath, etsFile)) {
            callback.failure(1, "path invalid");
            return;
        }
        String etsContent = jsonObj.get("etsContent").getAsString();
        String visualContent = jsonObj.getAsJsonPrimitive("visualContent").getAsString();
        // The .visual file is created first, then the .ets file. The new visual file is then found
        // through a refreshing VFS lookup, opened in a focused editor and selected in the project
        // tree; no success reply is sent.
        PluginFileUtil.createFile(visualFile, visualContent, project);
        PluginFileUtil.createFile(etsFile, etsContent, project);
        Optional<VirtualFile> virtualFile = Optional.ofNullable(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(visualFile));
        FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, virtualFile.get()), true);
        PluginFileUtil.selectInFileTree(project, virtualFile.get());
    }

    private static boolean isInsideDir(String dirPath, File target) {
        // Canonicalization resolves "." and ".." before the strict ancestor test, so the directory
        // itself does not count as inside. A path that cannot be canonicalized gives false.
        String canonicalDir = FileUtil.toCanonicalPath(dirPath);
        String canonicalTarget = FileUtil.toCanonicalPath(target.getPath());
        return canonicalDir != null && canonicalTarget != null
            && FileUtil.isAncestor(canonicalDir, canonicalTarget, true);
    }
}
