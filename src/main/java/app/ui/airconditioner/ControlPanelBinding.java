/*
 * Holds typed references to the views that the control_panel layout must contain, so callers can
 * reach them without their own findViewById calls. A caller gets an instance from inflate, which
 * inflates the layout and passes its root to bind, or from bind directly with a root that is
 * already inflated. bind looks up each required ID under that root in a fixed order and stops at
 * the first one that is absent, reporting it by resource name in a NullPointerException. Only when
 * every lookup succeeds does it call the private constructor, which stores the views in final
 * fields. The layout behind includedLayout is wrapped in its own SimpleLayoutBinding instead of
 * being split into fields here.
 */
package app.ui.airconditioner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.common.view.TemperatureControlGraphView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Meets the ViewBinding contract by returning from getRoot the FrameLayout that bind received.
 * Every view field is final, so a binding cannot be pointed at other views, and a fresh layout
 * needs a fresh instance from inflate or bind.
 */
public final class ControlPanelBinding implements ViewBinding {
  /**
   * Private, and leaves the class only through getRoot. It is the object bind was given, cast to
   * FrameLayout, so the layout's top element must be a FrameLayout. Otherwise bind throws a
   * ClassCastException after all lookups have already passed.
   */
  @NonNull
  private final FrameLayout rootLayout;

  /**
   * The public fields are filled by position in the constructor and are non-null on any instance.
   * bind throws before construction if any lookup returns null, so callers need no null checks on
   * these fields.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView titleText;

  /**
   * The lookup result is cast to the declared field type when it is assigned. A subclass of Button
   * at this ID is accepted, but a view of an unrelated type throws ClassCastException in bind
   * instead of taking the missing-ID path.
   */
  @NonNull
  public final Button button;

  @NonNull
  public final MaterialButton materialButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton modeButton;

  @NonNull
  public final MaterialButton primaryActionButton;

  @NonNull
  public final MaterialButton secondaryActionButton;

  @NonNull
  public final ConstraintLayout infoPanel;

  @NonNull
  public final FrameLayout overlayLayout;

  /**
   * The dividers are declared as plain View, so any element at their IDs passes the cast. For
   * these fields the only failure bind can report is an absent ID.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerLeft;

  @NonNull
  public final View dividerRight;

  @NonNull
  public final View dividerCenter;

  @NonNull
  public final TextView statusText;

  /**
   * TemperatureControlGraphView is a project view type. The XML element at R.id.graphView must be
   * that class or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TemperatureControlGraphView graphView;

  /**
   * A ConstraintLayout Group is a helper and is not drawn. Setting its visibility applies that
   * visibility to the views it references, so hiding the group hides its members as well.
   */
  @NonNull
  public final Group infoGroup;

  /**
   * A Guideline is an invisible anchor for ConstraintLayout constraints. It is still a view with
   * an ID, so bind requires it just like a visible element.
   */
  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ImageView iconImage;

  /**
   * Declared as SimpleDraweeView, as are photoViewA, photoViewB and photoViewC. All four XML
   * elements must therefore be drawee views for their casts in bind to succeed.
   */
  @NonNull
  public final SimpleDraweeView photoView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView signalImage;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final ImageView badgeImage;

  /**
   * firstRow through fifthRow are bound from snake_case IDs, R.id.first_row through
   * R.id.fifth_row, so a field name is not the literal ID to search for in the XML.
   */
  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final LinearLayout fourthRow;

  @NonNull
  public final LinearLayout fifthRow;

  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final LinearLayout sideRow;

  /**
   * actionRowA to actionRowE come from R.id.action_row_a to R.id.action_row_e, and footerRowA,
   * footerRowB and contentRowA, contentRowB follow the same snake_case pattern.
   */
  @NonNull
  public final LinearLayout actionRowA;

  @NonNull
  public final LinearLayout actionRowB;

  @NonNull
  public final LinearLayout actionRowC;

  @NonNull
  public final LinearLayout actionRowD;

  @NonNull
  public final LinearLayout actionRowE;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final LinearLayout footerRowA;

