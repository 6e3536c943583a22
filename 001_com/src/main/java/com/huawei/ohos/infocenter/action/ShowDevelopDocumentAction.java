/*
 * Resolves the JavaScript or Hml call under the caret to an API reference entry and opens it in
 * the "API Reference" tool window. Both update and actionPerformed run sendJumpMethodAction, which
 * picks a PSI element and passes it to getUniqueAPIMethod. That method collects the call's shape
 * (argument count, whether its result initializes something), the import module, the os type and
 * the method name into an APIMethodSearchDTO. It then looks candidates up by name in
 * DeveloperDocumentAction's maps and narrows them by package, argument count and return use. The
 * winner becomes a local index.html URL, and each failed step sends a trace record carrying a
 * reason code.
 */
package com.huawei.ohos.infocenter.action;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptNamedImports;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ohos.infocenter.bean.api.APIMethodDTO;
import com.huawei.ohos.infocenter.bean.api.APIMethodSearchDTO;
import com.huawei.ohos.infocenter.bean.api.MatcherMethodDTO;
import com.huawei.ohos.infocenter.common.OsType;
import com.huawei.ohos.infocenter.component.APIMainPanel;
import com.huawei.ohos.infocenter.resources.DeveloperDocumentTextBundle;
import com.huawei.ohos.infocenter.resources.QuickStartShowConfigBundle;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.ProjectUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 获取鼠标指向的位置
 */
