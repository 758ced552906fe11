package com.zennolor.SmartRAC.model;

/**
 * The two ventilation settings found in an exclusion table row (see ExclusionTableReader).
 */
public class VentilationSettingModel {

    /** Which exclusion table a lookup reads. */
    public enum OperationContent {
        HUMIDITY_CHANGE_EXCLUSION,
        OPERATION_MODE_CHANGE_EXCLUSION,
        STATUS_ACQUISITION_EXCLUSION,
        VENTILATION_CHANGE_EXCLUSION
    }

    /**
     * Both settings are kept exactly as given, including null, and cannot be changed after
     * construction.
     */
    private final String setting1;
    private final String setting2;

    public VentilationSettingModel(String setting1, String setting2) {
        this.setting1 = setting1;
        this.setting2 = setting2;
    }

    public String getSetting1() {
        return setting1;
    }

    public String getSetting2() {
        return setting2;
    }
}
