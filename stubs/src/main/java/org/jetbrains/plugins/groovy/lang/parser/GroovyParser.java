// Stand-in for the Groovy plug-in's parser: the script is parsed by the served Groovy parser
// (org.codehaus.groovy, to the conversion phase), and the statements, method calls, argument lists,
// named arguments, literals, closures, assignments and property references of its syntax tree become PSI nodes over the lexer's
// tokens. A script the Groovy parser rejects gets an error element and no statements.
package org.jetbrains.plugins.groovy.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import org.codehaus.groovy.ast.expr.BinaryExpression;
import org.codehaus.groovy.ast.expr.ClosureExpression;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.GStringExpression;
import org.codehaus.groovy.ast.expr.MapEntryExpression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.NamedArgumentListExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.ast.expr.TupleExpression;
import org.codehaus.groovy.ast.stmt.BlockStatement;
import org.codehaus.groovy.ast.stmt.ExpressionStatement;
import org.codehaus.groovy.ast.stmt.Statement;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.control.Phases;
import org.codehaus.groovy.control.SourceUnit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GroovyParser implements PsiParser {
    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        Converter converter = new Converter(builder.getOriginalText().toString());
        CompilationUnit unit = new CompilationUnit();
        SourceUnit source = unit.addSource("script.groovy", converter.text);
        try {
            // This stub does not parse the builder's tokens itself, as the Groovy plug-in's parser
            // does, but compiles the whole text with the Groovy compiler up to the conversion
            // phase and then only lays nodes over the tokens at the offsets the compiler reports.
            unit.compile(Phases.CONVERSION);
            List<Region> statements = new ArrayList<>();
            for (Statement statement : source.getAST().getStatementBlock().getStatements()) {
                converter.add(statements, converter.statement(statement));
            }
            for (Region statement : statements) {
                emit(builder, statement);
            }
        } catch (CompilationFailedException e) {
            // A script the compiler rejects gets this single error at the start and no statement
            // nodes at all, unlike the Groovy plug-in's parser, which recovers from errors and
            // still builds the statements around them.
            builder.error(e.getMessage());
        }
        while (!builder.eof()) {
            builder.advanceLexer();
        }
        file.done(root);
        return builder.getTreeBuilt();
    }

    private static void emit(PsiBuilder builder, Region region) {
        while (!builder.eof() && builder.getCurrentOffset() + builder.getTokenText().length() <= region.start) {
            builder.advanceLexer();
        }
        PsiBuilder.Marker marker = builder.mark();
        for (Region child : region.children) {
            if (child.end <= region.end) {
                emit(builder, child);
            }
        }
        while (!builder.eof() && builder.getCurrentOffset() < region.end) {
            builder.advanceLexer();
        }
        marker.done(region.type);
    }

    private static final class Region {
        final int start;
        final int end;
        final IElementType type;
        final List<Region> children = new ArrayList<>();

        Region(int start, int end, IElementType type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }
    }

    private static final class Converter {
        final String text;
        final List<Integer> lineStarts = new ArrayList<>();

        Converter(String text) {
            this.text = text;
            lineStarts.add(0);
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n') {
                    lineStarts.add(i + 1);
                }
            }
        }

        void add(List<Region> regions, Region region) {
            if (region != null) {
                regions.add(region);
                regions.sort(Comparator.comparingInt(r -> r.start));
            }
        }

        int offset(int line, int column) {
            if (line < 1 || column < 1 || line > lineStarts.size()) {
                return -1;
            }
            return Math.min(lineStarts.get(line - 1) + column - 1, text.length());
        }

        Region region(org.codehaus.groovy.ast.ASTNode node, IElementType type) {
            int start = offset(node.getLineNumber(), node.getColumnNumber());
            int end = offset(node.getLastLineNumber(), node.getLastColumnNumber());
            return start < 0 || end < start ? null : new Region(start, end, type);
        }

        Region statement(Statement statement) {
            if (statement instanceof ExpressionStatement) {
                return expression(((ExpressionStatement) statement).getExpression());
            }
            // Statements other than expressions, such as loops or conditionals, become one
            // childless EXPRESSION node here, where the Groovy plug-in's parser gives each kind
            // its own element type and inner structure.
            return region(statement, GroovyElementTypes.EXPRESSION);
        }

        Region expression(Expression expression) {
            if (expression instanceof MethodCallExpression) {
                return methodCall((MethodCallExpression) expression);
            }
            if (expression instanceof ConstantExpression || expression instanceof GStringExpression) {
                return region(expression, GroovyElementTypes.LITERAL);
            }
            if (expression instanceof ClosureExpression) {
                Region closure = region(expression, GroovyElementTypes.CLOSABLE_BLOCK);
                Statement code = ((ClosureExpression) expression).getCode();
                List<Statement> statements = code instanceof BlockStatement
                        ? ((BlockStatement) code).getStatements() : List.of(code);
                for (Statement statement : statements) {
                    addTo(closure, statement(statement));
                }
                return closure;
            }
            if (expression instanceof MapEntryExpression) {
                MapEntryExpression entry = (MapEntryExpression) expression;
                Region named = region(entry, GroovyElementTypes.NAMED_ARGUMENT);
                addTo(named, region(entry.getKeyExpression(), GroovyElementTypes.ARGUMENT_LABEL));
                addTo(named, expression(entry.getValueExpression()));
                return named;
            }
            if (expression instanceof BinaryExpression
                    && "=".equals(((BinaryExpression) expression).getOperation().getText())) {
                Region assignment = region(expression, GroovyElementTypes.ASSIGNMENT_EXPRESSION);
                addTo(assignment, expression(((BinaryExpression) expression).getLeftExpression()));
                addTo(assignment, expression(((BinaryExpression) expression).getRightExpression()));
                return assignment;
            }
            if (expression instanceof PropertyExpression) {
                Region reference = region(expression, GroovyElementTypes.REFERENCE_EXPRESSION);
                addTo(reference, expression(((PropertyExpression) expression).getObjectExpression()));
                return reference;
            }
            // Every other expression, binary operators other than assignment included, becomes a
            // plain EXPRESSION node without children in this stub, while the Groovy plug-in's
            // parser builds a distinct element type for each kind of expression.
            return region(expression, GroovyElementTypes.EXPRESSION);
        }

        void addTo(Region parent, Region child) {
            if (parent != null) {
                add(parent.children, child);
            }
        }

        Region methodCall(MethodCallExpression call) {
            Region placed = region(call, GroovyElementTypes.METHOD_CALL);
            Region method = region(call.getMethod(), GroovyElementTypes.REFERENCE_EXPRESSION);
            if (placed == null || method == null) {
                return placed;
            }
            Region object = call.isImplicitThis() ? null : region(call.getObjectExpression(), GroovyElementTypes.EXPRESSION);
            Region invoked = new Region(object == null ? method.start : object.start, method.end,
                    GroovyElementTypes.REFERENCE_EXPRESSION);
            // a call at the head of a path (`project(':lib').projectDir`) is placed at its arguments: it starts at its
            // invoked expression
            Region region = invoked.start < placed.start
                    ? new Region(invoked.start, placed.end, GroovyElementTypes.METHOD_CALL) : placed;
            addTo(region, invoked);
            List<Region> arguments = new ArrayList<>();
            List<Region> closures = new ArrayList<>();
            for (Expression argument : arguments(call.getArguments())) {
                add(argument instanceof ClosureExpression ? closures : arguments, expression(argument));
            }
            Region whole = region(call.getArguments(), GroovyElementTypes.ARGUMENT_LIST);
            Region list = arguments.isEmpty() ? new Region(invoked.end, invoked.end, GroovyElementTypes.ARGUMENT_LIST)
                    : closures.isEmpty() && whole != null ? whole
                    : new Region(arguments.get(0).start, arguments.get(arguments.size() - 1).end,
                    GroovyElementTypes.ARGUMENT_LIST);
            list.children.addAll(arguments);
            addTo(region, list);
            closures.forEach(closure -> addTo(region, closure));
            return region;
        }

        List<Expression> arguments(Expression arguments) {
            List<Expression> result = new ArrayList<>();
            if (!(arguments instanceof TupleExpression)) {
                result.add(arguments);
                return result;
            }
            for (Expression argument : ((TupleExpression) arguments).getExpressions()) {
                if (argument instanceof NamedArgumentListExpression) {
                    result.addAll(((NamedArgumentListExpression) argument).getMapEntryExpressions());
                } else {
                    result.add(argument);
                }
            }
            return result;
        }
    }
}
