/*
 * Looks up replacement values in semicolon-separated asset tables, with one table for each kind of
 * setting change. Each public find method opens its table through openExclusionReader and turns
 * the displayed mode texts into a category label with resolveVentilationType; for operation-mode
 * changes it also uses resolveOperationType. It then scans rows in file order and returns two
 * columns of the first row whose key columns all equal the given values. When no row matches, or
 * reading throws an IOException, the method returns a model built from the values it was asked
 * about.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import com.zennolor.SmartRAC.model.VentilationSettingModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

public class ExclusionTableReader {

    /**
     * Used only to reach the app's assets.
     */
    private Context context;

    public ExclusionTableReader(Context context) {
        this.context = context;
    }


    /**
     * Returns null instead of throwing when the asset can't be opened; a null result means there
     * is no table to scan. File contents are decoded as UTF-8.
     */
    private BufferedReader openExclusionReader(VentilationSettingModel.OperationContent type) {
        try {
            String fileName = getExclusionFileName(type);
            return new BufferedReader(
                    new InputStreamReader(this.context.getAssets().open(fileName), "UTF-8"));
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
    }
    /**
     * A null or unlisted type gives an empty name, which is not one of the four table names.
     */
    private String getExclusionFileName(VentilationSettingModel.OperationContent type) {
        if (type != null) {
            switch (type) {
                case HUMIDITY_CHANGE_EXCLUSION:
                    return "humidity_change_exclusion.csv";
                case OPERATION_MODE_CHANGE_EXCLUSION:
                    return "operation_mode_change_exclusion.csv";
                case STATUS_ACQUISITION_EXCLUSION:
                    return "status_acquisition_exclusion.csv";
                case VENTILATION_CHANGE_EXCLUSION:
                    return "ventilation_change_exclusion.csv";
            }
        }
        return "";
    }

    /**
     * Classifies the operation-mode text into one of three labels, used as the first key column of
     * every table. Any text outside the seven fixed strings, including null, gives
     * "auto_ventilation". One of those strings gives "exhaust_and_supply" outright. For the other
     * six, the second argument decides: "off", null or empty gives "exhaust_and_supply", and
     * anything else gives "supply_only".
     */
    private String resolveVentilationType(String respContent, String strNan) {
        if (!Objects.equals(respContent, "\u6696 \u623f") && !Objects.equals(respContent, "\u9001 \u98a8") && !Objects.equals(respContent, "\u51b7\u623f\u9664\u6e7f") && !Objects.equals(respContent, "\u30ca\u30ce\u30a4\u30fc") && !Objects.equals(respContent, "\u9664 \u6e7f") && !Objects.equals(respContent, "\u8863\u985e\u4e7e\u71e5") && !Objects.equals(respContent, "\u51b7 \u623f")) {
            return "auto_ventilation";
        }
        if (Objects.equals(respContent, "\u51b7 \u623f")) {
            return "exhaust_and_supply";
        }
        if (Objects.equals(strNan, "off") || strNan == null || TextUtils.isEmpty(strNan)) {
            return "exhaust_and_supply";
        }
        return "supply_only";
    }

    /**
     * Gives "automatic" for either of two fixed texts. Otherwise it gives "heating_or_blower" only
     * when the second argument is not null, empty or "off" and the text is one of two strings that
     * also appear in resolveVentilationType's list. Every other case gives "other".
     */
    private String resolveOperationType(String respContent, String strNan) {
        if (!Objects.equals(respContent, "\u81ea \u52d5") && !Objects.equals(respContent, "\u304a\u307e\u304b\u305b\u6e29\u5ea6\u5236\u5fa1")) {
            if (!Objects.equals(strNan, "off") && strNan != null && !TextUtils.isEmpty(strNan)) {
                if (Objects.equals(respContent, "\u6696 \u623f") || Objects.equals(respContent, "\u9001 \u98a8")) {
                    return "heating_or_blower";
                }
            }
            return "other";
        }
        return "automatic";
    }

    /**
     * Keys are columns 0 to 2 (ventilation label, text, text2), and a match returns columns 5 and
     * 6. A matching row therefore needs at least seven fields, or an uncaught
     * ArrayIndexOutOfBoundsException follows. String.split drops trailing empty fields, so empty
     * last columns count as missing.
     */
    public VentilationSettingModel findHumidityExclusion(String operationModeText, String subModeText, String text,String text2) {
        BufferedReader reader = openExclusionReader(VentilationSettingModel.OperationContent.HUMIDITY_CHANGE_EXCLUSION);
        String ventilationType = resolveVentilationType(operationModeText, subModeText);
        try {
            if(reader != null) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] parts = line.split(";");
                    // The checks short-circuit, so later columns are read only after the earlier
                    // ones matched. A short row that already differs in column 0 is harmless,
                    // because split always yields at least one field.
                    if (Objects.equals(parts[0], ventilationType) && Objects.equals(parts[1], text) && Objects.equals(parts[2], text2)) {
                        return new VentilationSettingModel(parts[5], parts[6]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new VentilationSettingModel(text, text2);
    }

    /**
     * The ventilation label comes from the operation-mode and sub-mode texts, and the operation
     * label from the status and auto-mode texts. Keys are columns 0 to 3, and a match returns
     * columns 4 and 5.
     */
    public VentilationSettingModel findOperationModeExclusion(String operationModeText, String statusText,String subModeText,String autoModeText,String operationModeValue,String operationModeContentValue) {
        BufferedReader reader = openExclusionReader(VentilationSettingModel.OperationContent.OPERATION_MODE_CHANGE_EXCLUSION);
        String ventilationType = resolveVentilationType(operationModeText, subModeText);
        String operationType = resolveOperationType(statusText, autoModeText);
        try {
            if(reader!=null) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] parts = line.split(";");
                    if (Objects.equals(parts[0], ventilationType) && Objects.equals(parts[1], operationModeValue) && Objects.equals(parts[2], operationModeContentValue) && Objects.equals(parts[3], operationType)) {
                        return new VentilationSettingModel(parts[4], parts[5]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new VentilationSettingModel(operationModeValue, operationModeContentValue);
    }

    /**
     * Two labels come from the same classifier, one from the operation pair and one from the
     * status pair, and are compared with columns 0 and 3. Keys are columns 0 to 4, and a match
     * returns columns 5 and 6.
     */
    public VentilationSettingModel findStatusAcquisitionExclusion(String operationModeText, String subModeText, String statusText, String statusSubModeText, String statusValue, String statusContentValue, String firstData) {
        BufferedReader reader = openExclusionReader(VentilationSettingModel.OperationContent.STATUS_ACQUISITION_EXCLUSION);
        String ventilationType = resolveVentilationType(operationModeText, subModeText);
        String secondaryType = resolveVentilationType(statusText, statusSubModeText);
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split(";");
                if ((Objects.equals(parts[0], ventilationType)) && (Objects.equals(parts[1], statusValue)) && (Objects.equals(parts[2], statusContentValue)) && (Objects.equals(parts[3], secondaryType)) && (Objects.equals(parts[4], firstData))) {
                    return new VentilationSettingModel(parts[5], parts[6]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new VentilationSettingModel(statusValue, statusContentValue);
    }

    /**
     * The same ventilation label must appear in both column 0 and column 4. Keys are columns 0 to
     * 4, and a match returns columns 5 and 6. Without a match, the sub-mode content and the
     * current status come back as the pair.
     */
    public VentilationSettingModel findVentilationChangeExclusion(String operationModeText, String subModeText, String subModeContentText, String currentStatusValue, String strExclusion) {
        BufferedReader reader = openExclusionReader(VentilationSettingModel.OperationContent.VENTILATION_CHANGE_EXCLUSION);
        String ventilationType = resolveVentilationType(operationModeText, subModeText);
        try {
            if(reader!=null) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] parts = line.split(";");
                    if (Objects.equals(parts[0], ventilationType)
                            && Objects.equals(parts[1], subModeContentText)
                            && Objects.equals(parts[2], currentStatusValue)
                            && Objects.equals(parts[3], strExclusion)
                            && Objects.equals(parts[4], ventilationType)) {

                        return new VentilationSettingModel(parts[5], parts[6]);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new VentilationSettingModel(subModeContentText, currentStatusValue);
    }

}
