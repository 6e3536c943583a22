/*
 * Base for providers that turn a page path string in a JSON config into file references.
 * getReferencesByElement rejects unsuitable elements and hands the unquoted string to a subclass.
 * The inner MyFileReferenceSet then calls back into the same subclass instance for the root
 * directory and the last segment's file name, and MyFileReference calls getNewName on rename
 * before dropping the suffix. Subclasses supply all four abstract hooks.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile.profie;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsonPagesReferenceProvider extends PsiReferenceProvider {
    private static final Logger LOGGER = LogLabelUtil.getLogger(JsonPagesReferenceProvider.class);

    @Override
    @NotNull
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element,
        @NotNull ProcessingContext processingContext) {
        // 测试类中，不处理
        if (ResourceUtils.isInOhosTestPsiElement(element)) {
            return PsiReference.EMPTY_ARRAY;
        }
        // Elements outside a known module, inside node or oh module folders, not JSON string
        // literals, or holding an empty string all get no references.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(element);
        if (moduleModel == null) {
            LOGGER.debug("moduleModel is null");
            return PsiReference.EMPTY_ARRAY;
        }

        if (FileExtensions.isInNodeOrOhModules(element)) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (element instanceof JsonStringLiteral) {
            String strValue = StringUtil.unquoteString(element.getText());
            if (StringUtil.isEmpty(strValue)) {
                return PsiReference.EMPTY_ARRAY;
            }
            return getReferences((JsonStringLiteral) element, strValue);
        }
        return PsiReference.EMPTY_ARRAY;
    }

    @NotNull
    protected abstract PsiReference[] getReferences(@NotNull PsiElement element, @NotNull String strValue);

    @Nullable
    protected abstract PsiDirectory getTargetDir(@NotNull PsiElement element);

    @Nullable
    protected abstract String getLastPathText(@NotNull PsiElement element, @NotNull String sourceText);

    @NotNull
    protected abstract String getNewName(@NotNull String newName);

    /**
     * The class is inner, not static, so its callbacks reach the enclosing provider's overridden
     * hooks.
     */
    class MyFileReferenceSet extends FileReferenceSet {
        public MyFileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement,
            boolean caseSensitive) {
            // The +1 skips the opening quote, since the literal's text starts with it.
            super(str, element, startInElement + 1, null, caseSensitive, false);
        }

        @Override
        @NotNull
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            // Until the first reference exists, default contexts are used; after that, the whole
            // path resolves from the subclass's target directory alone, falling back to the
            // defaults when it gives none.
            if (this.myReferences[0] == null) {
                return super.computeDefaultContexts();
            }
            PsiDirectory targetDir = getTargetDir(getElement());
            if (targetDir == null) {
                LOGGER.debug("reset value is null.");
                return super.computeDefaultContexts();
            }
            return Collections.singleton(targetDir);
        }

        @Override
        @Nullable
        public FileReference createFileReference(TextRange range, int index, String text) {
            // The split runs on the quoted element text, so "pages/index" gives two parts and
            // index 1 is the last segment. That segment is handed to getLastPathText, which turns
            // index into, for example, index.ets, while context keeps the bare text for the
            // fallback.
            String[] strings = getElement().getText().split("/");
            String context = text;
            // 根据路径分隔符/的数量，判断当前text是否为最后一个路径文本。若进行hml、ets后缀的拼接
            if (index == strings.length - 1) {
                text = getLastPathText(getElement(), text);
                if (text == null) {
                    LOGGER.debug("do nothing.");
                    return super.createFileReference(range, index, context);
                }
            }
            return new MyFileReference(this, range, index, text);
        }
    }

    public class MyFileReference extends FileReference {
        public MyFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text) {
            super(fileReferenceSet, range, index, text);
        }

        @Override
        protected PsiElement rename(String newName) throws IncorrectOperationException {
            // For example, a new name that getNewName maps to "pages/second.ets" is written back
            // as "pages/second"; the index > 0 check leaves a name with a leading dot and no other
            // dot untouched.
            String subName = getNewName(newName);

            // hml、ets后缀不参与替换
            int index = subName.lastIndexOf(".");
            if (index > 0) {
                subName = StringUtils.substring(subName, 0, index);
            }
            return super.rename(subName);
        }
    }
}
