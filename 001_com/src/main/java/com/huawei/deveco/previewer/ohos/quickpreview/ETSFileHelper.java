/*
 * Finds the ETS UI component around a caret offset in a PSI tree and collects data about
 * components for the quick previewer: matching component-tree descriptors, the @State field names
 * of a named struct, and top-level variable and function declarations as JSON. Component lookup
 * climbs from the leaf element at the offset. The struct and global lookups instead reparse the
 * component's file text into a new PSI file and walk its top-level statements. Most PSI reads are
 * wrapped in read actions.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ace.language.psi.impl.JavaScriptClassElementImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExportDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptFieldImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStructDeclarationImpl;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.deveco.previewer.ohos.data.ComponentTreeDataController;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentDescriptor;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ETSFileHelper {
    private static final Logger LOG = Logger.getInstance(ETSFileHelper.class);
    /**
     * Matched as a plain text prefix of a struct member's text, so only members whose text begins
     * with this decorator count as state fields.
     */
    private static final String STATE_DECORATOR = "@State";
    /**
     * Key under which getGlobalVarAndFuncObj stores a declaration's name.
     */
    private static final String IDENTIFIER = "identifier";
    /**
     * Key under which getGlobalVarAndFuncObj stores a declaration's full source text.
     */
    private static final String DECLARATION = "declaration";

    /**
     * Inside one read action, walks up from the leaf at the caret to the nearest ETS component
     * element and returns it, or null if none encloses the caret; with find set, a null result
     * falls back to a component that ends just before a comment at the caret.
     */
    @Nullable
    public static PsiElement getComponentAtOffset(PsiFile psiFile, int caretOffset, boolean find) {
        return ApplicationManager.getApplication().runReadAction((Computable<PsiElement>) () -> {
            PsiElement element = psiFile.findElementAt(caretOffset);
            if (element instanceof PsiWhiteSpace) {
                if (find) {
                    // A caret on whitespace is moved off it: with find, to the character just
                    // before the gap, otherwise to the end of the gap; e.g. whitespace spanning
                    // 40..43 looks up offset 39 or 43.
                    element = psiFile.findElementAt(element.getTextOffset() - 1);
                } else {
                    element = psiFile.findElementAt(element.getTextRange().getEndOffset());
                }
            }
            // Stops at the first component ancestor; reaching the file root yields null.
            while (element != null && !PsiFileUtil.isETSComponentElement(element)) {
                element =element.getParent();
            }
            if (element == null && find) {
                element = getOutermostCompWithCommentEnd(psiFile, caretOffset);
            }
            return element;
        });
    }

    /**
     * Returns the component that immediately precedes the comment at the caret, skipping back over
     * any comments and whitespace between them; returns null when the caret is not in a comment or
     * the preceding sibling is not a component.
     */
    @Nullable
    private static PsiElement getOutermostCompWithCommentEnd(PsiFile file, int caretOffset) {
        PsiElement commentElem = file.findElementAt(caretOffset);
        if (!(commentElem instanceof PsiComment)) {
            return null;
        }
        // skip back over comments and whitespace to the preceding element
        while (commentElem instanceof PsiWhiteSpace || commentElem instanceof PsiComment) {
            commentElem = commentElem.getPrevSibling();
        }
        return PsiFileUtil.isETSComponentElement(commentElem) ? commentElem : null;
    }

    /**
     * Builds a descriptor from the component's name and 1-based position in the document for
     * filePath, then returns every descriptor in the project's component tree that equal() reports
     * as matching it. Returns an empty list when the project is disposed, no document is found, or
     * no tree controller exists.
     */
    public static ArrayList<ComponentDescriptor> getComponentsInTree(@NotNull PsiElement component, @NotNull String filePath) {
        Project project = ReadAction.compute(component::getProject);
        if (project != null && !project.isDisposed()) {
            PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
            Document document = Optional.ofNullable(LocalFileSystem.getInstance().findFileByPath(filePath))
                    .map(vf -> FAUtil.fileVirtualToPsi(project, vf)).map(documentManager::getDocument).orElse(null);
            if (document == null) {
                LOG.debug("Find no document, get component in tree failed.");
                return new ArrayList<>();
            }
            int elementTextOffset = ReadAction.compute(component::getTextOffset);
            int line = document.getLineNumber(elementTextOffset);
            int column = elementTextOffset - document.getLineStartOffset(line);
            Computable<String> computable = component::getText;
            String compText = ApplicationManager.getApplication().runReadAction(computable);
            // The name is the text before the first parenthesis, e.g. "Text('hi')" gives "Text";
            // text without a parenthesis gives an empty name.
            String compName = compText.contains("(") ?
                compText.substring(0, compText.indexOf("(")) : "";
            ComponentDescriptor compObj = new ComponentDescriptor.Builder()
                    .configBasicProperty(compName, filePath, line + 1, column + 1)
                    .create();
            ComponentTreeDataController dataController = ComponentTreeDataController.getInstance(project);
            ArrayList<ComponentDescriptor> result = new ArrayList<>();
            if (dataController == null) {
                LOG.debug("Project already disposed, get component tree data failed.");
                return result;
            } else {
                for (ComponentDescriptor descriptor : dataController.getComponentList()) {
                    if (descriptor.equal(compObj)) {
                        result.add(descriptor);
                    }
                }
            }
            return result;
        }
        LOG.debug("Project already disposed, get component in tree cancelled.");
        return new ArrayList<>();
    }

    public static ArrayList<String> getPropertyVariableNames(String structName, @Nullable PsiElement component) {
        ArrayList<String> names = new ArrayList<>();
        PsiFile originalFile = getOriginalPsiFile(component);
        if (originalFile == null) {
            return names;
        }
        for (PsiElement statement : ReadAction.compute(originalFile::getChildren)) {
            if (statement instanceof JavaScriptExportDeclarationImpl &&
                    statement.getFirstChild() instanceof JavaScriptStructDeclarationImpl) {
                String structIdentifier = PsiFileUtil.getIdentifierOfStruct(statement.getFirstChild());
                if (Objects.equals(structIdentifier, structName)) {
                    return getStateNamesOfStruct(statement.getFirstChild());
                }
            }
        }
        return names;
    }

    /**
     * Resolves the element's containing file through its canonical path and builds a new
     * ExtendTypeScript PSI file from the text that PsiFileUtil.getContentOfVirtualFile returns, so
     * callers walk a freshly parsed tree and not the element's own. Returns null for a null
     * element or an unresolvable path.
     */
    @Nullable
    private static PsiFile getOriginalPsiFile(@Nullable PsiElement element) {
        VirtualFile virtualFile = Optional.ofNullable(element).map(elem -> ReadAction.compute(elem::getContainingFile))
                .map(PsiFile::getVirtualFile).map(VirtualFile::getCanonicalPath)
                .map(path -> LocalFileSystem.getInstance().findFileByPath(path)).orElse(null);
        if (virtualFile == null) {
            return null;
        }
        // Reaching this point means virtualFile was found, which requires a non-null element.
        return ReadAction.compute(() -> PsiFileFactory.getInstance(element.getProject()).createFileFromText(
                ExtendTypeScriptLanguage.INSTANCE, PsiFileUtil.getContentOfVirtualFile(virtualFile)));
    }

    private static ArrayList<String> getStateNamesOfStruct(@Nullable PsiElement struct) {
        ArrayList<String> result = new ArrayList<>();
        if (struct == null) {
            return result;
        }
        for (PsiElement child : struct.getChildren()) {
            String text = ReadAction.compute(child::getText);
            if (child instanceof JavaScriptClassElementImpl && text.startsWith(STATE_DECORATOR)) {
                result.add(getIdentifierOfState(child));
            }
        }
        return result;
    }

    /**
     * Inspects only the first field child, following first children down until an identifier name
     * is reached. Returns an empty string when that chain ends without an identifier or no field
     * exists.
     */
    private static String getIdentifierOfState(@Nullable PsiElement stateElement) {
        if (stateElement == null) {
            return "";
        }
        for (PsiElement child : stateElement.getChildren()) {
            if (child instanceof JavaScriptFieldImpl) {
                PsiElement identifier = child.getFirstChild();
                while (identifier != null && !(identifier instanceof JavaScriptIdentifierNameImpl)) {
                    identifier = identifier.getFirstChild();
                }
                if (identifier == null) {
                    return "";
                }
                return ReadAction.compute(identifier::getText);
            }
        }
        return "";
    }

    /**
     * Reparses the component's file and turns each top-level variable statement or function
     * declaration with a non-empty name into a JSON object holding that name and the statement's
     * full text. All other statements are skipped.
     */
    public static ArrayList<JSONObject> getGlobalVarAndFuncObj(@Nullable PsiElement component) {
        ArrayList<JSONObject> list = new ArrayList<>();
        PsiFile originalFile = getOriginalPsiFile(component);
        if (originalFile == null) {
            return list;
        }
        for (PsiElement statement : ReadAction.compute(originalFile::getChildren)) {
            String name = "";
            if (PsiFileUtil.isJsVariableStatement(statement)) {
                name = ReadAction.compute(() -> getIdentifierOfVariable(statement));
            }
            // Runs after the variable check, so if a statement passed both checks its function
            // name would replace the variable name.
            if (PsiFileUtil.isFunctionDeclarationImpl(statement)) {
                name = ReadAction.compute(() -> getIdentifierOfFunction(statement));
            }
            if (name.length() != 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(IDENTIFIER, name);
                jsonObject.put(DECLARATION, ReadAction.compute(statement::getText));
                list.add(jsonObject);
            }
        }
        return list;
    }

    /**
     * Returns the text of the first direct child that is an ETS identifier name; deeper
     * descendants are not searched.
     */
    private static String getIdentifierOfFunction(PsiElement statement) {
        if (statement == null) {
            return "";
        }
        for (PsiElement child : statement.getChildren()) {
            if (PsiFileUtil.isETSIdentifierName(child)) {
                return ReadAction.compute(child::getText);
            }
        }
        return "";
    }

    /**
     * The loop returns on its first pass, so only the statement's first child is inspected; the
     * identifier is reached by repeatedly following first children, and an empty string results if
     * that chain ends or the statement has no children.
     */
    private static String getIdentifierOfVariable(PsiElement statement) {
        if (statement == null) {
            return "";
        }
        for (PsiElement child : statement.getChildren()) {
            PsiElement identifier = child.getFirstChild();
            while (identifier != null && !PsiFileUtil.isETSIdentifierName(identifier)) {
                identifier = identifier.getFirstChild();
            }
            if (identifier == null) {
                return "";
            }
            return ReadAction.compute(identifier::getText);
        }
        return "";
    }
}
