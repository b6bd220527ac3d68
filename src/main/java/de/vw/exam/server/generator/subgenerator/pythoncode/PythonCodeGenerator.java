/*
 * Generates Python code files for model elements and hands them to a result collector, as an EJB
 * sub-generator. Change-log entries are dispatched by change kind to create, modify or delete
 * processors, which receive the mission collector. Missions are then processed by loading the
 * element for the action's scope and either deleting its generated code or generating it for an
 * attachment, an unversioned element or a versioned element. Rebuild-all walks the ids supplied by
 * the action's code generator and calls back through the container-managed business object, so
 * each element runs in a new transaction, and it retries elements that fail on optimistic locking.
 * Each file is assembled as header, then the imports collected during generation, then the
 * generated body.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorSubject;
import de.vw.exam.server.bo.modelling.modelapi.api.local.GeneratorModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.ModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.VersionConfigAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.modeldoc.XmAttachmentPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmSharedReadonlyBlobPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.IdSubGenerator;
import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.base.api.AbortException;
import de.vw.exam.server.generator.base.api.StandardSubGeneratorId;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.AbstractSubGenerator;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.GenericUsedException;
import de.vw.exam.server.generator.subgenerator.api.IGenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.generator.subgenerator.api.ISubGenerator;
import de.vw.exam.server.generator.subgenerator.api.util.GeneratorSubject;
import de.vw.exam.server.generator.subgenerator.api.util.ImportInfo;
import de.vw.exam.server.generator.subgenerator.api.util.OptimisticLockingUtil;
import de.vw.exam.server.generator.subgenerator.api.util.UntypedGeneratorSubject;
import de.vw.exam.server.generator.subgenerator.api.util.syntax.Statement;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.CodeGenerationActionMetadata;
import de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata.ICodeGenerator;
import de.vw.exam.server.generator.subgenerator.pythoncode.changeprocessing.ChangeLogCreateProcessor;
import de.vw.exam.server.generator.subgenerator.pythoncode.changeprocessing.ChangeLogDeleteProcessor;
import de.vw.exam.server.generator.subgenerator.pythoncode.changeprocessing.ChangeLogModifyProcessor;
import de.vw.exam.server.generator.subgenerator.pythoncode.util.LogCode;
import de.vw.exam.server.shared.common.annotation.ExamInterceptors;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.em.CreateCurrentEntityManagerInterceptor;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;
import de.vw.exam.server.shared.modelapi.util.SpecialElementIdGetter;
import de.vw.exam.shared.common.gc.util.GeneratorCommonConventions;
import de.vw.exam.shared.common.python.WORDS;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.Local;
import javax.ejb.LocalBean;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import org.eclipse.jdt.annotation.Checks;

/**
 * Implementation of sub-generator for python code.
 */
@Stateless
@Local(ISubGenerator.class)
@LocalBean
@EJB(name = PythonCodeGenerator.GLOBAL_JNDI_NAME, beanInterface = ISubGenerator.class)
public class PythonCodeGenerator extends AbstractSubGenerator {

	/**
	 * Used both in the class-level EJB declaration and as the value returned by getGlobalJNDIName.
	 */
	public static final String GLOBAL_JNDI_NAME = "java:global/exam/SubGenerator/PythonCodeGenerator";
	/**
	 * Tags every createOrUpdateCode and deleteCode call made here as output of this sub-generator,
	 * and is returned by getId.
	 */
	public static final short SUBGEN_ID = StandardSubGeneratorId.PYTHON_CODE_GENERATOR.getShortValue();

	private static final ExamLogger LOGGER = ExamLogger.getLogger(PythonCodeGenerator.class);

	/**
	 * The three injected APIs are read only through the getters below, which wrap them in
	 * Checks.requireNonNull so a missing injection fails at first use rather than later.
	 */
	@EJB(lookup = "java:global/exam/ModelAPILocal")
	private ModelAPILocal modelAPI;

	@EJB(lookup = "java:global/exam/GeneratorModelAPILocal")
	private GeneratorModelAPILocal generatorModelAPI;

	@EJB(lookup = "java:global/exam/VersionConfigAPILocal")
	private VersionConfigAPILocal versionConfigAPI;

