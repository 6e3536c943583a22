/*
 * Represents a C++ qualified name as an ordered array of segments, such as foo::bar<int>::~bar,
 * which can be built from PSI nodes, compared, split and persisted. fromChildren walks PSI
 * children, and fromChild turns each recognised node kind into one or more segment objects,
 * recursing into template and qualified ids and ignoring other kinds. No method here writes into a
 * segment array after construction: derived names get a fresh array or return this. serialize
 * writes a segment count followed by each segment's integer kind id and payload, and deserialize
 * reads the same layout back through deserializeSegment, so the ids and their write order must
 * stay in step.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPConversionFunctionId;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPLiteralOperatorId;
import com.huawei.ideacpp.psi.CPPOperatorFunctionId;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.containers.ContainerUtil;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPName {
    /**
     * Every token type except whitespace and the OPERATOR element type. It is applied to an
     * operator-function-id's AST children so that only the symbol tokens remain, e.g. the children
     * of operator += reduce to +=.
     */
    public static final TokenSet TOKEN_FILTER_NO_OPERATOR =
            TokenSet.andNot(
                    TokenSet.ANY,
                    TokenSet.orSet(TokenSet.WHITE_SPACE, TokenSet.create(CPPElementTypes.OPERATOR)));

    /**
     * Ordered from outermost scope to innermost name, so for a::b::c index 0 holds a. The
     * constructor stores the passed array as given, so callers must not modify it afterwards.
     */
    protected final NameSegment[] segments;

    protected CPPName(NameSegment... segments) {
        this.segments = segments;
    }

    /**
     * Base names report false. equals includes this flag, so two names with equal segments but
     * different flags are unequal, although hashCode ignores the flag.
     */
    public boolean isFromRoot() {
        return false;
    }

    /**
     * Folds left with concat, so {a, b::c} gives a::b::c. A single-element array returns that
     * element itself, and an empty array returns null.
     */
    public static CPPName concatAll(CPPName[] names) {
        return Arrays.stream(names).reduce(CPPName::concat).orElse(null);
    }

    public int size() {
        return segments.length;
    }

    /**
     * A null argument returns this unchanged. Otherwise a new CPPName holds this name's segments
     * followed by the argument's, e.g. a::b concat c gives a::b::c. The result is a plain CPPName
     * whose isFromRoot is false, whatever either operand reports.
     */
    public CPPName concat(@Nullable CPPName name) {
        if (name == null) {
            return this;
        }
        NameSegment[] segmentArray =
                Stream.concat(Arrays.stream(this.segments), Arrays.stream(name.segments))
                        .toArray(NameSegment[]::new);
        return new CPPName(segmentArray);
    }

    /**
     * Each string becomes one SimpleSegment, so {"std", "vector"} gives std::vector. Strings are
     * not split on ::, so fromSegment("a::b") yields a single segment whose text contains the
     * separator.
     */
    public static CPPName fromSegments(String[] segments) {
        return new CPPName(
                ContainerUtil.map2Array(segments, NameSegment.class, SimpleSegment::new));
    }

    public static CPPName fromSegment(String segment) {
        return fromSegments(new String[] {segment});
    }

    /**
     * OperatorSegment trims the text, so " + " and "+" produce equal names.
     */
    public static CPPName fromOperator(String operator) {
        return new CPPName(new OperatorSegment(operator));
    }

    @Nullable
    public static CPPName fromChildren(PsiElement... children) {
        return fromChildren(children, false);
    }

    /**
     * Returns null when no child is of a recognised kind, so callers must handle null. With
     * isFromRoot set, the collected name is passed through CPPRootName.ROOT.concat.
     */
    @Nullable
    public static CPPName fromChildren(PsiElement[] children, boolean isFromRoot) {
        List<NameSegment> segmentList = new ArrayList<>();
        for (PsiElement child : children) {
            fromChild(segmentList, child);
        }

        if (segmentList.isEmpty()) {
            return null;
        }

        CPPName name = new CPPName(segmentList.toArray(new NameSegment[0]));
        return isFromRoot ? CPPRootName.ROOT.concat(name) : name;
    }

    /**
     * Appends the segments for one PSI child. The instanceof chain is checked in order and the
     * first matching kind wins; children of any other kind add nothing.
     */
    private static void fromChild(List<NameSegment> segments, PsiElement child) {
        if (child instanceof CPPIdentifier) {
            segments.add(new SimpleSegment(child.getText()));
        } else if (child instanceof CPPTemplateName) {
            segments.add(new SimpleSegment(child.getText()));
        } else if (child instanceof CPPTemplateId) {
            // Recursing over the template-id's children picks up its name. Only the first
            // resulting segment is kept and wrapped with the arguments, and any further segments
            // are dropped.
            CPPName name = fromChildren(child.getChildren());
            if (name == null) {
                return;
            }
            NameSegment nameSegment = name.segments[0];
            CPPTemplateArgumentList templateArgumentList = ((CPPTemplateId) child).getTemplateArgumentList();
            // Without an argument list, the bare first segment is added instead of a
            // TemplatedSegment.
            nameSegment = templateArgumentList == null
                    ? name.segments[0]
                    : new TemplatedSegment(nameSegment, templateArgumentList.getTemplateArgumentList());
            segments.add(nameSegment);
        } else if (child instanceof CPPSimpleTemplateId) {
            CPPSimpleTemplateId templateId = (CPPSimpleTemplateId) child;
            CPPTemplateArgumentList templateArgumentList = templateId.getTemplateArgumentList();
            // Unlike the template-id case, a simple template id always becomes a TemplatedSegment.
            // It gets an empty argument list when none is parsed, so its full name then ends in
            // <>.
            segments.add(
                    new TemplatedSegment(
                            new SimpleSegment(templateId.getTemplateName().getText()),
                            templateArgumentList != null
                                    ? templateArgumentList.getTemplateArgumentList()
                                    : Collections.emptyList()));
        } else if (child instanceof CPPOperatorFunctionId) {
            // Keeps every AST child except whitespace and the OPERATOR token and joins their texts
            // without separators, so operator ( ) becomes the segment ().
            ASTNode[] children = child.getNode().getChildren(TOKEN_FILTER_NO_OPERATOR);
            segments.add(
                    new OperatorSegment(
                            Arrays.stream(children)
                                    .map(ASTNode::getText)
                                    .collect(Collectors.joining())));
        } else if (child instanceof CPPDestructorId) {
            PsiElement ident = ((CPPDestructorId) child).getIdent();
            // A destructor id without an identifier contributes no segment, so the whole name may
            // come back null.
            if (ident != null) {
                segments.add(new DestructorSegment(ident.getText()));
            }
        } else if (child instanceof CPPLiteralOperatorId) {
            // The suffix is everything after the last double quote, e.g. operator "" _km gives "
            // _km" with its leading space kept, since LiteralOperatorSegment does not trim.
            // Without any quote, lastIndexOf returns -1 and the whole text is kept.
            String operatorText = child.getText();
            int closingQuoteIdx = operatorText.lastIndexOf('"');
            segments.add(new LiteralOperatorSegment(operatorText.substring(closingQuoteIdx + 1)));
        } else if (child instanceof CPPConversionFunctionId) {
            // As there are multiple definitions of conversion function in grammar,
            // we need to extract the type via offsets from the beginning, rather than in
            // reverse by indexing. E.g.:
            // operator Type()
            // operator const Type()
            // operator std::vector<Type?>()
            // operator map<int?, Type>()
            String typeText = child.getText().substring("operator".length()).trim();

            // trim removes only the outer spaces after the keyword. Inner spacing such as const
            // int stays as written and takes part in equality.
            segments.add(new ConversionFunctionSegment(typeText));
        } else if (child instanceof CPPQualifiedId) {
            // A qualified id is flattened: all of its segments are appended in order, so a nested
            // a::b::c adds three segments rather than one.
            CPPName name = fromChildren(child.getChildren());
            if (name == null) {
                return;
            }
            segments.addAll(Arrays.asList(name.segments));
        }
    }

    /**
     * Only a TemplatedSegment in the last position is split. For a::b<int> the result is the name
     * a::b plus the argument array [int]. Template arguments on earlier segments stay in place,
     * and a name without a trailing templated segment returns this with null arguments.
     */
    public TemplateSplitResult splitTemplatePart() {
        if (this.segments.length > 0 && this.segments[this.segments.length - 1] instanceof TemplatedSegment) {
            ArrayList<NameSegment> newSegments = new ArrayList<>(Arrays.asList(this.segments));
            NameSegment segment = newSegments.remove(newSegments.size() - 1);

            if (segment instanceof TemplatedSegment) {
                TemplatedSegment templateSegment = (TemplatedSegment) segment;
                newSegments.add(templateSegment.name);
                CPPName newName = new CPPName(newSegments.toArray(new NameSegment[0]));
                return new TemplateSplitResult(newName, templateSegment.templateArguments);
            }
        }

        return new TemplateSplitResult(this, null);
    }

    /**
     * Joins each segment's simple name with ::, which drops template arguments, so
     * std::vector<int> gives std::vector. toString uses this form.
     */
    public String getSimpleName() {
        return Arrays.stream(this.segments)
                .map(NameSegment::getSimpleName)
                .collect(Collectors.joining("::"));
    }

    /**
     * Joins full names, so templated segments keep their argument texts, e.g. a segment for map
     * with arguments K and V renders as map<K, V>.
     */
    public String getFullName() {
        return Arrays.stream(this.segments)
                .map(NameSegment::getFullName)
                .collect(Collectors.joining("::"));
    }

    @Override
    public String toString() {
        return this.getSimpleName();
    }

    /**
     * Returns the part of this name that remains after removing the given leading segments.
     *
     * <p>For <code>foo::bar::baz</code> and the start {@code foo} the result is
     * <code>bar::baz</code>. Returns this name when {@code start} is null, and null when
     * {@code start} is not a proper prefix of this name.
     */
    @Nullable
    public CPPName removeStart(@Nullable CPPName start) {
        if (start == null) {
            return this;
        }

        // A start of equal or greater length cannot leave a non-empty remainder, so removing a
        // whole name yields null rather than an empty name.
        if (start.size() >= this.size()) {
            return null;
        }

        for (int i = 0; i < start.segments.length; i++) {
            // Segments are matched with their own equals, so templated segments must also agree on
            // argument text to count as part of the prefix.
            if (!this.segments[i].equals(start.segments[i])) {
                return null;
            }
        }

        NameSegment[] nameSegments =
                Arrays.copyOfRange(this.segments, start.segments.length, this.segments.length);
        return new CPPName(nameSegments);
    }

    @Nullable
    public CPPName getTail() {
        // Returns every segment except the last, e.g. a::b::c gives a::b. A name of zero or one
        // segment has nothing left and yields null.
        if (this.segments.length < 2) {
            return null;
        }

        NameSegment[] nameSegments = Arrays.copyOfRange(this.segments, 0, this.segments.length - 1);
        return new CPPName(nameSegments);
    }

    @Nullable
    public CPPName getHead() {
        // Returns the last segment alone, e.g. a::b::c gives c. A one-segment name returns this
        // instance itself, and an empty name returns null.
        if (this.segments.length == 0) {
            return null;
        }

        if (this.segments.length == 1) {
            return this;
        }

        return new CPPName(this.segments[this.segments.length - 1]);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof CPPName
                && this.isFromRoot() == ((CPPName) obj).isFromRoot()
                && Arrays.equals(this.segments, ((CPPName) obj).segments);
    }

    @Override
    public int hashCode() {
        // Sums segment hashes, which ignores both order and the isFromRoot flag. a::b and b::a
        // hash alike but still differ under equals, which compares segments position by position.
        return Arrays.stream(this.segments).mapToInt(Object::hashCode).sum();
    }

    /**
     * True if any segment is a DestructorSegment, not only the last one.
     */
    public boolean isDestructor() {
        return ContainerUtil.exists(this.segments, segment -> segment instanceof DestructorSegment);
    }

    /**
     * Each implementation writes its own integer kind id first in serialize and must have a
     * matching case in deserializeSegment.
     */
    public interface NameSegment {
        String getSimpleName();

        default String getFullName() {
            return getSimpleName();
        }

        void serialize(@NotNull DataOutputStream out) throws IOException;
    }

    /**
     * Equality is by class and text, so a SimpleSegment never equals a segment of another kind
     * that has the same text.
     */
    public static class SimpleSegment implements NameSegment {
        static final int SIMPLE_SEGMENT_ID = 0;
        String name;

        public SimpleSegment(String name) {
            this.name = name;
        }

        @Override
        public String getSimpleName() {
            return this.name;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof SimpleSegment && ((SimpleSegment) obj).name.equals(this.name);
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }

        @Override
        public void serialize(@NotNull DataOutputStream out) throws IOException {
            out.writeInt(SIMPLE_SEGMENT_ID);
            // writeUTF throws an exception for strings whose modified UTF-8 form exceeds 65535
            // bytes.
            out.writeUTF(name);
        }

        public static NameSegment deserialize(DataInput in) throws IOException {
            return new SimpleSegment(in.readUTF());
        }
    }

    public static class OperatorSegment implements NameSegment {
        static final int OPERATOR_SEGMENT_ID = 1;
        String op;

        /**
         * Trimming applies both on construction and on deserialization, so stored and read-back
         * texts match.
         */
        public OperatorSegment(String op) {
            this.op = op.trim();
        }

        @Override
        public String getSimpleName() {
            // No space is inserted, so op + renders as operator+.
            return "operator" + this.op;
        }

        @Override
        public void serialize(@NotNull DataOutputStream out) throws IOException {
            out.writeInt(OPERATOR_SEGMENT_ID);
            out.writeUTF(this.op);
        }

        public static NameSegment deserialize(DataInput in) throws IOException {
            return new OperatorSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof OperatorSegment && ((OperatorSegment) obj).op.equals(this.op);
        }

        @Override
        public int hashCode() {
            return this.op.hashCode();
        }
    }

    /**
     * Wraps another segment together with the template arguments written after it. Equality and
     * hashing use each argument's source text, so arguments written with different spacing count
     * as different.
     */
    public static class TemplatedSegment implements NameSegment {
        static final int TEMPLATED_SEGMENT_ID = 2;

        @NotNull
        NameSegment name;

        @NotNull
        CPPTemplateArgument[] templateArguments;

        public TemplatedSegment(
                @NotNull NameSegment name, @NotNull List<CPPTemplateArgument> templateArguments) {
            this.name = name;
            // The list is copied into an array at construction, so later changes to the passed
            // list are not seen.
            this.templateArguments = templateArguments.toArray(new CPPTemplateArgument[0]);
        }

        @Override
        public String getSimpleName() {
            return this.name.getSimpleName();
        }

        @Override
        public String getFullName() {
            return getSimpleName() + getTemplateArgumentsString();
        }

        private String getTemplateArgumentsString() {
            StringJoiner args = new StringJoiner(", ");
            for (CPPTemplateArgument argument : this.templateArguments) {
                args.add(argument.getText());
            }
            // An empty argument array renders as <>. Arguments are separated by a comma and a
            // space, whatever their source spacing.
            return "<" + args + ">";
        }

        @Override
        public void serialize(@NotNull DataOutputStream out) throws IOException {
            // Only the kind id and the wrapped segment are written; the argument texts are not.
            // Deserialization therefore rebuilds the segment with an empty argument list.
            out.writeInt(TEMPLATED_SEGMENT_ID);
            this.name.serialize(out);
        }

        public static NameSegment deserialize(DataInputStream in) throws IOException {
            // The wrapped segment is read recursively through deserializeSegment, which consumes
            // its own kind id.
            return new TemplatedSegment(CPPName.deserializeSegment(in), Collections.emptyList());
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TemplatedSegment)) {
                return false;
            }

            return ((TemplatedSegment) obj).name.equals(this.name)
                    && this.areSameArguments(this.templateArguments, ((TemplatedSegment) obj).templateArguments);
        }

        private boolean areSameArguments(
                CPPTemplateArgument[] myTemplateArgs, CPPTemplateArgument[] theirTemplateArgs) {
            if (myTemplateArgs.length != theirTemplateArgs.length) {
                return false;
            }

            // Arguments are compared by their source text
            for (int i = 0; i < myTemplateArgs.length; i++) {
                if (!myTemplateArgs[i].getText().equals(theirTemplateArgs[i].getText())) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the argument texts in order with the multiply-by-31 scheme. This matches
            // areSameArguments, so equal segments hash equally.
            int argumentsHash = 1;
            for (CPPTemplateArgument argument : this.templateArguments) {
                argumentsHash = argumentsHash * 31 + argument.getText().hashCode();
            }
            return this.name.hashCode() * 31 + argumentsHash;
        }
    }

    /**
     * The destructor segment has the same form as the simple class segment, but with a tilde ahead of it.
     */
    public static class DestructorSegment implements NameSegment {
        static final int DESTRUCTOR_SEGMENT_ID = 3;

        String name;

        public DestructorSegment(@NotNull String name) {
            this.name = name;
        }

        @Override
        public String getSimpleName() {
            // The stored name has no tilde. It is added when rendering, so the name Foo gives
            // ~Foo.
            return "~" + this.name;
        }

        @Override
        public void serialize(@NotNull DataOutputStream out) throws IOException {
            out.writeInt(DESTRUCTOR_SEGMENT_ID);
            out.writeUTF(this.name);
        }

        public static NameSegment deserialize(DataInput in) throws IOException {
            return new DestructorSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DestructorSegment)) {
                return false;
            }

            return ((DestructorSegment) obj).name.equals(this.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.name);
        }
    }

    public static class LiteralOperatorSegment implements NameSegment {
        static final int LITERAL_OPERATOR_SEGMENT_ID = 4;

        String name;

        public LiteralOperatorSegment(@NotNull String name) {
            this.name = name;
        }

        @Override
        public String getSimpleName() {
            // The stored suffix follows the empty quotes directly, so the suffix _km renders as
            // operator ""_km, and a stored leading space is reproduced.
            return "operator \"\"" + this.name;
        }

        @Override
        public void serialize(@NotNull DataOutputStream out) throws IOException {
            out.writeInt(LITERAL_OPERATOR_SEGMENT_ID);
            out.writeUTF(this.name);
        }

        public static NameSegment deserialize(DataInput in) throws IOException {
            return new LiteralOperatorSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LiteralOperatorSegment)) {
                return false;
            }

            return ((LiteralOperatorSegment) obj).name.equals(this.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.name);
        }
    }

    public static class ConversionFunctionSegment implements NameSegment {
        static final int CONVERSION_FUNCTION_SEGMENT_ID = 5;

        String name;

        public ConversionFunctionSegment(@NotNull String name) {
            this.name = name;
        }

        @Override
        public String getSimpleName() {
            // A single space separates the keyword from the type, so int renders as operator int.
            return "operator " + this.name;
        }

        @Override
        public void serialize(@NotNull DataOutputStream out) throws IOException {
            out.writeInt(CONVERSION_FUNCTION_SEGMENT_ID);
            out.writeUTF(this.name);
        }

        public static NameSegment deserialize(DataInput in) throws IOException {
            return new ConversionFunctionSegment(in.readUTF());
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ConversionFunctionSegment)) {
                return false;
            }

            return ((ConversionFunctionSegment) obj).name.equals(this.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.name);
        }
    }

    /**
     * Writes a 4-byte count and then each segment's own record. isFromRoot is not written, so a
     * deserialized name is always a plain CPPName.
     */
    public void serialize(@NotNull DataOutputStream out) throws IOException {
        out.writeInt(this.segments.length);
        for (NameSegment segment : this.segments) {
            segment.serialize(out);
        }
    }

    public static CPPName deserialize(@NotNull DataInputStream in) throws IOException {
        // A negative count makes the array allocation throw NegativeArraySizeException.
        int length = in.readInt();
        NameSegment[] newSegments = new NameSegment[length];
        for (int i = 0; i < length; i++) {
            newSegments[i] = deserializeSegment(in);
        }

        return new CPPName(newSegments);
    }

    /**
     * Dispatches on the kind id written by each segment's serialize. An unknown id throws
     * UnsupportedOperationException, and by then the stream position is already past the id.
     */
    public static NameSegment deserializeSegment(@NotNull DataInputStream in) throws IOException {
        int typeId = in.readInt();
        switch (typeId) {
            case SimpleSegment.SIMPLE_SEGMENT_ID:
                return SimpleSegment.deserialize(in);
            case OperatorSegment.OPERATOR_SEGMENT_ID:
                return OperatorSegment.deserialize(in);
            case TemplatedSegment.TEMPLATED_SEGMENT_ID:
                return TemplatedSegment.deserialize(in);
            case DestructorSegment.DESTRUCTOR_SEGMENT_ID:
                return DestructorSegment.deserialize(in);
            case LiteralOperatorSegment.LITERAL_OPERATOR_SEGMENT_ID:
                return LiteralOperatorSegment.deserialize(in);
            case ConversionFunctionSegment.CONVERSION_FUNCTION_SEGMENT_ID:
                return ConversionFunctionSegment.deserialize(in);
            default:
                throw new UnsupportedOperationException("Cannot deserialize typeId " + typeId);
        }
    }

    /**
     * Holds the result of splitting the name into a templateless name and templateArguments. When
     * there is no templateArg, templateArguments is null.
     */
    public static class TemplateSplitResult {
        /**
         * Can be replaced through setName after construction.
         */
        private CPPName name;

        @Nullable
        private CPPTemplateArgument[] templateArguments;

        public TemplateSplitResult(
                CPPName name, @Nullable CPPTemplateArgument[] templateArguments) {
            this.name = name;
            this.templateArguments = templateArguments;
        }

        public CPPName getName() {
            return name;
        }

        public void setName(CPPName name) {
            this.name = name;
        }

        /**
         * Returns the held array as is. It is null when the name had no trailing templated
         * segment, and empty rather than null for a simple template id with no parsed arguments.
         */
        public CPPTemplateArgument[] getTemplateArguments() {
            return templateArguments;
        }
    }
}
