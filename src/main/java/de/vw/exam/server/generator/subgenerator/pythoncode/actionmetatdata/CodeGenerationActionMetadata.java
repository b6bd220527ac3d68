/*
 * Defines a registry of the twenty-six actions of the Python code generation component as enum
 * constants. Each constant binds an action ID, a heading, a solver kind, a provision, an action
 * scope, two flags and one element generator instance. The constructor derives a metadata ID and a
 * prefixed heading and reflectively builds any problem-metadata objects passed to it. The static
 * block then flattens those objects into one component-wide array. Lookups go through
 * fromActionId, which indexes by declaration position, and forElementKind, which maps a model
 * element kind to the constant whose generator handles it.
 */
package de.vw.exam.server.generator.subgenerator.pythoncode.actionmetatdata;

import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.pythoncode.PythonCodeGenerator;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorAttachment;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorAttachmentDict;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorEnumLiteralDict;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorEvent;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorEventMapping;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorLibModuleList;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorLibraryClass;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorLinkableAttributeDict;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorMappingClass;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorModelConfig;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorModulenameDict;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorPackage;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorParameterContainer;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorParameterSet;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorParameterTable;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorSelectionStatementList;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorShortnameDict;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorSystemConfiguration;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorSystemConfigurationList;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorTestComposition;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorTestFlow;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorVariableMapping;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorVersionConfigInfoDict;
import de.vw.exam.server.generator.subgenerator.pythoncode.elementgenerators.PythonCodeGeneratorVersionPickerInfoDict;
import de.vw.exam.server.shared.common.problem.GeneratorMetadataUtil;
import de.vw.exam.server.shared.common.problem.IActionMetadata;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;
import de.vw.exam.server.shared.common.problem.Provision;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.InconsistencySolverKind;

import java.lang.reflect.InvocationTargetException;

/**
 * Publicly visible constant objects for all the types of action to be executed
 * by the Python code generation component.
 */
public enum CodeGenerationActionMetadata implements IGeneratorActionMetadata {

    /*--------[  Actions  ]--------*/
    ATTACHMENT(0,
        "Attachment",
        InconsistencySolverKind.UNDEFINED,
        /*---  M2C Configuration  ---*/
        Provision.NONE,
        XmActionScope.ELEMENT_VERSION,
        false,
        false,
        new PythonCodeGeneratorAttachment()),

    /**
     * Action IDs must equal declaration positions, because fromActionId returns
     * values()[actionId]; ID 1 works only while this is the second constant.
     */
    ATTACHMENT_DICT(1,
            "AttachmentDict",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
            new PythonCodeGeneratorAttachmentDict()),

    /**
     * Like the other dictionary actions, this one uses VERSION_PICKER scope with the
     * include-non-versioned flag set to true.
     */
    ENUM_LITERAL_DICT(2,
            "EnumLiteralDict",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
            new PythonCodeGeneratorEnumLiteralDict()),

	/**
	 * Uses VERSION_PICKER scope but leaves the include-non-versioned flag false, unlike the
	 * dictionary actions; forElementKind returns this constant for ElementKind.EVENT.
	 */
	EVENT(3,
	        "Event",
	        InconsistencySolverKind.UNDEFINED,
	        /*---  M2C Configuration  ---*/
	        Provision.NONE,
	        XmActionScope.VERSION_PICKER,
		    false,
		    false,
		    new PythonCodeGeneratorEvent()),

	/**
	 * Element-version scoped; it is reached from forElementKind only for
	 * ElementKind.EVENT_MAPPING.
	 */
	EVENT_MAPPING(4,
	        "EventMapping",
	        InconsistencySolverKind.UNDEFINED,
	        /*---  M2C Configuration  ---*/
	        Provision.NONE,
	        XmActionScope.ELEMENT_VERSION,
		    false,
		    false,
		    new PythonCodeGeneratorEventMapping()),

