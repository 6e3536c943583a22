/*
 * Resolves page paths in card config files to page files under the card's own js or ets directory.
 * getReferencesByElement filters literals the same way the base provider does, finds the module
 * and the card name, and calls createMySet. createMySet stores the module, the element and the
 * card name in static fields of MyFileReferenceSet before it constructs the set, because
 * createFileReference reads those fields. computeDefaultContexts starts resolution in the
 * subdirectory named after the card. The last segment gets an .hml or .ets extension.
 * MyFileReference strips the card prefix and the extension on rename, and binds an hml file only
 * when it lies under the card directory of the same module.
 */
package com.huawei.ace.ohos.json.reference;

import com.huawei.ace.ohos.json.AceOhosJsonPathUtils;
import com.huawei.ace.ohos.json.AceOhosJsonPsiUtils;
import com.huawei.ace.psi.HmlFile;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Provides reference for the card widget module pages directory.
 */
public class JsonCardPagesReferenceProvider extends PsiReferenceProvider {
    /**
     * Config.json item that need to ignore
     */
    private static final List<String> IGNORE_KEYS = Collections.singletonList("pages");

    private static boolean isOhosProject;

    /**
     * Static, so it holds the card name from the most recent call across every instance and
     * thread.
     */
    private static String cardName;

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element,
        @NotNull ProcessingContext processingContext) {
        if ((element instanceof JsonStringLiteral) && !FileUtils.isInModules(element)) {
            boolean isOhos = ProjectUtils.isOhosProject(element.getProject());
            // The flag is set before the FA-mode check, so it is updated even when no references
            // are returned.
            setIsOhosProject(isOhos);
            if (isOhos && !JsonReferenceUtils.isFaMode(element)) {
                return PsiReference.EMPTY_ARRAY;
            }
            JsonStringLiteral jsonStringLiteral = (JsonStringLiteral) element;
            String refText = StringUtil.unquoteString(jsonStringLiteral.getText());
            if (StringUtil.isEmpty(refText) || IGNORE_KEYS.contains(refText)) {
                return PsiReference.EMPTY_ARRAY;
            }

            // 获取模块元素Model
            ModuleModel module = ModuleUtils.findModuleModelByPsiElement(element);
            PsiFile containingFile = element.getContainingFile();
            // Without a module model or a containing file there is nothing to scope the paths to.
            if (module == null || containingFile == null) {
                return PsiReference.EMPTY_ARRAY;
            }
            // This is empty unless the literal sits in a file named exactly config.json.
            String currentCardName = getCardName(element);
            cardName = currentCardName;
            // createMySet overwrites the set's static fields, and these values are then captured
            // by each MyFileReference that is created.
            MyFileReferenceSet myFileReferenceSet = MyFileReferenceSet.createMySet(jsonStringLiteral, module, refText
                , currentCardName);
            return myFileReferenceSet.getAllReferences();
        }
        return PsiReference.EMPTY_ARRAY;
    }

    /**
     * Tries the hos-project lookup first and falls back to the ohos lookup only when that result
     * starts with a dot.
     */
    private static String getCardName(PsiElement element) {
        boolean isConfigJson = Optional.ofNullable(element)
            .map(PsiElement::getContainingFile)
            .filter(file -> StringUtil.equals(file.getName(), "config.json"))
            .isPresent();
        if (!isConfigJson) {
            return "";
        }

        String name = AceOhosJsonPsiUtils.getCardNameInHosProject(element);
        if (name.startsWith(".")) {
            name = AceOhosJsonPsiUtils.getInstance().getCardNameInOhosProject(element);
        }
        return name;
    }

    /**
     * Walks from the literal to its array, then its property, then the enclosing object. If any
     * step does not match, a null object goes to the ets check, and that check chooses between the
     * ets and js directory of the file.
     */
    private static PsiDirectory getPsiDirectory(PsiElement psiElement) {
        if (psiElement == null) {
            return null;
        }
        PsiFile file = psiElement.getContainingFile();
        if (file == null) {
            return null;
        }
        JsonObject jsonObject = Optional.of(psiElement)
            .filter(element -> element instanceof JsonStringLiteral)
            .map(PsiElement::getParent)
            .filter(element -> element instanceof JsonArray)
            .map(PsiElement::getParent)
            .filter(element -> element instanceof JsonProperty)
            .map(PsiElement::getParent)
            .map(element -> ObjectUtils.tryCast(element, JsonObject.class))
            .orElse(null);
        return AceOhosJsonPsiUtils.isEtsSyntax(jsonObject) ? AceOhosJsonPathUtils.getInstance()
            .getEtsPsiDirectory(file) : AceOhosJsonPathUtils.getInstance().getJsPsiDirectory(file);
    }

    private static void setIsOhosProject(boolean isOhosProject) {
        JsonCardPagesReferenceProvider.isOhosProject = isOhosProject;
    }

    /**
     * 文件引用集
     */
    private static class MyFileReferenceSet extends FileReferenceSet {
        /**
         * This and the next two fields are shared by all sets and are replaced on every
         * createMySet call.
         */
        private static ModuleModel myModule;

        private static PsiElement myElement;

        private static String manifestPackage;

        public MyFileReferenceSet(@NotNull String str, @NotNull PsiElement element, int startInElement,
            PsiReferenceProvider provider, boolean isCaseSensitive, boolean endingSlashNotAllowed) {
            super(str, element, startInElement + 1, provider, isCaseSensitive, endingSlashNotAllowed);
        }

        /**
         * Synchronized on the class, so two callers cannot interleave their writes to the three
         * static fields.
         */
        private static synchronized MyFileReferenceSet createMySet(@NotNull PsiElement element, ModuleModel module,
            String refText,
            String cardName) {
            myModule = module;
            myElement = element;
            manifestPackage = cardName;
            return new MyFileReferenceSet(refText, element, 0, null, false, false);
        }

        @NotNull
        @Override
        public Collection<PsiFileSystemItem> computeDefaultContexts() {
            // With no first reference there is no element to derive the card from, so the default
            // contexts are used.
            if (super.myReferences[0] == null) {
                return super.computeDefaultContexts();
            }
            PsiElement firstRefElement = super.myReferences[0].getElement();

            // card name
            String cardName = JsonCardPagesReferenceProvider.getCardName(firstRefElement);
            if (StringUtil.isEmpty(cardName)) {
                return super.computeDefaultContexts();
            }

            // 获取配置文件所在的js/ets目录Directory
            PsiDirectory jsOrEtsDir = JsonCardPagesReferenceProvider.getPsiDirectory(firstRefElement);
            if (jsOrEtsDir == null) {
                return super.computeDefaultContexts();
            }
            // Only the first subdirectory named after the card is used; for card widget, js/widget
            // becomes the only starting context.
            for (PsiDirectory subdirectory : jsOrEtsDir.getSubdirectories()) {
                if (cardName.equals(subdirectory.getName())) {
                    return Collections.singleton(subdirectory);
                }
            }
            return super.computeDefaultContexts();
        }

        /**
         * 创建文件引用
         *
         * @param textRange {@link TextRange}
         * @param index int
         * @param text {@link String}
         * @return {@link FileReference}
         */
        @Override
        public FileReference createFileReference(TextRange textRange, int index, String text) {
            // The split uses the full literal text including quotes, which keeps the same segment
            // count, so "pages/index/index" gives 3 parts and index 2 is the last segment.
            String[] split = myElement.getText().split("/");
            String newText = text;
            if (index == split.length - 1) {
                PsiDirectory jsOrEtsDir = getPsiDirectory(myElement);
                if (jsOrEtsDir == null) {
                    return super.createFileReference(textRange, index, text);
                }
                String moduleType = jsOrEtsDir.getName();
                // A directory named js gives index.hml; any other name gives index.ets.
                newText = StringUtil.equals(moduleType, "js") ? text + ".hml" : text + ".ets";
            }
            // The current module and card name are copied into the reference's final fields, so a
            // later createMySet call does not change them.
            return new MyFileReference(this, textRange, index, newText, myModule, manifestPackage);
        }
    }

    /**
     * 文件引用
     */
    public static class MyFileReference extends FileReference {
        private final ModuleModel myModule;

        private final String manifestPackage;

        public MyFileReference(@NotNull FileReferenceSet fileReferenceSet, TextRange range, int index, String text,
            ModuleModel myModule, String manifestPackage) {
            super(fileReferenceSet, range, index, text);
            this.myModule = myModule;
            this.manifestPackage = manifestPackage;
        }

        @Override
        protected PsiElement rename(String newElementName) throws IncorrectOperationException {
            // Names starting with a dot are not renamed, and null is returned.
            if (newElementName.startsWith("..") || newElementName.startsWith(".")) {
                // relative names such as ../../MainAbility.page are not renamed
                return null;
            }
            String tempElementName = newElementName;
            // A path-like name containing js or ets is cut to the part after "<card>/". With card
            // widget, x/js/widget/pages/index/index.hml becomes pages/index/index.hml. If the card
            // name is missing or nothing follows it, null is returned.
            if (StringUtil.containsAnyChar(newElementName, "/\\")
                && (newElementName.contains("js") || newElementName.contains("ets"))) {
                int start = tempElementName.indexOf(manifestPackage) + manifestPackage.length() + 1;
                if (tempElementName.contains(manifestPackage) && tempElementName.length() > start) {
                    tempElementName = tempElementName.substring(start);
                } else {
                    return null;
                }
            }
            // The extension is dropped only when the dot is not at position 0, so
            // pages/index/index.hml becomes pages/index/index.
            int delimiterIndex = tempElementName.lastIndexOf(".");
            if (delimiterIndex > 0) {
                tempElementName = tempElementName.substring(0, delimiterIndex);
            }
            return super.rename(tempElementName);
        }

        @Override
        public PsiElement bindToElement(@NotNull PsiElement element, boolean absolute) throws IncorrectOperationException {
            // An HmlFile is bound only if its canonical path contains /<card>/ and the normalized
            // module path; otherwise null is returned. Other elements go straight to the
            // superclass.
            if (element instanceof HmlFile) {
                boolean isPresent = Optional.of((HmlFile) element).map(PsiFileImpl::getVirtualFile)
                        .map(VirtualFile::getCanonicalPath)
                        .filter(canonicalPath -> canonicalPath.contains("/" + manifestPackage + "/") && canonicalPath
                                .contains(getNormalizeModulePath(myModule.getModulePath())))
                        .isPresent();
                if (!isPresent) {
                    return null;
                }
            }
            return super.bindToElement(element, absolute);
        }
    }

    /**
     * Converts backslashes to slashes and appends a slash, so C:\p\entry becomes C:/p/entry/. A
     * null path gives "", which every string contains, so the module test in bindToElement then
     * always passes.
     */
    private static String getNormalizeModulePath(String path) {
        return Optional.ofNullable(path)
                .map(target -> target.replace("\\", "/"))
                .map(target -> String.format(Locale.ROOT, "%s%s", target, "/"))
                .orElse("");
    }
}
