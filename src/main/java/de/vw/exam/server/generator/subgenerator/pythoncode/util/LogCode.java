package de.vw.exam.server.generator.subgenerator.pythoncode.util;

import de.vw.exam.server.generator.subgenerator.pythoncode.PythonCodeGenerator;
import de.vw.exam.server.shared.common.log.ILogCode;

import java.util.ArrayList;
import java.util.List;

/**
 * @see de.vw.exam.server.shared.common.log.ILogCode
 */
public enum LogCode implements ILogCode {

    // @formatter:off
    DBG(0),
    // @formatter:on

    // Base: General issues: ////////////////////////////////////////////////////////////////////////////////////////
    // General infos, warnings, errors:
    BASE_PYTHON_CODE_GENERATOR_GENERAL(100),
    // @formatter:off
    ERR_PYTHON_CODE_GENERATOR_INTERNAL,
    // @formatter:on

    // Base: Change processing: ////////////////////////////////////////////////////////////////////////////////////////
    // Infos, warnings, errors:
    BASE_CHANGE_PROCESSING(200),
    // @formatter:off
    ERR_CHANGE_PROCESSING_INTERNAL,
    // @formatter:on

    // Base: Mission processing: ////////////////////////////////////////////////////////////////////////////////////////
    // Infos, warnings, errors:
    BASE_MISSION_PROCESSING(300),
    // @formatter:off
    ERR_MISSION_PROCESSING_RICHTEXT,
    ERR_MISSION_PROCESSING_INTERNAL,
    // @formatter:on

    // Base: RebuildAll: ////////////////////////////////////////////////////////////////////////////////////////
    // Infos, warnings, errors:
    BASE_REBUILD_ALL(400),
    // @formatter:off
    ERR_REBUILD_ALL_ERROR_AT_ELEMENT,
    ERR_REBUILD_ALL_CONCURRENT_ACCESS,
    ERR_REBUILD_ALL_INTERNAL,
    // @formatter:on

    ;

    public static final String PREFIX = "SG" + PythonCodeGenerator.SUBGEN_ID;

    private final String code;

    private final int startValue;

    private final int baseOrdinal;

    @SuppressWarnings("null")
    LogCode() {

        // This constructor is only for enums, which follow on enum with non-empty constructor!
        // Use value of ordinal, plus the start value of predecessor
        final LogCode predecessorValue = Helper.VALUES.get(this.ordinal() - 1);
        this.startValue = predecessorValue.startValue;
        this.baseOrdinal = predecessorValue.baseOrdinal;
        final int calculationValue = this.ordinal() - this.baseOrdinal + this.startValue;
        this.code = calculateInitialCode(calculationValue);
    }

    /**
     * 
     * @param startValue
     *            first code value of this group
     */
    LogCode(final int startValue) {
        this.startValue = startValue;
        this.baseOrdinal = this.ordinal();
        this.code = calculateInitialCode(startValue);
    }

    private String calculateInitialCode(final int calculationValue) {
        Helper.VALUES.add(this.ordinal(), this);
        return PREFIX + String.format("%04d", calculationValue);
    }

    /**
     * ILogCode#code()
     */
    @Override
    public String code() {
        return this.code;
    }

    /**
     * Keeps the created values in ordinal order, so that a constant can look up its predecessor.
     */
    private interface Helper {

        List<LogCode> VALUES = new ArrayList<LogCode>(3);
    }

}
