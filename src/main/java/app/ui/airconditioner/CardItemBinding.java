/*
 * Binds the card_item layout to typed fields. inflate creates the layout, attaches it when asked,
 * and then calls bind. bind looks up each required child by ID in a fixed order and casts the root
 * to MaterialCardView. The first child that is missing stops the chain, and its ID is named in the
 * thrown exception. All fields are set once, in the private constructor.
 */
package app.ui.airconditioner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.zennolor.SmartRAC.R;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final RelativeLayout overlay;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    @NonNull
    public static CardItemBinding bind(@NonNull View view) {
        // id is reassigned before each lookup. When a lookup fails, it therefore still holds the
        // ID of the missing view, which the error message reports. The order is image, container,
        // overlay, title, subtitle.
        int id = R.id.image;
        ImageView image = (ImageView) ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = R.id.container;
            LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (container != null) {
                id = R.id.overlay;
                RelativeLayout overlay = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                if (overlay != null) {
                    id = R.id.title;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, id);
                    if (title != null) {
                        id = R.id.subtitle;
                        TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
                        if (subtitle != null) {
                            // The root itself becomes rootView. If it is not a MaterialCardView,
                            // the cast throws ClassCastException.
                            return new CardItemBinding((MaterialCardView) view, image, container, overlay, title, subtitle);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
        // resource name, so a missing title puts the title's name in the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own root rather than the parent, so bind
        // receives the card. The parent is still passed so it can supply layout parameters.
        View rootCandidate = inflater.inflate(R.layout.card_item, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent here.
            parent.addView(rootCandidate);
        }
        return bind(rootCandidate);
    }

    private CardItemBinding(@NonNull MaterialCardView rootView, @NonNull ImageView image, @NonNull LinearLayout container, @NonNull RelativeLayout overlay, @NonNull TextView title, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.image = image;
        this.container = container;
        this.overlay = overlay;
        this.title = title;
        this.subtitle = subtitle;
    }
}