    /**
     * The same generator class also serves MAPPING_VARIABLE_DICT and PARAMETER_DICT, each as its
     * own instance parameterized by a different ElementKind; forElementKind maps
     * EVENT_STATUS_VARIABLE to null, so this constant is reached only by ID or by direct
     * reference.
     */
    EVENT_STATUS_VARIABLE_DICT(5,
            "EventStatusVariableDict",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
			new PythonCodeGeneratorLinkableAttributeDict(ElementKind.EVENT_STATUS_VARIABLE)),

    /**
     * The LIB_MODULE element kind maps to ATTACHMENT in forElementKind, not to this list action.
     */
    LIB_MODULE_LIST(6,
            "LibModuleList",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
            new PythonCodeGeneratorLibModuleList()),

    /**
     * Target of forElementKind for IMPLEMENTATION_CLASS and INTERFACE, while the LIBRARY kind maps
     * to PACKAGE instead.
     */
    LIBRARY_CLASS(7,
        "LibraryClass",
        InconsistencySolverKind.UNDEFINED,
        /*---  M2C Configuration  ---*/
        Provision.NONE,
        XmActionScope.VERSION_PICKER,
        false,
        false,
        new PythonCodeGeneratorLibraryClass()),

    MAPPING_CLASS(8,
            "MappingClass",
            InconsistencySolverKind.UNDEFINED,
        /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            false,
            false,
            new PythonCodeGeneratorMappingClass()),

    /**
     * Second instance of the linkable-attribute dictionary generator, parameterized by
     * MAPPING_VARIABLE.
     */
    MAPPING_VARIABLE_DICT(9,
            "MappingVariableDict",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
            new PythonCodeGeneratorLinkableAttributeDict(ElementKind.MAPPING_VARIABLE)),

    MODULENAME_DICT(10,
            "ModulenameDict",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
            new PythonCodeGeneratorModulenameDict()),

	/**
	 * The only ELEMENT_VERSION-scoped constant whose include-non-versioned flag is true;
	 * forElementKind returns it for PACKAGE, LIBRARY and TEST_LOGIC.
	 */
	PACKAGE(11,
	        "Package",
	        InconsistencySolverKind.UNDEFINED,
	        /*---  M2C Configuration  ---*/
	        Provision.NONE,
	        XmActionScope.ELEMENT_VERSION,
            true,
		    false,
		    new PythonCodeGeneratorPackage()),

	/**
	 * Serves both PARAMETER_CLASS and PARAMETER_GROUP element kinds through forElementKind.
	 */
	PARAMETER_CONTAINER(12,
	        "ParameterContainer",
	        InconsistencySolverKind.UNDEFINED,
	        /*---  M2C Configuration  ---*/
	        Provision.NONE,
	        XmActionScope.VERSION_PICKER,
            false,
		    false,
		    new PythonCodeGeneratorParameterContainer()),

    /**
     * Third instance of the linkable-attribute dictionary generator, parameterized by PARAMETER.
     */
    PARAMETER_DICT(13,
            "ParameterDict",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
            new PythonCodeGeneratorLinkableAttributeDict(ElementKind.PARAMETER)),

    PARAMETER_SET(14,
            "ParameterSet",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.ELEMENT_VERSION,
            false,
		    false,
		    new PythonCodeGeneratorParameterSet()),

    /**
     * VERSION_CONFIG scoped; the SELECTION_STATEMENT element kind itself maps to ATTACHMENT, not
     * here.
     */
    SELECTION_STATEMENT_LIST(15,
            "SelectionStatementList",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_CONFIG,
            false,
            false,
            new PythonCodeGeneratorSelectionStatementList()),

    SYSTEM_CONFIGURATION(16,
            "SystemConfiguration",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.ELEMENT_VERSION,
            false,
            false,
            new PythonCodeGeneratorSystemConfiguration()),

    /**
     * VERSION_CONFIG scoped with the include-non-versioned flag false, whereas VERSION_PICKER_LIST
     * and VERSION_CONFIG_INFO in the same scope set it true.
     */
    SYSTEM_CONFIGURATION_LIST(17,
            "SystemConfigurationList",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_CONFIG,
            false,
            false,
            new PythonCodeGeneratorSystemConfigurationList()),

