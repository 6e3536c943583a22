/*
 * Parses SDK declaration files into cached completion data. Predefined-type elements in a
 * permission file become PermissionInfo entries, with since and deprecated-since versions read
 * from nearby doc comments. The string values of the Action and Entity enums in a want-constant
 * file become a WantConstant. Results are held per project in two concurrent maps keyed by
 * PsiFile, so each file is parsed once until invalidCache runs, which dispose also calls.
 * getPermissions finds its file through SdkManager, while getWantConstant takes the file from its
 * caller.
 */
package com.huawei.ace.ohos.completion;

import com.huawei.ace.language.psi.JavaScriptDocComment;
import com.huawei.ace.language.psi.JavaScriptEnumBody;
import com.huawei.ace.language.psi.JavaScriptEnumDeclaration;
import com.huawei.ace.language.psi.JavaScriptEnumMember;
import com.huawei.ace.language.psi.JavaScriptEnumMemberList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptPredefinedType;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnionType;
import com.huawei.ace.ohos.completion.permission.PermissionInfo;
import com.huawei.ace.psi.doc.JavaScriptDocTag;
import com.huawei.ace.utils.LogThreshold;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Specially used to parse permission.d.ts and wantConstant.d.ts
 */
public class PsiFileParseManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(PsiFileParseManager.class));
    /**
     * Matches version tokens in doc tags; a token that fails leaves since at Integer.MIN_VALUE or
     * deprecated-since at Integer.MAX_VALUE.
     */
    private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d*");
    private static final String AT_SINCE = "@since";
    private static final String AT_DEPRECATED_SINCE = "@deprecated since";
    private static final String ACTION = "Action";
    private static final String ENTITY = "Entity";

    /**
     * Entries are only added, never refreshed, so a changed file keeps its old result until
     * invalidCache clears both maps.
     */
    private final Map<PsiFile, List<PermissionInfo>> permissionsMap = new ConcurrentHashMap<>();
    private final Map<PsiFile, WantConstant> wantConstantMap = new ConcurrentHashMap<>();

    private final Project project;

    private PsiFileParseManager(Project project) {
        this.project = project;
    }

    /**
     * getInstance，just use to a common service
     *
     * @param project current project
     * @return the project's PsiFileParseManager service
     */
    public static PsiFileParseManager getInstance(@NotNull Project project) {
        return project.getService(PsiFileParseManager.class);
    }

    /**
     * Clear Cache
     */
    public void invalidCache() {
        permissionsMap.clear();
        wantConstantMap.clear();
    }

    @Override
    public void dispose() {
        invalidCache();
    }

    /**
     * get all available permissions, The return value is a list that will not be null
     *
     * @param moduleModel module model
     * @param language ts or js
     * @return permission information
     */
    public List<PermissionInfo> getPermissions(@NotNull ModuleModel moduleModel, String language) {
        SdkManager sdkManager = SdkManager.getInstance(project);
        PsiFile permissionFile = sdkManager.getPermissionFile(moduleModel, language);
        if (permissionFile == null) {
            LOG.warn("can not get permission resource file");
            return Collections.emptyList();
        }
        // The file resolved for a module and language is the cache key, so modules that resolve to
        // the same file share one parsed list, and every call returns that stored list itself.
        return permissionsMap.computeIfAbsent(permissionFile, kv -> getPermissionValues(permissionFile));
    }

    /**
     * get all constant provided by want
     *
     * @param wantConstantFile want dts file
     * @return constant provided by want
     */
    public WantConstant getWantConstant(@NotNull PsiFile wantConstantFile) {
        // A cached result is returned as is, even one built from a file where neither enum was
        // found.
        if (wantConstantMap.containsKey(wantConstantFile)) {
            return wantConstantMap.get(wantConstantFile);
        }
        Collection<JavaScriptEnumDeclaration> enumDeclarations = PsiTreeUtil.collectElementsOfType(
            wantConstantFile, JavaScriptEnumDeclaration.class);
        WantConstant wantConstant = new WantConstant();
        for (JavaScriptEnumDeclaration enumDeclaration : enumDeclarations) {
            JavaScriptIdentifierName javaScriptIdentifierName = enumDeclaration.getIdentifierName();
            if (javaScriptIdentifierName == null) {
                continue;
            }
            // Names must equal "Action" or "Entity" exactly; if several enums share a name, each
            // calls the setter in turn and the last one in tree order wins.
            if (StringUtil.equals(javaScriptIdentifierName.getName(), ACTION)) {
                Set<String> actionSet = getEnumMemberInfo(enumDeclaration);
                wantConstant.setActionSet(actionSet);
            } else if (StringUtil.equals(javaScriptIdentifierName.getName(), ENTITY)) {
                Set<String> entitySet = getEnumMemberInfo(enumDeclaration);
                wantConstant.setEntitySet(entitySet);
            }
        }
        wantConstantMap.put(wantConstantFile, wantConstant);
        return wantConstant;
    }

    /**
     * Values come from each member's initializer, not its name: a member written HOME = "x.home"
     * contributes x.home once unquoteString removes the quotes. Members without an initializer are
     * skipped, and an enum with no body gives an empty set.
     */
    private static Set<String> getEnumMemberInfo(JavaScriptEnumDeclaration enumDeclaration) {
        Set<String> infoSet = new HashSet<>();
        JavaScriptEnumBody enumBody = enumDeclaration.getEnumBody();
        if (enumBody == null) {
            return infoSet;
        }
        JavaScriptEnumMemberList javaScriptEnumMemberList = enumBody.getEnumMemberList();
        List<JavaScriptEnumMember> memberList = javaScriptEnumMemberList.getEnumMemberList();
        for (JavaScriptEnumMember javaScriptEnumMember : memberList) {
            JavaScriptExpression expression = javaScriptEnumMember.getExpression();
            if (expression == null) {
                continue;
            }
            infoSet.add(StringUtil.unquoteString(expression.getText()));
        }
        return infoSet;
    }

    /**
     * Visits every predefined-type element under the file at any depth, in tree order. Text that
     * unquotes to empty is dropped, and a repeated value becomes a separate entry.
     */
    private List<PermissionInfo> getPermissionValues(@NotNull PsiFile permissionFile) {
        ArrayList<PermissionInfo> permissionInfos = new ArrayList<>();
        Collection<JavaScriptPredefinedType> predefinedTypes =
            PsiTreeUtil.findChildrenOfType(permissionFile, JavaScriptPredefinedType.class);
        for (JavaScriptPredefinedType predefinedType : predefinedTypes) {
            PermissionInfo permissionInfo = new PermissionInfo();
            String value = Optional.ofNullable(predefinedType.getText()).map(StringUtil::unquoteString).orElse("");
            if (StringUtil.isEmpty(value)) {
                continue;
            }
            permissionInfo.setPermissionValue(value);
            // The entry is added before its versions are read, so a permission with no doc comment
            // still appears, with since and deprecated-since left at PermissionInfo's defaults.
            permissionInfos.add(permissionInfo);
            PsiElement psiElement = getProbablyComment(predefinedType);
            if (psiElement instanceof JavaScriptDocComment) {
                setSinceAndDeprecated(psiElement, permissionInfo);
            }
        }
        return permissionInfos;
    }

    /**
     * Returns the nearest non-whitespace element before the type; the caller uses it only when it
     * is a JavaScriptDocComment.
     */
    private PsiElement getProbablyComment(@NotNull JavaScriptPredefinedType predefinedType) {
        PsiElement targetElement = PsiTreeUtil.skipWhitespacesBackward(predefinedType);
        PsiElement parent = predefinedType.getParent();
        // for reject|Can use data_abilit_url|predefinedType(无注释)
        // '/**' in predefinedType's higher level because of union
        if (targetElement == null && parent instanceof JavaScriptUnionType) {
            targetElement = PsiTreeUtil.skipWhitespacesBackward(parent);
        }
        // for reject| * comment
        // |Can use data_abilit_url|predefinedType(有注释)
        if (targetElement != null) {
            IElementType elementType = Optional.ofNullable(targetElement.getNode())
                .map(ASTNode::getElementType).orElse(null);
            if (elementType == JavaScriptTypes.PIPE) {
                targetElement = PsiTreeUtil.skipWhitespacesBackward(targetElement);
            }
        }
        return targetElement;
    }

    private void setSinceAndDeprecated(@NotNull PsiElement comment, @NotNull PermissionInfo permissionInfo) {
        // Only tags that are direct children of the comment are read, and a later tag of the same
        // kind overwrites an earlier value.
        JavaScriptDocTag[] docTags = PsiTreeUtil.getChildrenOfType(comment, JavaScriptDocTag.class);
        if (docTags == null) {
            return;
        }

        // case1:
        // @since|2   case2: @deprecated since|4
        // *                 *LAST_API_VERSION
        for (JavaScriptDocTag docTag : docTags) {
            String text = docTag.getText();
            if (text == null) {
                return;
            }
            if (text.startsWith(AT_SINCE)) {
                // The tag text is split on single spaces and must give exactly two parts. "@since
                // 9" sets 9, while "@since 9 x" or a double space gives three parts and falls back
                // to Integer.MIN_VALUE.
                Integer atSince = Optional.of(text.split(" "))
                    .filter(arr -> arr.length == 2).map(arr -> arr[1])
                    .filter(version -> DIGIT_PATTERN.matcher(version).matches()).map(Integer::valueOf)
                    .orElse(Integer.MIN_VALUE);
                permissionInfo.setSince(atSince);
            } else if (text.startsWith(AT_DEPRECATED_SINCE)) {
                // The number is not inside the tag's text but in the next non-whitespace element
                // after the tag. A text of 4 sets 4, and a missing or non-numeric element gives
                // Integer.MAX_VALUE.
                Integer atDeprecated = Optional.ofNullable(PsiTreeUtil.skipWhitespacesForward(docTag))
                    .map(PsiElement::getText).filter(version -> DIGIT_PATTERN.matcher(version).matches())
                    .map(Integer::valueOf).orElse(Integer.MAX_VALUE);
                permissionInfo.setDeprecatedSince(atDeprecated);
            }
        }
    }
}
