/*
 * Binds a layout whose root is a LinearLayout to final fields: two sliders, three switches, five
 * labels, five icons and several containers. inflate creates the tree detached from parent,
 * attaches it only on request, and passes the root to bind. bind resolves each child by ID in a
 * fixed order and either returns a complete binding or throws. One field, row1, is not looked up
 * at all: it holds the root itself, so getRoot and row1 return the same object.
 */
package app.ui.airconditioner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SliderPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores this same root object in row1 as well.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Slider slider1;

  @NonNull
  public final Slider slider2;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final ImageView icon5;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final FrameLayout frame1;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final FrameLayout frame3;

  /**
   * Holds the root view rather than a descendant, because bind passes the cast root in this slot.
   */
  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final SwitchMaterial switch1;

  @NonNull
  public final SwitchMaterial switch2;

  @NonNull
  public final SwitchMaterial switch3;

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

  /**
   * Typed only as View, since bind does no cast on it, so a view of any class in the layout
   * satisfies this field.
   */
  @NonNull
  public final View divider;

  /**
   * Private; its one caller is bind, which passes non-null views in the order of these parameters.
   */
  private SliderPanelBinding(@NonNull LinearLayout rootView, @NonNull Slider slider1,
      @NonNull Slider slider2, @NonNull ImageView icon1, @NonNull ImageView icon2,
      @NonNull ImageView icon3, @NonNull ImageView icon4, @NonNull ImageView icon5,
      @NonNull LinearLayout panel, @NonNull FrameLayout frame1, @NonNull FrameLayout frame2,
      @NonNull FrameLayout frame3, @NonNull LinearLayout row1, @NonNull LinearLayout row2,
      @NonNull LinearLayout row3, @NonNull SwitchMaterial switch1, @NonNull SwitchMaterial switch2,
      @NonNull SwitchMaterial switch3, @NonNull TextView label1, @NonNull TextView label2,
      @NonNull TextView label3, @NonNull TextView label4, @NonNull TextView label5,
      @NonNull View divider) {
    this.rootView = rootView;
    this.slider1 = slider1;
    this.slider2 = slider2;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.panel = panel;
    this.frame1 = frame1;
    this.frame2 = frame2;
    this.frame3 = frame3;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the call returns the new root, not the parent. Attaching is done by
    // hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(2131493129, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when a child is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static SliderPanelBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Breaking out of this block skips the return and lands on the throw, with id still at the
    // lookup that failed. If slider2 and icon1 are both absent, the break comes at slider2 and
    // icon1 is never searched.
    missingId: {
      id = 2131296347;
      // When a view with this ID exists but is not a Slider, the cast throws ClassCastException,
      // not the NullPointerException below. The same holds for every typed lookup in this block.
      Slider slider1 = ((Slider) ViewBindings.findChildViewById(rootView, id));
      if (slider1 == null) {
        break missingId;
      }

      id = 2131296348;
      Slider slider2 = ((Slider) ViewBindings.findChildViewById(rootView, id));
      if (slider2 == null) {
        break missingId;
      }

      id = 2131296851;
      ImageView icon1 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon1 == null) {
        break missingId;
      }

      id = 2131296880;
      ImageView icon2 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon2 == null) {
        break missingId;
      }

      id = 2131296881;
      ImageView icon3 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon3 == null) {
        break missingId;
      }

      id = 2131296884;
      ImageView icon4 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon4 == null) {
        break missingId;
      }

      id = 2131296887;
      ImageView icon5 = ((ImageView) ViewBindings.findChildViewById(rootView, id));
      if (icon5 == null) {
        break missingId;
      }

      id = 2131296948;
      LinearLayout panel = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (panel == null) {
        break missingId;
      }

      id = 2131296970;
      FrameLayout frame1 = ((FrameLayout) ViewBindings.findChildViewById(rootView, id));
      if (frame1 == null) {
        break missingId;
      }

      id = 2131296982;
      FrameLayout frame2 = ((FrameLayout) ViewBindings.findChildViewById(rootView, id));
      if (frame2 == null) {
        break missingId;
      }

      id = 2131296983;
      FrameLayout frame3 = ((FrameLayout) ViewBindings.findChildViewById(rootView, id));
      if (frame3 == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants and never matches the root itself,
      // so the row1 value comes from casting the root directly. A root that is not a LinearLayout
      // fails here with ClassCastException before row2 is searched.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = 2131297010;
      LinearLayout row2 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row2 == null) {
        break missingId;
      }

      id = 2131297062;
      LinearLayout row3 = ((LinearLayout) ViewBindings.findChildViewById(rootView, id));
      if (row3 == null) {
        break missingId;
      }

      id = 2131297570;
      SwitchMaterial switch1 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch1 == null) {
        break missingId;
      }

      id = 2131297571;
      SwitchMaterial switch2 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch2 == null) {
        break missingId;
      }

      id = 2131297572;
      SwitchMaterial switch3 = ((SwitchMaterial) ViewBindings.findChildViewById(rootView, id));
      if (switch3 == null) {
        break missingId;
      }

      id = 2131297935;
      TextView label1 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label1 == null) {
        break missingId;
      }

      id = 2131297936;
      TextView label2 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label2 == null) {
        break missingId;
      }

      id = 2131297938;
      TextView label3 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label3 == null) {
        break missingId;
      }

      id = 2131297939;
      TextView label4 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label4 == null) {
        break missingId;
      }

      id = 2131297940;
      TextView label5 = ((TextView) ViewBindings.findChildViewById(rootView, id));
      if (label5 == null) {
        break missingId;
      }

      id = 2131298068;
      // There is no cast here, so this lookup can fail only by returning null.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // rootView_ fills the row1 slot, so row1 and getRoot refer to one object.
      return new SliderPanelBinding((LinearLayout) rootView, slider1, slider2, icon1, icon2, icon3,
          icon4, icon5, panel, frame1, frame2, frame3, rootView_, row2, row3, switch1, switch2,
          switch3, label1, label2, label3, label4, label5, divider);
    }
    // getResourceName turns the numeric ID into the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
