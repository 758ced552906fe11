/*
 * Binds the photo_card layout: an avatar and a label are found by ID, and the root view serves as
 * both rootView and card. inflate inflates without attaching, adds the view to the parent if
 * asked, and then binds it. A missing child throws a NullPointerException that names its resource.
 */
package app.ui.airconditioner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennolor.SmartRAC.R;

public final class PhotoCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final SimpleDraweeView avatar;

    @NonNull
    public final TextView label;

    @NonNull
    public static PhotoCardBinding bind(@NonNull View view) {
        int id = R.id.avatar;
        SimpleDraweeView avatar = (SimpleDraweeView) ViewBindings.findChildViewById(view, id);
        if (avatar != null) {
            // card is the root view itself rather than a child lookup, so no ID check applies to
            // it. The cast throws if the root is not a CardView.
            CardView card = (CardView) view;
            // The label field is looked up under the subtitle ID.
            id = R.id.subtitle;
            TextView label = (TextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                return new PhotoCardBinding((CardView) view, avatar, card, label);
            }
        }
        // id holds whichever lookup failed: avatar if the first lookup failed, otherwise subtitle.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootCandidate = inflater.inflate(R.layout.photo_card, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent.
            parent.addView(rootCandidate);
        }
        return bind(rootCandidate);
    }

    private PhotoCardBinding(@NonNull CardView rootView, @NonNull SimpleDraweeView avatar, @NonNull CardView card, @NonNull TextView label) {
        this.rootView = rootView;
        this.card = card;
        this.avatar = avatar;
        this.label = label;
    }
}