    /**
     * Declared after SYSTEM_CONFIGURATION_LIST so that ID 18 still equals its position; moving it
     * without renumbering would make fromActionId return the wrong constant.
     */
    SHORTNAME_DICT(18,
            "ShortnameDict",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_PICKER,
            true,
            false,
            new PythonCodeGeneratorShortnameDict()),

    TEST_COMPOSITION(19,
            "TestComposition",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.ELEMENT_VERSION,
            false,
            false,
            new PythonCodeGeneratorTestComposition()),

    /**
     * forElementKind routes six kinds here: TEST_SEQUENCE, TEST_ACTIVITY, TEST_CASE, ADMIN_CASE
     * and both legacy case kinds.
     */
    TEST_FLOW(20,
	        "TestFlow",
	        InconsistencySolverKind.UNDEFINED,
	        /*---  M2C Configuration  ---*/
	        Provision.NONE,
	        XmActionScope.ELEMENT_VERSION,
            false,
		    false,
		    new PythonCodeGeneratorTestFlow()),

    VARIABLE_MAPPING(21,
            "VariableMapping",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.ELEMENT_VERSION,
            false,
            false,
            new PythonCodeGeneratorVariableMapping()),

    /**
     * VERSION_CONFIG scoped with the flag true; forElementKind maps both VERSION_CONFIG and
     * MODEL_CONFIGURATION to null, so this constant is reached only by ID.
     */
    VERSION_PICKER_LIST(22,
            "VersionPickerList",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_CONFIG,
            true,
            false,
            new PythonCodeGeneratorModelConfig()),

	VERSION_PICKER_INFO(23,
	        "VersionPickerInfo",
	        InconsistencySolverKind.UNDEFINED,
	        /*---  M2C Configuration  ---*/
	        Provision.NONE,
	        XmActionScope.VERSION_PICKER,
            false,
		    false,
		    new PythonCodeGeneratorVersionPickerInfoDict()),

    VERSION_CONFIG_INFO(24,
            "VersionConfigInfo",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.VERSION_CONFIG,
            true,
            false,
            new PythonCodeGeneratorVersionConfigInfoDict()),

    /**
     * Highest ID, so fromActionId accepts 0 to 25; a constant appended after it must take ID 26 to
     * keep IDs equal to positions.
     */
    PARAMETER_TABLE(25,
            "ParameterTable",
            InconsistencySolverKind.UNDEFINED,
            /*---  M2C Configuration  ---*/
            Provision.NONE,
            XmActionScope.ELEMENT_VERSION,
            false,
            false,
            new PythonCodeGeneratorParameterTable()),



    /**
     * Ends the constant list; an enum requires the constants before the constructor and other
     * members.
     */
    ;
    /*--------[  Construction  ]--------*/