  @NonNull
  public final LinearLayout footerRowB;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout contentRowA;

  @NonNull
  public final LinearLayout contentRowB;

  /**
   * scrollView and mainScrollView are two separate NestedScrollView instances, taken from
   * R.id.scroll_view and R.id.mainScrollView respectively, despite their similar names.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * detailRowA through detailRowG map to R.id.detail_row_a through R.id.detail_row_g, and each one
   * is required.
   */
  @NonNull
  public final LinearLayout detailRowA;

  @NonNull
  public final LinearLayout detailRowB;

  @NonNull
  public final LinearLayout detailRowC;

  @NonNull
  public final LinearLayout detailRowD;

  @NonNull
  public final LinearLayout detailRowE;

  @NonNull
  public final LinearLayout detailRowF;

  @NonNull
  public final LinearLayout detailRowG;

  /**
   * Declared as LinearLayoutCompat, the AppCompat class, which is not a subclass of LinearLayout.
   * An element declared in XML as a plain LinearLayout at this ID fails the cast in bind.
   */
  @NonNull
  public final LinearLayoutCompat toolbarCompat;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView hintImage;

  @NonNull
  public final NestedScrollView mainScrollView;

  @NonNull
  public final SimpleDraweeView photoViewA;

  @NonNull
  public final SimpleDraweeView photoViewB;

  /**
   * Declared as the GifImageView type from pl.droidsonroids.gif, so its GIF-specific methods can
   * be called without a cast.
   */
  @NonNull
  public final GifImageView animatedGif;

  @NonNull
  public final SimpleDraweeView photoViewC;

  /**
   * A Material Slider. Nothing in this class sets its range, step or value; those come from the
   * layout attributes or from code that uses this field.
   */
  @NonNull
  public final Slider temperatureSlider;

  /**
   * A Space view takes up room in the layout without drawing anything, yet bind still requires it
   * to be present.
   */
  @NonNull
  public final Space spacer;

  /**
   * This binding attaches no refresh listener to the SwipeRefreshLayout, so any pull-to-refresh
   * behavior must be wired by the code that uses this field.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout listRow;

  /**
   * Holds a nested binding object, not a view. It is built by SimpleLayoutBinding.bind from the
   * view at R.id.includedLayout, and that layout's children are reached through it rather than
   * through fields of this class.
   */
  @NonNull
  public final SimpleLayoutBinding includedBinding;

  /**
   * labelOne through labelSeven, and valueOne through valueThirteen below, use IDs spelled exactly
   * like their field names.
   */
  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  /**
   * frameLayoutQ and rowLayoutR are bound from R.id.frame_layout_q and R.id.row_layout_r.
   */
  @NonNull
  public final FrameLayout frameLayoutQ;

  @NonNull
  public final LinearLayout rowLayoutR;

  @NonNull
  public final TextView valueOne;

  @NonNull
  public final TextView valueTwo;

  @NonNull
  public final TextView valueThree;

  @NonNull
  public final TextView valueFour;

  @NonNull
  public final TextView valueFive;

  @NonNull
  public final TextView valueSix;

  @NonNull
  public final TextView valueSeven;

  @NonNull
  public final TextView valueEight;

  @NonNull
  public final TextView valueNine;

  @NonNull
  public final TextView valueTen;

  @NonNull
  public final TextView valueEleven;

  @NonNull
  public final TextView valueTwelve;

  @NonNull
  public final TextView valueThirteen;

  /**
   * The separators are declared as plain View, so like the dividers they accept any element type
   * and fail only when their ID is absent.
   */
  @NonNull
  public final View separatorA;

  @NonNull
  public final View separatorB;

