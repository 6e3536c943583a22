/*
 * Adds service widget (form) support code to an ability's Java class, building every piece by
 * parsing text templates read from HosProjectMgmtConfigBundle. doInsertCode is the entry point: it
 * stops when no ability name is set, when the class is null, or when the module's matching ability
 * already has forms enabled or widgets. Otherwise it gathers an on-demand import, four form
 * callback methods, constant fields and two helper methods into one list, then inserts them into
 * the file and class in that order. It then appends a statement to onStart and onNewIntent, or
 * adds those methods whole when they are missing or have no body. Each element passes through
 * formatPsiElement before insertion, which shortens qualified class names and applies the
 * project's code style.
 */
package com.huawei.deveco.projectmgmt.hos.dialog.widget;

import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtConfigBundle;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.JavaCodeStyleManager;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Class of service widget template.
 *
 */
public class ServiceWidgetTemplate {
    /**
     * Supplies the ability list for the forms check, the package name for the generated import,
     * and the project used for formatting and class lookup.
     */
    private final HosModuleModel moduleModel;
    /**
     * Matched case-insensitively against ability names and substituted into the tag field
     * template; when null or empty, doInsertCode returns without changing anything.
     */
    private final String selectAbilityName;

    public ServiceWidgetTemplate(@NotNull HosModuleModel moduleModel, String selectAbilityName) {
        this.moduleModel = moduleModel;
        this.selectAbilityName = selectAbilityName;
    }

    /**
     * Changes the PSI of psiClass and its file, so it must run where IntelliJ allows PSI writes.
     * Elements are inserted in the order generateCodeToInsert queues them, and the onStart and
     * onNewIntent handling runs only after that whole batch has been inserted.
     */
    public void doInsertCode(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        if (StringUtil.isEmpty(this.selectAbilityName) || psiClass == null) {
            return;
        }

        // An ability that already reports forms or widgets is left untouched, so none of the
        // generated members are added to it.
        if (isTargetAbilityContainsForms(selectAbilityName)) {
            return;
        }

        List<PsiElement> psiElementsToInsert = new ArrayList<>();
        generateCodeToInsert(psiElementsToInsert, psiClass, psiElementFactory);
        for (PsiElement psiElement : psiElementsToInsert) {
            // Import statements go into the file's import list rather than the class; if the
            // containing file is not a PsiJavaFileImpl, only the import is skipped and the
            // remaining elements are still inserted.
            if (psiElement instanceof PsiImportStatement) {
                PsiFile psiFile = psiClass.getContainingFile();
                if (!(psiFile instanceof PsiJavaFileImpl)) {
                    continue;
                }
    
                PsiImportList importList = ((PsiJavaFileImpl) psiFile).getImportList();
                if (importList == null) {
                    // With no import list, the import is placed directly after the file's first
                    // child element.
                    psiFile.addAfter(formatPsiElement(psiElement), psiFile.getFirstChild());
                } else {
                    importList.add(formatPsiElement(psiElement));
                }
            } else {
                // Methods and fields are appended at the end of the class body, so their final
                // order follows the list order.
                psiClass.add(formatPsiElement(psiElement));
            }
        }

        // Each of these two calls rebuilds the method-name map from the class, so they see the
        // members inserted by the loop above.
        dealOnStart(psiClass, psiElementFactory);
        dealOnNewIntent(psiClass, psiElementFactory);
    }