    @SafeVarargs
    CodeGenerationActionMetadata(int actionId,
                                 String heading,
                                 InconsistencySolverKind canBeSolvedAt,
                                 Provision doesMissionProvideCause,
                                 XmActionScope contextKind,
                                 boolean isToIncludeNonVersioned,
								 boolean generatesModelInconsistencies,
								 ICodeGenerator pythonCodeGenerator,
								 Class<? extends IProblemMetadata>... problemMetadataClasses) {
        // Runs once per constant while the enum class initializes; no shown constant passes
        // problem classes, so the varargs array and problemMetadata are empty for each one.
        this.actionId = actionId;
        // getActionId() reads the field assigned on the previous line; with the two lines swapped
        // it would return the int default 0 and every constant would get the same ID.
        this.actionMetadataID = GeneratorMetadataUtil.assembleActionOrProblemMetadataID(getComponentID(), getActionId(), 0);
        // For example "Attachment" becomes "Python Code Generation Attachment", which is the text
        // getProblemMetadata puts in its error message.
        this.heading = "Python Code Generation " + heading;
        this.canBeSolvedAt = canBeSolvedAt;
        this.missionCauseProvision = doesMissionProvideCause;
        this.contextKind = contextKind;
        this.isToIncludeNonVersioned = isToIncludeNonVersioned;
        this.generatesModelInconsistencies = generatesModelInconsistencies;
        // The generator is created in the constant's argument list, so one instance exists per
        // constant for the life of the class and every caller shares it.
        this.pythonCodeGenerator = pythonCodeGenerator;
        // instantiate and collect problem metadata objects
        problemMetadata = new IProblemMetadata[problemMetadataClasses.length];
        // Fills the array in the order the classes were passed, which is also the order
        // getProblemMetadata searches.
        for (int index = 0; index < problemMetadataClasses.length; index++) {
            try {
                // getConstructor finds only a public constructor taking exactly IActionMetadata;
                // passing this ties each problem object to its owning action constant.
                problemMetadata[index] = problemMetadataClasses[index].getConstructor(IActionMetadata.class).newInstance(this);
            } catch (ClassCastException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Because this runs during enum initialization, the exception surfaces as an
                // ExceptionInInitializerError on first use of the class, leaving no constant
                // usable.
                throw new IllegalArgumentException(String.format("Cannot instanciate %s as IProblemMetadata implementation.", problemMetadataClasses[index].getName()), e);
            } catch (NoSuchMethodException | SecurityException e) {
                // The message names the expected signature, for example
                // SomeProblem.SomeProblem(IActionMetadata), so the missing public constructor can
                // be added.
                throw new IllegalArgumentException(String.format("Cannot find or access required constructor %s.%s(%s).",
                        problemMetadataClasses[index].getName(),
                        problemMetadataClasses[index].getSimpleName(),
                        IActionMetadata.class.getSimpleName()),
                        e);
            }
        }
    }


    /*--------[  Methods  ]--------*/

    public short getComponentID() {
        // Returns the same component ID for every constant, so metadata IDs within this enum
        // differ only in the action ID part.
        return PythonCodeGenerator.SUBGEN_ID;
    }

    public int getActionId() {
        // Equals the constant's ordinal, which fromActionId relies on.
        return this.actionId;
    }

    public String getActionMetadataID() {
        // Assembled once in the constructor and never recomputed.
        return this.actionMetadataID;
    }

    @Override
    public String getHeading() {
        // Already carries the "Python Code Generation " prefix added in the constructor.
        return this.heading;
    }

    public InconsistencySolverKind getCanBeSolvedAt() {
        // UNDEFINED for every constant as declared.
        return this.canBeSolvedAt;
    }

    public Provision getMissionCauseProvision() {
        // NONE for every constant as declared.
        return this.missionCauseProvision;
    }

    @Override
    public XmActionScope getActionScope() {
        // Backed by the contextKind field: ELEMENT_VERSION, VERSION_PICKER or VERSION_CONFIG
        // depending on the constant.
        return this.contextKind;
    }

    public boolean isToIncludeNonVersioned() {
        // True for the dictionary actions, PACKAGE, VERSION_PICKER_LIST and VERSION_CONFIG_INFO,
        // and false for the rest.
        return isToIncludeNonVersioned;
    }

    public boolean getGeneratesModelInconsistencies() {
        // False for every constant as declared.
        return this.generatesModelInconsistencies;
    }

    public boolean isOwnerAndCauseSwappedInModelInconsistency() {
        // Hard-coded, so it is false for every constant regardless of its constructor arguments.
        return false;
    }

    public ICodeGenerator getPythonCodeGenerator() {
        // Returns the single shared instance created when the enum loaded, not a new generator per
        // call.
        return pythonCodeGenerator;
    }

