/*
 * Stand-in for the platform's go-to actions (Navigate > Class, Navigate > Symbol). No popup opens here: the pattern
 * is asked for with an input dialog (the start's input file fills it), kept in the project's user data as the popup
 * keeps it, and the contributors registered on the action's extension point name what matches it (a camel-hump
 * prefix or a part of the name, case ignored) and give its items in the project's files. Each item is printed with
 * its file and line, and the first is opened in an editor at its place, as choosing it in the popup does.
 */
package com.intellij.ide.actions;

import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.ide.util.gotoByName.ChooseByNamePopup;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.FindSymbolParameters;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class GotoActionBase extends AnAction {
    private final String extensionPoint;
    private final String title;

    protected GotoActionBase(String extensionPoint, String title) {
        this.extensionPoint = extensionPoint;
        this.title = title;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabledAndVisible(e.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        String pattern = Messages.showInputDialog(project, "Enter name:", title, null);
        if (project == null || pattern == null || pattern.isBlank()) {
            return;
        }
        project.putUserData(ChooseByNamePopup.CURRENT_SEARCH_PATTERN, pattern);
        List<NavigationItem> items = ReadAction.compute(() -> find(project, pattern.strip()));
        System.out.println(title + " '" + pattern + "': " + items.size() + " item(s)");
        for (NavigationItem item : items) {
            System.out.println("  " + ReadAction.compute(() -> describe(item)));
        }
        if (!items.isEmpty() && items.get(0) instanceof PsiElement) {
            PsiElement element = (PsiElement) items.get(0);
            VirtualFile file = ReadAction.compute(() -> element.getContainingFile().getVirtualFile());
            new OpenFileDescriptor(project, file, ReadAction.compute(element::getTextOffset)).navigate(true);
        } else if (!items.isEmpty()) {
            items.get(0).navigate(true);
        }
    }

    /** The items the search finds for the pattern. */
    protected List<NavigationItem> find(Project project, String pattern) {
        return contributed(extensionPoint, project, pattern);
    }

    /** The items the contributors registered on the extension point give for the pattern. */
    static List<NavigationItem> contributed(String extensionPoint, Project project, String pattern) {
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        CamelHumpMatcher matcher = new CamelHumpMatcher(pattern, false);
        String lower = pattern.toLowerCase(Locale.ROOT);
        List<NavigationItem> items = new ArrayList<>();
        for (Object extension : ApplicationManager.getApplication().getExtensionArea()
            .getExtensionPoint(extensionPoint).getExtensionList()) {
            ChooseByNameContributorEx contributor = (ChooseByNameContributorEx) extension;
            Set<String> names = new LinkedHashSet<>();
            contributor.processNames(name -> {
                if (matcher.prefixMatches(name) || name.toLowerCase(Locale.ROOT).contains(lower)) {
                    names.add(name);
                }
                return true;
            }, scope, null);
            for (String name : names) {
                contributor.processElementsWithName(name, item -> items.add(item),
                    new FindSymbolParameters(pattern, scope, null));
            }
        }
        return items;
    }

    private static String describe(NavigationItem item) {
        if (!(item instanceof PsiElement) || ((PsiElement) item).getContainingFile() == null) {
            String location = item.getPresentation() == null ? null : item.getPresentation().getLocationString();
            return item.getName() + (location == null ? "" : " " + location);
        }
        PsiElement element = (PsiElement) item;
        VirtualFile file = element.getContainingFile().getVirtualFile();
        Document document = file == null ? null : FileDocumentManager.getInstance().getDocument(file);
        int line = document == null ? 0 : document.getLineNumber(element.getTextOffset()) + 1;
        return item.getName() + " (" + element.getClass().getSimpleName().replace("Impl", "") + ") "
            + (file == null ? "" : file.getPath()) + ":" + line;
    }
}