    // Determine if the currently selected Ability contains a forms.
    private boolean isTargetAbilityContainsForms(String selectAbilityName) {
        // Returns true at the first ability whose name matches and that has forms enabled or a
        // non-empty widget list. A name match with neither keeps the loop going, and no match at
        // all yields false.
        for (OhosAbility ability : moduleModel.getAbilityList()) {
            if (!ability.getName().equalsIgnoreCase(selectAbilityName)) {
                continue;
            }

            if (ability.isFormsEnabled() || ability.getWidgetList().size() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * shortenClassReferences rewrites fully qualified references to simple names, adding imports
     * where needed, and reformat applies the code style. The element returned by reformat is the
     * one callers insert, not the argument that was passed in.
     */
    private PsiElement formatPsiElement(PsiElement psiElement) {
        Project project = moduleModel.getProjectModel().getProject();
        psiElement = JavaCodeStyleManager.getInstance(project).shortenClassReferences(psiElement);
        return CodeStyleManager.getInstance(project).reformat(psiElement);
    }

    /**
     * The call order fixes the order of the inserted members: the import, the onCreate, onUpdate,
     * onDelete and onTrigger form templates, the fields, and then the two private helpers.
     */
    private void generateCodeToInsert(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        generateImport(psiElementsToInsert, psiElementFactory);
        generateOnCreateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        generateOnUpdateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        generateOnDeleteFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        generateOnTriggerFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
        generateField(psiElementsToInsert, psiClass, psiElementFactory);
        generatePrivateMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * The controller package is the module package plus ".widget". A module package
     * "com.example.app" gives "com.example.app.widget", which String.format substitutes into the
     * bundle template before the result is parsed as an on-demand import.
     */
    private void generateImport(List<PsiElement> psiElementsToInsert, PsiElementFactory psiElementFactory) {
        String controllerPackagePath = moduleModel.getModulePackage() + ".widget";

        // on-demand import of the module's widget controller package
        PsiImportStatement psiControllerImportStatement = psiElementFactory.createImportStatementOnDemand(String
                .format(Locale.ENGLISH,
                    HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.form.controller.import"),
                    controllerPackagePath));
        psiElementsToInsert.add(psiControllerImportStatement);
    }

    /**
     * Each generate wrapper from here down to generatePrivateMethod delegates to its
     * generateDefault counterpart with the same arguments.
     */
    private void generateOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        generateDefaultOnCreateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    private void generateOnUpdateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        generateDefaultOnUpdateFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    private void generateOnDeleteFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        generateDefaultOnDeleteFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    private void generateOnTriggerFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        generateDefaultOnTriggerFormMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    private void generateField(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        generateDefaultField(psiElementsToInsert, psiClass, psiElementFactory);
    }

    private void generatePrivateMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        generateDefaultPrivateMethod(psiElementsToInsert, psiClass, psiElementFactory);
    }

    /**
     * The field text is parsed in psiClass's context and queued only when its name is absent from
     * psiFieldSet. That set is captured once, before anything is inserted.
     */
    private void addField(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory, Set<String> psiFieldSet, String field) {
        PsiField psiField = generateField(psiClass, psiElementFactory, field);
        if (!psiFieldSet.contains(psiField.getName())) {
            psiElementsToInsert.add(psiField);
        }
    }

    /**
     * createMethodFromText parses the template in psiClass's context; the method is only queued
     * here and is attached to the class later by doInsertCode.
     */
    private void generateDefaultOnCreateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        PsiMethod psiOnCreateFormMethod = psiElementFactory.createMethodFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.on.create.form.code"), psiClass);
        psiElementsToInsert.add(psiOnCreateFormMethod);
    }

    private void generateDefaultOnUpdateFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        PsiMethod psiOnUpdateMethod = psiElementFactory.createMethodFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.on.update.form.code"), psiClass);
        psiElementsToInsert.add(psiOnUpdateMethod);
    }

    private void generateDefaultOnDeleteFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        PsiMethod psiOnDeleteMethod = psiElementFactory.createMethodFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.on.delete.form.code"), psiClass);
        psiElementsToInsert.add(psiOnDeleteMethod);
    }

    private void generateDefaultOnTriggerFormMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        PsiMethod psiOnTriggerFormMethod = psiElementFactory.createMethodFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.on.trigger.form.event.code"), psiClass);
        psiElementsToInsert.add(psiOnTriggerFormMethod);
    }

    /**
     * Queues up to seven fields: the four dimension constants, the invalid form id, the ability
     * tag field and the top widget slice. Any field whose name the class already declares is
     * skipped.
     */
    private void generateDefaultField(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        Set<String> psiFieldSet = getFieldSet(psiClass);
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.dimension.2x2"));
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.dimension.1x2"));
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.dimension.2x4"));
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.dimension.4x4"));
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.invalid.form.id"));
        // The tag field template contains a format placeholder that is filled with the selected
        // ability name.
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
            String.format(Locale.ENGLISH,
                HosProjectMgmtConfigBundle.getBundleConfig("advanced.select.ability.tag.field"), selectAbilityName));
        addField(psiElementsToInsert, psiClass, psiElementFactory, psiFieldSet,
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.select.ability.top.widget.slice"));
    }

    private Set<String> getFieldSet(PsiClass psiClass) {
        // PsiClass.getFields lists only the fields declared in this class, so an inherited field
        // with the same name does not stop a generated field from being queued.
        return Arrays.stream(psiClass.getFields()).map(NavigationItem::getName).collect(Collectors.toSet());
    }

    private PsiField generateField(PsiClass psiClass, PsiElementFactory psiElementFactory, String field) {
        return psiElementFactory.createFieldFromText(field, psiClass);
    }

    /**
     * Queues the intent-from-widget helper before the route-page-slice helper, so they appear in
     * that order at the end of the class.
     */
    private void generateDefaultPrivateMethod(List<PsiElement> psiElementsToInsert, PsiClass psiClass,
        PsiElementFactory psiElementFactory) {
        PsiMethod psiIntentFromWidget = psiElementFactory
            .createMethodFromText(HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.intent.from.widget.code"),
                psiClass);
        PsiMethod psiGetRoutePageSlice = psiElementFactory.createMethodFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.get.route.page.slice.code"), psiClass);
        psiElementsToInsert.add(psiIntentFromWidget);
        psiElementsToInsert.add(psiGetRoutePageSlice);
    }

    /**
     * If onCreateForm is missing or has no body, the whole default onCreateForm template is added
     * instead. Otherwise the intentparams statement and then the if statement are inserted in that
     * order, immediately before the body's final statement.
     */
    private void dealBaliOnCreate(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        Map<String, PsiMethod> psiMethodMap = getPsiMethodMap(psiClass);
        // The lookup is by name only, so when onCreateForm is overloaded the map holds whichever
        // overload getMethods listed last.
        PsiMethod onCreateMethod = psiMethodMap.get("onCreateForm");
        if (onCreateMethod == null) {
            addOnCreateMethod(psiClass, psiElementFactory);
            return;
        }

        PsiCodeBlock onCreatePsiCodeBlock = onCreateMethod.getBody();
        if (onCreatePsiCodeBlock == null) {
            addOnCreateMethod(psiClass, psiElementFactory);
            return;
        }

        List<PsiElement> psiElementsToInsert = new ArrayList<>();

        psiElementsToInsert.add(psiElementFactory.createStatementFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("bali.on.create.intentparams.statement"), psiClass));
        psiElementsToInsert.add(psiElementFactory.createStatementFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("bali.on.create.if.statement"), psiClass));

        // The body's last statement is read directly. Insertion happens only when that statement
        // is a return, so a body ending in anything else is left unchanged.
        PsiStatement[] statements = onCreatePsiCodeBlock.getStatements();
        PsiStatement lastStatement = statements[statements.length - 1];
        if (!(lastStatement instanceof PsiReturnStatement)) {
            return;
        }

        for (PsiElement psiElement : psiElementsToInsert) {
            if (psiElement instanceof PsiStatement) {
                onCreatePsiCodeBlock.addBefore(formatPsiElement(psiElement), lastStatement);
            }
        }
    }

    /**
     * Function：get PsiMethod
     *
     * @param psiClass of PsiMethod
     * @return PsiMethod
     */
    public Map<String, PsiMethod> getPsiMethodMap(PsiClass psiClass) {
        // Methods are keyed by simple name. Overloads share a key, so each later one in getMethods
        // order replaces the earlier one and only one method per name is kept.
        Map<String, PsiMethod> methodMap = new HashMap<>();
        Arrays.stream(psiClass.getMethods())
            .forEach(psiMethod -> methodMap.put(psiMethod.getName(), psiMethod));
        return methodMap;
    }

    /**
     * Adds imports for four classes named by bundle keys. A file that is not a PsiJavaFileImpl
     * gets none.
     */
    private void dealBaliImport(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        PsiFile psiFile = psiClass.getContainingFile();
        if (!(psiFile instanceof PsiJavaFileImpl)) {
            return;
        }
        PsiImportList importList = ((PsiJavaFileImpl) psiFile).getImportList();
        addClassToImportList(psiElementFactory, importList, psiFile,
            HosProjectMgmtConfigBundle.getBundleConfig("bali.import.formbindingdata"));
        addClassToImportList(psiElementFactory, importList, psiFile,
            HosProjectMgmtConfigBundle.getBundleConfig("bali.import.formexception"));
        addClassToImportList(psiElementFactory, importList, psiFile,
            HosProjectMgmtConfigBundle.getBundleConfig("bali.import.intentparams"));
        addClassToImportList(psiElementFactory, importList, psiFile,
            HosProjectMgmtConfigBundle.getBundleConfig("bali.import.zsonobject"));
    }

    private void addClassToImportList(PsiElementFactory psiElementFactory, PsiImportList importList, PsiFile psiFile,
        String fullClassName) {
        Project project = moduleModel.getProjectModel().getProject();
        // allScope searches project sources and libraries. A class name that does not resolve is
        // skipped silently, with no import added.
        PsiClass formBindingData = JavaPsiFacade.getInstance(project).findClass(fullClassName,
            GlobalSearchScope.allScope(project));
        if (formBindingData != null) {
            // Placement follows doInsertCode: after the file's first child when there is no import
            // list, otherwise inside the list.
            if (importList == null) {
                psiFile.addAfter(formatPsiElement(psiElementFactory.createImportStatement(formBindingData)),
                    psiFile.getFirstChild());
            } else {
                importList.add(formatPsiElement(psiElementFactory.createImportStatement(formBindingData)));
            }
        }
    }

    /**
     * If onStart is missing or has no body, the full default onStart template is added. Otherwise
     * the single template statement is appended to the end of the existing body, after any
     * statements already there, unlike the onCreateForm path, which inserts before a final return.
     */
    private void dealOnStart(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        Map<String, PsiMethod> psiMethodMap = getPsiMethodMap(psiClass);
        PsiMethod onStartMethod = psiMethodMap.get("onStart");
        if (onStartMethod == null) {
            addonStartMethod(psiClass, psiElementFactory);
            return;
        }

        PsiCodeBlock onStartPsiCodeBlock = onStartMethod.getBody();
        if (onStartPsiCodeBlock == null) {
            addonStartMethod(psiClass, psiElementFactory);
            return;
        }

        List<PsiElement> psiElementsToInsert = new ArrayList<>();
        psiElementsToInsert.add(psiElementFactory.createStatementFromText(
            HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.append.on.start.code"), psiClass));

        for (PsiElement psiElement : psiElementsToInsert) {
            if (psiElement instanceof PsiStatement) {
                onStartPsiCodeBlock.add(formatPsiElement(psiElement));
            }
        }
    }

    /**
     * Works like dealOnStart: a missing or bodiless onNewIntent is replaced by the default method
     * template, and an existing body gets one template statement appended at its end.
     */
    private void dealOnNewIntent(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        Map<String, PsiMethod> psiMethodMap = getPsiMethodMap(psiClass);
        PsiMethod onOnNewIntentMethod = psiMethodMap.get("onNewIntent");
        if (onOnNewIntentMethod == null) {
            addOnNewIntentMethod(psiClass, psiElementFactory);
            return;
        }

        PsiCodeBlock onOnNewIntentBlock = onOnNewIntentMethod.getBody();
        if (onOnNewIntentBlock == null) {
            addOnNewIntentMethod(psiClass, psiElementFactory);
            return;
        }

        PsiElement psiStatement = psiElementFactory
            .createStatementFromText(HosProjectMgmtConfigBundle.getBundleConfig("default.on.new.intent.method.code"),
                psiClass);
        onOnNewIntentBlock.add(formatPsiElement(psiStatement));
    }

    /**
     * This method and the two that follow each parse one method template, format it and append it
     * at the end of the class.
     */
    private void addOnNewIntentMethod(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        PsiElement onNewIntentMethod = generateOnNewIntentMethod(psiClass, psiElementFactory);
        psiClass.add(formatPsiElement(onNewIntentMethod));
    }

    private void addonStartMethod(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        PsiElement onNewIntentMethod = generateOnStartMethod(psiClass, psiElementFactory);
        psiClass.add(formatPsiElement(onNewIntentMethod));
    }

    private void addOnCreateMethod(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        PsiElement onNewIntentMethod = generateDefaultOnCreateMethod(psiClass, psiElementFactory);
        psiClass.add(formatPsiElement(onNewIntentMethod));
    }

    private PsiElement generateOnNewIntentMethod(PsiClass psiClass, PsiElementFactory factory) {
        return generateDefaultOnNewIntentMethod(psiClass, factory);
    }

    private PsiElement generateOnStartMethod(PsiClass psiClass, PsiElementFactory factory) {
        return generateDefaultOnStartMethod(psiClass, factory);
    }

    /**
     * Parses the same bundle template as generateDefaultOnCreateFormMethod, so the fallback
     * onCreateForm matches the one doInsertCode queues.
     */
    private PsiElement generateDefaultOnCreateMethod(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        return psiElementFactory
            .createMethodFromText(HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.on.create.form.code"),
                psiClass);
    }

    private PsiElement generateDefaultOnNewIntentMethod(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        return psiElementFactory
            .createMethodFromText(HosProjectMgmtConfigBundle.getBundleConfig("advanced.default.on.new.intent.code"),
                psiClass);
    }

    /**
     * Its bundle key has no "advanced." prefix, unlike the onNewIntent method template.
     */
    private PsiElement generateDefaultOnStartMethod(PsiClass psiClass, PsiElementFactory psiElementFactory) {
        return psiElementFactory
            .createMethodFromText(HosProjectMgmtConfigBundle.getBundleConfig("default.on.start.method"),
                psiClass);
    }
}
