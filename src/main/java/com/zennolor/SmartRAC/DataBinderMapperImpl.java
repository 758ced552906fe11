/*
 * Resolves data-binding classes for four dialog layouts. getDataBinder turns a layout resource id
 * into a local index from 1 to 4 through layoutIdToIndex, checks the root view's tag against the
 * expected "layout/<name>_0" string and constructs the matching binding. getLayoutId does the
 * reverse lookup from tag to resource id. collectDependencies adds the base adapters mapper, and
 * convertBrIdToString maps binding property ids to their names.
 */
package com.zennolor.SmartRAC;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dialogs.AiControlSettingDialogBinding;
import dialogs.CirculationSettingDialogBinding;
import settings.DriveModeCareDialogBinding;
import settings.SettingsBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout resource ids to the case numbers used in getDataBinder; SparseIntArray.get
     * returns 0 for absent keys, which the callers treat as an unknown layout.
     */
    private static final SparseIntArray layoutIdToIndex = new SparseIntArray(4);

    /**
     * Kept in a nested class so the tag map is built only when getLayoutId first touches it.
     */
    private static class LayoutIdLookup {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(4);

        static {
            layoutIds.put("layout/dialog_ai_control_setting_v6_0", R.layout.dialog_ai_control_setting_v6);
            layoutIds.put("layout/dialog_circulation_setting_0", R.layout.dialog_circulation_setting);
            layoutIds.put("layout/dialog_drive_mode_select_care_v6_0", R.layout.dialog_drive_mode_select_care_v6);
            layoutIds.put("layout/dialog_drive_mode_select_mode_v6_0", R.layout.dialog_drive_mode_select_mode_v6);
        }
    }

    static {
        layoutIdToIndex.put(R.layout.dialog_ai_control_setting_v6, 1);
        layoutIdToIndex.put(R.layout.dialog_circulation_setting, 2);
        layoutIdToIndex.put(R.layout.dialog_drive_mode_select_care_v6, 3);
        layoutIdToIndex.put(R.layout.dialog_drive_mode_select_mode_v6, 4);
    }

    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIdToIndex.get(layoutId);
        // Zero means the layout is not one of the four here, so this mapper returns null and has
        // no binding for it.
        if (localizedLayoutId <= 0) {
            return null;
        }
        Object tag = view.getTag();
        // A known layout must carry its tag string; an untagged root view throws.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Each case accepts only its exact tag. For example, the resource id of
        // dialog_circulation_setting gives index 2, and only the tag
        // "layout/dialog_circulation_setting_0" then yields a CirculationSettingDialogBinding. Any
        // other tag throws IllegalArgumentException naming the layout and the tag received.
        switch (localizedLayoutId) {
            case 1:
                if ("layout/dialog_ai_control_setting_v6_0".equals(tag)) {
                    return new AiControlSettingDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_ai_control_setting_v6 is invalid. Received: " + tag);
            case 2:
                if ("layout/dialog_circulation_setting_0".equals(tag)) {
                    return new CirculationSettingDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_circulation_setting is invalid. Received: " + tag);
            case 3:
                if ("layout/dialog_drive_mode_select_care_v6_0".equals(tag)) {
                    return new DriveModeCareDialogBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_drive_mode_select_care_v6 is invalid. Received: " + tag);
            // Index 4 builds a SettingsBinding for the dialog_drive_mode_select_mode_v6 layout.
            case 4:
                if ("layout/dialog_drive_mode_select_mode_v6_0".equals(tag)) {
                    return new SettingsBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_drive_mode_select_mode_v6 is invalid. Received: " + tag);
            default:
                return null;
        }
    }

    /**
     * Never constructs a binding. It returns null for a null or empty array, an unknown layout or
     * a tagged first view, and throws only when a known layout's first view has no tag.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0 || layoutIdToIndex.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Returns 0 for a null or unrecognised tag, the same value layoutIdToIndex gives for unknown
     * layouts.
     */
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
        if (tmpVal == null) {
            return 0;
        }
        return tmpVal;
    }

    /**
     * Ids 0 to 16 have names; SparseArray.get returns null for any other id.
     */
    public String convertBrIdToString(int localId) {
        return BrIdLookup.brNames.get(localId);
    }

    private static class BrIdLookup {
        /**
         * Id 0 is "_all"; ids 1 to 16 name the bindable properties in alphabetical order.
         */
        static final SparseArray<String> brNames = new SparseArray<>(17);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "selectedIndex");
            brNames.put(2, "showAirCondition");
            brNames.put(3, "showAuto");
            brNames.put(4, "showAutoTempControl");
            brNames.put(5, "showBlower");
            brNames.put(6, "showCleaning");
            brNames.put(7, "showClothesDrying");
            brNames.put(8, "showDehumidity");
            brNames.put(9, "showHeating");
            brNames.put(10, "showMoistCooling");
            brNames.put(11, "showMoisturizingHeating");
            brNames.put(12, "showNanoexCleaning");
            brNames.put(13, "showRefriDehumi");
            brNames.put(14, "showSmellCare");
            brNames.put(15, "showSmellCareSpot");
            brNames.put(16, "showTitle");
        }
    }
}
