/* Stand-in for the EXAM server's Statement: String.format templates of the generated Python statements and expressions. */
package de.vw.exam.server.generator.subgenerator.api.util.syntax;

import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;

/**
 * Templates carry no indentation. Block headers, RETURN and RAISE end with a newline, all others are one line without
 * it. SD templates receive guards and expressions escaped for a single-quoted literal and evaluate them at run time
 * against the SD variable dict localVars; AD templates receive ready Python code.
 */
public enum Statement {
	ATTRIBUTE_WITH_ARTIFICIAL_OPER_MODULE_AND_NAME_BY_ID("cTH.versionCtrl.getAttrModuleAndName('%s')"),
	ATTRIBUTE_WITH_ARTIFICIAL_OPER_NAME_BY_ID("cTH.versionCtrl.getAttrName('%s')"),
	CONVERT_TO_STR("str(%s)"),
	CREATE_CALLSTRING_METHOD("cTH.callOperation(%1$s.getInstance(), '%2$s', %3$s, localVars)"),
	CREATE_THREAD_CALLSTRING_METHOD(
			"tempLocalsDict['thread'] = interruptibleThread.InterruptibleThread(%1$s.getInstance(), '%2$s', %3$s, localVars)"),
	CREATE_THREAD_RESULT_CALLSTRING("thread.storeResults(%1$s.getInstance(), '%2$s', %3$s, localVars)"),
	DOCUMENT_STEP_IN_REPORT_CALL("cTH.createCommentSubTest('%s', %s, %s, %s)"),
	ELIF("elif %s:\n", "elif eval('%s', globals(), localVars):\n"),
	ELSE("else:\n"),
	FINALLY("finally:\n"),
	FOR_EACH("for localVars['%s'] in eval('%s', globals(), localVars):\n"),
	FOR_TO_STEP("for localVars['%s'] in cTH.forToStep(eval('%s', globals(), localVars), "
			+ "eval('%s', globals(), localVars), eval('%s', globals(), localVars)):\n"),
	IF("if %s:\n", "if eval('%s', globals(), localVars):\n"),
	IS_DEFAULT_DOCUMENT_STEP_IN_REPORT_OPERATION("def isDefaultDocumentStepInReport(): return %s"),
	LOCAL_VARIABLES_ACCESS("%s", "localVars['%s']"),
	RAISE("raise %s.%s('%s')\n"),
	RETURN("return %s\n"),
	TRY("try:\n"),
	VERSION_CREATE_ATTRIBUTE_MAPPING_CLASS_INSTANCE("cTH.versionCtrl.ArgInfo('%s', '%s', %d)"),
	VERSION_IMPORT_MYSELF_STATEMENT("import sys; %1$s = sys.modules[__name__]"),
	VERSION_IMPORT_STATEMENT("%1$s = cTH.versionCtrl.importModule('%1$s')"),
	VERSION_IMPORT_STATEMENT_TOLERATING_CYCLES(
			"_versionMapperMethods.append(lambda: globals().update({'%1$s': cTH.versionCtrl.importModule('%1$s')}))"),
	/** Versioned import now; if that fails, bound later through _versionMapperMethods. */
	VERSION_IMPORT_WITH_FALLBACK_STATEMENT("try: %1$s = cTH.versionCtrl.importModule('%1$s')\n"
			+ "except ImportError: _versionMapperMethods.append("
			+ "lambda: globals().update({'%1$s': cTH.versionCtrl.importModule('%1$s')}))"),
	VERSION_SHORTNAME_BY_ID("cTH.versionCtrl.getShortName('%s')"),
	WHILE("while %s:\n", "while eval('%s', globals(), localVars):\n");

	private final String formatStr;
	private final String sdFormatStr;

	Statement(String formatStr) {
		this(formatStr, formatStr);
	}

	Statement(String formatStr, String sdFormatStr) {
		this.formatStr = formatStr;
		this.sdFormatStr = sdFormatStr;
	}

	/** @param type AD, SD or null (diagram-independent); only SD differs */
	public String getFormatStr(ImplementationDiagramType type) {
		return type == ImplementationDiagramType.SD ? sdFormatStr : formatStr;
	}
}
