/*
 * Turns JavaScript and ETS PSI trees into the nested arrangement entries that the IDE's rearranger
 * reorders, and tells the arrangement settings UI which match and grouping tokens apply. Both
 * parse entry points build a fresh ArrangementInfo and a Visitor. The visitor creates an entry for
 * each class, field, method and class-level block, and keeps that entry on the ArrangementInfo
 * stack while it visits the element's children, so inner entries become its children and outer
 * ones land in the top-level list. Entries whose range misses every allowed range are dropped
 * together with their subtree. Once a class's members are visited, postprocessClassMembers links
 * setters to getters and, when the property grouping rule is on, prefixed fields to their
 * accessors.
 */
package com.huawei.ace.language.codestyle.arrangement;

import com.huawei.ace.language.JavaScriptPsiUtil;
import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassElement;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptEtsClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptField;
import com.huawei.ace.language.psi.JavaScriptFieldDefinition;
import com.huawei.ace.language.psi.JavaScriptInitializer;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStructDeclaration;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.query.JavaScriptClass;
import com.huawei.ace.language.psi.query.JavaScriptFunction;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.application.options.CodeStyle;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.arrangement.ArrangementSectionDetector;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.ArrangementUtil;
import com.intellij.psi.codeStyle.arrangement.Rearranger;
import com.intellij.psi.codeStyle.arrangement.group.ArrangementGroupingRule;
import com.intellij.psi.codeStyle.arrangement.match.ArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementAtomMatchCondition;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementCompositeMatchCondition;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementMatchCondition;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSectionRuleAwareSettings;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.ArrangementStandardSettingsAware;
import com.intellij.psi.codeStyle.arrangement.std.CompositeArrangementSettingsToken;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.THashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses must provide detectModifiers, the supported type, visibility and modifier token sets,
 * and isModifierEnabled. They may override isAcceptableElement, createVisitor, detectFieldType and
 * detectFunctionType to change what is parsed and how entries are typed.
 */