  @NonNull
  public final View separatorC;

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null. The
   * parameters are positional, and many share a type. Swapping two TextView or LinearLayout
   * arguments still compiles but wires fields to the wrong views, so the signature, the
   * assignments and the call in bind must keep the same order.
   */
  private ControlPanelBinding(@NonNull FrameLayout rootLayout,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView titleText,
      @NonNull Button button, @NonNull MaterialButton materialButton,
      @NonNull FrameLayout frameLayout, @NonNull Button secondaryButton,
      @NonNull ImageView imageView, @NonNull MaterialButton modeButton,
      @NonNull MaterialButton primaryActionButton, @NonNull MaterialButton secondaryActionButton,
      @NonNull ConstraintLayout infoPanel, @NonNull FrameLayout overlayLayout,
      @NonNull View dividerTop, @NonNull View dividerBottom, @NonNull View dividerLeft,
      @NonNull View dividerRight, @NonNull View dividerCenter, @NonNull TextView statusText,
      @NonNull TemperatureControlGraphView graphView, @NonNull Group infoGroup,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull ImageView iconImage, @NonNull SimpleDraweeView photoView,
      @NonNull TextView valueText, @NonNull TextView unitText, @NonNull ImageView arrowImage,
      @NonNull ImageView signalImage, @NonNull ImageView statusIcon, @NonNull ImageView badgeImage,
      @NonNull LinearLayout firstRow, @NonNull LinearLayout secondRow,
      @NonNull LinearLayout thirdRow, @NonNull LinearLayout fourthRow,
      @NonNull LinearLayout fifthRow, @NonNull ConstraintLayout panelLayout,
      @NonNull LinearLayout sideRow, @NonNull LinearLayout actionRowA,
      @NonNull LinearLayout actionRowB, @NonNull LinearLayout actionRowC,
      @NonNull LinearLayout actionRowD, @NonNull LinearLayout actionRowE,
      @NonNull ConstraintLayout footerLayout, @NonNull LinearLayout footerRowA,
      @NonNull LinearLayout footerRowB, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout contentRowA, @NonNull LinearLayout contentRowB,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout detailRowA,
      @NonNull LinearLayout detailRowB, @NonNull LinearLayout detailRowC,
      @NonNull LinearLayout detailRowD, @NonNull LinearLayout detailRowE,
      @NonNull LinearLayout detailRowF, @NonNull LinearLayout detailRowG,
      @NonNull LinearLayoutCompat toolbarCompat, @NonNull TextView titleLabel,
      @NonNull ImageView logoImage, @NonNull FrameLayout overlayFrame,
      @NonNull TextView subtitleText, @NonNull ImageView hintImage,
      @NonNull NestedScrollView mainScrollView, @NonNull SimpleDraweeView photoViewA,
      @NonNull SimpleDraweeView photoViewB, @NonNull GifImageView animatedGif,
      @NonNull SimpleDraweeView photoViewC, @NonNull Slider temperatureSlider,
      @NonNull Space spacer, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull LinearLayout listRow, @NonNull SimpleLayoutBinding includedBinding,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull TextView labelFive, @NonNull TextView labelSix,
      @NonNull TextView labelSeven, @NonNull FrameLayout frameLayoutQ,
      @NonNull LinearLayout rowLayoutR, @NonNull TextView valueOne, @NonNull TextView valueTwo,
      @NonNull TextView valueThree, @NonNull TextView valueFour, @NonNull TextView valueFive,
      @NonNull TextView valueSix, @NonNull TextView valueSeven, @NonNull TextView valueEight,
      @NonNull TextView valueNine, @NonNull TextView valueTen, @NonNull TextView valueEleven,
      @NonNull TextView valueTwelve, @NonNull TextView valueThirteen, @NonNull View separatorA,
      @NonNull View separatorB, @NonNull View separatorC) {
    this.rootLayout = rootLayout;
    this.constraintLayout = constraintLayout;
    this.titleText = titleText;
    this.button = button;
    this.materialButton = materialButton;
    this.frameLayout = frameLayout;
    this.secondaryButton = secondaryButton;
    this.imageView = imageView;
    this.modeButton = modeButton;
    this.primaryActionButton = primaryActionButton;
    this.secondaryActionButton = secondaryActionButton;
    this.infoPanel = infoPanel;
    this.overlayLayout = overlayLayout;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.dividerLeft = dividerLeft;
    this.dividerRight = dividerRight;
    this.dividerCenter = dividerCenter;
    this.statusText = statusText;
    this.graphView = graphView;
    this.infoGroup = infoGroup;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.iconImage = iconImage;
    this.photoView = photoView;
    this.valueText = valueText;
    this.unitText = unitText;
    this.arrowImage = arrowImage;
    this.signalImage = signalImage;
    this.statusIcon = statusIcon;
    this.badgeImage = badgeImage;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.thirdRow = thirdRow;
    this.fourthRow = fourthRow;
    this.fifthRow = fifthRow;
    this.panelLayout = panelLayout;
    this.sideRow = sideRow;
    this.actionRowA = actionRowA;
    this.actionRowB = actionRowB;
    this.actionRowC = actionRowC;
    this.actionRowD = actionRowD;
    this.actionRowE = actionRowE;
    this.footerLayout = footerLayout;
    this.footerRowA = footerRowA;
    this.footerRowB = footerRowB;
    this.contentFrame = contentFrame;
    this.contentRowA = contentRowA;
    this.contentRowB = contentRowB;
    this.scrollView = scrollView;
    this.detailRowA = detailRowA;
    this.detailRowB = detailRowB;
    this.detailRowC = detailRowC;
    this.detailRowD = detailRowD;
    this.detailRowE = detailRowE;
    this.detailRowF = detailRowF;
    this.detailRowG = detailRowG;
    this.toolbarCompat = toolbarCompat;
    this.titleLabel = titleLabel;
    this.logoImage = logoImage;
    this.overlayFrame = overlayFrame;
    this.subtitleText = subtitleText;
    this.hintImage = hintImage;
    this.mainScrollView = mainScrollView;
    this.photoViewA = photoViewA;
    this.photoViewB = photoViewB;
    this.animatedGif = animatedGif;
    this.photoViewC = photoViewC;
    this.temperatureSlider = temperatureSlider;
    this.spacer = spacer;
    this.refreshLayout = refreshLayout;
    this.listRow = listRow;
    // Stores the nested binding object itself. None of the included layout's views are copied into
    // this class's fields.
    this.includedBinding = includedBinding;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.frameLayoutQ = frameLayoutQ;
    this.rowLayoutR = rowLayoutR;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.valueThree = valueThree;
    this.valueFour = valueFour;
    this.valueFive = valueFive;
    this.valueSix = valueSix;
    this.valueSeven = valueSeven;
    this.valueEight = valueEight;
    this.valueNine = valueNine;
    this.valueTen = valueTen;
    this.valueEleven = valueEleven;
    this.valueTwelve = valueTwelve;
    this.valueThirteen = valueThirteen;
    this.separatorA = separatorA;
    this.separatorB = separatorB;
    this.separatorC = separatorC;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root stored at construction, the same object on every call. Adding it to a
    // second parent would make ViewGroup.addView throw, because a view can have only one parent.
    return rootLayout;
  }

