/*
 * Shows or hides the rows of a settings panel from eleven boolean flags. Each setter, called
 * directly or through setVariable by numeric id, stores its flag in a field inherited from the
 * superclass. It then sets one dirty bit under this object's lock, announces the change and asks
 * for a rebind. executeBindings later takes and clears the dirty bits and updates only the views
 * whose inputs changed: some views follow one flag, others follow the OR of several. The
 * constructor ends with invalidateAll, so the first pass sets every view.
 */
package settings;

import com.zennolor.SmartRAC.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Dirty bit layout: 0x1 alertsEnabled, 0x2 hidden, 0x4 betaEnabled, 0x8 offline, 0x10 compact,
 * 0x20 locked, 0x40 required, 0x80 selectable, 0x100 syncEnabled, 0x200 muted, 0x400 pinned, and
 * 0x800 means rebind everything. Every mask tested in executeBindings is 0x800 combined with the
 * bits of the flags that feed the views it guards.
 */
public class SettingsBinding extends DriveModeSelectDialogBinding  {

    /**
     * There are no included layouts, so mapBindings resolves views only from binding tags and the
     * id table below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by resource id instead of by tag; each value is the slot the view fills in the
     * bindings array. Slots 23 and 24 go to the superclass constructor but receive no visibility
     * updates in this class.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alertsTitle, 23);
        sViewsWithIds.put(R.id.alertsWarning, 24);
    }
    /**
     * The initial all-ones value is replaced with 0x800 by invalidateAll at the end of the
     * constructor; reads and writes happen inside synchronized(this).
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView1;
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.view.View mboundView11;
    @NonNull
    private final android.view.View mboundView12;
    @NonNull
    private final android.view.View mboundView13;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.view.View mboundView6;

    /**
     * mapBindings walks the root's view tree and fills a 25-slot array, indices 0 to 24, which the
     * private constructor unpacks by index.
     */
    public SettingsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private SettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which is why onFieldChange has nothing to
        // handle. The order of the fourteen views must match the superclass constructor's
        // parameters; a swapped slot would bind the wrong view or fail the cast.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag each view carried from the layout for mapBindings, so that marker does
        // not stay on the view.
        this.syncLabel.setTag(null);
        this.pinnedLabel.setTag(null);
        this.hiddenLabel.setTag(null);
        this.lockedLabel.setTag(null);
        this.betaLabel.setTag(null);
        this.selectableLabel.setTag(null);
        // The field suffixes do not follow array slots: mboundView1 is slot 10, mboundView10 is
        // slot 13, and only mboundView0 and mboundView2 share their slot number. Slot 0 is the
        // root LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[10];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[13];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.view.View) bindings[15];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.view.View) bindings[17];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.view.View) bindings[19];
        this.mboundView13.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[21];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[6];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[8];
        this.mboundView6.setTag(null);
        this.alertsText.setTag(null);
        this.mutedText.setTag(null);
        this.syncText.setTag(null);
        this.compactText.setTag(null);
        this.requiredLabel.setTag(null);
        this.offlineText.setTag(null);
        // Ties this binding to the root view so it can be found from that view later; this runs
        // only after every slot has been unpacked.
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so no view keeps its layout
        // visibility unchecked.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so pending per-flag bits are dropped. Nothing is lost, because
     * every mask in executeBindings includes 0x800 and the pass recomputes every view from the
     * current field values.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, including bits set by a setter after the last pass cleared them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a numeric variable id to its setter; the same ids are passed to
     * notifyPropertyChanged. The cast unboxes a Boolean, so a null variable throws
     * NullPointerException and a non-Boolean throws ClassCastException. An unknown id changes
     * nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setAlertsEnabled((boolean) variable);
        }
        else if (7 == variableId) {
            setHidden((boolean) variable);
        }
        else if (10 == variableId) {
            setBetaEnabled((boolean) variable);
        }
        else if (16 == variableId) {
            setOffline((boolean) variable);
        }
        else if (9 == variableId) {
            setCompact((boolean) variable);
        }
        else if (8 == variableId) {
            setLocked((boolean) variable);
        }
        else if (13 == variableId) {
            setRequired((boolean) variable);
        }
        else if (11 == variableId) {
            setSelectable((boolean) variable);
        }
        else if (4 == variableId) {
            setSyncEnabled((boolean) variable);
        }
        else if (3 == variableId) {
            setMuted((boolean) variable);
        }
        else if (5 == variableId) {
            setPinned((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores the value, ORs its bit, notifies its id and requests a rebind. There is
     * no equality check, so setting the same value again still schedules a pass. Bit 0x1 drives
     * mboundView6, alertsText and the OR row mboundView2.
     */
    @Override
    public void setAlertsEnabled(boolean alertsEnabled) {
        this.alertsEnabled = alertsEnabled;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Bit 0x2 drives hiddenLabel and mboundView13 directly, and is an operand of the OR rows
     * mboundView10, mboundView11 and mboundView12.
     */
    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 0x4 affects only betaLabel.
     */
    @Override
    public void setBetaEnabled(boolean betaEnabled) {
        this.betaEnabled = betaEnabled;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Bit 0x8 affects only offlineText.
     */
    @Override
    public void setOffline(boolean offline) {
        this.offline = offline;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Bit 0x10 drives compactText and is the last operand of the OR that sets mboundView2.
     */
    @Override
    public void setCompact(boolean compact) {
        this.compact = compact;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Bit 0x20 drives lockedLabel and is an operand of the OR rows mboundView10 and mboundView11.
     */
    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Bit 0x40 drives mboundView1 and requiredLabel, and is an operand of the OR that sets
     * mboundView2.
     */
    @Override
    public void setRequired(boolean required) {
        this.required = required;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Bit 0x80 drives selectableLabel and is the first operand of the OR that sets mboundView10.
     */
    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Bit 0x100 drives four views together: syncLabel, syncText, mboundView3 and mboundView5.
     */
    @Override
    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
        synchronized(this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x200 drives mboundView4 and mutedText, and is the first operand of the OR that sets
     * mboundView2.
     */
    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        synchronized(this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Bit 0x400 drives pinnedLabel and the three rows mboundView10, mboundView11 and mboundView12.
     * For example, with flags at 0 a call gives 0x400, which matches masks 0xca2, 0xc22, 0xc02 and
     * 0xc00 but not 0xa51, so mboundView2 is left as is.
     */
    @Override
    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        synchronized(this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so there is never a field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets its bit on the cleared field. That bit then drives the next pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // All eleven fields are read regardless of which bits are dirty, because an OR row needs
        // every operand even when only one changed.
        boolean alertsEnabled = this.alertsEnabled;
        boolean hidden = this.hidden;
        boolean betaEnabled = this.betaEnabled;
        boolean offline = this.offline;
        boolean compact = this.compact;
        boolean locked = this.locked;
        boolean required = this.required;
        boolean selectable = this.selectable;
        boolean syncEnabled = this.syncEnabled;
        boolean muted = this.muted;
        boolean pinned = this.pinned;
        // Results default to 0, which equals View.VISIBLE. Each one is passed to setVisibility
        // only under the same mask that computes it, so a default never reaches a view.
        int alertsEnabledViewVISIBLEViewGONE = 0;
        int hiddenViewVISIBLEViewGONE = 0;
        int betaEnabledViewVISIBLEViewGONE = 0;
        int offlineViewVISIBLEViewGONE = 0;
        int compactViewVISIBLEViewGONE = 0;
        int lockedViewVISIBLEViewGONE = 0;
        int requiredViewVISIBLEViewGONE = 0;
        int selectableViewVISIBLEViewGONE = 0;
        int syncEnabledViewVISIBLEViewGONE = 0;
        int mutedViewVISIBLEViewGONE = 0;
        int pinnedViewVISIBLEViewGONE = 0;
        int pinnedOrHiddenVisibility = 0;
        int selectableOrPinnedOrLockedOrHiddenVisibility = 0;
        int pinnedOrLockedOrHiddenVisibility = 0;
        int mutedOrAlertsEnabledOrRequiredOrCompactVisibility = 0;
        // Partial results of the OR chains; each ternary of the form a ? true : b is a
        // short-circuit OR.
        boolean selectableOrPinned = false;
        boolean mutedOrAlertsEnabled = false;
        boolean pinnedOrLocked = false;
        boolean pinnedOrHidden = false;
        boolean selectableOrPinnedOrLocked = false;
        boolean mutedOrAlertsEnabledOrRequired = false;
        boolean selectableOrPinnedOrLockedOrHidden = false;
        boolean pinnedOrLockedOrHidden = false;
        boolean mutedOrAlertsEnabledOrRequiredOrCompact = false;

        // Each block runs when the flag's own bit or 0x800 is set. It records in the local copy
        // which branch the flag took, using bits above 0x800, then maps true to VISIBLE and false
        // to GONE. These higher bits never reach the field and are dropped when the method
        // returns; the setVisibility calls at the end test only the low twelve bits.
        if ((dirtyFlags & 0x801L) != 0) {
            if ((dirtyFlags & 0x801L) != 0) {
                if (alertsEnabled) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }
            alertsEnabledViewVISIBLEViewGONE = ((alertsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x802L) != 0) {
            if ((dirtyFlags & 0x802L) != 0) {
                if (hidden) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            hiddenViewVISIBLEViewGONE = ((hidden) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x804L) != 0) {
            if ((dirtyFlags & 0x804L) != 0) {
                if (betaEnabled) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            betaEnabledViewVISIBLEViewGONE = ((betaEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x808L) != 0) {
            if ((dirtyFlags & 0x808L) != 0) {
                if (offline) {
                        dirtyFlags |= 0x8000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000L;
                }
            }
            offlineViewVISIBLEViewGONE = ((offline) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x810L) != 0) {
            if ((dirtyFlags & 0x810L) != 0) {
                if (compact) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            compactViewVISIBLEViewGONE = ((compact) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x820L) != 0) {
            if ((dirtyFlags & 0x820L) != 0) {
                if (locked) {
                        dirtyFlags |= 0x80000000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000000L;
                }
            }
            lockedViewVISIBLEViewGONE = ((locked) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x840L) != 0) {
            if ((dirtyFlags & 0x840L) != 0) {
                if (required) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            requiredViewVISIBLEViewGONE = ((required) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Selectable is tested under 0xca2 because it feeds mboundView10's OR. Its own label value
        // is computed only under the narrower 0x880, matching the mask that later applies it.
        if ((dirtyFlags & 0xca2L) != 0) {
            if ((dirtyFlags & 0xca2L) != 0) {
                if (selectable) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x880L) != 0) {
                if (selectable) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }
            if ((dirtyFlags & 0x880L) != 0) {
                selectableViewVISIBLEViewGONE = ((selectable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x900L) != 0) {
            if ((dirtyFlags & 0x900L) != 0) {
                if (syncEnabled) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            syncEnabledViewVISIBLEViewGONE = ((syncEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Muted is evaluated under 0xa51 as the first operand of mboundView2's OR.
        // mutedViewVISIBLEViewGONE is computed only under 0xa00, its own bit or 0x800.
        if ((dirtyFlags & 0xa51L) != 0) {
            if ((dirtyFlags & 0xa51L) != 0) {
                if (muted) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
            if ((dirtyFlags & 0xa00L) != 0) {
                if (muted) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }
            if ((dirtyFlags & 0xa00L) != 0) {
                mutedViewVISIBLEViewGONE = ((muted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Pinned opens three OR chains, pinned||hidden, pinned||locked and selectable||pinned, so
        // a branch bit is recorded for each mask that uses it, plus the plain pinned visibility
        // under 0xc00.
        if ((dirtyFlags & 0xc22L) != 0) {
            if ((dirtyFlags & 0xc22L) != 0) {
                if (pinned) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0xc02L) != 0) {
                if (pinned) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0xc00L) != 0) {
                if (pinned) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 0xc00L) != 0) {
                pinnedViewVISIBLEViewGONE = ((pinned) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Bits 0x4000000000 and higher record the short-circuit path. When muted took its false
        // branch, the OR had to read alertsEnabled, so that flag's branch is recorded too. The
        // blocks from here down to the compact check follow the same rule for later operands.
        if ((dirtyFlags & 0x4000000000L) != 0) {
                if ((dirtyFlags & 0x801L) != 0) {
                    if (alertsEnabled) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
        }
        // Selectable was false (0x4000), so selectable||pinned read pinned; pinned's branch bits
        // are recorded again for each chain that uses it.
        if ((dirtyFlags & 0x4000L) != 0) {
                if ((dirtyFlags & 0xc22L) != 0) {
                        if (pinned) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                }
                if ((dirtyFlags & 0xc02L) != 0) {
                        if (pinned) {
                                dirtyFlags |= 0x200000L;
                        }
                        else {
                                dirtyFlags |= 0x100000L;
                        }
                }
                if ((dirtyFlags & 0xc00L) != 0) {
                        if (pinned) {
                                dirtyFlags |= 0x80000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000000L;
                        }
                }
        }
        if ((dirtyFlags & 0xca2L) != 0) {
                // Example: selectable false and pinned true give true, and the chain continues
                // without reading further operands.
                selectableOrPinned = ((selectable) ? (true) : (pinned));
                if ((dirtyFlags & 0xca2L) != 0) {
                    if (selectableOrPinned) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
        }
        if ((dirtyFlags & 0xa51L) != 0) {
                mutedOrAlertsEnabled = ((muted) ? (true) : (alertsEnabled));
                if ((dirtyFlags & 0xa51L) != 0) {
                    if (mutedOrAlertsEnabled) {
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000L;
                    }
                }
        }
        // Bit 0x100000 means pinned was false in pinned||hidden, so hidden was read.
        if ((dirtyFlags & 0x100000L) != 0) {
                if ((dirtyFlags & 0x802L) != 0) {
                        if (hidden) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                }
        }
        // Either selectable||pinned (0x100000000) or pinned alone (0x10000) came out false, so the
        // chain went on to read locked.
        if ((dirtyFlags & 0x100010000L) != 0) {
                if ((dirtyFlags & 0x820L) != 0) {
                        if (locked) {
                                dirtyFlags |= 0x80000000000000L;
                        }
                        else {
                                dirtyFlags |= 0x40000000000000L;
                        }
                }
        }
        // Bit 0x10000000000 means muted||alertsEnabled was false, so required was read next.
        if ((dirtyFlags & 0x10000000000L) != 0) {
                if ((dirtyFlags & 0x840L) != 0) {
                        if (required) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                }
        }
        if ((dirtyFlags & 0xc22L) != 0) {
                // Feeds both pinnedOrLockedOrHidden and mboundView11.
                pinnedOrLocked = ((pinned) ? (true) : (locked));
                if ((dirtyFlags & 0xc22L) != 0) {
                    if (pinnedOrLocked) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
        }
        if ((dirtyFlags & 0xc02L) != 0) {
                // Example: pinned false and hidden true give VISIBLE for mboundView12; both false
                // give GONE.
                pinnedOrHidden = ((pinned) ? (true) : (hidden));
                if ((dirtyFlags & 0xc02L) != 0) {
                    if (pinnedOrHidden) {
                            dirtyFlags |= 0x200000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000000L;
                    }
                }
                pinnedOrHiddenVisibility = ((pinnedOrHidden) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xca2L) != 0) {
                // Extends selectable||pinned with locked for mboundView10's four-way OR.
                selectableOrPinnedOrLocked = ((selectableOrPinned) ? (true) : (locked));
                if ((dirtyFlags & 0xca2L) != 0) {
                    if (selectableOrPinnedOrLocked) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
        }
        if ((dirtyFlags & 0xa51L) != 0) {
                // Extends muted||alertsEnabled with required on the way to mboundView2's value.
                mutedOrAlertsEnabledOrRequired = ((mutedOrAlertsEnabled) ? (true) : (required));
                if ((dirtyFlags & 0xa51L) != 0) {
                    if (mutedOrAlertsEnabledOrRequired) {
                            dirtyFlags |= 0x800000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000000L;
                    }
                }
        }
        // Bit 0x40000000000 (pinned||locked false) or 0x1000 (selectable||pinned||locked false)
        // means hidden was read as the last operand.
        if ((dirtyFlags & 0x40000001000L) != 0) {
                if ((dirtyFlags & 0x802L) != 0) {
                        if (hidden) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                }
        }
        // Bit 0x400000000000000 means muted||alertsEnabled||required was false, so compact decides
        // mboundView2.
        if ((dirtyFlags & 0x400000000000000L) != 0) {
                if ((dirtyFlags & 0x810L) != 0) {
                        if (compact) {
                                dirtyFlags |= 0x2000000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000000L;
                        }
                }
        }
        if ((dirtyFlags & 0xca2L) != 0) {
                // mboundView10 is VISIBLE if any of selectable, pinned, locked or hidden is true,
                // and GONE only when all four are false.
                selectableOrPinnedOrLockedOrHidden = ((selectableOrPinnedOrLocked) ? (true) : (hidden));
                if ((dirtyFlags & 0xca2L) != 0) {
                    if (selectableOrPinnedOrLockedOrHidden) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                selectableOrPinnedOrLockedOrHiddenVisibility = ((selectableOrPinnedOrLockedOrHidden) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xc22L) != 0) {
                // mboundView11 shows when pinned, locked or hidden is true; unlike mboundView10,
                // selectable plays no part.
                pinnedOrLockedOrHidden = ((pinnedOrLocked) ? (true) : (hidden));
                if ((dirtyFlags & 0xc22L) != 0) {
                    if (pinnedOrLockedOrHidden) {
                            dirtyFlags |= 0x20000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000000L;
                    }
                }
                pinnedOrLockedOrHiddenVisibility = ((pinnedOrLockedOrHidden) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xa51L) != 0) {
                // Example: muted, alertsEnabled and required false with compact true give VISIBLE
                // for mboundView2; all four false give GONE.
                mutedOrAlertsEnabledOrRequiredOrCompact = ((mutedOrAlertsEnabledOrRequired) ? (true) : (compact));
                if ((dirtyFlags & 0xa51L) != 0) {
                    if (mutedOrAlertsEnabledOrRequiredOrCompact) {
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000L;
                    }
                }
                mutedOrAlertsEnabledOrRequiredOrCompactVisibility = ((mutedOrAlertsEnabledOrRequiredOrCompact) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Views are touched only here, after every value is computed, and each group is guarded by
        // the same mask used to compute its value.
        if ((dirtyFlags & 0x900L) != 0) {
                this.syncLabel.setVisibility(syncEnabledViewVISIBLEViewGONE);
                this.mboundView3.setVisibility(syncEnabledViewVISIBLEViewGONE);
                this.mboundView5.setVisibility(syncEnabledViewVISIBLEViewGONE);
                this.syncText.setVisibility(syncEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc00L) != 0) {
                this.pinnedLabel.setVisibility(pinnedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x802L) != 0) {
                this.hiddenLabel.setVisibility(hiddenViewVISIBLEViewGONE);
                this.mboundView13.setVisibility(hiddenViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x820L) != 0) {
                this.lockedLabel.setVisibility(lockedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x804L) != 0) {
                this.betaLabel.setVisibility(betaEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x880L) != 0) {
                this.selectableLabel.setVisibility(selectableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x840L) != 0) {
                this.mboundView1.setVisibility(requiredViewVISIBLEViewGONE);
                this.requiredLabel.setVisibility(requiredViewVISIBLEViewGONE);
        }
        // mboundView10 is rewritten whenever any of its four inputs or 0x800 is dirty.
        if ((dirtyFlags & 0xca2L) != 0) {
                this.mboundView10.setVisibility(selectableOrPinnedOrLockedOrHiddenVisibility);
        }
        if ((dirtyFlags & 0xc22L) != 0) {
                this.mboundView11.setVisibility(pinnedOrLockedOrHiddenVisibility);
        }
        if ((dirtyFlags & 0xc02L) != 0) {
                this.mboundView12.setVisibility(pinnedOrHiddenVisibility);
        }
        // mboundView2 is the slot 2 LinearLayout; hiding it also hides every child it contains.
        if ((dirtyFlags & 0xa51L) != 0) {
                this.mboundView2.setVisibility(mutedOrAlertsEnabledOrRequiredOrCompactVisibility);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
                this.mboundView4.setVisibility(mutedViewVISIBLEViewGONE);
                this.mutedText.setVisibility(mutedViewVISIBLEViewGONE);
        }
        // The alerts row and alertsText follow alertsEnabled alone, while the same flag also feeds
        // mboundView2 above.
        if ((dirtyFlags & 0x801L) != 0) {
                this.mboundView6.setVisibility(alertsEnabledViewVISIBLEViewGONE);
                this.alertsText.setVisibility(alertsEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x810L) != 0) {
                this.compactText.setVisibility(compactViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x808L) != 0) {
                this.offlineText.setVisibility(offlineViewVISIBLEViewGONE);
        }
    }


}
