/*
 * Declares the views and boolean flags of a drive mode dialog binding and leaves the binding work
 * to a subclass. The constructor receives six layouts and eight text views, already found by the
 * caller, and stores each in a public final field. Eleven protected flags with eleven abstract
 * setters are the inputs a subclass turns into view state.
 */
package settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of the drive mode layout (dialog_drive_mode_select_mode_v6); SettingsBinding
 * binds them.
 */
public abstract class DriveModeSelectDialogBinding extends ViewDataBinding {
    /**
     * Each view is fixed for the binding's life. A view is only as present as the caller made it,
     * since the constructor stores its arguments without checking them.
     */
    @NonNull
    public final LinearLayout syncLabel;
    @NonNull
    public final LinearLayout pinnedLabel;
    @NonNull
    public final LinearLayout hiddenLabel;
    @NonNull
    public final LinearLayout lockedLabel;
    @NonNull
    public final LinearLayout betaLabel;
    @NonNull
    public final LinearLayout selectableLabel;
    @NonNull
    public final TextView alertsTitle;
    @NonNull
    public final TextView alertsWarning;
    @NonNull
    public final TextView alertsText;
    @NonNull
    public final TextView mutedText;
    @NonNull
    public final TextView syncText;
    @NonNull
    public final TextView compactText;
    @NonNull
    public final TextView requiredLabel;
    @NonNull
    public final TextView offlineText;

    /**
     * These are protected so the implementing subclass can keep the setter values here. Like any
     * Java boolean field, each starts false until set.
     */
    protected boolean alertsEnabled;
    protected boolean hidden;
    protected boolean betaEnabled;
    protected boolean offline;
    protected boolean compact;
    protected boolean locked;
    protected boolean required;
    protected boolean selectable;
    protected boolean syncEnabled;
    protected boolean muted;
    protected boolean pinned;

    /**
     * localFieldCount goes straight to ViewDataBinding. The views must arrive in exact parameter
     * order, because each lands in the field of the same name and two views of one type could be
     * swapped unnoticed.
     */
    protected DriveModeSelectDialogBinding(@Nullable DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout syncLabel, LinearLayout pinnedLabel, LinearLayout hiddenLabel, LinearLayout lockedLabel,
            LinearLayout betaLabel, LinearLayout selectableLabel, TextView alertsTitle, TextView alertsWarning,
            TextView alertsText, TextView mutedText, TextView syncText, TextView compactText, TextView requiredLabel,
            TextView offlineText) {
        super(bindingComponent, root, localFieldCount);
        this.syncLabel = syncLabel;
        this.pinnedLabel = pinnedLabel;
        this.hiddenLabel = hiddenLabel;
        this.lockedLabel = lockedLabel;
        this.betaLabel = betaLabel;
        this.selectableLabel = selectableLabel;
        this.alertsTitle = alertsTitle;
        this.alertsWarning = alertsWarning;
        this.alertsText = alertsText;
        this.mutedText = mutedText;
        this.syncText = syncText;
        this.compactText = compactText;
        this.requiredLabel = requiredLabel;
        this.offlineText = offlineText;
    }

    /**
     * The subclass decides how each flag changes the views. Callers set flags on this type without
     * depending on that subclass.
     */
    public abstract void setAlertsEnabled(boolean alertsEnabled);

    public abstract void setHidden(boolean hidden);

    public abstract void setBetaEnabled(boolean betaEnabled);

    public abstract void setOffline(boolean offline);

    public abstract void setCompact(boolean compact);

    public abstract void setLocked(boolean locked);

    public abstract void setRequired(boolean required);

    public abstract void setSelectable(boolean selectable);

    public abstract void setSyncEnabled(boolean syncEnabled);

    public abstract void setMuted(boolean muted);

    public abstract void setPinned(boolean pinned);
}