  @NonNull
  public static ControlPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false. With true, LayoutInflater.inflate returns
    // the parent rather than the new layout, and bind needs the layout's own FrameLayout root. The
    // parent is still passed so the root's layout parameters are resolved against it.
    View root = inflater.inflate(R.layout.control_panel, parent, false);
    // When attachToParent is true, the root is added by hand after inflation, so parent must be
    // non-null in that case or addView throws a NullPointerException. When attachToParent is
    // false, parent may be null and the root is returned unattached.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing ID throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ControlPanelBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID that failed,
    // which the code after the block converts into a name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break. Control
    // never falls off the end of the block, because the block ends in a return.
    missingId: {
      // Each lookup assigns id before searching, which keeps the error report accurate. A new
      // lookup added without that assignment would name the previous ID when it fails.
      id = R.id.constraintLayout;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when no view has the ID. The result is then cast to the declared local type.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      // Lookups run in a fixed order and only the first absent ID is reported. For example, if
      // titleText and button were both missing, id would equal R.id.titleText at the break and the
      // message would name titleText alone.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.materialButton;
      MaterialButton materialButton = ViewBindings.findChildViewById(rootView, id);
      if (materialButton == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.modeButton;
      MaterialButton modeButton = ViewBindings.findChildViewById(rootView, id);
      if (modeButton == null) {
        break missingId;
      }

      id = R.id.primaryActionButton;
      MaterialButton primaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryActionButton == null) {
        break missingId;
      }

      id = R.id.secondaryActionButton;
      MaterialButton secondaryActionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionButton == null) {
        break missingId;
      }

