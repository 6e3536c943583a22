/*
 * Inspects an ability class's Java source through the PSI index of one module. It classifies the
 * class by its direct superclass and caches the result in the type field, and it reads statements
 * of the class's onStart(Intent) method as text matched by regular expressions. For an ACE
 * ability, it takes the JS instance name set before super.onStart. For a Java ability, it follows
 * setMainRoute to the slice class, builds a second UIParser for that class and takes the layout
 * from that class's setUIContent. The public methods run their PSI work inside read actions.
 */
package com.huawei.deveco.previewer.hos.appmultiplier;

import com.intellij.lang.jvm.JvmParameter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.impl.source.tree.java.PsiExpressionStatementImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Utility object that can be used to query and cache information related to a source code Ability.
 */
public class UIParser {
    private static final Logger LOG = Logger.getInstance(UIParser.class);
    /**
     * Captures the identifier after ResourceTable.Layout_, so
     * setUIContent(ResourceTable.Layout_main_page); yields "main_page".
     */
    private static final Pattern LAYOUT = Pattern.compile("setUIContent\\(ResourceTable\\.Layout_([a-zA-Z_0-9]+)\\);");
    /**
     * Captures a quoted identifier, so setInstanceName("JsForm"); yields "JsForm".
     */
    private static final Pattern JS_NAME = Pattern.compile("setInstanceName\\(\"([a-zA-Z0-9_]+)\"\\);");
    /**
     * Matches a super.onStart call that takes one plain identifier, such as
     * super.onStart(intent);.
     */
    private static final Pattern ON_START = Pattern.compile("super\\.onStart\\([a-zA-Z_$][a-zA-Z_$0-9]*\\);");
    /**
     * Captures the argument text of setMainRoute, such as MainSlice.class.getName(). The start
     * offset of that group is later used to find the class reference.
     */
    private static final Pattern ABILITY_SLICE = Pattern.compile("setMainRoute\\(([a-zA-Z_0-9$.()]+)\\);");
    private static final String JS_ABILITY = "ohos.ace.ability.AceAbility";
    private static final String JAVA_ABILITY = "ohos.aafwk.ability.Ability";
    private final String abilityName;
    /**
     * NOT_INITIALIZED means the type has not been computed yet. It stays so when the index is not
     * ready, so a later call tries again.
     */
    private AbilityType type = AbilityType.NOT_INITIALIZED;
    private final Project project;
    private final Module module;

    private enum AbilityType {
        ACE_ABILITY,
        ABILITY,
        WRONG_ABILITY,
        NOT_INITIALIZED,
    }

    /**
     * Constructor
     *
     * @param project project.
     * @param module module.
     * @param abilityName qualified class name of the ability.
     */
    public UIParser(@NotNull Project project, @NotNull Module module, String abilityName) {
        this.abilityName = abilityName;
        this.project = project;
        this.module = module;
    }

