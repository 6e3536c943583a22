package com.huawei.deveco.res.formatter;

import com.intellij.psi.codeStyle.arrangement.match.StdArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementAtomMatchCondition;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementCompositeMatchCondition;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;

import org.jetbrains.annotations.NotNull;

/**
 * The arrangement of the attributes of resource XML files.
 */
public final class HosXmlRearranger {
    private HosXmlRearranger() {
    }

    /**
     * A rule taking the attributes whose name and namespace match the patterns, in the order given.
     *
     * @param nameFilter the pattern of the attribute's name
     * @param namespaceFilter the pattern of its namespace
     * @param orderType kept as they stand or by name
     * @return the rule
     */
    @NotNull
    public static StdArrangementMatchRule newAttributeRule(@NotNull String nameFilter, @NotNull String namespaceFilter,
        @NotNull ArrangementSettingsToken orderType) {
        ArrangementCompositeMatchCondition condition = new ArrangementCompositeMatchCondition()
            .addOperand(new ArrangementAtomMatchCondition(StdArrangementTokens.EntryType.XML_ATTRIBUTE))
            .addOperand(new ArrangementAtomMatchCondition(StdArrangementTokens.Regexp.NAME, nameFilter))
            .addOperand(new ArrangementAtomMatchCondition(StdArrangementTokens.Regexp.XML_NAMESPACE, namespaceFilter));
        return new StdArrangementMatchRule(new StdArrangementEntryMatcher(condition), orderType);
    }
}
