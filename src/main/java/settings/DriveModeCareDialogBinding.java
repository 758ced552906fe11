/*
 * Data binding for a layout with nothing to bind. The constructor tags the root and requests one
 * rebind. Every override reports no variables, no pending work and no field changes, so
 * executeBindings has no work to do.
 */
package settings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the layout dialog_drive_mode_select_care_v6, which has no variables or bound views.
 */
public class DriveModeCareDialogBinding extends ViewDataBinding {

    public DriveModeCareDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false tells the caller the variable id is unknown to this layout, and it does
        // so for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