public abstract class JavaScriptRearrangerBase implements Rearranger<JavaScriptArrangementEntry>,
        ArrangementStandardSettingsAware, ArrangementSectionRuleAwareSettings {
    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(JavaScriptRearrangerBase.class));

    /**
     * Reads the project's JavaScript code style, whose FIELD_PREFIX drives field-to-accessor
     * grouping in postprocessClassMembers.
     */
    private JavaScriptCodeStyleSettings getSettings(PsiElement element) {
        Project project = element.getProject();
        CodeStyleSettings settings = CodeStyle.getSettings(project);
        return settings.getCustomSettings(JavaScriptCodeStyleSettings.class);
    }

    /**
     * Parses a single new member and the class it goes into. The new element is parsed against its
     * own text range only, and its first top-level entry becomes the result, while the class is
     * parsed against the caller's ranges. Returns null when the element yields no entry, for
     * example when isAcceptableElement rejects it.
     */
    @Nullable
    public Pair<JavaScriptArrangementEntry, List<JavaScriptArrangementEntry>> parseWithNew(
            @NotNull PsiElement root, @Nullable final Document document, @NotNull Collection<? extends TextRange> ranges,
            @NotNull final PsiElement element, @NotNull final ArrangementSettings settings) {
        if (!(root instanceof JavaScriptClass) && !(root instanceof JavaScriptStructDeclaration)) {
            LOG.warn(String.format(Locale.ROOT, "Expected instance of JSClass but was %s", root.getClass().getName()));
        }
        LOG.assertTrue(root instanceof JavaScriptClass,
                String.format(Locale.ROOT, "Expected instance of JSClass but was %s", root.getClass().getName()));
        List<JavaScriptArrangementEntry> newEntries = processPsiElement(
                element, document, Collections.singletonList(element.getTextRange()), settings);
        // When the element produced several top-level entries, only the first is used.
        JavaScriptArrangementEntry newEntry = ContainerUtil.getFirstItem(newEntries);
        if (newEntry == null) {
            return null;
        }

        return Pair.create(newEntry, processPsiElement(root, document, ranges, settings));
    }

    /**
     * Whole-file parse; any other root yields an empty list, so entries come only from files.
     */
    @NotNull
    @Override
    public List<JavaScriptArrangementEntry> parse(
        @NotNull final PsiElement root,
        @Nullable final Document document,
        @NotNull final Collection<? extends TextRange> ranges,
        @NotNull final ArrangementSettings settings
    ) {
        if (!(root instanceof JavaScriptFile)) {
            return Collections.emptyList();
        }

        return processPsiElement(root, document, ranges, settings);
    }

    /**
     * Each call gets its own ArrangementInfo, so the parent stack, the handled section comments
     * and the top-level list never carry over between calls. Only top-level entries are returned;
     * nested ones are reachable through their parents' children.
     */
    private List<JavaScriptArrangementEntry> processPsiElement(
            @NotNull final PsiElement root,
            @Nullable final Document document,
            @NotNull final Collection<? extends TextRange> ranges,
            @NotNull final ArrangementSettings settings) {

        if (!isAcceptableElement(root)) {
            return ContainerUtil.emptyList();
        }
        final ArrangementInfo arrangementInfo = new ArrangementInfo(root.getLanguage(), ranges, document, settings);
        Visitor visitor = createVisitor(arrangementInfo);
        // The visitor fills arrangementInfo as it walks; accept itself returns nothing.
        root.accept(visitor);
        return arrangementInfo.getTopLevelEntries();
    }

    /**
     * Hook for subclasses; the default accepts every element, so processPsiElement always walks
     * the root.
     */
    protected boolean isAcceptableElement(@NotNull PsiElement element) {
        return true;
    }

    /**
     * The only grouping offered is the getter/setter/field property group that
     * postprocessClassMembers applies in its second pass.
     */
    @Nullable
    @Override
    public List<CompositeArrangementSettingsToken> getSupportedGroupingTokens() {
        return Collections.singletonList(new CompositeArrangementSettingsToken(StdArrangementTokens.Grouping.GROUP_PROPERTY_FIELD_WITH_GETTER_SETTER));
    }

    /**
     * Decides whether token may be added to the condition being edited in the settings UI. With no
     * condition every token is allowed. Name, keep order and by-name order are refused once the
     * condition's type is constructor or static initializer, whatever else it holds. Past that
     * check, a condition without a type allows everything.
     */
    @Override
    public boolean isEnabled(@NotNull ArrangementSettingsToken token, @Nullable ArrangementMatchCondition current) {
        if (current == null) return true;
        ArrangementSettingsToken type = ArrangementUtil.parseType(current);
        Map<ArrangementSettingsToken, Object> currentTokens = ArrangementUtil.extractTokens(current);
        if (StdArrangementTokens.Regexp.NAME.equals(token) || StdArrangementTokens.Order.KEEP.equals(token) ||
                StdArrangementTokens.Order.BY_NAME.equals(token)) {
            return type != StdArrangementTokens.EntryType.CONSTRUCTOR &&
                    type != StdArrangementTokens.EntryType.STATIC_INIT;
        }
        if (type == null) return true;

        // Without OVERRIDDEN in the condition, OVERRIDDEN itself is refused once a visibility
        // modifier is chosen, matching the mutex in getMutexes; for example METHOD plus a
        // visibility token turns OVERRIDDEN off. Entry types stay enabled and the remaining
        // modifiers are left to the subclass.
        if (!currentTokens.containsKey(StdArrangementTokens.Modifier.OVERRIDDEN)) {
            boolean hasVisibilityCondition = ContainerUtil.or(
                    currentTokens.keySet(), o -> getVisibilityModifiers().contains(o));
            if (hasVisibilityCondition && token == StdArrangementTokens.Modifier.OVERRIDDEN) return false;
            return getSupportedTypes().contains(token) ||
                    isModifierEnabled(token, type, currentTokens.keySet());
        }
        else {
            // Once OVERRIDDEN is chosen, only field, method, property and OVERRIDDEN remain
            // selectable.
            return token == StdArrangementTokens.EntryType.FIELD ||
                    token == StdArrangementTokens.EntryType.METHOD ||
                    token == StdArrangementTokens.EntryType.PROPERTY ||
                    token == StdArrangementTokens.Modifier.OVERRIDDEN;
        }
    }

    /**
     * Two mutually exclusive groups: all entry types, and the visibility modifiers together with
     * OVERRIDDEN, so a rule can hold at most one token from each group.
     */
    @NotNull
    @Override
    public Collection<Set<ArrangementSettingsToken>> getMutexes() {
        final List<Set<ArrangementSettingsToken>> result = new ArrayList<>();
        result.add(getSupportedTypes());
        // A new set is built so that adding OVERRIDDEN does not change the subclass's visibility
        // set.
        final Set<ArrangementSettingsToken> exclusiveModifiers = new LinkedHashSet<>(getVisibilityModifiers());
        exclusiveModifiers.add(StdArrangementTokens.Modifier.OVERRIDDEN);
        result.add(exclusiveModifiers);
        return result;
    }

    /**
     * Lets the subclass decide which modifier tokens fit the chosen entry type and the tokens
     * already in the condition.
     */
    protected abstract boolean isModifierEnabled(
            @NotNull ArrangementSettingsToken token,
            @NotNull ArrangementSettingsToken type,
            @NotNull Set<ArrangementSettingsToken> currentTokens
    );

    /**
     * Tokens shown in the matching rule editor: entry type, modifier, name regexp and order, with
     * the type and modifier lists coming from the subclass.
     */
    @Nullable
    @Override
    public List<CompositeArrangementSettingsToken> getSupportedMatchingTokens() {
        return ContainerUtil.newArrayList(
                new CompositeArrangementSettingsToken(StdArrangementTokens.General.TYPE, getSupportedTypes()),
                new CompositeArrangementSettingsToken(StdArrangementTokens.General.MODIFIER, getSupportedModifiers()),
                new CompositeArrangementSettingsToken(StdArrangementTokens.Regexp.NAME),
                new CompositeArrangementSettingsToken(
                        StdArrangementTokens.General.ORDER,
                        StdArrangementTokens.Order.KEEP,
                        StdArrangementTokens.Order.BY_NAME
                )
        );
    }

    /**
     * Factory hook so subclasses can swap in a Visitor subclass; it is called once per
     * processPsiElement call.
     */
    @NotNull
    protected Visitor createVisitor(@NotNull ArrangementInfo arrangementInfo) {
        return new Visitor(arrangementInfo);
    }

    /**
     * Runs after all members of one class have entries. First pass: each named setter gets the
     * entry of the same-named getter in the class as a dependency. Second pass, only when the
     * property grouping rule is configured: a writable field whose name starts with the code style
     * field prefix takes the type and modifiers of its getter, or of its setter when no getter
     * exists, and becomes a dependency of that accessor's entry. Members missing from the maps,
     * such as those outside the allowed ranges, are never linked.
     */
    protected void postprocessClassMembers(@NotNull PsiElement jsClass,
                                           @NotNull ClassArrangementInfo classArrangementInfo,
                                           @NotNull ArrangementInfo arrangementInfo) {
        for (Map.Entry<JavaScriptNamedElement, JavaScriptElementArrangementEntry> mapEntry : classArrangementInfo.methodToEntry.entrySet()) {
            JavaScriptNamedElement function = mapEntry.getKey();
            String name = function.getName();
            // Only named setters are linked here; getters and plain methods fall through.
            if (function instanceof JavaScriptFunction && JavaScriptPsiUtil.isSetMethod((JavaScriptFunction) function)
                    && name != null) {
                JavaScriptElementArrangementEntry varEntry = mapEntry.getValue();

                JavaScriptFunction getter = JavaScriptPsiUtil.findGetterFunctionByName(jsClass, name);
                // A setter with no getter in the class is left without dependencies.
                if (getter == null) continue;
                JavaScriptElementArrangementEntry getterEntry = classArrangementInfo.methodToEntry.get(getter);
                if (getterEntry != null) {
                    varEntry.addDependency(getterEntry);
                }
            }
        }

        // Without the grouping rule, fields keep their own type and modifiers and stay unlinked.
        if (!hasGroupingRule(arrangementInfo.getSettings(), StdArrangementTokens.Grouping.GROUP_PROPERTY_FIELD_WITH_GETTER_SETTER)) return;
        JavaScriptCodeStyleSettings codeStyleSettings = getSettings(jsClass);

        for (Map.Entry<JavaScriptFieldDefinition, JavaScriptElementArrangementEntry> mapEntry : classArrangementInfo.fieldToEntry.entrySet()) {
            JavaScriptFieldDefinition jsVar = mapEntry.getKey();
            JavaScriptElementArrangementEntry varEntry = mapEntry.getValue();
            if (!JavaScriptPsiUtil.isReadonlyField(jsVar) && StringUtil.startsWith(StringUtil.notNullize(jsVar.getName()), codeStyleSettings.FIELD_PREFIX)) {
                // The accessor name is derived from the field name with the same code style
                // settings, and the getter is looked up first, so it wins when both accessors
                // exist.
                String propertyName = JavaScriptPsiUtil.transformVarNameToAccessorName(jsVar.getName(), codeStyleSettings);
                JavaScriptFunction getterOrSetter =
                        JavaScriptPsiUtil.findGetterFunctionByName(jsClass, propertyName);
                if (getterOrSetter == null) {
                    getterOrSetter = JavaScriptPsiUtil.findSetterFunctionByName(jsClass, propertyName);
                }
                // An accessor that exists but got no entry, for example because it lies outside
                // the allowed ranges, leaves the field unchanged.
                JavaScriptElementArrangementEntry propertyEntry = getterOrSetter == null ? null : classArrangementInfo.methodToEntry.get(getterOrSetter);
                if (propertyEntry == null) continue;
                ArrangementSettingsToken arrangementSettingsToken = propertyEntry.getType();
                if (arrangementSettingsToken != null) {
                    // Giving the field the accessor's type and modifiers lets both fall under the
                    // same match rules.
                    varEntry.setType(arrangementSettingsToken);
                    varEntry.setModifiers(propertyEntry.getModifiers());
                    propertyEntry.addDependency(varEntry);
                }
            }
        }
    }


    /**
     * Every field is reported as FIELD here; the settings and field definition are available to
     * subclasses that override this.
     */
    @NotNull
    protected ArrangementSettingsToken detectFieldType(
            @NotNull ArrangementSettings settings, @NotNull JavaScriptFieldDefinition fieldDefinition) {
        return StdArrangementTokens.EntryType.FIELD;
    }

    /**
     * The constructor check comes first; getters and setters both map to PROPERTY and any other
     * function to METHOD. This type is what postprocessClassMembers later copies onto prefixed
     * fields.
     */
    @NotNull
    protected ArrangementSettingsToken detectFunctionType(@NotNull JavaScriptFunction function) {
        if (function instanceof JavaScriptConstructorDeclaration) {
            return StdArrangementTokens.EntryType.CONSTRUCTOR;
        }
        if (JavaScriptPsiUtil.isGetMethod(function)) {
            return StdArrangementTokens.EntryType.PROPERTY;
        }
        if (JavaScriptPsiUtil.isSetMethod(function)) {
            return StdArrangementTokens.EntryType.PROPERTY;
        }
        return StdArrangementTokens.EntryType.METHOD;
    }

    /**
     * Modifier tokens for a class element or other member; every field, method and function-valued
     * field entry takes its modifiers from here.
     */
    @NotNull
    protected abstract Set<ArrangementSettingsToken> detectModifiers(@NotNull PsiElement element);

    /**
     * Entry types offered for matching; they also form one mutex group and stay enabled in
     * isEnabled unless OVERRIDDEN is set.
     */
    @NotNull
    protected abstract Set<ArrangementSettingsToken> getSupportedTypes();

    /**
     * Visibility tokens, treated as mutually exclusive with each other and with OVERRIDDEN.
     */
    @NotNull
    protected abstract Set<ArrangementSettingsToken> getVisibilityModifiers();

    /**
     * Modifiers offered in the matching rule editor.
     */
    @NotNull
    protected abstract Set<ArrangementSettingsToken> getSupportedModifiers();

    /**
     * Always throws, so no language-specific matcher is built for any condition.
     */
    @NotNull
    @Override
    public ArrangementEntryMatcher buildMatcher(@NotNull ArrangementMatchCondition condition)
            throws IllegalArgumentException {
        throw new IllegalArgumentException("Can't build a matcher for condition " + condition);
    }

    protected static boolean hasGroupingRule(@NotNull ArrangementSettings settings,
                                             @NotNull ArrangementSettingsToken token) {
        return findGroupingRule(settings, token) != null;
    }

    /**
     * Returns the first configured grouping whose type is the very same token instance, or null
     * when none matches.
     */
    @Nullable
    protected static ArrangementGroupingRule findGroupingRule(@NotNull ArrangementSettings settings,
                                             @NotNull ArrangementSettingsToken token) {
        return ContainerUtil.find(
                settings.getGroupings(), rule -> rule.getGroupingType() == token);
    }

    /**
     * Appends one match rule built from the given tokens: nothing for no tokens, a single atom
     * condition for one token, and a composite with one atom per token otherwise; for example a
     * visibility token and FIELD give one rule whose composite has two operands.
     */
    protected static void addRule(List<? super StdArrangementMatchRule> rules,
                                  @NotNull ArrangementSettingsToken... conditions) {
        List<ArrangementSettingsToken> tokenList = Arrays.asList(conditions);
        if (tokenList.isEmpty()) return;
        if (tokenList.size() == 1) {
            rules.add(new StdArrangementMatchRule(new StdArrangementEntryMatcher(
                    new ArrangementAtomMatchCondition(conditions[0])
            )));
        } else {
            ArrangementCompositeMatchCondition composite = new ArrangementCompositeMatchCondition();
            for (ArrangementSettingsToken condition : conditions) {
                composite.addOperand(new ArrangementAtomMatchCondition(condition));
            }
            rules.add(new StdArrangementMatchRule(new StdArrangementEntryMatcher(composite)));
        }
    }

    /**
     * True when any allowed range intersects the given one; an empty range collection therefore
     * rejects every entry.
     */
    private static boolean isWithinBounds(@NotNull TextRange range, @NotNull Collection<? extends TextRange> ranges) {
        return ContainerUtil.or(ranges, textRange -> textRange.intersects(range));
    }


    /**
     * Mutable state for one parse: the allowed ranges, the stack of open parent entries, the
     * top-level results and the section comments already handled.
     */
    protected static class ArrangementInfo {
        @NotNull
        private final Collection<? extends TextRange> allowedRanges;
        private final Document document;
        private final ArrangementSettings mySettings;
        /**
         * The top of the stack is the parent for newly added entries; an empty stack means the
         * entry is top-level.
         */
        private final Stack<JavaScriptElementArrangementEntry> stack;
        /**
         * Comments already recognized as section markers, kept so a comment seen both by
         * visitComment and by an entry's leading or trailing comment lookup becomes a section only
         * once.
         */
        private final Set<PsiComment> mySectionComments = new HashSet<>();
        private final List<JavaScriptArrangementEntry> topLevelEntries = new ArrayList<>();
        private final ArrangementSectionDetector mySectionDetector;
        private final Language myLanguage;

        public ArrangementInfo
                (@NotNull Language language, @NotNull Collection<? extends TextRange> allowedRanges,
                 @Nullable Document document, @NotNull ArrangementSettings settings
                ) {
            this.allowedRanges = allowedRanges;
            this.document = document;
            mySettings = settings;
            this.stack = new Stack<>();
            myLanguage = language;
            // Called by the detector for each recognized section marker; the section entry is
            // attached to whatever entry is currently open, or to the top level.
            mySectionDetector = new ArrangementSectionDetector(this.document, mySettings, template -> {
                JavaScriptElementArrangementEntry parent = getCurrentEntry();
                addEntry(parent, new JavaScriptSectionArrangementEntry(
                        parent, myLanguage, template.getTextRange(), template.getToken(), template.getText()));
            });
        }

        /**
         * Pushes entry, lets consumer visit element, then pops, so every entry added during the
         * consumer becomes a child of entry. Calls nest, keeping the stack in step with the PSI
         * depth.
         */
        public <T extends PsiElement> void processWithCurrentEntry(
                @NotNull JavaScriptElementArrangementEntry entry,
                @NotNull T element,
                @NotNull Consumer<? super T> consumer
        ) {
            stack.push(entry);
            consumer.consume(element);
            stack.pop();
        }

        /**
         * Returns the same list that addEntry appends to.
         */
        public List<JavaScriptArrangementEntry> getTopLevelEntries() {
            List<JavaScriptArrangementEntry> sections = new ArrayList<>();
            return topLevelEntries != null ? topLevelEntries : sections;
        }

        @NotNull
        public ArrangementSettings getSettings() {
            return mySettings;
        }

        /**
         * Entry spanning just this element plus its attached comments, matchable by arrangement
         * rules.
         */
        @Nullable
        public JavaScriptElementArrangementEntry addEntryFromPsi(
                @NotNull PsiElement element,
                @NotNull ArrangementSettingsToken type,
                @NotNull Set<ArrangementSettingsToken> modifiers,
                @Nullable String name) {
            return addEntryFromRange(element, element, type, modifiers, name);
        }

        /**
         * Class container entry: not matchable by rules, with no modifiers, named after the
         * element.
         */
        @Nullable
        public JavaScriptElementArrangementEntry addContainerEntry(
                @NotNull JavaScriptNamedElement element,
                @NotNull ArrangementSettingsToken type
        ) {
            return addEntryFromRange(element, element, ContainerUtil.set(type), Collections.emptySet(),
                    element.getName(), false);
        }

        @Nullable
        public JavaScriptElementArrangementEntry addEntryFromRange(
                @NotNull PsiElement startElement,
                @NotNull PsiElement endElement,
                @NotNull ArrangementSettingsToken type,
                @NotNull Set<ArrangementSettingsToken> modifiers,
                @Nullable String name) {
            return addEntryFromRange(
                    startElement, endElement, ContainerUtil.newHashSet(type), modifiers, name, true);
        }

        /**
         * Builds the range from the start element's leading comment to the end element's trailing
         * end-of-line comment, falling back to the elements' own offsets when either comment is
         * missing or is a section marker. With a document the range is widened to whole lines
         * where possible. The entry is then added under the current parent, subject to the allowed
         * ranges.
         */
        @Nullable
        private JavaScriptElementArrangementEntry addEntryFromRange(
                @NotNull PsiElement startElement,
                @NotNull PsiElement endElement,
                @NotNull Set<ArrangementSettingsToken> types,
                @NotNull Set<ArrangementSettingsToken> modifiers,
                @Nullable String name,
                boolean canBeMatched
        ) {
            PsiComment startComment = JavaScriptPsiUtil.findLeadingComment(startElement);
            // A section comment is consumed here and yields null, so it is not part of the
            // member's range.
            startComment = processSectionComment(startComment);
            PsiComment endComment = JavaScriptPsiUtil.findTrailingEndOfLineComment(endElement);
            endComment = processSectionComment(endComment);

            var range = new TextRange(
                    startComment != null ? startComment.getTextRange().getStartOffset() :
                            startElement.getTextRange().getStartOffset(),
                    endComment != null ? endComment.getTextRange().getEndOffset() :
                            endElement.getTextRange().getEndOffset());

            range = document == null ? range : ArrangementUtil.expandToLineIfPossible(range, document);
            JavaScriptElementArrangementEntry parent = getCurrentEntry();
            return addEntry(parent,
                    new JavaScriptElementArrangementEntry(parent, myLanguage, name, types, modifiers, range,
                            canBeMatched));
        }


        /**
         * Returns the comment unchanged only when it is a plain comment; null, an already recorded
         * section comment, or a comment the detector now accepts as a section marker all yield
         * null.
         */
        @Nullable
        public PsiComment processSectionComment(@Nullable PsiComment comment) {
            if (comment == null || mySectionComments.contains(comment)) return null;
            if (mySectionDetector.processComment(comment)) {
                mySectionComments.add(comment);
                return null;
            }
            return comment;
        }

        /**
         * Adds entry under parent, or to the top-level list when parent is null. An entry that
         * intersects no allowed range is dropped and null is returned; callers then skip the
         * element's children, so its whole subtree is left out.
         */
        @Nullable
        public <T extends JavaScriptArrangementEntry> T addEntry(@Nullable JavaScriptElementArrangementEntry parent, @NotNull T entry) {
            if (!isWithinBounds(new TextRange(entry.getStartOffset(), entry.getEndOffset()), allowedRanges)) {
                return null;
            }

            if (parent != null) {
                parent.addChild(entry);
            }
            else {
                topLevelEntries.add(entry);
            }
            return entry;
        }

        @Nullable
        private JavaScriptElementArrangementEntry getCurrentEntry() {
            return stack.isEmpty() ? null : stack.peek();
        }
    }

    /**
     * Per-class lookup from PSI members to their entries, filled by the visitor and read by
     * postprocessClassMembers. Fields keep insertion order; methods sit in a hash map, so the
     * setter pass visits them in hash order.
     */
    protected static class ClassArrangementInfo {
        @NotNull
        public final Map<JavaScriptFieldDefinition, JavaScriptElementArrangementEntry> fieldToEntry = new LinkedHashMap<>();
        @NotNull
        public final Map<JavaScriptNamedElement, JavaScriptElementArrangementEntry> methodToEntry = new THashMap<>();

        /**
         * Combined view of field and method entries keyed by member.
         */
        public Map<JavaScriptNamedElement, JavaScriptElementArrangementEntry> getMemberEntries() {
            return ContainerUtil.union(fieldToEntry, methodToEntry);
        }
    }

    /**
     * Walks the PSI tree, creating entries on the way. myClassArrangementInfo points at the
     * innermost class being visited and is null outside any class, in which case members are not
     * recorded for postprocessing.
     */
    protected class Visitor extends JavaScriptVisitor {
        protected ArrangementInfo myArrangementInfo;
        protected ClassArrangementInfo myClassArrangementInfo;

        public Visitor(ArrangementInfo arrangementInfo) {
            myArrangementInfo = arrangementInfo;
        }

        /**
         * Default descent, so classes nested anywhere, including inside functions and expressions,
         * are still reached.
         */
        @Override
        public void visitElement(@NotNull PsiElement element) {
            element.acceptChildren(this);
        }

        @Override
        public void visitClassDeclaration(@NotNull JavaScriptClassDeclaration javaScriptClassDeclaration) {
            visitClass(javaScriptClassDeclaration);
        }

        @Override
        public void visitEtsClassDeclaration(@NotNull JavaScriptEtsClassDeclaration javaScriptEtsClassDeclaration) {
            visitClass(javaScriptEtsClassDeclaration);
        }

        @Override
        public void visitClassExpression(@NotNull JavaScriptClassExpression javaScriptClassExpression) {
            visitClass(javaScriptClassExpression);
        }

        /**
         * Skips the whole class, nested classes included, when its entry is out of range.
         * Otherwise members are visited with the class entry open, then postprocessed, and the
         * outer class's info is restored, so a nested class never mixes its members into the
         * enclosing class's maps.
         */
        private void visitClass(JavaScriptClass jsClass) {
            JavaScriptElementArrangementEntry classEntry = myArrangementInfo.addContainerEntry(
                    jsClass, StdArrangementTokens.EntryType.CLASS);
            if (classEntry != null) {
                ClassArrangementInfo previousClassInfo = myClassArrangementInfo;
                myClassArrangementInfo = new ClassArrangementInfo();
                visitWithCurrentEntry(jsClass, classEntry);
                postprocessClassMembers(jsClass, myClassArrangementInfo, myArrangementInfo);
                myClassArrangementInfo = previousClassInfo;
            }
        }

        /**
         * Handles the two ways a class element can hold a member: an ETS field wrapper around a
         * field definition, or a field definition or function directly beneath it. Field
         * definitions initialized with a function or arrow function become METHOD entries, other
         * field definitions become field entries, and functions go to visitMethod. A wrapper
         * without a field definition falls through to the direct-child lookup.
         */
        @Override
        public void visitClassElement(@NotNull JavaScriptClassElement classElement) {
            JavaScriptField etsField = PsiTreeUtil.getChildOfType(classElement, JavaScriptField.class);
            if (etsField != null) {
                final JavaScriptFieldDefinition fieldDefinition = PsiTreeUtil.getChildOfType(etsField, JavaScriptFieldDefinition.class);
                if (fieldDefinition != null) {
                    if (isFunctionExpression(fieldDefinition) || isArrowFunction(fieldDefinition)) {
                        visitFunctionInFieldDefinition(classElement, fieldDefinition);
                    } else {
                        visitFieldDefinitionElement(classElement, fieldDefinition);
                    }
                    // Returning here keeps the element from being handled a second time by the
                    // lookup below.
                    return;
                }
            }
            // Only the first child of either type is used; an element with neither yields no entry
            // and its children are not visited.
            final PsiElement child = PsiTreeUtil.getChildOfAnyType(
                    classElement, JavaScriptFieldDefinition.class, JavaScriptFunction.class);
            if (child instanceof JavaScriptFieldDefinition) {
                if (isFunctionExpression(child) || isArrowFunction(child)) {
                    visitFunctionInFieldDefinition(classElement, (JavaScriptFieldDefinition) child);
                } else {
                    visitFieldDefinitionElement(classElement, (JavaScriptFieldDefinition) child);
                }
            } else if (child instanceof JavaScriptFunction) {
                visitMethod(classElement, (JavaScriptFunction) child);
            }
        }

        /**
         * True when the initializer contains a function anywhere below it; a missing initializer
         * or function leaves the Optional empty and gives false.
         */
        private boolean isFunctionExpression(@NotNull PsiElement fieldDefinition) {
            return Optional.of(fieldDefinition)
                    .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptInitializer.class))
                    .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptFunction.class))
                    .isPresent();
        }

        /**
         * True when an arrow function sits inside a primary expression inside the initializer,
         * each step searching all descendants.
         */
        private boolean isArrowFunction(@NotNull PsiElement fieldDefinition) {
            return Optional.of(fieldDefinition)
                    .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptInitializer.class))
                    .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptPrimaryExpression.class))
                    .map(element -> PsiTreeUtil.findChildOfType(element, JavaScriptArrowFunction.class))
                    .isPresent();
        }

        /**
         * The entry spans the whole class element, so everything in it moves with the field, while
         * the name comes from the field definition. The element's children are visited before the
         * field is recorded for property grouping.
         */
        private void visitFieldDefinitionElement(
                @NotNull final JavaScriptClassElement classElement, @NotNull final JavaScriptFieldDefinition fieldDefinition) {
            ArrangementSettingsToken type = detectFieldType(myArrangementInfo.getSettings(), fieldDefinition);
            Set<ArrangementSettingsToken> modifiers = detectModifiers(classElement);
            final JavaScriptElementArrangementEntry entry = myArrangementInfo.addEntryFromPsi(
                    classElement, type, modifiers, fieldDefinition.getName());

            if (entry != null) {
                visitWithCurrentEntry(classElement, entry);
                if (myClassArrangementInfo != null) {
                    myClassArrangementInfo.fieldToEntry.put(fieldDefinition, entry);
                }
            }
        }

        /**
         * Function-valued fields are typed as METHOD and keyed by their field definition, so
         * postprocessClassMembers sees them among the methods. Both the recording and the visit of
         * the function happen only inside a class.
         */
        private void visitFunctionInFieldDefinition(
                @NotNull JavaScriptClassElement classElement, @NotNull JavaScriptFieldDefinition fieldDefinition) {
            final String name = fieldDefinition.getName();
            Set<ArrangementSettingsToken> modifiers = detectModifiers(classElement);
            final JavaScriptElementArrangementEntry entry = myArrangementInfo.addEntryFromPsi(
                    classElement, StdArrangementTokens.EntryType.METHOD, modifiers, name);
            if (entry != null) {
                if (myClassArrangementInfo != null) {
                    myClassArrangementInfo.methodToEntry.put(fieldDefinition, entry);
                    visitWithCurrentEntry(fieldDefinition, entry);
                }
            }
        }

        /**
         * Names async methods through their inner async node and other method definitions and
         * constructors directly; any other function kind gets no entry. The entry is added even
         * outside a class, but it is recorded and its body visited only inside a class and when
         * the function is a named element.
         */
        private void visitMethod(
                @NotNull JavaScriptClassElement classElement, @NotNull JavaScriptFunction function) {
            String name = "";

            // get function name
            if (function instanceof JavaScriptMethodDefinition) {
                final JavaScriptAsyncMethod asyncMethod = PsiTreeUtil.getChildOfType(function, JavaScriptAsyncMethod.class);
                if (asyncMethod != null) {
                    name = asyncMethod.getName();
                } else {
                    name = ((JavaScriptMethodDefinition) function).getName();
                }
            } else if (function instanceof JavaScriptConstructorDeclaration) {
                name = ((JavaScriptConstructorDeclaration) function).getName();
            } else {
                return;
            }
            Set<ArrangementSettingsToken> modifiers = detectModifiers(classElement);
            final JavaScriptElementArrangementEntry entry = myArrangementInfo.addEntryFromPsi(
                    classElement, detectFunctionType(function), modifiers, name);

            final JavaScriptNamedElement namedElement = ObjectUtils.tryCast(function, JavaScriptNamedElement.class);
            if (entry != null && myClassArrangementInfo != null && namedElement != null) {
                myClassArrangementInfo.methodToEntry.put(namedElement, entry);
                visitWithCurrentEntry(function, entry);
            }
        }

        @Override
        public void visitBlockStatement(@NotNull JavaScriptBlockStatement initializer) {
            // A block directly inside a class element becomes a static initializer entry
            if (!isClassMember(initializer)) {
                super.visitBlockStatement(initializer);
            } else {
                // Static initializer entries carry no modifiers and no name.
                final JavaScriptElementArrangementEntry entry = myArrangementInfo.addEntryFromPsi(
                        initializer, StdArrangementTokens.EntryType.STATIC_INIT, Collections.emptySet(), null);
                if (entry != null) {
                    visitWithCurrentEntry(initializer, entry);
                }
            }
        }

        /**
         * Every comment is offered to the section detector; recognized section markers become
         * section entries under the open entry.
         */
        public void visitComment(@NotNull PsiComment comment) {
            myArrangementInfo.processSectionComment(comment);
        }

        /**
         * A block counts as a class member only when its direct parent is a class element.
         */
        private boolean isClassMember(@NotNull PsiElement element) {
            return element.getParent() instanceof JavaScriptClassElement;
        }

        /**
         * Visits only the element's children, not the element itself, with entry open; calling
         * accept on the element would re-enter its own visit method and add the same entry again.
         */
        protected void visitWithCurrentEntry(@NotNull PsiElement varStatement, @NotNull JavaScriptElementArrangementEntry entry) {
            myArrangementInfo.processWithCurrentEntry(entry, varStatement, element -> element.acceptChildren(Visitor.this));
        }
    }
}