	/**
	 * Used to get the business object of this bean, so that calls go through the container and
	 * their REQUIRES_NEW attribute takes effect; a plain call on this would run inside the
	 * caller's transaction.
	 */
	@Resource
	private SessionContext sessionContext;


	/**
	 * The identity getters return constants and need no transaction, hence NOT_SUPPORTED.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public short getId() {
		return SUBGEN_ID;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getName() {
		// The simple class name also feeds the context description built in rebuildAll.
		return getClass().getSimpleName();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getGlobalJNDIName() {
		return GLOBAL_JNDI_NAME;
	}

	@Override
	public void processChangeLogEntry(final XmChangeLogEntryPO changeLogEntry, final IMissionCollector missionCollector) {

		// Each change kind gets a fresh processor built from the three APIs, the entry and the
		// mission collector; the processor does all further work for that entry.
		switch (changeLogEntry.getChangeKind()) {
			case CREATE: {
				ChangeLogCreateProcessor changeLogCreateProcessor = new ChangeLogCreateProcessor(getModelAPI(), getVersionConfigAPI(),
						getGeneratorModelAPI(), changeLogEntry, missionCollector);
				changeLogCreateProcessor.processChangeLogEntry();
				break;
			}
			case MODIFY: {
				ChangeLogModifyProcessor changeLogModifyProcessor = new ChangeLogModifyProcessor(getModelAPI(), getVersionConfigAPI(),
						getGeneratorModelAPI(), changeLogEntry, missionCollector);
				changeLogModifyProcessor.processChangeLogEntry();
				break;
			}
			case DELETE: {
				ChangeLogDeleteProcessor changeLogDeleteProcessor = new ChangeLogDeleteProcessor(getModelAPI(), getVersionConfigAPI(),
						getGeneratorModelAPI(), changeLogEntry, missionCollector);
				changeLogDeleteProcessor.processChangeLogEntry();
				break;
			}
			default:
				// Any other change kind aborts the entry with an exception naming the kind's
				// literal.
				throw new RuntimeException(String.format("unknown change kind %s", changeLogEntry.getChangeKind().getLiteral()));
		}

	}

	@Override
	public void processMission(final XmMissionPO mission, final IGenerationResultCollector generationResultCollector) throws AbortActionException {
		// The mission's action id is decoded into action metadata, which supplies both the action
		// scope and the Python code generator used below.
		CodeGenerationActionMetadata codeGenerationActionMetadata = CodeGenerationActionMetadata.fromActionId(mission.getActionId());

		IElement element = null;

		XmActionScope actionScope = codeGenerationActionMetadata.getActionScope();
		switch (actionScope) {
			case ELEMENT_VERSION: {
				// In element-version scope the element is looked up by its exact element, branch
				// and version triple, with no kind filter.
				IdObjBranchVersion idObjBranchVersion = new IdObjBranchVersion(mission.getElementId(), mission.getBranchId(), mission.getVersionId());
				element = getVersionConfigAPI().findElementByIdVersion(CallerContext.getSessionIdWithModel(), idObjBranchVersion, null, true);
				if (element != null) {
					// Logging happens only on a hit; a null element falls through to the deletion
					// branch below.
					LOGGER.debug(LogCode.DBG, "Creating/Updating code for %s with ElementId = %d, BranchId = %d, VersionId = %d.",
							element.getElementKind().getName(), IdUtil.asPO(mission.getElementId()), IdUtil.asPO(mission.getBranchId()),
							IdUtil.asPO(mission.getVersionId()));
				}
				break;
			}
			case VERSION_PICKER:
			case VERSION_CONFIG: {
				// Picker and configuration scopes look the element up by element id alone; the map
				// is keyed by the PO id, so the same id is used to read the result.
				Map<Long, IElement> elements = getModelAPI().findElementsById(IdUtil.asPOSet0(mission.getElementId()), null,
						true);
				element = elements.get(IdUtil.asPO(mission.getElementId()));
				if (element != null) {
					LOGGER.debug(LogCode.DBG, "Creating/Updating code for %s with ElementId = %d in %s with Id %d.",
							element.getElementKind().getName(), IdUtil.asPO(mission.getElementId()), actionScope.toString(),
							IdUtil.asPO(mission.getConfigOrPickerId()));
				}
				break;
			}
			default:
				// Any other scope cannot be processed and fails the mission.
				throw new IllegalStateException("Unsupported ActionScope");
		}

		// Code is deleted when the element is gone, or when it has no version and its kind is not
		// unversioned; for example a found element of a versioned kind without a version loses its
		// code, while an unversioned kind without a version still gets generated.
		if (element == null || (!element.hasVersion() && !ElementKindUtil.ELEMENT_UNVERSIONED.contains(element.getElementKind()))) {
			LOGGER.debug(LogCode.DBG, "Deleting code of ElementId = %d in %s with Id %d.", IdUtil.asPO(mission.getElementId()),
					actionScope.toString(), IdUtil.asPO(mission.getConfigOrPickerId()));
			deleteCodeMeta(mission, generationResultCollector, actionScope);
		} else {

			try {
				// Attachment kinds are tested first; only kinds in ATTACHMENTS_TO_GENERATE_CODE
				// produce a file, and any other attachment leaves existing output untouched.
				if (ElementKindUtil.ATTACHMENT_KINDS.contains(element.getElementKind())) {
					if (ElementKindUtil.ATTACHMENTS_TO_GENERATE_CODE.contains(element.getElementKind())) {
						generateCodeForAttachment(element, generationResultCollector);
					}
				} else if (ElementKindUtil.ELEMENT_UNVERSIONED.contains(element.getElementKind())) {
					// The picker id is passed only in VERSION_PICKER scope; configuration scope
					// passes null. The method is called directly on this instance here, so it runs
					// in the current transaction.
					Long versionPickerId = actionScope == XmActionScope.VERSION_PICKER ? IdUtil.asPO(mission.getConfigOrPickerId()) : null;
					generateCodeForUnversionedElement(CallerContext.getSessionIdWithModel(), codeGenerationActionMetadata, element, versionPickerId,
							generationResultCollector);
				} else {
					Long versionPickerId = codeGenerationActionMetadata.getActionScope() == XmActionScope.VERSION_PICKER
							? IdUtil.asPO(mission.getConfigOrPickerId()) : null;
					generateCodeForElement(codeGenerationActionMetadata, element, versionPickerId, generationResultCollector);
				}
			} catch(AbortActionException e) {
				// On abort, output already stored for this mission's action and subject is deleted
				// before the exception is rethrown, so no partial or outdated file remains.
				generationResultCollector.deleteCode(CallerContext.getSessionIdWithModel(), SUBGEN_ID, mission.getActionId(), new UntypedGeneratorSubject(mission));
				throw e;
			}
		}

	}

	@Override
	public IGeneratorActionMetadata[] getAllActionMetadata() {
		// Every constant of the metadata enum is an action of this sub-generator.
		return CodeGenerationActionMetadata.values();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public IProblemMetadata[] getAllProblemMetadata() {
		return CodeGenerationActionMetadata.getAllProblemMetadata();
	}

	@Override
	public void rebuildAll(final IdSubGenerator rebuildAllTask) throws AbortException {
		// Delegates to the base class implementation.
		rebuildAllImpl(rebuildAllTask);
	}

	/**
	 * Called through the business object of this bean so that each element is generated in its own transaction.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	@ExamInterceptors({ CreateCurrentEntityManagerInterceptor.class })
	public void rebuildAllForCodeGenerationActionMetadata(final String sessionId, final String contextDescription,
			final CodeGenerationActionMetadata codeGenerationActionMetadata, final IdObjBranchVersion idOfelementToGenerateFor,
			final GenerationResultCollector generationResultCollector) {

		// Attachments are looked up only among the kinds that generate code; when isOwnerValid
		// rejects the result, the element is skipped with no output.
		if (codeGenerationActionMetadata == CodeGenerationActionMetadata.ATTACHMENT) {
			IElement xmAttachment = getVersionConfigAPI().findElementByIdVersion(sessionId, idOfelementToGenerateFor,
					ElementKindUtil.ATTACHMENTS_TO_GENERATE_CODE, true);
			if (!isOwnerValid(xmAttachment, codeGenerationActionMetadata)) {
				return;
			}
			LOGGER.debug(LogCode.DBG, "Generating Code for %s with ID %d from Model %s",
					codeGenerationActionMetadata.name(), IdUtilElement.asPO(xmAttachment), CallerContext.getCurrentModelName());

			generateCodeForAttachment(xmAttachment, generationResultCollector);

		} else {
			// Other actions look the element up without a kind filter and go through the same
			// owner check.
			IElement xmElement = getVersionConfigAPI().findElementByIdVersion(sessionId, idOfelementToGenerateFor, null, true);
			if (!isOwnerValid(xmElement, codeGenerationActionMetadata)) {
				return;
			}
			LOGGER.debug(LogCode.DBG, "Generating Code for %s with ID %d from Model %s",
					codeGenerationActionMetadata.name(), IdUtilElement.asPO(xmElement), CallerContext.getCurrentModelName());

			try {
				Long versionPickerId = null;
				// In picker scope the picker id comes from the caller context: if it holds two ids
				// the non-versioned picker's id is removed, and exactly one must remain, e.g. {7,
				// non-versioned id} becomes {7}, while {7, 9} fails.
				if (codeGenerationActionMetadata.getActionScope() == XmActionScope.VERSION_PICKER) {
					Collection<Long> currentPickerIDs = CallerContext.getCurrentPickerIDs();
					if (currentPickerIDs.size() == 2) {
						currentPickerIDs.remove(SpecialElementIdGetter.getNonVersionedPickerId(getModelAPI()));
					}
					if (currentPickerIDs.size() != 1) {
						throw new IllegalStateException("Internal Error: Unexpected number of Pickers in CallerContext:" + currentPickerIDs.toString());
					}
					versionPickerId = currentPickerIDs.iterator().next();
				}

				generateCodeForElement(codeGenerationActionMetadata, xmElement, versionPickerId, generationResultCollector);
			} catch (AbortActionException e) {
				// silently skip this element
			} catch (Throwable e) {
				// Any other failure is logged with the element id and context, then rethrown so
				// this new transaction rolls back and the rebuild loop receives it in its
				// EJBException handler.
				LOGGER.error(LogCode.ERR_REBUILD_ALL_ERROR_AT_ELEMENT, e,
						"Error seen at RebuildAll for Element %d when doing RebuildAll for %s",
						IdUtilElement.asPO(xmElement), contextDescription);
				throw e;
			}
		}
	}

	/**
	 * Generates the file for an Element of an unversioned Kind (e.g. a picker or configuration) and hands it to
	 * the result collector, in a new transaction.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	@ExamInterceptors({ CreateCurrentEntityManagerInterceptor.class })
	public void generateCodeForUnversionedElement(final String sessionId,
			final CodeGenerationActionMetadata codeGenerationActionMetadata, final IElement element, final Long versionPickerId,
			final IGenerationResultCollector generationResultCollector) throws AbortActionException {

		// Runs in its own transaction when called through the business object, as in rebuildAll;
		// the file name depends on the action scope and the optional picker id.
		ICodeGenerator pythonCodeGenerator = codeGenerationActionMetadata.getPythonCodeGenerator();

		String fileName = pythonCodeGenerator.getFileName(element, codeGenerationActionMetadata.getActionScope(), versionPickerId);

		String fileContent = generateFileContent(element, pythonCodeGenerator, fileName);
		// The subject uses the element's PO id in both id positions, together with its kind.
		IGeneratorSubject generatorSubject = new GeneratorSubject(element.getPOId(), element.getPOId(), element.getElementKind());
		generationResultCollector.createOrUpdateCode(sessionId, SUBGEN_ID, codeGenerationActionMetadata.getActionId(), generatorSubject, fileName, fileContent);
	}

	@Override
	protected void rebuildAll(final AbstractSubGenerator.RebuildAllAction rebuildAllAction) throws AbortException {
		// Rebuild actions of this sub-generator carry CodeGenerationActionMetadata, so the cast
		// holds for them.
		final CodeGenerationActionMetadata codeGenerationActionMetadata = (CodeGenerationActionMetadata)rebuildAllAction.getActionMetadata();
		// One collector is shared by every element generated in this rebuild.
		GenerationResultCollector generationResultCollector = new GenerationResultCollector(getGeneratorModelAPI());

		// Here the picker id is set only for ELEMENT_VERSION scope and is passed to the code
		// generator to choose the elements.
		Long pickerID = (rebuildAllAction.getActionMetadata().getActionScope() == XmActionScope.ELEMENT_VERSION
				? IdUtil.asPO(rebuildAllAction.getConfigOrPickerId()) : null);

		final List<IdObjBranchVersion> idsOfAllElementsToGenerateFor = codeGenerationActionMetadata.getPythonCodeGenerator()
				.getAllElementsToGenerateFor(pickerID);
		
		// A null list means the unversioned picker or configuration element itself is generated;
		// an empty list simply generates nothing in the loop below.
		if (idsOfAllElementsToGenerateFor == null) {
			// no element list: generate for the unversioned picker or configuration element itself
			final IElement pickerOrConfig = this.getModelAPI().getElementById(IdUtil.asPO(rebuildAllAction.getConfigOrPickerId()), ElementKindUtil.ELEMENT_UNVERSIONED, true);

			try {
				// The id is recomputed for the file call: now it is set only in VERSION_PICKER
				// scope.
				pickerID = (rebuildAllAction.getActionMetadata().getActionScope() == XmActionScope.VERSION_PICKER
						? IdUtil.asPO(rebuildAllAction.getConfigOrPickerId()) : null);
				this.sessionContext.getBusinessObject(this.getClass())
						.generateCodeForUnversionedElement(CallerContext.getSessionIdWithModel(), codeGenerationActionMetadata, pickerOrConfig, pickerID, generationResultCollector);
			} catch (AbortActionException e) {
				// silently skip
			}
			
			return;
		}

		// An index loop is used instead of an iterator so a failed element can be retried by
		// stepping the index back.
		for (int i = 0; i < idsOfAllElementsToGenerateFor.size(); i++) {
			// Checking before each element lets a cancelled rebuild stop between elements, never
			// in the middle of one.
			rebuildAllAction.checkAborted();
			final IdObjBranchVersion idOfElementToGenerateFor = idsOfAllElementsToGenerateFor.get(i);
			try {
				// The current model name must be set in the caller context; it goes into the
				// context description used in error logs.
				final String modelName = Checks.requireNonNull(CallerContext.getCurrentModelName());
				String contextDescription = rebuildAllAction.getContextDescription(modelName, getName());

				this.sessionContext.getBusinessObject(this.getClass()).rebuildAllForCodeGenerationActionMetadata(
						CallerContext.getSessionIdWithModel(), contextDescription, codeGenerationActionMetadata, idOfElementToGenerateFor,
						generationResultCollector);

			} catch (EJBException e) {
				// A failure caused by optimistic locking means the element was modified
				// concurrently and is retried; any other EJBException ends the rebuild.
				if (OptimisticLockingUtil.isCausedByOptimisticLock(e)) {
					// concurrent modification of this element: retry it
					LOGGER.warn(LogCode.ERR_REBUILD_ALL_CONCURRENT_ACCESS,
							"Retrying to rebuild element due to concurrent access. Element: " + idOfElementToGenerateFor.toString() + "; Action: "
									+ rebuildAllAction.getActionMetadata().getHeading() + " [" + rebuildAllAction.getActionMetadata().getActionScope().getName() + "]; ");

					// Undoes the coming increment so the same element runs again, e.g. a failure
					// at i = 3 sets i to 2 and the loop returns to 3.
					i--;
				} else {
					throw e;
				}
			}
		}

	}

	protected ModelAPILocal getModelAPI() {
		return Checks.requireNonNull(modelAPI);
	}

	protected GeneratorModelAPILocal getGeneratorModelAPI() {
		return Checks.requireNonNull(generatorModelAPI);
	}

	protected VersionConfigAPILocal getVersionConfigAPI() {
		return Checks.requireNonNull(versionConfigAPI);
	}

	/**
	 * Writes the file for a versioned element: kind check, rejection of generic versions, file
	 * name, content, then subject and collector.
	 */
	private void generateCodeForElement(final CodeGenerationActionMetadata codeGenerationActionMetadata, final IElement element,
			final Long versionPickerId, final IGenerationResultCollector generationResultCollector) throws AbortActionException {

		ICodeGenerator pythonCodeGenerator = codeGenerationActionMetadata.getPythonCodeGenerator();
		// Kinds the action's generator does not handle are skipped with no output and no error.
		if (!pythonCodeGenerator.isValidElementKind(element.getElementKind())) {
			return;
		}

		XmElementVersionPO elementVersion = element.getVersion();
		// A generic version stops generation with GenericUsedException, which propagates to the
		// caller.
		if (elementVersion.isGeneric()) {
			// cannot handle generic versions during source code generation.
			throw new GenericUsedException();
		}

		String fileName = pythonCodeGenerator.getFileName(element, codeGenerationActionMetadata.getActionScope(), versionPickerId);

		String fileContent = generateFileContent(element, pythonCodeGenerator, fileName);
		// Unlike the unversioned path, the subject is derived from the element version through the
		// model API and the action metadata.
		IGeneratorSubject generatorSubject = GeneratorSubject.createGeneratorSubject(getModelAPI(), codeGenerationActionMetadata, elementVersion);
		generationResultCollector.createOrUpdateCode(CallerContext.getSessionIdWithModel(), SUBGEN_ID, codeGenerationActionMetadata.getActionId(),
				generatorSubject, fileName, fileContent);
	}