    /**
     * Get the problem associated with this action at hand.
     *
     * @param messageID the message ID
     * @return the problem metadata instance with given message ID
     * @throws IllegalArgumentException if the given message ID is not found for this action
     */
    public IProblemMetadata getProblemMetadata(int messageID) throws IllegalArgumentException {
        // Linear scan in declaration order, so if two problem objects share a message ID the first
        // one wins; an empty array falls straight through to the exception.
        for (IProblemMetadata problemMetadataItem : problemMetadata) {
            if (problemMetadataItem.getMessageID() == messageID) {
                return problemMetadataItem;
            }
        }
        // With no problem classes declared, every call ends here; for example ID 3 on ATTACHMENT
        // gives "Unknown message ID 3 for action Python Code Generation Attachment".
        throw new IllegalArgumentException(String.format("Unknown message ID %d for action %s", messageID, this.getHeading()));
    }

    /**
     * Get the problems of all actions of this component.
     *
     * @return an array (maybe empty, but never <code>null</code>)
     */
    public static IProblemMetadata[] getAllProblemMetadata() {
        // Returns the same array instance on every call, so writing into it changes what all later
        // callers see.
        return ALL_PROBLEM_METADATA;
    }

    // work horse to collect the actions' problems
    private static final IProblemMetadata[] ALL_PROBLEM_METADATA;

    /*--------[ Static Initializer ]--------*/
    /**
     * Static initializer collecting the problem metadata objects from all actions.
     */
    static {
        // The first pass counts so that the array can be sized exactly; enum static blocks run
        // after all constants are constructed, so values() already sees every problemMetadata
        // array filled.
        int num = 0;
        for (CodeGenerationActionMetadata actionMetadata : CodeGenerationActionMetadata.values()) {
            num += actionMetadata.problemMetadata.length;
        }
        // With the current declarations the count is 0, giving an empty but non-null array, as the
        // javadoc promises.
        ALL_PROBLEM_METADATA = new IProblemMetadata[num];
        num = 0;
        // Copies constant by constant in declaration order, and within each constant in the order
        // its classes were passed.
        for (CodeGenerationActionMetadata actionMetadata : CodeGenerationActionMetadata.values()) {
            for (IProblemMetadata problemMetadata : actionMetadata.problemMetadata) {
                ALL_PROBLEM_METADATA[num] = problemMetadata;
                num++;
            }
        }
    }

