/*
 * Represents a type that is not yet fixed, such as an uninstantiated template parameter,
 * identified by its PSI element. During matching it binds itself to the first type it meets in the
 * shared deduction map and requires exact agreement afterwards. instantiate then replaces it with
 * its binding.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Map;

/**
 * Type is generic. It can be anything - e.g. uninitialized template type parameter
 */
public class GenericType extends CPPType {
	PsiElement element;

	public GenericType(PsiElement element) {
		this.element = element;
	}

	@Override
	public boolean is(CPPType other) {
		if (!(other instanceof GenericType)) {
			return false;
		}
		GenericType otherType = (GenericType) other;
		PsiManager manager = PsiManager.getInstance(otherType.element.getProject());
		return manager.areElementsEquivalent(otherType.element, element);
	}

	@Override
	public boolean match(CPPType other, Map<PsiElement, CPPType> deducedTypes) {
		// For f(T, T) called with (int, int), the first call stores T to int and returns true. The
		// second finds int and succeeds only because int isExactly int.
		CPPType type = deducedTypes.get(element);
		if (type != null) {
			return type.isExactly(other);
		} else {
			deducedTypes.put(element, other);
			return true;
		}
	}

	@Override
	public CPPType instantiate(Map<PsiElement, CPPType> typeArguments) {
		// Both a missing key and a key mapped to null leave this generic type unchanged.
		CPPType type = typeArguments.getOrDefault(element, this);
		return type == null ? this : type;
	}

	@Override
	public String toString() {
		// Elements without a CPP name are displayed as "?".
		if (!(element instanceof CPPNamedElement)) {
			return "?";
		} else if (((CPPNamedElement) element).getCPPName() == null) {
			return "?";
		}
		CPPName cppName = ((CPPNamedElement) element).getCPPName();
		if (cppName == null) {
			throw new IllegalStateException("Failed as the cppName is null.");
		}
		return cppName.getSimpleName();
	}
}
