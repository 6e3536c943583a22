/*
 * Proposes candidate variable names from a C++ expression. suggest reduces a call, id expression,
 * qualified id, identifier or new expression to a name string and keeps only the part after the
 * last "::". getNamePieces then splits that name into camelCase or underscore words, drops leading
 * prefix words, and returns each trailing run of words as a candidate. When the name is
 * unqualified, the candidate equal to the whole name is replaced with an article-prefixed form,
 * and a "Result" variant is added. If no name can be found, the answer is "x".
 */
package com.huawei.ideacpp.psi.rename;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class CPPNameSuggester {
    /**
     * The order matters: prefixes are stripped in list order, each at most once, so an earlier
     * prefix can shield a later one.
     */
    private static List<String> prefixes = new ArrayList<String>() {{
        add("m");
        add("get");
        add("is");
        add("load");
        add("run");
    }};

    private static List<String> getNamePieces(String name, boolean isRisksClash) {
        // An all-caps name such as "FOO" gives ["FOO"] when there is no clash risk, and ["foo",
        // "aFOO"] when there is.
        if (name.matches("[A-Z]+")) {
            // all caps
            if (!isRisksClash) {
                return Collections.singletonList(name);
            }
            return Arrays.asList(name.toLowerCase(Locale.ROOT), getPrefix(name) + name);
        }

        // For example, "fooBar" with clash risk gives the pieces ["fooBar","bar"], and the result
        // is ["fooBarResult","aFooBar","bar"]. "getFooBar" loses "get", so no piece equals the
        // name and the result is just ["fooBar","bar"].
        if (isCamelCase(name)) {
            List<String> camelCasePieces = getCamelCasePieces(name);
            int originalIdx = camelCasePieces.indexOf(name);
            if (isRisksClash && originalIdx != -1) {
                camelCasePieces.set(originalIdx, generatePrefixedCamelcase(name));
                camelCasePieces.add(0, name + "Result");
            }
            return camelCasePieces;
        }

        List<String> sepPieces = getSepPieces(name);
        int originalIdx = sepPieces.indexOf(name);
        // For "foo_bar" the result is ["a_foo_bar","bar","foo_bar_result"]. The Ada-style name
        // "Foo_Bar" keeps its case, giving ["A_Foo_Bar","Bar","Foo_Bar_Result"] after
        // capitalising, and a single word such as "foo" gives ["a_foo","foo_result"].
        if (isRisksClash && originalIdx != -1) {
            boolean isAdaCase = name.matches("[A-Z][^_]*(_[A-Z][^_]*)+");
            sepPieces.set(originalIdx, generatePrefixedUnderscored(isAdaCase ? name : lcfirst(name)));
            sepPieces.add(name + (isAdaCase ? "_Result" : "_result"));
        }

        if (Character.isUpperCase(name.charAt(0))) {
            return ContainerUtil.map(sepPieces, CPPNameSuggester::ucfirst);
        }

        return sepPieces;
    }

    private static String generatePrefixedUnderscored(String name) {
        return getPrefix(name) + "_" + name;
    }

    private static String generatePrefixedCamelcase(String name) {
        String uppercasedRest = ucfirst(name);
        return getPrefix(name) + uppercasedRest;
    }

    private static String ucfirst(String name) {
        return name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }

    private static String lcfirst(String name) {
        return name.substring(0, 1).toLowerCase(Locale.ROOT) + name.substring(1);
    }

    @NotNull
    private static String getPrefix(String name) {
        // The article is "an" before a, e, i or o in either case; every other first character,
        // including u, gets "a".
        switch (name.substring(0, 1)) {
            case "a":
            case "A":
            case "e":
            case "E":
            case "i":
            case "I":
            case "o":
            case "O":
                return "an";
            default:
                return "a";
        }
    }


    private static boolean isCamelCase(String name) {
        // Matches optional m_, get_ and is_ prefixes, then a lowercase start, then at least one
        // uppercase run; a single lowercase word does not match.
        return name.matches("(m_)?(get_)?(is_)?[a-z]+([A-Z]+[a-z]*)+");
    }

    private static List<String> getCamelCasePieces(String cameName) {
        String name = cameName;
        for (String prefix : prefixes) {
            if (name.startsWith(prefix + "_")) {
                name = name.substring(prefix.length() + 1);
            }
        }

        // "foo".split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])") -> ["foo"]
        // "fooBar".split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])") -> ["foo", "Bar"]
        // "FooBar".split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])") -> ["Foo", "Bar"]
        // "addXYToList".split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])") -> ["add", "XY", "To", "List"]
        // "add2ToList".split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])") -> ["add2", "To", "List"]
        ArrayList<String> splits = ContainerUtil.newArrayList(name.split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])"));

        // Only the first word is tested, against each prefix in order. For example, "isGetFoo"
        // splits to ["is","Get","Foo"]; only "is" is removed, because "get" was already checked
        // before "is", which leaves ["Get","Foo"].
        for (String prefix : prefixes) {
            if (splits.isEmpty()) {
                break;
            }
            String sub = splits.get(0);
            if (sub.toLowerCase(Locale.ROOT).equals(prefix)) {
                splits.remove(0);
            }
        }


        List<List<String>> sublists = generateSublists(splits);
        return ContainerUtil.map(sublists, parts -> {
            String firstPart = parts.get(0);
            // A leading acronym is lowercased whole, so "addXYToList" yields "addXYToList",
            // "xyToList", "toList" and "list".
            if (firstPart.matches("[A-Z]+")) {
                firstPart = firstPart.toLowerCase(Locale.ENGLISH);
            } else {
                firstPart = lcfirst(firstPart);
            }
            return firstPart + StringUtil.join(parts.subList(1, parts.size()), "");
        });
    }

    private static List<String> getSepPieces(String sepName) {
        String name = sepName;
        for (String prefix : prefixes) {
            // Both the lowercase and capitalised forms of each prefix are trimmed once each, in
            // list order, so "m_get_foo" and "M_Get_foo" both become "foo".
            name = StringUtil.trimStart(name, prefix + "_");
            name = StringUtil.trimStart(name, ucfirst(prefix) + "_");
        }
        return processSplits(StringUtil.split(name, "_"));
    }

    private static List<String> processSplits(List<String> splits) {
        return ContainerUtil.map(generateSublists(splits), parts -> StringUtil.join(parts, "_"));
    }

    /**
     * The sublists are subList views over splits, so they share its elements instead of copying
     * them.
     */
    private static List<List<String>> generateSublists(List<String> splits) {
        // generate sublists
        // ["a", "b", "c"] ->
        // [["a", "b", "c"],
        //  ["b", "c"],
        //  ["c"]]
        ArrayList<List<String>> subs = new ArrayList<>();
        for (int i = 0; i < splits.size(); i++) {
            subs.add(splits.subList(i, splits.size()));
        }
        return subs;
    }

    public static List<String> suggest(PsiElement element) {
        if (element instanceof CPPCallExpression) {
            // A call is named after its callee expression.
            return suggest(((CPPCallExpression) element).getExpression());
        }

        if (element instanceof CPPIdExpression) {
            CPPName name = ((CPPIdExpression) element).getCPPName();
            if (name != null) {
                return suggestString(name.getSimpleName());
            }
        } else if (element instanceof CPPQualifiedId) {
            // A qualified id passes its full text along; suggestString then cuts off the
            // namespace.
            return suggestString(element.getText());
        } else if (element instanceof CPPIdentifier) {
            PsiElement parent = element.getParent();
            if (parent instanceof CPPIdExpression || parent instanceof CPPQualifiedId) {
                return suggest(parent);
            }

            // An identifier under a CPPMemberId is treated as qualified, so it gets no clash
            // variants.
            boolean isQualified = parent instanceof CPPMemberId;

            return getNamePieces(element.getText(), !isQualified);
        } else if (element instanceof CPPNewExpression) {
            CPPNewClause newClause = ((CPPNewExpression) element).getNewClause();
            if (newClause != null) {
                return suggestString(newClause.getText());
            }
        }


        // Reached both when no case matches and when an id name or new clause is null; the list is
        // mutable.
        return new ArrayList<>(Collections.singletonList("x"));
    }

    private static List<String> suggestString(String name) {
        // For example, "std::vector" gives ["vector"], with no clash variants, while a plain
        // "vector" gives ["a_vector","vector_result"].
        boolean isNamespaced = name.contains("::");
        String lastPart = name;
        if (isNamespaced) {
            String[] split = name.split("::");
            lastPart = split[split.length - 1];
        }

        return getNamePieces(lastPart, !isNamespaced);
    }
}
