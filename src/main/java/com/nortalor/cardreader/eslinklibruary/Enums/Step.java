/*
 * Lists the steps of the card flows. Each step records where it runs (BT, NET or DEFAULT) and how
 * serious its failure is. Of the steps listed, only RSCT4442, CSC4442, RSCT102 and CSC102 are
 * marked CRITICAL.
 */
package com.nortalor.cardreader.eslinklibruary.Enums;

public enum  Step {
INIT(StepType.BT),

DOWNBIN(StepType.NET),

CHECKVER(StepType.BT),

SUCCESS(StepType.DEFAULT),

CHK4442(StepType.BT),

SRD4442(StepType.BT),

PARSE4442_INFO(StepType.NET),

CHECK4442_DATA(StepType.NET),

RSCT4442(StepType.BT,FailedLevel.CRITICAL),

CSC4442(StepType.BT,FailedLevel.CRITICAL),

SWR44442(StepType.BT),

CHK102(StepType.BT),

RSCT102(StepType.BT,FailedLevel.CRITICAL),

SRD102_01602(StepType.BT),

GET_PWD102(StepType.NET),

CSC102(StepType.BT,FailedLevel.CRITICAL),

BUYGAS(StepType.NET),

SRD102_10064(StepType.BT),

SWR102_10064(StepType.BT),

SYN(StepType.NET),

PARSE_GC102_INFO(StepType.NET)
;

    /**
     * No listed constant passes a value, so each starts at 0; setValue changes the single shared
     * enum instance, and every holder of that constant sees the change.
     */
    private int     value     = 0;

    /**
     * Every constructor assigns the step type, so this default is always overwritten.
     */
    private StepType stepType = StepType.DEFAULT;
    private FailedLevel level = FailedLevel.NORMAL;

    Step(StepType stepType) {
        this.stepType = stepType;
        this.level = FailedLevel.NORMAL;
    }

    Step(StepType stepType, int value) {
            this.value = value;
            this.stepType = stepType;
            this.level = FailedLevel.NORMAL;
    }

    /**
     * Used by the four constants marked CRITICAL; all other steps go through the one-argument
     * constructor and get NORMAL.
     */
    Step(StepType stepType, FailedLevel level) {
        this.stepType = stepType;
        this.level = level;
    }

    Step(StepType stepType, FailedLevel level, int value) {
        this.value = value;
        this.stepType = stepType;
        this.level = level;
    }

    public FailedLevel Level() {
        return this.level;
    }

    public StepType StepType() { return this.stepType; }

    public int getValue() {
            return value;
        }

    public void setValue(int value) {
        this.value = value;
    }


    /**
     * Keeps TIMEOUT apart from FAILED, so a step that never answered can be told from one that
     * reported failure.
     */
    public enum StepResult {SUCCESS, FAILED, TIMEOUT}

    public enum FailedLevel {NORMAL, CRITICAL}

    public enum StepType {BT, NET, DEFAULT}


}