	private String generateFileContent(final IElement element, final ICodeGenerator pythonCodeGenerator, final String fileName)
			throws AbortActionException {
		// Initial capacity of 64 KiB avoids repeated growth for typical file sizes; the body
		// builder below uses the same size.
		final StringBuilder fileContent = new StringBuilder(64 * 1024);

		// The encoding header and schema comment are written only for .py files; other files hold
		// just imports and body.
		if (fileName.endsWith(".py")) {
			fileContent.append(GeneratorCommonConventions.getPythonEncodingHeader());
			fileContent.append("# Code file for schema ");
			fileContent.append(CallerContext.getCurrentModelName());
			fileContent.append("\n\n\n");
		}

		StringBuilder specificCodeBuilder = new StringBuilder(64 * 1024);

		// Insertion order keeps imports in the order the generator reported them, and the set
		// drops duplicates under ImportInfo equality.
		Set<ImportInfo> imports = new LinkedHashSet<>();

		// The body goes into its own builder first because the imports are known only after
		// generation, yet must precede the body in the file.
		pythonCodeGenerator.generateCode(element, specificCodeBuilder, 0, imports);

		generateImportStatements(element, fileContent, imports);

		fileContent.append(specificCodeBuilder);

		return fileContent.toString();
	}

	/**
	 * Appends one import line per collected ImportInfo, preceded by a list declaration when any
	 * import tolerates cycles or has a fallback.
	 */
	private static void generateImportStatements(final IElement element, final StringBuilder fileContent, final Set<ImportInfo> imports) {

		StringBuilder importsCode = new StringBuilder();
		boolean isAtLeastOneAllowCyclic = false;
		for (ImportInfo importInfo : imports) {
			String modName = importInfo.getModuleName();

			// A module whose name is derived from the element's own UUID gets the self-import
			// statement, whatever its import kind.
			if (modName.equals(GeneratorCommonConventions.uuidToPythonModuleName(element.getUuid()))) {
				importsCode.append(String.format(Statement.VERSION_IMPORT_MYSELF_STATEMENT.getFormatStr(null), modName));
			} else {
				switch (importInfo.getKind()) {
					case UNMAPPED:
						// Unmapped modules get the plain import keyword, a space and the module
						// name, with no version mapping.
						importsCode.append(WORDS.IMPORT.getLiteral());
						importsCode.append(' ');
						importsCode.append(modName);
						break;
					case MAPPED:
						importsCode.append(String.format(Statement.VERSION_IMPORT_STATEMENT.getFormatStr(null), modName));
						break;
					case TOLERATE_CYCLIC:
						importsCode.append(String.format(Statement.VERSION_IMPORT_STATEMENT_TOLERATING_CYCLES.getFormatStr(null), modName));
						// Tolerant and fallback imports both set the flag that triggers the list
						// declaration below.
						isAtLeastOneAllowCyclic = true;
						break;
					case MAPPED_WITH_FALLBACK:
						importsCode.append(String.format(Statement.VERSION_IMPORT_WITH_FALLBACK_STATEMENT.getFormatStr(null), modName));
						isAtLeastOneAllowCyclic = true;
						break;
					default:
						throw new IllegalArgumentException("Unknown ImportKind " + importInfo.getKind());
				}
			}
			// Every import, of any kind, ends with its own newline.
			importsCode.append('\n');
		}

		// The list is written before all import lines because the import text is gathered in a
		// separate builder and appended afterwards.
		if (isAtLeastOneAllowCyclic) {
			fileContent.append("_versionMapperMethods").append(" = []\n");
		}

		fileContent.append(importsCode);

		// Blank lines separate imports from the body only when at least one import exists.
		if (!imports.isEmpty()) {
			fileContent.append("\n\n");
		}
	}

