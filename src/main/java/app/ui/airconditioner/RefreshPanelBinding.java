/*
 * Inflates or wraps a layout whose root is a LinearLayout and exposes seven of its child views as
 * final fields, so callers need no lookups of their own. inflate builds the view tree detached,
 * adds it to the parent only on request, then hands the root to bind. bind can also be called
 * alone on a view that is already inflated. It either returns a binding with every field non-null
 * or throws.
 */
package app.ui.airconditioner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class RefreshPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other field is a descendant of this view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton refreshButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private, so instances come only from bind, after all seven lookups have succeeded.
   */
  private RefreshPanelBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton refreshButton, @NonNull ImageView icon,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout row,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.refreshButton = refreshButton;
    this.icon = icon;
    this.contentLayout = contentLayout;
    this.row = row;
    this.swipeLayout = swipeLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false because with true and a non-null parent LayoutInflater
    // returns the parent rather than the new root, and bind would then search the wrong view.
    View root = inflater.inflate(2131493132, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshPanelBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw, with id
    // still holding the lookup that failed. For example, if the icon lookup returns null, id holds
    // the icon's ID when the message is built, and the later lookups never run.
    missingId: {
      id = 2131296500;
      MaterialButton refreshButton = ((MaterialButton) ViewBindings.findChildViewById(rootView, id));
      if (refreshButton == null) {
        break missingId;
      }

      id = 2131296772;
      ImageView icon = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon == null) {
        break missingId;
      }

      id = 2131297121;
      ConstraintLayout contentLayout = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297139;
      LinearLayout row = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row == null) {
        break missingId;
      }

      id = 2131297543;
      SwipeRefreshLayout swipeLayout = ((SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id));
      if (swipeLayout == null) {
        break missingId;
      }

      id = 2131297975;
      TextView titleText = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (titleText == null) {
        break missingId;
      }

      id = 2131298047;
      TextView subtitleText = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (subtitleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a LinearLayout,
      // and only after all seven children were found.
      return new RefreshPanelBinding((LinearLayout) rootView, refreshButton, icon, contentLayout,
          row, swipeLayout, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