    /**
     * Returns the associated action metadata enum constant for a given element kind.
     *
     * @param elementKind element kind, may be <code>null</code>
     * @return CC action metadata enum constant, may be <code>null</code>
     */
	public static CodeGenerationActionMetadata forElementKind (ElementKind elementKind) {
		// Needed because a switch on a null enum value throws NullPointerException.
		if (elementKind == null) {
			return null;
		}
		// There are three outcomes: null for kinds without a per-element action, a constant for
		// mapped kinds, and an exception for any kind not listed.
		switch (elementKind) {
		// None of these kinds gets a per-element action; EVENT_STATUS_VARIABLE, MAPPING_VARIABLE
		// and PARAMETER are handled only by their dictionary constants, which are never returned
		// here.
		case ACTIVITY_DIAGRAM:
		case ARTIFICIAL_OPERATION:
		case ATTRIBUTE:
		case RELEASE_BASELINE:
		case BACKUP_BASELINE:
		case BRANCH:
		case CLASSIFICATION_CONSTRAINT:
		case CLASSIFICATION_DIMENSION:
		case CLASSIFICATION_VALUE:
		case COMPOSITION:
		case DOMAIN_BASELINE:
		case ENUM:
		case ENUM_LITERAL:
        case EVENT_STATUS_VARIABLE:
		case GENERATOR_DIRECTIVE:
		case MAPPING_VARIABLE:
		case MODEL_CONFIGURATION:
		case PARAMETER:
		case PLACEHOLDER:
		case RELATION_DIAGRAM:
		case RELEASE_CONFIGURATION:
		case SCRIPT:
		case SEQUENCE_DIAGRAM:
		case SHORT_NAME:
		case STEREOTYPE:
		case SYNCHRONIZATION_CONFIGURATION:
		case TAG_DEFINITION:
		case TEST_CAMPAIGN:
		case TEST_SPEC_TOOL:
		case TEST_GROUP:
		case TEST_SUITE:
		case USER:
		case USER_CIRCLE:
		case USER_GROUP:
		case ARGUMENT:
		case OPERATION_DECLARATION:
		case OPERATION_IMPLEMENTATION:
		case VERSION_CONFIG:
		case VERSION_PICKER:
             return null;

		// Three kinds share the attachment generator; for example LIB_MODULE returns ATTACHMENT,
		// not LIB_MODULE_LIST.
		case ATTACHMENT:
		case LIB_MODULE:
        case SELECTION_STATEMENT:
			return ATTACHMENT;
        // LIBRARY and TEST_LOGIC elements are generated by the same generator as packages.
        case PACKAGE:
		case LIBRARY:
        case TEST_LOGIC:
            return PACKAGE;

		// Both kinds are handled by the parameter container generator.
		case PARAMETER_CLASS:
		case PARAMETER_GROUP:
			return PARAMETER_CONTAINER;


		// Interfaces and implementation classes are both generated as library classes.
		case IMPLEMENTATION_CLASS:
		case INTERFACE:
			return LIBRARY_CLASS;

		case EVENT:
			return EVENT;

		case EVENT_MAPPING:
			return EVENT_MAPPING;

		case MAPPING_CLASS:
			return MAPPING_CLASS;

		case VARIABLE_MAPPING:
			return VARIABLE_MAPPING;

		case PARAMETER_SET:
			return PARAMETER_SET;

        case PARAMETER_TABLE:
            return PARAMETER_TABLE;

		case SYSTEM_CONFIGURATION:
			return SYSTEM_CONFIGURATION;

		// Six test-like kinds share one flow generator; for example LEGACY_ADMIN_CASE returns
		// TEST_FLOW.
		case TEST_SEQUENCE:
        case TEST_ACTIVITY:
        case TEST_CASE:
        case ADMIN_CASE:
        case LEGACY_ADMIN_CASE:
        case LEGACY_TEST_CASE:
			return TEST_FLOW;

		case TEST_COMPOSITION:
			return TEST_COMPOSITION;

		// Any ElementKind value not listed above throws instead of returning null, so every kind
		// must be placed in one of the groups.
		default:
			throw new IllegalArgumentException("ElementKind " + elementKind + " not explicitly handled.");
		}
	}

    /**
     * Returns the action for a given action ID.
     *
     * @param actionId action ID
     * @return CC action metadata enum constant
     * @throws IndexOutOfBoundsException if parameter <code>actionID</code> &lt;0 or &gt; 25.
     */
	public static CodeGenerationActionMetadata fromActionId (int actionId) throws IndexOutOfBoundsException {
	    // values() returns a fresh copy ordered by declaration, and indexing it works only while
	    // each actionId equals its ordinal; for example 25 gives PARAMETER_TABLE, while 26 or -1
	    // throws ArrayIndexOutOfBoundsException, a subclass of the declared exception.
	    return CodeGenerationActionMetadata.values()[actionId];
	}

    /*--------[ Instance part ]--------*/

    private int actionId;

    /**
     * Derived from component ID and action ID in the constructor and exposed through
     * getActionMetadataID.
     */
    private String actionMetadataID;

    /**
     * Stores the prefixed text, not the raw heading argument.
     */
    private final String heading;
    private final InconsistencySolverKind canBeSolvedAt;
    private final Provision missionCauseProvision;
    /**
     * Exposed through getActionScope, not through a getter named after the field.
     */
    private final XmActionScope contextKind;
    /**
     * Assigned only in the constructor, like the final fields next to it.
     */
    private boolean isToIncludeNonVersioned;
    private final boolean generatesModelInconsistencies;

    /**
     * Per-action problems, searched by getProblemMetadata and merged into ALL_PROBLEM_METADATA by
     * the static block.
     */
    private final IProblemMetadata[] problemMetadata;

    /**
     * One generator instance per constant, returned as is by getPythonCodeGenerator.
     */
    private final ICodeGenerator pythonCodeGenerator;
}
