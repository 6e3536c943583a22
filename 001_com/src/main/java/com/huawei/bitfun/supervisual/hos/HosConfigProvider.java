/*
 * Looks up per-file design settings for a module's JS pages and widgets. Every query except
 * isOhosProject first resolves the module model for the given file and keeps it only when it is a
 * HosModuleModel. It then walks that model's JS components, abilities or widgets to find the entry
 * whose name matches the component name from getFilePathAndCompName. When no model or no matching
 * entry is found, the query returns a fixed default instead of failing. isOhosProject widens the
 * inherited check with a build-script test when a project model is set.
 */
package com.huawei.bitfun.supervisual.hos;

import com.huawei.bitfun.uidesigner.tools.CompNameAndPath;
import com.huawei.bitfun.uidesigner.tools.OhosConfigProvider;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponent;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosJsComponentWindow;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosWidget;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class HosConfigProvider extends OhosConfigProvider {
    /**
     * Narrows the inherited module lookup to HosModuleModel; any other model type yields an empty
     * Optional, so callers treat it the same as having no module.
     */
    private Optional<HosModuleModel> getHosModuleModel(@NotNull VirtualFile file) {
        return getModuleModel(file).filter((model) -> {
            return model instanceof HosModuleModel;
        }).map((model) -> {
            return (HosModuleModel) model;
        });
    }

    /**
     * return true if autoDesignWidth is enable or can not find node of project
     * return false if autoDesignWidth is unable.
     */
    public boolean getAutoDesignWidth(@NotNull VirtualFile file) {
        CompNameAndPath pathAndPage = getFilePathAndCompName(file);
        String page = pathAndPage.getCompName();
        List<OhosJsComponent> jsComponentsList = getJsCompList(file);
        //check modelType
        if (jsComponentsList.isEmpty()) {
            // An empty component list, which also covers a missing HosModuleModel, counts as
            // enabled.
            return true;
        }

        Optional<OhosJsComponent> compOpt = getTargetJsNode(jsComponentsList, page);

        // for easy project like hello , can not find window node
        if (compOpt.isEmpty()) {
            return true;
        }
        Optional<String> autoDesignWidthOpt = compOpt.map(OhosJsComponent::getOhosJsComponentWindow)
                .map(OhosJsComponentWindow::getAutoDesignWidth);
        // Only the exact string "true" enables it; a missing window, a null value, "TRUE" or
        // "false" all return false.
        return autoDesignWidthOpt.equals(Optional.of("true"));
    }

    /**
     * Returns the page's designWidth as a non-negative int, -3 when the module has no JS
     * components or no HosModuleModel, and -2 when no component matches or the value is missing or
     * not plain digits.
     */
    public int getDesignWidth(@NotNull VirtualFile file) {
        CompNameAndPath pathAndName = getFilePathAndCompName(file);
        String compName = pathAndName.getCompName();
        List<OhosJsComponent> jsCompsList = getJsCompList(file);

        if (jsCompsList.isEmpty()) {
            return -3;
        }

        Optional<OhosJsComponent> compOpt = getTargetJsNode(jsCompsList, compName);
        // not find node and check single page
        if (compOpt.isEmpty()) {
            return -2;
        }

        Optional<String> designWidthOpt = compOpt.map(OhosJsComponent::getOhosJsComponentWindow)
                .map(OhosJsComponentWindow::getDesignWidth);
        String designWidthStr = designWidthOpt.orElse("");
        // Whole-string match of one or more digits, so "720" passes while "-720", "720px" and ""
        // fall through to -2.
        String regex = "[0-9]\\d*";
        if (designWidthStr.matches(regex)) {
            try {
                return Integer.parseInt(designWidthStr);
            } catch (NumberFormatException ignored) {
                // Digit strings beyond int range, such as "99999999999", pass the regex but
                // overflow here.
                return -2;
            }
        }
        //designWidth is not exist
        return -2;
    }

    //get jsComponent node collection
    private List<OhosJsComponent> getJsCompList(@NotNull VirtualFile file) {
        // An empty list from here makes both width queries return their early default.
        Optional<HosModuleModel> hosModuleModelOpt = getHosModuleModel(file);
        //get the node of all pages
        return (List) hosModuleModelOpt.map(HosModuleModel::getOhosJsComponent).orElseGet(List::of);
    }

    //get target jsComponent node that match current running page
    private Optional<OhosJsComponent> getTargetJsNode(Collection<OhosJsComponent> jsComponentList,
        @NotNull String componentName) {
        // check find node in multiple page project and single page
        return jsComponentList.stream().filter((jsComponent) -> {
            // Null entries in the list are skipped rather than throwing.
            Optional<OhosJsComponent> optionalObj = Optional.ofNullable(jsComponent);
            return optionalObj.map(OhosJsComponent::getName).map((obj) -> {
                // Matches the full name or a dotted suffix: for componentName "index", both
                // "index" and "pages.index" match but "myindex" does not, and the first match in
                // list order wins.
                return obj.equals(componentName) || obj.endsWith("." + componentName);
            }).orElse(Boolean.FALSE);
        }).findFirst();
    }

    /**
     * Scans abilities in order and returns the supportDimensions of the first widget whose name
     * matches the file's component name; abilities with null or empty widget lists are skipped,
     * and no match gives an empty list.
     */
    public List<String> getSupportDimensions(@NotNull VirtualFile file) {
        boolean isStageMode = this.isStageMode(file);
        Optional<List<OhosAbility>> optional = this.getHosModuleModel(file).map(HosModuleModel::getAbilityList);
        if (!optional.isEmpty() && !((List) optional.get()).isEmpty()) {
            List<OhosAbility> ohosAbilityList = (List) optional.get();
            CompNameAndPath pathAndName = this.getFilePathAndCompName(file);
            Iterator abilityIterator = ohosAbilityList.iterator();

            while (abilityIterator.hasNext()) {
                OhosAbility ohosAbility = (OhosAbility) abilityIterator.next();
                List<OhosWidget> widgetList = ohosAbility.getWidgetList();
                if (widgetList != null && !widgetList.isEmpty()) {
                    Optional<OhosWidget> ohosWidgetOpt = widgetList.stream().filter((widget) -> {
                        // Stage-mode projects match on the widget's own name, others on its JS
                        // component name.
                        String compName = isStageMode ? widget.getName() : widget.getJsComponentName();
                        return StringUtil.equals(compName, pathAndName.getCompName());
                    }).findFirst();
                    if (ohosWidgetOpt.isPresent()) {
                        // A matched widget with no dimensions still ends the search, returning an
                        // empty list.
                        return (List) ohosWidgetOpt.map(OhosWidget::getSupportDimensions).orElseGet(List::of);
                    }
                }
            }

            return Collections.emptyList();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Joins every ability name, each followed by one space, so abilities "A" and "B" give "A B ";
     * an empty ability list gives "" and a missing HosModuleModel gives an empty Optional.
     */
    public Optional<String> getAbilityName(@NotNull VirtualFile file) {
        return this.getHosModuleModel(file).map(HosModuleModel::getAbilityList).map((abilityList) -> {
            Iterator<OhosAbility> iterator = abilityList.iterator();
            StringBuilder abilityBuilder = new StringBuilder();

            while (iterator.hasNext()) {
                OhosAbility ability = iterator.next();
                String name = ability.getName();
                abilityBuilder.append(name).append(' ');
            }

            return abilityBuilder.toString();
        });
    }

    @Override
    public boolean isOhosProject() {
        // Without a project model there is no project for the build-script check, so only the
        // inherited test applies.
        if (projectModel == null) {
            return super.isOhosProject();
        }

        boolean isSupportSystem = BuildGradleUtil.isSupportSystemStandard(projectModel.getProject());
        return super.isOhosProject() || isSupportSystem;
    }

    public int getSDKVersion(@NotNull VirtualFile file) {
        // Falls back to 7 when no HosModuleModel is found for the file.
        return this.getHosModuleModel(file).map(HosModuleModel::getCompileSdkVersion).orElse(7);
    }
}