    /**
     * Get js component name by class name.
     *
     * @return js component name.
     */
    public String getJsComponentName() {
        // Reading PSI requires read access, so the helper runs inside a read action.
        Computable<String> computable = this::getJsComponentNameHelper;
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    /**
     * Returns "" for a non-ACE ability, a missing onStart, or an onStart with no matching
     * super.onStart statement. Otherwise the last setInstanceName before super.onStart wins,
     * defaulting to "default". For example, setInstanceName("a"); super.onStart(intent); gives
     * "a", while super.onStart(intent); alone gives "default".
     */
    private String getJsComponentNameHelper() {
        if (!isAceAbility()) {
            return "";
        }

        try {
            Optional<PsiCodeBlock> codeBlock = getOnStartMethod();
            if (codeBlock.isEmpty()) {
                return "";
            }
            PsiCodeBlock methodBody = codeBlock.get();
            String jsName = "default";
            for (PsiStatement statement : methodBody.getStatements()) {
                if (ON_START.matcher(statement.getText()).find()) {
                    return jsName;
                }
                Matcher matcher = JS_NAME.matcher(statement.getText());
                if (matcher.find() && matcher.groupCount() > 0) {
                    jsName = matcher.group(1);
                }
            }
            return "";
        } catch (IncorrectOperationException | IndexOutOfBoundsException | NoSuchElementException e) {
            LOG.warn("There is " + e.getClass() + ".");
            return "";
        }
    }

    /**
     * Get xml layout name by class name.
     *
     * @return xml layout name.
     */
    public String getXmlLayoutName() {
        Computable<String> computable = this::getXmlLayoutNameHelper;
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    /**
     * The last setUIContent statement in the slice's onStart wins. The result is "" when the
     * ability is not a Java ability, no slice is found, or no statement matches.
     */
    private String getXmlLayoutNameHelper() {
        if (!isAbility()) {
            return "";
        }

        try {
            Optional<PsiCodeBlock> sliceBody = getSliceBody();
            if (sliceBody.isEmpty()) {
                return "";
            }
            String layoutName = "";
            for (PsiStatement statement : sliceBody.get().getStatements()) {
                Matcher matcher = LAYOUT.matcher(statement.getText());
                if (matcher.find() && matcher.groupCount() > 0) {
                    layoutName = matcher.group(1);
                }
            }
            return layoutName;
        } catch (IncorrectOperationException | IndexOutOfBoundsException | NoSuchElementException e) {
            LOG.warn("There is " + e.getClass() + ".");
            return "";
        }
    }

    /**
     * A second UIParser built with the slice's qualified name reuses the onStart lookup for the
     * slice class.
     */
    private Optional<PsiCodeBlock> getSliceBody() {
        String sliceName = getSliceName();
        if ("".equals(sliceName)) {
            return Optional.empty();
        }

        return new UIParser(project, module, sliceName).getOnStartMethod();
    }

    /**
     * The last matching setMainRoute expression statement wins. matcher.start(1) is an offset
     * within the statement's text, and findReferenceAt resolves the reference there, so
     * MainSlice.class.getName() gives the canonical name of the class MainSlice refers to.
     */
    private String getSliceName() {
        Optional<PsiCodeBlock> currentPsiCodeBlock = getOnStartMethod();
        if (currentPsiCodeBlock.isEmpty()) {
            return "";
        }

        PsiCodeBlock methodBody = currentPsiCodeBlock.get();
        String sliceName = "";
        for (PsiStatement statement : methodBody.getStatements()) {
            Matcher matcher = ABILITY_SLICE.matcher(statement.getText());
            if (matcher.find() && matcher.groupCount() > 0 && statement instanceof PsiExpressionStatementImpl) {
                PsiReference reference = ((PsiExpressionStatementImpl) statement).getPsi()
                    .findReferenceAt(matcher.start(1));
                if (reference != null) {
                    sliceName = reference.getCanonicalText();
                }
            }
        }
        return sliceName;
    }

    /**
     * Get the boolean value to indicate whether the ability is a aceAbility.
     *
     * @return {@code true} if the ability is aceAbility, {@code false} otherwise.
     */
    public boolean isAceAbility() {
        Computable<AbilityType> computable = this::getType;
        return AbilityType.ACE_ABILITY.equals(ApplicationManager.getApplication().runReadAction(computable));
    }

    /**
     * Get the boolean value to indicate whether the ability is a ability.
     *
     * @return {@code true} if the ability is ability, {@code false} otherwise.
     */
    public boolean isAbility() {
        Computable<AbilityType> computable = this::getType;
        return AbilityType.ABILITY.equals(ApplicationManager.getApplication().runReadAction(computable));
    }

    /**
     * Finds the first method named onStart with one parameter whose type prints as
     * "PsiType:Intent", so the match depends on the type's text. The result is empty when the
     * class is not in the module scope, no method matches, the method has no body, or the index is
     * not ready.
     */
    private Optional<PsiCodeBlock> getOnStartMethod() throws IncorrectOperationException {
        PsiCodeBlock codeBlock = null;
        try {
            JavaPsiFacade psiFacade = JavaPsiFacade.getInstance(project);
            PsiClass abilityClass = psiFacade.findClass(abilityName, GlobalSearchScope.moduleScope(module));
            if (abilityClass == null) {
                return Optional.empty();
            }
            for (PsiMethod method : abilityClass.getMethods()) {
                JvmParameter[] parameters = method.getParameters();
                if ("onStart".equals(method.getName()) && parameters.length == 1
                    && "PsiType:Intent".equals(parameters[0].getType().toString())) {
                    codeBlock = method.getBody();
                    break;
                }
            }
        } catch (IndexNotReadyException ex) {
            LOG.warn("The Java plug-in is not ready.");
        }
        return Optional.ofNullable(codeBlock);
    }

    /**
     * Classification uses only the direct superclass's qualified name, so a class extending
     * another ability subclass becomes WRONG_ABILITY. A computed type is cached for the life of
     * this parser.
     */
    private AbilityType getType() {
        if (!type.equals(AbilityType.NOT_INITIALIZED)) {
            return type;
        }
        try {
            JavaPsiFacade psiFacade = JavaPsiFacade.getInstance(project);
            PsiClass abilityClass = psiFacade.findClass(abilityName, GlobalSearchScope.moduleScope(module));
            if (abilityClass == null || abilityClass.getSuperClass() == null) {
                type = AbilityType.WRONG_ABILITY;
            } else if (JS_ABILITY.equals(abilityClass.getSuperClass().getQualifiedName())) {
                type = AbilityType.ACE_ABILITY;
            } else if (JAVA_ABILITY.equals(abilityClass.getSuperClass().getQualifiedName())) {
                type = AbilityType.ABILITY;
            } else {
                type = AbilityType.WRONG_ABILITY;
            }
        } catch (IndexNotReadyException ex) {
            LOG.warn("The Java plug-in is not ready.");
        }
        return type;
    }
}
