/* Stand-in for the EXAM server's Syntax: naming rules for the generated parameter-variant functions. */
package de.vw.exam.server.generator.subgenerator.api.util.syntax;

public final class Syntax {

	private Syntax() {
	}

	/** Identifier-safe form of a variant name: every character outside [A-Za-z0-9_] becomes '_'. */
	public static String getParameterVariantPythonName(String variantName) {
		return variantName == null ? "" : variantName.replaceAll("[^A-Za-z0-9_]", "_");
	}

	/** Name of the generated function of a variant, as the generated dispatcher looks it up. */
	public static String getParameterVariantOperationName(String variantName) {
		return "paramVariant_" + getParameterVariantPythonName(variantName);
	}
}
