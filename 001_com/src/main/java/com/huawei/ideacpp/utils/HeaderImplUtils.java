/*
 * Pairs C and C++ headers with their source files by base name and extension within one directory,
 * and inserts member function definitions into classes or out of their bodies. addDeclWithOOB is
 * the entry point for adding a member function. Outside headers it puts the whole definition into
 * the class. In headers it adds only a declaration and lets addOOB place the body out of the
 * class. addOOB tries, in order, the file or namespace shared by the class's existing out-of-body
 * definitions, then the first counterpart file, then the spot right after the class.
 */
package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.stub.index.CPPOutOfBodyFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HeaderImplUtils {

	/**
	 * Keys and values are extensions without the dot, looked up case-sensitively. An extension
	 * with no key, such as "ipp", has no counterparts.
	 */
	private static HashMap<String, List<String>> matchingExtensions = new HashMap<>();
	
	static {
		// Maps a file extension to the extensions of its counterpart files
		matchingExtensions.put("h", Arrays.asList("c", "cpp", "cce"));
		matchingExtensions.put("c", Collections.singletonList("h"));
		matchingExtensions.put("hpp", Arrays.asList("cpp", "ipp", "cce"));
		matchingExtensions.put("cpp", Arrays.asList("hpp", "ipp"));
		matchingExtensions.put("cce", Collections.singletonList("cch"));
		matchingExtensions.put("cch", Collections.singletonList("cce"));
	}
	
	/**
	 * Header files only; any other file type yields an empty list.
	 */
	@NotNull
	public static List<PsiFile> getImplementationFiles(VirtualFile file, Project project) {
		FileType fileType = file.getFileType();
		if (!CPPFile.isHeaderFile(fileType)) {
			return Collections.emptyList();
		}
		
		return getMatchingFiles(file, project);
	}
	
	/**
	 * The same table lookup from the source side: for foo.cpp it returns whichever of foo.hpp and
	 * foo.ipp exist.
	 */
	@NotNull
	public static List<PsiFile> getHeaderFiles(VirtualFile file, Project project) {
		FileType fileType = file.getFileType();
		if (CPPFile.isHeaderFile(fileType)) {
			return Collections.emptyList();
		}
		
		return getMatchingFiles(file, project);
	}

	@NotNull
	public static List<PsiFile> getMatchingFiles(VirtualFile file, Project project) {
		List<String> extensions = getExtensions(file);
		if (extensions.isEmpty()) {
			return Collections.emptyList();
		}

		String nameWithoutExtension = file.getNameWithoutExtension();
		VirtualFile parentDirectory = file.getParent();

		PsiManager psiManager = PsiManager.getInstance(project);
		// The result keeps the table's order, and addOOB uses the first entry. For foo.h the
		// candidates are foo.c, then foo.cpp, then foo.cce. Names with no file on disk, or with no
		// PSI file, are dropped.
		return extensions
				.stream()
				.map(ext -> nameWithoutExtension + "." + ext)
				.map(parentDirectory::findChild)
				.filter(Objects::nonNull)
				.map(psiManager::findFile)
				.filter(Objects::nonNull)
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	private static List<String> getExtensions(VirtualFile file) {
		String extension = file.getExtension();
		return matchingExtensions.getOrDefault(extension, Collections.emptyList());
	}
	
	/**
	 * Queries the out-of-body definition index with the struct's namespace-qualified name. Returns
	 * null when no definitions are indexed, or when their parents only meet at a directory,
	 * meaning the definitions lie in different files.
	 */
	@Nullable
	public static PsiElement getCommonOOBParent(CPPStructSpecifier structSpecifier) {
		String structFQN = structSpecifier.getNamespace().concat(structSpecifier.getCPPName()).getSimpleName();
		
		Collection<CPPFunctionDefinition> oobDefinitions = CPPOutOfBodyFunctionDefinitionIndex
				.getInstance()
				.get(structFQN, structSpecifier.getProject(), GlobalSearchScope.allScope(structSpecifier.getProject()));
		
		PsiElement commonParent = null;
		for (CPPFunctionDefinition oobDefinition : oobDefinitions) {
			PsiElement oobParent = oobDefinition.getParent();
			// The first definition's parent seeds the candidate. Each later parent that is not
			// equivalent widens it to the nearest common ancestor.
			if (commonParent == null) {
				commonParent = oobParent;
				continue;
			}
			
			if (!PsiEquivalenceUtil.areElementsEquivalent(commonParent, oobParent)) {
				PsiElement maybeCommonParent = PsiTreeUtil.findCommonParent(commonParent, oobParent);
				if (maybeCommonParent == null || maybeCommonParent instanceof PsiDirectory) {
					return null;
				}
				
				commonParent = maybeCommonParent;
			}
		}
		
		return commonParent;
	}
	
	/**
	 * Descends through non-flat namespaces whose name starts the struct name, stripping that part
	 * each time. For struct a::b::S in a file holding namespace a { namespace b { } }, it ends in
	 * b with only S left. The result is retText, then the remaining name, then "::" when
	 * isWithSuffix is set, then fnText. Returns the inserted element, or null if the text does not
	 * parse as a function definition.
	 */
	@Nullable
	public static PsiElement addInFile(boolean isWithSuffix, PsiFile file, CPPRootName fullStructName, String retText, String fnText) {
		CPPName prefixName = fullStructName;
		PsiElement node = file;
		// Stops while one name component remains, so the struct's own name is always kept in the
		// prefix. Also stops when no child namespace matches.
		while (prefixName.size() > 1) {
			boolean isFound = false;
			for (PsiElement child : node.getChildren()) {
				if (child instanceof CPPNamespaceDefinition && !((CPPNamespaceDefinition)child).isFlat()) {
					CPPName maybeNewPrefix = prefixName.removeStart(((CPPNamespaceDefinition)child).getCPPName());
					if (maybeNewPrefix != null) {
						prefixName = maybeNewPrefix;
						node = child;
						isFound = true;
					}
				}
			}
			
			if (!isFound) {
				break;
			}
		}
		
		String prefix = prefixName.getSimpleName() + (isWithSuffix ? "::" : "");
		CPPFunctionDefinition fnDefinition = CPPElementFactory.produceTopLevel(
				file, 
				retText + prefix + fnText, 
				CPPFunctionDefinition.class);
		if (fnDefinition == null) {
			return null;
		}
		
		// Inside a namespace the definition goes before its last child rather than being appended
		// after it.
		if (node instanceof CPPNamespaceDefinition) {
			return node.addBefore(fnDefinition, node.getLastChild());
		} else {
			return node.add(fnDefinition);
		}
	}
	
	
	/**
	 * The pieces are joined without separators, so declSpecs must end with a space. With "void ",
	 * "f()" and "{}", a class in a source file gets "void f() {}". A class in a header gets "void
	 * f();" plus an out-of-body "void S::f() {}".
	 */
	public static void addDeclWithOOB(CPPStructSpecifier structSpecifier, String declSpecs, String decl, String body) {
		if (!CPPFile.isHeaderFile(structSpecifier.getContainingFile().getFileType())) {
			CPPFunctionDefinition fnDefinition = CPPElementFactory.produceClassLevel(
					structSpecifier, 
					declSpecs + decl + " " + body, 
					CPPFunctionDefinition.class
			);
			if (fnDefinition == null) {
				return;
			}
			
			structSpecifier.addAsPublic(fnDefinition);
			return;
		}

		CPPStructDeclaration structDeclaration = CPPElementFactory.produceClassLevel(
				structSpecifier,
				declSpecs + decl + ";",
				CPPStructDeclaration.class
		);
		
		structSpecifier.addAsPublic(structDeclaration);

		addOOB(structSpecifier, declSpecs, decl, body);
	}
	
	public static void addOOB(CPPStructSpecifier structSpecifier, String declSpecs, String decl, String body) {
		CPPRootName fullStructName = structSpecifier.getNamespace().concat(structSpecifier.getCPPName());
		PsiElement commonOOBParent = getCommonOOBParent(structSpecifier);
		if (commonOOBParent instanceof PsiFile || commonOOBParent instanceof CPPNamespaceDefinition) {
			String prefix = "";
			if (commonOOBParent instanceof PsiFile) {
				prefix = fullStructName.getSimpleName();
			} else {
				// The prefix is the struct name relative to the enclosing namespace. When the
				// namespace name does not start the struct name, a leading "::" qualifies it from
				// the global scope instead.
				CPPName oobPrefix = fullStructName.removeStart(((CPPNamespaceDefinition)commonOOBParent).getCPPName());
				prefix = oobPrefix == null ? "::" + fullStructName.getSimpleName() : oobPrefix.getSimpleName();
			}

			CPPFunctionDefinition fnDefinition = CPPElementFactory.produceTopLevel(
					commonOOBParent,
					declSpecs + prefix + "::" + decl + " " + body,
					CPPFunctionDefinition.class);

			if (commonOOBParent instanceof CPPNamespaceDefinition) {
				commonOOBParent.addBefore(fnDefinition, commonOOBParent.getLastChild());
			} else {
				commonOOBParent.add(fnDefinition);
			}
			return;
		}

		List<PsiFile> matchingFiles = getMatchingFiles(
				structSpecifier.getContainingFile().getVirtualFile(),
				structSpecifier.getProject()
		);
		
		// No shared parent was found, so the body goes into the first counterpart file, nested
		// into any matching namespaces there.
		if (matchingFiles.size() > 0) {
			PsiFile file = matchingFiles.get(0);
			addInFile(true, file, fullStructName, declSpecs, decl + " " + body);
			return;
		}

		CPPFunctionDefinition fnDefinition = CPPElementFactory.produceTopLevel(
				structSpecifier,
				declSpecs + fullStructName.getSimpleName() + "::" + decl + " " + body,
				CPPFunctionDefinition.class);

		addOOBAfterStructSpecifier(structSpecifier, fnDefinition);
	}

	/**
	 * Climbs to the ancestor that sits directly under the nearest namespace or CPP file and
	 * inserts the definition after it. If neither kind of element encloses the struct, nothing is
	 * inserted.
	 */
	private static void addOOBAfterStructSpecifier(PsiElement psiElement, CPPFunctionDefinition fnDefinition) {
		PsiElement parent = psiElement;
		PsiElement lastNonFileChild = psiElement;
		while (!(parent == null || parent instanceof CPPNamespaceDefinition || parent instanceof CPPFile)) {
			lastNonFileChild = parent;
			parent = parent.getParent();
		}

		if (parent == null) {
			return;
		}

		parent.addAfter(fnDefinition, lastNonFileChild);
	}
}