	/**
	 * Attachments are not generated as text: the stored blob content itself is handed to the
	 * collector as the file.
	 */
	private static void generateCodeForAttachment(final IElement element, final IGenerationResultCollector generationResultCollector) {

		XmElementVersionPO attachmentElementVersionPO = element.getVersion();
		// Elements reaching here have attachment kinds, whose detail is an XmAttachmentPO.
		XmAttachmentPO xmAttachmentPO = (XmAttachmentPO)element.getDetail();
		CodeGenerationActionMetadata actionMeta = CodeGenerationActionMetadata.ATTACHMENT;
		ICodeGenerator codeGenerator = actionMeta.getPythonCodeGenerator();
		if (!codeGenerator.isValidElementKind(element.getElementKind())) {
			return;
		}

		XmSharedReadonlyBlobPO content = xmAttachmentPO.getContent();
		// An attachment without stored content is skipped with a debug log and no deletion.
		if (content == null) {
			LOGGER.debug(LogCode.DBG, "Skipping code generation for attachment having no XmSharedReadonlyBlobPO: %s.", xmAttachmentPO.toString());
			return;
		}

		// Attachments never depend on a picker, so null is passed.
		String fileName = codeGenerator.getFileName(element, actionMeta.getActionScope(), null);
		// The subject is built from the version PO's id and element kind.
		generationResultCollector.createOrUpdateCode(CallerContext.getSessionIdWithModel(), SUBGEN_ID, actionMeta.getActionId(),
				new GeneratorSubject(attachmentElementVersionPO.getId(), attachmentElementVersionPO.getElementKind()), fileName, content);
	}