public class ShowDevelopDocumentAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(ShowDevelopDocumentAction.class);

    /**
     * Bundle key resolved by the constructor into the action's display text.
     */
    private static final String DEVELOPER_DOCUMENT_ACTION_TITLE = "ShowDevelopDocumentAction.action.title";

    private static final String JAVA_SCRIPT_LANGUAGE = "JavaScript";

    private static final String HML_LANGUAGE = "Hml";

    /**
     * Separator token that getChildrenList skips, so commas between arguments are not counted as
     * parameters.
     */
    private static final String MODE_STRING = ",";

    /**
     * Case-insensitive pattern applied to an import declaration's text: group 1 is everything
     * between import and from, and group 2 is the single-quoted module path. Neither group may
     * contain characters from the excluded range.
     */
    private static final String REGEX_FOR_IMPORT = "import([^\u4e00-\u9fa5]+)from[\\s]+'([^\u4e00-\u9fa5]+)'";

    /**
     * Parameter count used when the element has no enclosing call expression at all; matchMethod
     * treats any negative count differently from zero or more.
     */
    private static final int UNWRITTEN_PARAMETER = -1;

    private static final int NO_PARAMETER = 0;

    /**
     * Return flags compared against APIMethodDTO.getHasReturn in matcherHasReturn.
     */
    private static final int NOT_HAS_RETURN = 0;

    private static final int HAS_RETURN = 1;

    /**
     * Maps a failure message to the reason code sent as fail_reason by
     * showApiReferenceExceptionTrace; the keys serve only as lookup text.
     */
    private static final Map<String, String> API_REFERENCE_EXCEPTION_MAP = new HashMap<>();

    /**
     * Token texts on which the caret lands just after a name, as in "foo(" or "foo ".
     * sendJumpMethodAction then steps back to the preceding element.
     */
    private static final HashSet<String> SPECIAL_SYMBOL_SET = new HashSet<>();

    /**
     * Shared across all instances: overwritten at the start of every actionPerformed, even when
     * the event has no project, and exposed to other code through getProject.
     */
    private static Project project;

    static {
        API_REFERENCE_EXCEPTION_MAP.put("Failed to obtain the input parameter element.", "1");
        API_REFERENCE_EXCEPTION_MAP.put("The file is not a js or hml file.", "2");
        API_REFERENCE_EXCEPTION_MAP.put("No corresponding method was found", "3");
        API_REFERENCE_EXCEPTION_MAP.put("Other Exceptions", "4");
        SPECIAL_SYMBOL_SET.add("(");
        SPECIAL_SYMBOL_SET.add(" ");
        SPECIAL_SYMBOL_SET.add(">");
    }

    /**
     * Reassigned on each actionPerformed; it is activated only after a method has been matched.
     */
    private ToolWindow toolWindow;

    /**
     * Timestamp in epoch milliseconds taken when the action starts, passed to
     * APIMainPanel.sendMethodMessage with the result.
     */
    private long startTime;

    public ShowDevelopDocumentAction() {
        super(DeveloperDocumentTextBundle.developerDocumentText(DEVELOPER_DOCUMENT_ACTION_TITLE), "", null);
        LOGGER.info("ShowDevelopDocumentAction is constructed");
    }

    /**
     * set project
     *
     * @param projectData projectData
     */
    public static void setProject(Project projectData) {
        project = projectData;
    }

    /**
     * get project
     *
     * @return project
     */
    public static Project getProject() {
        return project;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        // Taken before any lookup so the time passed on includes resolution of the element.
        startTime = new Date().getTime();
        project = anActionEvent.getProject();
        if (project == null) {
            LOGGER.info("project of ShowDevelopDocumentAction is null");
            return;
        }
        if (project.isDisposed()) {
            LOGGER.info("project of ShowDevelopDocumentAction is disposed");
            return;
        }
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        toolWindow = toolWindowManager.getToolWindow("API Reference");
        APIMainPanel apiMainPanel = APIMainPanel.getInstance(project);
        // The same lookup that update ran is repeated here, so failures are traced again on each
        // invocation.
        Optional<MatcherMethodDTO> matcherMethodOptional = sendJumpMethodAction(anActionEvent);
        if (matcherMethodOptional.isEmpty()) {
            return;
        }
        // The method message is sent first, then the window is activated, and only after that is
        // the panel pointed at the matched URL.
        apiMainPanel.sendMethodMessage(matcherMethodOptional.get().getApiMethod(),
                matcherMethodOptional.get().getMatcherParentName(), startTime, anActionEvent.getPlace());
        toolWindow.activate(null);
        apiMainPanel.refreshView(matcherMethodOptional.get().getMatcherUrl());
    }

    /**
     * 控制文档助手菜单栏箭头是否可见
     * 根据当前焦点过去查询,如果没有匹配到相关内容
     * 则判定为不可见
     * 否则可见
     *
     * @param anActionEvent 触发对象
     */
    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // The action is enabled and visible only when this country check passes; otherwise no
        // lookup is done.
        boolean isDR1 = ProjectUtil.isProjectChinaCountryCode();
        Presentation presentation = anActionEvent.getPresentation();
        presentation.setEnabled(isDR1);
        presentation.setVisible(isDR1);
        LOGGER.info(String.format("ShowDevelopDocumentAction is visible:%S", isDR1));
        if (!isDR1) {
            return;
        }
        // The full lookup runs on every update, and the action hides itself when nothing matches,
        // so only a resolvable API call shows the menu entry.
        Optional<MatcherMethodDTO> matcherMethodOptional = sendJumpMethodAction(anActionEvent);
        if (matcherMethodOptional.isEmpty()) {
            presentation.setEnabled(false);
            presentation.setVisible(false);
        }
    }

    /**
     * 从鼠标点的事件中拿到文件、
     * 当前光标位置
     * 编辑器等属性，获取method所在的位置
     *
     * @param anActionEvent 触发点事件
     * @return 匹配完的结果
     */
    public Optional<MatcherMethodDTO> sendJumpMethodAction(AnActionEvent anActionEvent) {
        DataContext dataContext = anActionEvent.getDataContext();
        PsiElement psiElement;
        try {
            // The element provided by the data context is preferred. Without one, the leaf at the
            // editor caret offset is used, which needs both a file and an editor.
            psiElement = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
            if (psiElement == null) {
                PsiFile psiFile = dataContext.getData(CommonDataKeys.PSI_FILE);
                Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
                if (psiFile != null && editor != null) {
                    psiElement = psiFile.findElementAt(editor.getCaretModel().getOffset());
                }
            }
        } catch (NullPointerException exception) {
            // A NullPointerException while reading the context is reported as the same failure as
            // having no element.
            LOGGER.info("DataContext was not found");
            showApiReferenceExceptionTrace("", API_REFERENCE_EXCEPTION_MAP
                    .get("Failed to obtain the input parameter element."));
            return Optional.empty();
        }
        if (psiElement == null) {
            LOGGER.info("No corresponding element was found");
            showApiReferenceExceptionTrace("", API_REFERENCE_EXCEPTION_MAP
                    .get("Failed to obtain the input parameter element."));
            return Optional.empty();
        }
        // Example: with the caret on "(" in "foo(1)", the previous leaf "foo" becomes the element.
        // If the previous sibling is a composite node, its last child is used, and with no
        // previous sibling the original element is kept.
        if (SPECIAL_SYMBOL_SET.contains(psiElement.getText())) {
            PsiElement prevSibling = psiElement.getPrevSibling();
            if (prevSibling instanceof LeafPsiElement) {
                psiElement = prevSibling;
            } else {
                psiElement = Optional.ofNullable(prevSibling).map(PsiElement::getLastChild).orElse(psiElement);
            }
        }
        Optional<APIMethodDTO> apiMethodInfoOptional = getUniqueAPIMethod(psiElement, dataContext);
        if (apiMethodInfoOptional.isEmpty()) {
            LOGGER.info("No corresponding method was found");
            showApiReferenceExceptionTrace(psiElement.getText(), API_REFERENCE_EXCEPTION_MAP
                    .get("No corresponding method was found"));
            return Optional.empty();
        }
        APIMethodDTO apiMethodDTO = apiMethodInfoOptional.get();
        // Example with osType 1 and apiUri "x": root + "/index.html#apiHome?info=/static/" +
        // OsType name for 1 + "/JsEtsAPIReference&pathId=x&osType=1&apiType=" + parent name +
        // "&quickstartshow=" + flag. File.separator is used, so on Windows the slashes become
        // backslashes.
        String url = FilePathUtil.getLoadRootPath() + File.separator + "index.html#apiHome?info="
                + File.separator + "static" + File.separator + OsType.getValueByKey(
                apiMethodDTO.getOsType()) + File.separator + "JsEtsAPIReference&pathId="
                + apiMethodDTO.getApiUri() + "&osType=" + apiMethodDTO.getOsType() + "&apiType="
                + apiMethodDTO.getParentName() + "&quickstartshow="
                + QuickStartShowConfigBundle.INSTANCE.getQuickStartShow();
        return Optional.of(new MatcherMethodDTO(url, apiMethodDTO.getParentName(), apiMethodDTO));
    }

    /**
     * 选中在代码中的方法，获取对应的APIMethod的文件路径
     *
     * @param psiElement  psiElement
     * @param dataContext dataContext
     * @return 返回值
     */
    public Optional<APIMethodDTO> getUniqueAPIMethod(PsiElement psiElement, DataContext dataContext) {
        Language language = psiElement.getLanguage();
        // 获取当前语言是否是JavaScriptLanguage
        if (!JAVA_SCRIPT_LANGUAGE.equals(language.getID()) && !HML_LANGUAGE.equals(language.getID())) {
            // Only the JavaScript and Hml language IDs pass; every other language stops here with
            // reason code 2.
            showApiReferenceExceptionTrace(psiElement.getText(), API_REFERENCE_EXCEPTION_MAP
                    .get("The file is not a js or hml file."));
            return Optional.empty();
        }
        // This may be null when the element is not inside a call; getParameterCount and
        // getIsHasReturn then yield -1 and 0.
        JavaScriptCallExpression javaScriptCallExpression = PsiTreeUtil.getParentOfType(psiElement,
                JavaScriptCallExpression.class);
        APIMethodSearchDTO apiMethodSearchInfo =
                getAPIMethodSearchInfoFormTree(psiElement, javaScriptCallExpression, dataContext);
        if (apiMethodSearchInfo.getOsType() == null) {
            showApiReferenceExceptionTrace(psiElement.getText(),
                    API_REFERENCE_EXCEPTION_MAP.get("Other Exceptions"));
            return Optional.empty();
        }
        // Returns an empty list or null when the name is unknown. CollectionUtils.isEmpty treats
        // both as empty, so the lookup fails with reason code 4.
        List<APIMethodDTO> searchList = getSearchList(apiMethodSearchInfo.getOsType(),
                apiMethodSearchInfo.getImportPackageName(), apiMethodSearchInfo.getMethodName());
        if (CollectionUtils.isEmpty(searchList)) {
            showApiReferenceExceptionTrace(psiElement.getText(),
                    API_REFERENCE_EXCEPTION_MAP.get("Other Exceptions"));
            return Optional.empty();
        }
        APIMethodDTO apiMethodInfo;
        // A single candidate is taken as is. Ties are settled by matchMethod, which always returns
        // some element of a non-empty list.
        if (searchList.size() == 1) {
            apiMethodInfo = searchList.get(0);
        } else {
            apiMethodInfo = matchMethod(searchList, apiMethodSearchInfo);
        }
        // The searched os type is written onto the chosen entry so that the URL built by
        // sendJumpMethodAction uses it.
        apiMethodInfo.setOsType(apiMethodSearchInfo.getOsType());
        return Optional.of(apiMethodInfo);
    }

    /**
     * 匹配同名的函数
     *
     * @param apiMethodInfos        所有的函数列表
     * @param apiMethodSearchInfo   搜索的函数
     * @return 匹配成功的函数
     */
    private APIMethodDTO matchMethod(List<APIMethodDTO> apiMethodInfos,
                                     APIMethodSearchDTO apiMethodSearchInfo) {
        // Example: search count 2 with hasReturn 1 and candidates A(2,0), B(2,1), C(1,1). Grouping
        // gives [A, B] for count 2, and matcherHasReturn picks B. If no candidate has 2
        // parameters, the return flag decides over all three.
        if (apiMethodSearchInfo.getParameterCount() >= 0) {
            // 按照参数个数聚合
            Map<Integer, List<APIMethodDTO>> integerListMapByParamCount =
                    apiMethodInfos.stream().collect(Collectors.groupingBy(APIMethodDTO::getApiParameterCount));
            if (integerListMapByParamCount.containsKey(apiMethodSearchInfo.getParameterCount())) {
                List<APIMethodDTO> apiMethodInfoListByParamCount =
                        integerListMapByParamCount.get(apiMethodSearchInfo.getParameterCount());
                if (apiMethodInfoListByParamCount.size() == 1) {
                    return apiMethodInfoListByParamCount.get(0);
                }
                return matcherHasReturn(apiMethodInfoListByParamCount, apiMethodSearchInfo.getHasReturn());
            }
            return matcherHasReturn(apiMethodInfos, apiMethodSearchInfo.getHasReturn());
        } else if (!apiMethodSearchInfo.getLanguageName().equals(JAVA_SCRIPT_LANGUAGE)) {
            for (APIMethodDTO apiMethodDTO : apiMethodInfos) {
                if (apiMethodDTO.getApiParameterCount().equals(apiMethodSearchInfo.getParameterCount())) {
                    return apiMethodDTO;
                }
            }
        }
        return matcherHasReturn(apiMethodInfos, apiMethodSearchInfo.getHasReturn());
    }

    /**
     * Returns the first entry whose return flag equals hasReturn, in list order, and otherwise the
     * first entry. The list must be non-empty.
     */
    private APIMethodDTO matcherHasReturn(List<APIMethodDTO> apiMethodInfoList, int hasReturn) {
        for (APIMethodDTO apiMethodInfo : apiMethodInfoList) {
            if (apiMethodInfo.getHasReturn().equals(hasReturn)) {
                return apiMethodInfo;
            }
        }
        return apiMethodInfoList.get(0);
    }

    /**
     * osType 1 reads the Hos name map and any other value reads the Ohos map. Either result is
     * then filtered by the import module name, and an empty method name yields no candidates.
     */
    private List<APIMethodDTO> getSearchList(Integer osType, String packageName, String methodName) {
        if (StringUtils.isEmpty(methodName)) {
            return Collections.emptyList();
        }
        if (osType.equals(1)) {
            List<APIMethodDTO> apiMethodInfos = getMatcherList(
                    DeveloperDocumentAction.getHosApiMethodNameMap(), methodName);
            if (CollectionUtils.isNotEmpty(apiMethodInfos)) {
                apiMethodInfos = matchReferencePackageName(packageName, apiMethodInfos);
            }
            return apiMethodInfos;
        }
        List<APIMethodDTO> apiMethodInfos = getMatcherList(
                DeveloperDocumentAction.getOhosApiMethodNameMap(), methodName);
        if (CollectionUtils.isNotEmpty(apiMethodInfos)) {
            apiMethodInfos = matchReferencePackageName(packageName, apiMethodInfos);
        }
        return apiMethodInfos;
    }

    /**
     * A missing or empty map gives an empty list. A name absent from the map gives null, because
     * Map.get returns null for a missing key.
     */
    private List<APIMethodDTO> getMatcherList(Map<String, List<APIMethodDTO>> listMap, String matcherName) {
        if (listMap == null || listMap.isEmpty()) {
            return Collections.emptyList();
        }
        return listMap.get(matcherName);
    }

    /**
     * Narrows candidates to those whose reference package equals the imported module. When no
     * candidate matches, or no module was found, all candidates are kept, so this step never
     * removes the last option.
     */
    private List<APIMethodDTO> matchReferencePackageName(String referencePackageName,
                                                         List<APIMethodDTO> apiMethodInfos) {
        if (StringUtils.isEmpty(referencePackageName)) {
            return apiMethodInfos;
        }
        if (CollectionUtils.isEmpty(apiMethodInfos)) {
            return Collections.emptyList();
        }
        Map<String, List<APIMethodDTO>> mapGroupByName = apiMethodInfos.stream()
                .collect(Collectors.groupingBy(APIMethodDTO::getReferencePackageName));
        if (mapGroupByName.containsKey(referencePackageName)) {
            return mapGroupByName.get(referencePackageName);
        }
        return apiMethodInfos;
    }

    /**
     * 判断是什么方法类型
     *
     * @param psiElement                选择代码段
     * @param javaScriptCallExpression  JavaScriptCallExpression
     * @param dataContext               dataContext
     * @return getAPIMethodSearchInfoFormTree
     */
    public APIMethodSearchDTO getAPIMethodSearchInfoFormTree(PsiElement psiElement,
                                                             JavaScriptCallExpression javaScriptCallExpression,
                                                             DataContext dataContext) {
        // Each field is filled from an independent probe of the tree. The os type comes from the
        // project, not the element, and the method name is the raw text of the chosen element.
        APIMethodSearchDTO apiMethodSearchInfo = new APIMethodSearchDTO();
        apiMethodSearchInfo.setParameterCount(getParameterCount(javaScriptCallExpression));
        apiMethodSearchInfo.setHasReturn(getIsHasReturn(javaScriptCallExpression));
        apiMethodSearchInfo.setImportPackageName(getImportPackageName(psiElement, dataContext));
        apiMethodSearchInfo.setOsType(getDocType(psiElement.getProject()));
        apiMethodSearchInfo.setMethodName(psiElement.getText());
        apiMethodSearchInfo.setLanguageName(psiElement.getLanguage().getID());
        return apiMethodSearchInfo;
    }

    /**
     * 根据快开默认进对应的文档中
     *
     * @param project project
     * @return 1 或者 2
     */
    private int getDocType(Project project) {
        // With quick start shown, the project's own os type from ProjectUtil is used; otherwise 2
        // is returned, which getSearchList routes to the Ohos map.
        if (QuickStartShowConfigBundle.INSTANCE.getQuickStartShow()) {
            return ProjectUtil.getProjectOsType(project);
        }
        return 2;
    }

    /**
     * 获取参数，确定调用的哪一个函数
     *
     * @param javaScriptCallExpression JavaScriptCallExpression
     * @return parameterCount
     */
    public int getParameterCount(JavaScriptCallExpression javaScriptCallExpression) {
        // The result is -1 when there is no call, 0 for a call without an argument list, and
        // otherwise the number of non-whitespace, non-comma children of the list.
        int parameterCount = UNWRITTEN_PARAMETER;
        if (javaScriptCallExpression != null) {
            parameterCount = NO_PARAMETER;
            JavaScriptArgumentList javaScriptArgumentList = javaScriptCallExpression.getArgumentList();
            if (javaScriptArgumentList != null) {
                List<PsiElement> argumentListChildren = getChildrenList(javaScriptArgumentList);
                // Each child that is neither whitespace nor a comma counts once. For children a,
                // ",", " ", b the count is 2; any other token child is counted as well.
                parameterCount = argumentListChildren.size();
            }
        }
        return parameterCount;
    }

    /**
     * 判断被选中代码是否有返回值
     *
     * @param javaScriptCallExpression JavaScriptCallExpression
     * @return int
     */
    public int getIsHasReturn(JavaScriptCallExpression javaScriptCallExpression) {
        // The result is 1 when the call has any JavaScriptInitializer ancestor, as in "let x =
        // foo()", and 0 for a bare statement call or when there is no call.
        int hasReturn = NOT_HAS_RETURN;
        if (javaScriptCallExpression != null) {
            JavaScriptInitializer javaScriptInitializer = PsiTreeUtil
                    .getParentOfType(javaScriptCallExpression, JavaScriptInitializer.class);
            if (javaScriptInitializer != null) {
                hasReturn = HAS_RETURN;
            }
        }
        return hasReturn;
    }

    /**
     * Finds the local name the call is rooted at, then the module it is imported from. The result
     * is "" when either step fails or no file is available.
     */
    private String getImportPackageName(PsiElement psiElement, DataContext dataContext) {
        String importString = "";
        String importOriginString = getImportOriginString(psiElement);
        if (StringUtils.isNotEmpty(importOriginString)) {
            PsiFile psiFile = null;
            try {
                psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
            } catch (NullPointerException exception) {
                LOGGER.info("psiFile is not found");
            }
            if (psiFile == null) {
                return importString;
            }
            // Only import declarations that are direct children of the file are considered.
            List<JavaScriptImportDeclaration> javaScriptImportDeclarationList = PsiTreeUtil
                    .getChildrenOfTypeAsList(psiFile, JavaScriptImportDeclaration.class);
            return matcherPackageName(javaScriptImportDeclarationList, importOriginString);
        }
        return importString;
    }

    /**
     * Example: for "import router from 'some.module'" with origin "router", group 1 trims to
     * "router" and "some.module" is returned. The first declaration that matches wins, and if none
     * does the result is "".
     */
    private String matcherPackageName(List<JavaScriptImportDeclaration> javaScriptImportDeclarationList,
                                      String importOriginString) {
        for (JavaScriptImportDeclaration javaScriptImportDeclaration : javaScriptImportDeclarationList) {
            String importText = javaScriptImportDeclaration.getText();
            Pattern patternForMenu = Pattern.compile(REGEX_FOR_IMPORT, Pattern.CASE_INSENSITIVE);
            Matcher matcher = patternForMenu.matcher(importText);
            // find() examines only the first match in each declaration, and group 1 must equal the
            // origin exactly after trimming, so "{ a, b }" matches only the origin "{ a, b }".
            if (matcher.find() && matcher.group(1).trim().equals(importOriginString)) {
                return matcher.group(2).trim();
            }
        }
        return "";
    }

    /**
     * Descends through first children while they are member expressions and returns the innermost
     * text. For "a.b.c" this is "a", the name an import would bind.
     */
    private static String getImportByJavaScriptMemberExpression(JavaScriptMemberExpression
                                                                    javaScriptMemberExpression) {
        PsiElement memberFirst = javaScriptMemberExpression.getFirstChild();
        while (memberFirst instanceof JavaScriptMemberExpression) {
            memberFirst = memberFirst.getFirstChild();
        }
        return memberFirst.getText();
    }

    /**
     * The checks run in a fixed order: an enclosing member expression first, then a class
     * declaration, then an Ets class declaration, then an import declaration. The first ancestor
     * kind found decides the result, even when it yields "".
     */
    private static String getImportOriginString(PsiElement psiElement) {
        JavaScriptMemberExpression javaScriptMemberExpression = PsiTreeUtil.getParentOfType(psiElement,
                JavaScriptMemberExpression.class);
        if (javaScriptMemberExpression != null) {
            return getImportByJavaScriptMemberExpression(javaScriptMemberExpression);
        }
        // Inside a class, only a member expression that is a direct child of the element itself is
        // used.
        JavaScriptClassDeclaration javaScriptClassDeclaration = PsiTreeUtil.getParentOfType(psiElement,
                JavaScriptClassDeclaration.class);
        if (javaScriptClassDeclaration != null) {
            JavaScriptMemberExpression javaScriptMemberExpressionMethod = PsiTreeUtil
                    .getChildOfType(psiElement, JavaScriptMemberExpression.class);
            if (javaScriptMemberExpressionMethod != null) {
                return getImportByJavaScriptMemberExpression(javaScriptMemberExpressionMethod);
            }
            return "";
        }

        // Inside an Ets class, the first member expression directly under the class declaration is
        // used, whatever the caret position.
        JavaScriptEtsClassDeclaration javaScriptEtsClassDeclaration = PsiTreeUtil.getParentOfType(psiElement,
                JavaScriptEtsClassDeclaration.class);
        if (javaScriptEtsClassDeclaration != null) {
            JavaScriptMemberExpression javaScriptMemberExpressionMethod = PsiTreeUtil
                    .getChildOfType(javaScriptEtsClassDeclaration, JavaScriptMemberExpression.class);
            if (javaScriptMemberExpressionMethod != null) {
                return getImportByJavaScriptMemberExpression(javaScriptMemberExpressionMethod);
            }
            return "";
        }
        JavaScriptImportDeclaration javaScriptImportDeclaration = PsiTreeUtil.getParentOfType(psiElement,
                JavaScriptImportDeclaration.class);
        if (javaScriptImportDeclaration != null) {
            JavaScriptNamedImports javaScriptNamedImports = PsiTreeUtil.getParentOfType(psiElement,
                    JavaScriptNamedImports.class);
            // On an import line, the whole named-imports text is returned when one encloses the
            // element, and otherwise the element's own text. That text is later compared with
            // regex group 1.
            return Objects.requireNonNullElse(javaScriptNamedImports, psiElement).getText();
        }
        return "";
    }

    /**
     * Walks the direct children in order, dropping whitespace nodes and comma tokens; a null
     * element gives an empty list.
     */
    private static List<PsiElement> getChildrenList(PsiElement element) {
        if (element == null) {
            return Collections.emptyList();
        }
        List<PsiElement> result = new ArrayList<>();
        PsiElement child = element.getFirstChild();
        while (child != null) {
            if (child instanceof PsiWhiteSpace || MODE_STRING.equals(child.getText())) {
                child = child.getNextSibling();
                continue;
            }
            result.add(child);
            child = child.getNextSibling();
        }
        return result;
    }

    /**
     * Sends a trace record whose payload is JSON of the form {"query": element text or "",
     * "fail_reason": code}, tagged with the full IDE version.
     */
    private void showApiReferenceExceptionTrace(String queryPara, String failReason) {
        JSONObject object = new JSONObject();
        object.put("query", queryPara);
        object.put("fail_reason", failReason);
        TraceDataBean traceDataBean = new TraceDataBean(
                "10020",
                ApplicationInfo.getInstance().getFullVersion(),
                "ShowApiReferenceException",
                JSONObject.toJSONString(object));
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }
}