      id = R.id.infoPanel;
      ConstraintLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
        break missingId;
      }

      id = R.id.overlayLayout;
      FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.dividerLeft;
      View dividerLeft = ViewBindings.findChildViewById(rootView, id);
      if (dividerLeft == null) {
        break missingId;
      }

      id = R.id.dividerRight;
      View dividerRight = ViewBindings.findChildViewById(rootView, id);
      if (dividerRight == null) {
        break missingId;
      }

      id = R.id.dividerCenter;
      View dividerCenter = ViewBindings.findChildViewById(rootView, id);
      if (dividerCenter == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.graphView;
      // A plain View at R.id.graphView would pass this null check but fail the cast on assignment,
      // which surfaces as a ClassCastException rather than the missing-ID message.
      TemperatureControlGraphView graphView = ViewBindings.findChildViewById(rootView, id);
      if (graphView == null) {
        break missingId;
      }

      id = R.id.infoGroup;
      // Helpers such as this Group and the Guidelines below are checked just like drawn views.
      // Removing one from the layout makes bind throw even though nothing visible changed.
      Group infoGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      id = R.id.topGuideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.photoView;
      SimpleDraweeView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.unitText;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      id = R.id.arrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.signalImage;
      ImageView signalImage = ViewBindings.findChildViewById(rootView, id);
      if (signalImage == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.badgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      // From here on, many IDs are snake_case while the local variables and fields are camelCase.
      // When editing the XML, follow the R.id name in each lookup, not the variable name.
      id = R.id.first_row;
      LinearLayout firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.second_row;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.third_row;
      LinearLayout thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      id = R.id.fourth_row;
      LinearLayout fourthRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthRow == null) {
        break missingId;
      }

      id = R.id.fifth_row;
      LinearLayout fifthRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthRow == null) {
        break missingId;
      }

      id = R.id.panel_layout;
      ConstraintLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.side_row;
      LinearLayout sideRow = ViewBindings.findChildViewById(rootView, id);
      if (sideRow == null) {
        break missingId;
      }

      id = R.id.action_row_a;
      LinearLayout actionRowA = ViewBindings.findChildViewById(rootView, id);
      if (actionRowA == null) {
        break missingId;
      }

      id = R.id.action_row_b;
      LinearLayout actionRowB = ViewBindings.findChildViewById(rootView, id);
      if (actionRowB == null) {
        break missingId;
      }

      id = R.id.action_row_c;
      LinearLayout actionRowC = ViewBindings.findChildViewById(rootView, id);
      if (actionRowC == null) {
        break missingId;
      }

      id = R.id.action_row_d;
      LinearLayout actionRowD = ViewBindings.findChildViewById(rootView, id);
      if (actionRowD == null) {
        break missingId;
      }

      id = R.id.action_row_e;
      LinearLayout actionRowE = ViewBindings.findChildViewById(rootView, id);
      if (actionRowE == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.footer_row_a;
      LinearLayout footerRowA = ViewBindings.findChildViewById(rootView, id);
      if (footerRowA == null) {
        break missingId;
      }

      id = R.id.footer_row_b;
      LinearLayout footerRowB = ViewBindings.findChildViewById(rootView, id);
      if (footerRowB == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.content_row_a;
      LinearLayout contentRowA = ViewBindings.findChildViewById(rootView, id);
      if (contentRowA == null) {
        break missingId;
      }

      id = R.id.content_row_b;
      LinearLayout contentRowB = ViewBindings.findChildViewById(rootView, id);
      if (contentRowB == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.detail_row_a;
      LinearLayout detailRowA = ViewBindings.findChildViewById(rootView, id);
      if (detailRowA == null) {
        break missingId;
      }

      id = R.id.detail_row_b;
      LinearLayout detailRowB = ViewBindings.findChildViewById(rootView, id);
      if (detailRowB == null) {
        break missingId;
      }

      id = R.id.detail_row_c;
      LinearLayout detailRowC = ViewBindings.findChildViewById(rootView, id);
      if (detailRowC == null) {
        break missingId;
      }

      id = R.id.detail_row_d;
      LinearLayout detailRowD = ViewBindings.findChildViewById(rootView, id);
      if (detailRowD == null) {
        break missingId;
      }

      id = R.id.detail_row_e;
      LinearLayout detailRowE = ViewBindings.findChildViewById(rootView, id);
      if (detailRowE == null) {
        break missingId;
      }

      id = R.id.detail_row_f;
      LinearLayout detailRowF = ViewBindings.findChildViewById(rootView, id);
      if (detailRowF == null) {
        break missingId;
      }

      id = R.id.detail_row_g;
      LinearLayout detailRowG = ViewBindings.findChildViewById(rootView, id);
      if (detailRowG == null) {
        break missingId;
      }

      id = R.id.toolbarCompat;
      // Requires a LinearLayoutCompat element, so the XML tag must be that AppCompat class or a
      // subclass.
      LinearLayoutCompat toolbarCompat = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCompat == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.overlayFrame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.hintImage;
      ImageView hintImage = ViewBindings.findChildViewById(rootView, id);
      if (hintImage == null) {
        break missingId;
      }

      id = R.id.mainScrollView;
      NestedScrollView mainScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mainScrollView == null) {
        break missingId;
      }

      id = R.id.photoViewA;
      SimpleDraweeView photoViewA = ViewBindings.findChildViewById(rootView, id);
      if (photoViewA == null) {
        break missingId;
      }

      id = R.id.photoViewB;
      SimpleDraweeView photoViewB = ViewBindings.findChildViewById(rootView, id);
      if (photoViewB == null) {
        break missingId;
      }

      id = R.id.animatedGif;
      GifImageView animatedGif = ViewBindings.findChildViewById(rootView, id);
      if (animatedGif == null) {
        break missingId;
      }

      id = R.id.photoViewC;
      SimpleDraweeView photoViewC = ViewBindings.findChildViewById(rootView, id);
      if (photoViewC == null) {
        break missingId;
      }

      id = R.id.temperatureSlider;
      Slider temperatureSlider = ViewBindings.findChildViewById(rootView, id);
      if (temperatureSlider == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.list_row;
      LinearLayout listRow = ViewBindings.findChildViewById(rootView, id);
      if (listRow == null) {
        break missingId;
      }

      id = R.id.includedLayout;
      // The included root is fetched as a plain View, because only its presence is checked here.
      // Its typed children are resolved by the nested binding on the next line.
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // Hands the included root to SimpleLayoutBinding.bind. Whatever that call does with its own
      // children happens at this point, before the remaining lookups below run.
      SimpleLayoutBinding includedBinding = SimpleLayoutBinding.bind(includedLayout);

      id = R.id.labelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.labelThree;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.labelFour;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.labelFive;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.labelSix;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      id = R.id.labelSeven;
      TextView labelSeven = ViewBindings.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      id = R.id.frame_layout_q;
      FrameLayout frameLayoutQ = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutQ == null) {
        break missingId;
      }

      id = R.id.row_layout_r;
      LinearLayout rowLayoutR = ViewBindings.findChildViewById(rootView, id);
      if (rowLayoutR == null) {
        break missingId;
      }

      id = R.id.valueOne;
      TextView valueOne = ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = R.id.valueTwo;
      TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = R.id.valueThree;
      TextView valueThree = ViewBindings.findChildViewById(rootView, id);
      if (valueThree == null) {
        break missingId;
      }

      id = R.id.valueFour;
      TextView valueFour = ViewBindings.findChildViewById(rootView, id);
      if (valueFour == null) {
        break missingId;
      }

      id = R.id.valueFive;
      TextView valueFive = ViewBindings.findChildViewById(rootView, id);
      if (valueFive == null) {
        break missingId;
      }

      id = R.id.valueSix;
      TextView valueSix = ViewBindings.findChildViewById(rootView, id);
      if (valueSix == null) {
        break missingId;
      }

      id = R.id.valueSeven;
      TextView valueSeven = ViewBindings.findChildViewById(rootView, id);
      if (valueSeven == null) {
        break missingId;
      }

      id = R.id.valueEight;
      TextView valueEight = ViewBindings.findChildViewById(rootView, id);
      if (valueEight == null) {
        break missingId;
      }

      id = R.id.valueNine;
      TextView valueNine = ViewBindings.findChildViewById(rootView, id);
      if (valueNine == null) {
        break missingId;
      }

      id = R.id.valueTen;
      TextView valueTen = ViewBindings.findChildViewById(rootView, id);
      if (valueTen == null) {
        break missingId;
      }

      id = R.id.valueEleven;
      TextView valueEleven = ViewBindings.findChildViewById(rootView, id);
      if (valueEleven == null) {
        break missingId;
      }

      id = R.id.valueTwelve;
      TextView valueTwelve = ViewBindings.findChildViewById(rootView, id);
      if (valueTwelve == null) {
        break missingId;
      }

      id = R.id.valueThirteen;
      TextView valueThirteen = ViewBindings.findChildViewById(rootView, id);
      if (valueThirteen == null) {
        break missingId;
      }

      id = R.id.separatorA;
      View separatorA = ViewBindings.findChildViewById(rootView, id);
      if (separatorA == null) {
        break missingId;
      }

      id = R.id.separatorB;
      View separatorB = ViewBindings.findChildViewById(rootView, id);
      if (separatorB == null) {
        break missingId;
      }

      id = R.id.separatorC;
      // This is the last required lookup. Reaching the next statement means no break was taken and
      // every local above is non-null.
      View separatorC = ViewBindings.findChildViewById(rootView, id);
      if (separatorC == null) {
        break missingId;
      }

      // Arguments are passed in the constructor's parameter order. rootView is cast to FrameLayout
      // only here, so a root of another type fails after all lookups, with a ClassCastException
      // rather than the missing-ID message.
      return new ControlPanelBinding((FrameLayout) rootView, constraintLayout, titleText, button,
          materialButton, frameLayout, secondaryButton, imageView, modeButton, primaryActionButton,
          secondaryActionButton, infoPanel, overlayLayout, dividerTop, dividerBottom, dividerLeft,
          dividerRight, dividerCenter, statusText, graphView, infoGroup, topGuideline,
          bottomGuideline, iconImage, photoView, valueText, unitText, arrowImage, signalImage,
          statusIcon, badgeImage, firstRow, secondRow, thirdRow, fourthRow, fifthRow, panelLayout,
          sideRow, actionRowA, actionRowB, actionRowC, actionRowD, actionRowE, footerLayout,
          footerRowA, footerRowB, contentFrame, contentRowA, contentRowB, scrollView, detailRowA,
          detailRowB, detailRowC, detailRowD, detailRowE, detailRowF, detailRowG, toolbarCompat,
          titleLabel, logoImage, overlayFrame, subtitleText, hintImage, mainScrollView, photoViewA,
          photoViewB, animatedGif, photoViewC, temperatureSlider, spacer, refreshLayout, listRow,
          includedBinding, labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix,
          labelSeven, frameLayoutQ, rowLayoutR, valueOne, valueTwo, valueThree, valueFour,
          valueFive, valueSix, valueSeven, valueEight, valueNine, valueTen, valueEleven,
          valueTwelve, valueThirteen, separatorA, separatorB, separatorC);
    }
    // Reached only through a break, with id holding the first ID that was not found.
    // getResourceName turns that integer into its full package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as an unchecked NullPointerException carrying that name, so inflate and bind either
    // return a fully populated binding or throw. A partly filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