	/**
	 * Logs the deletion and deletes the generated code of the mission.
	 */
	private static void deleteCodeMeta(final XmMissionPO mission, final IGenerationResultCollector generationResultCollector,
			final XmActionScope actionScope) {

		// The mission properties supply the element kind for the log text, since the element
		// itself may no longer exist.
		MissionSO missionProperties = SOGetterSetter.getMissionPropertiesSO(mission);

		switch (actionScope) {
			case ELEMENT_VERSION: {
				LOGGER.debug(LogCode.DBG, "Deleting code for %s with ElementId = %d, BranchId = %d, VersionId = %d.",
						missionProperties.getElementKind().getName(), IdUtil.asPO(mission.getElementId()), IdUtil.asPO(mission.getBranchId()),
						IdUtil.asPO(mission.getVersionId()));
				break;
			}
			case VERSION_PICKER: {
				LOGGER.debug(LogCode.DBG, "Deleting code for %s with ElementId = %d in VersionPicker with Id %d.",
						missionProperties.getElementKind().getName(), IdUtil.asPO(mission.getElementId()),
						IdUtil.asPO(mission.getConfigOrPickerId()));
				break;
			}
			case VERSION_CONFIG: {
				LOGGER.debug(LogCode.DBG, "Deleting code for %s with ElementId = %d in Modelconfiguration with Id %d.",
						missionProperties.getElementKind().getName(), IdUtil.asPO(mission.getElementId()),
						IdUtil.asPO(mission.getConfigOrPickerId()));
				break;
			}
			// Unknown scopes only skip the log; deletion below still runs.
			default:
				break;
		}

		// Deletion applies to every scope and is keyed by this sub-generator, the mission's action
		// id and a subject built from the mission.
		generationResultCollector.deleteCode(CallerContext.getSessionIdWithModel(), SUBGEN_ID, mission.getActionId(), new UntypedGeneratorSubject(mission));
	}

}
