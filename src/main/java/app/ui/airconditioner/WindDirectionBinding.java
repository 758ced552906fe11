/*
 * Binds a layout whose root is a LinearLayout and that is built around a CircleSeekWindDirectionV6
 * control, together with seven switches, eight labels, several icons and row containers, to final
 * fields. inflate creates the tree detached, adds it to the parent only on request, and passes the
 * root to bind. bind resolves each child by ID in a fixed order and returns a binding only when
 * every one is present; otherwise it throws. The field row6 is not a looked-up child but the root
 * itself, so getRoot and row6 return the same object, and each bind call searches afresh and
 * builds a new instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zennolor.SmartRAC.common.view.CircleSeekWindDirectionV6;

public final class WindDirectionBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores this same object in row6.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CircleSeekWindDirectionV6, and bind casts its lookup to this class, so a view of
   * another type under its ID fails with ClassCastException.
   */
  @NonNull
  public final CircleSeekWindDirectionV6 windDirection;

  @NonNull
  public final LinearLayout windPanel;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final ImageView midIcon;

  @NonNull
  public final ImageView lowIcon;

  @NonNull
  public final ImageView sideIcon;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final LinearLayout row4;

  @NonNull
  public final LinearLayout row5;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Holds the root view, not a descendant, because bind passes its cast root in this slot.
   */
  @NonNull
  public final LinearLayout row6;

  @NonNull
  public final LinearLayout row7;

  @NonNull
  public final SwitchMaterial switch1;

  @NonNull
  public final SwitchMaterial switch2;

  @NonNull
  public final SwitchMaterial switch3;

  @NonNull
  public final SwitchMaterial switch4;

  @NonNull
  public final SwitchMaterial switch5;

  @NonNull
  public final SwitchMaterial switch6;

  @NonNull
  public final SwitchMaterial switch7;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  /**
   * Private, so instances exist only through bind, whose single call passes 35 views in this
   * parameter order.
   */
  private WindDirectionBinding(@NonNull LinearLayout rootView,
      @NonNull CircleSeekWindDirectionV6 windDirection, @NonNull LinearLayout windPanel,
      @NonNull ImageView topIcon, @NonNull ImageView midIcon, @NonNull ImageView lowIcon,
      @NonNull ImageView sideIcon, @NonNull LinearLayout leftPanel, @NonNull ImageView rightIcon,
      @NonNull ImageView icon2, @NonNull ImageView icon3, @NonNull ImageView icon4,
      @NonNull LinearLayout row1, @NonNull LinearLayout row2, @NonNull LinearLayout row3,
      @NonNull LinearLayout row4, @NonNull LinearLayout row5,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout row6,
      @NonNull LinearLayout row7, @NonNull SwitchMaterial switch1, @NonNull SwitchMaterial switch2,
      @NonNull SwitchMaterial switch3, @NonNull SwitchMaterial switch4,
      @NonNull SwitchMaterial switch5, @NonNull SwitchMaterial switch6,
      @NonNull SwitchMaterial switch7, @NonNull TextView label1, @NonNull TextView label2,
      @NonNull TextView label3, @NonNull TextView label4, @NonNull TextView label5,
      @NonNull TextView label6, @NonNull TextView label7, @NonNull TextView label8) {
    this.rootView = rootView;
    this.windDirection = windDirection;
    this.windPanel = windPanel;
    this.topIcon = topIcon;
    this.midIcon = midIcon;
    this.lowIcon = lowIcon;
    this.sideIcon = sideIcon;
    this.leftPanel = leftPanel;
    this.rightIcon = rightIcon;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.row4 = row4;
    this.row5 = row5;
    this.contentLayout = contentLayout;
    this.row6 = row6;
    this.row7 = row7;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.switch6 = switch6;
    this.switch7 = switch7;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindDirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root itself. With true and a non-null parent it
    // would return the parent, and bind would search the wrong tree.
    View root = inflater.inflate(2131493128, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added before bind runs, so a missing child throws after the parent already holds
    // the view.
    return bind(root);
  }

  @NonNull
  public static WindDirectionBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // A break leaves this block past the return and reaches the throw, with id holding the ID just
    // tried. For example, if topIcon is missing, the message names topIcon's ID and none of the 30
    // later lookups run.
    missingId: {
      id = 2131296349;
      // findChildViewById returns null rather than throwing when nothing under the root has this
      // ID. It also returns null when the root is not a ViewGroup, so a root that is not a
      // container fails at this first lookup.
      CircleSeekWindDirectionV6 windDirection = ((CircleSeekWindDirectionV6) ViewBindings.findChildViewById(rootView, id));
      if (windDirection == null) {
        break missingId;
      }

      id = 2131296350;
      LinearLayout windPanel = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (windPanel == null) {
        break missingId;
      }

      id = 2131296821;
      ImageView topIcon = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (topIcon == null) {
        break missingId;
      }

      id = 2131296855;
      ImageView midIcon = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (midIcon == null) {
        break missingId;
      }

      id = 2131296856;
      ImageView lowIcon = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (lowIcon == null) {
        break missingId;
      }

      id = 2131296879;
      ImageView sideIcon = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (sideIcon == null) {
        break missingId;
      }

      id = 2131296883;
      // leftPanel is a LinearLayout looked up between ImageView lookups, because the lookups run
      // in ascending ID order, not grouped by field type. That order decides which missing view
      // gets reported.
      LinearLayout leftPanel = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (leftPanel == null) {
        break missingId;
      }

      id = 2131296884;
      ImageView rightIcon = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131296885;
      ImageView icon2 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon2 == null) {
        break missingId;
      }

      id = 2131296886;
      ImageView icon3 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon3 == null) {
        break missingId;
      }

      id = 2131296887;
      ImageView icon4 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon4 == null) {
        break missingId;
      }

      id = 2131296965;
      LinearLayout row1 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row1 == null) {
        break missingId;
      }

      id = 2131296990;
      LinearLayout row2 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row2 == null) {
        break missingId;
      }

      id = 2131296991;
      LinearLayout row3 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row3 == null) {
        break missingId;
      }

      id = 2131297002;
      LinearLayout row4 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row4 == null) {
        break missingId;
      }

      id = 2131297003;
      LinearLayout row5 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row5 == null) {
        break missingId;
      }

      id = 2131297008;
      ConstraintLayout contentLayout = ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id));
      if (contentLayout == null) {
        break missingId;
      }

      // findChildViewById never matches the root itself, so the row6 slot is filled by casting the
      // root here. A root that is not a LinearLayout throws ClassCastException at this point,
      // before row7 and the rest are searched.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = 2131297010;
      LinearLayout row7 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row7 == null) {
        break missingId;
      }

      id = 2131297565;
      // All seven switch lookups cast to SwitchMaterial, so a view of another class under one of
      // these IDs throws ClassCastException instead of the missing-view error.
      SwitchMaterial switch1 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch1 == null) {
        break missingId;
      }

      id = 2131297566;
      SwitchMaterial switch2 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch2 == null) {
        break missingId;
      }

      id = 2131297567;
      SwitchMaterial switch3 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch3 == null) {
        break missingId;
      }

      id = 2131297568;
      SwitchMaterial switch4 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch4 == null) {
        break missingId;
      }

      id = 2131297569;
      SwitchMaterial switch5 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch5 == null) {
        break missingId;
      }

      id = 2131297570;
      SwitchMaterial switch6 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch6 == null) {
        break missingId;
      }

      id = 2131297572;
      SwitchMaterial switch7 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch7 == null) {
        break missingId;
      }

      id = 2131297621;
      // Each label is cast to TextView, so a subclass of TextView under these IDs also passes the
      // cast.
      TextView label1 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label1 == null) {
        break missingId;
      }

      id = 2131297741;
      TextView label2 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label2 == null) {
        break missingId;
      }

      id = 2131297743;
      TextView label3 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label3 == null) {
        break missingId;
      }

      id = 2131297798;
      TextView label4 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label4 == null) {
        break missingId;
      }

      id = 2131297935;
      TextView label5 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label5 == null) {
        break missingId;
      }

      id = 2131297936;
      TextView label6 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label6 == null) {
        break missingId;
      }

      id = 2131297939;
      TextView label7 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label7 == null) {
        break missingId;
      }

      id = 2131297940;
      // label8 is the last lookup, so reaching the return means all 33 searched views were found.
      TextView label8 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label8 == null) {
        break missingId;
      }

      // rootView_ fills the row6 slot, so row6 and getRoot return one object, and the root is cast
      // a second time here for the rootView argument.
      return new WindDirectionBinding((LinearLayout) rootView, windDirection, windPanel, topIcon,
          midIcon, lowIcon, sideIcon, leftPanel, rightIcon, icon2, icon3, icon4, row1, row2, row3,
          row4, row5, contentLayout, rootView_, row7, switch1, switch2, switch3, switch4, switch5,
          switch6, switch7, label1, label2, label3, label4, label5, label6, label7, label8);
    }
    // Reached only through a break. getResourceName turns the failing numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails inside bind with a NullPointerException
    // that names the resource, rather than when the field is later used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
