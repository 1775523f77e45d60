/*
 * Inflates layout fragment_wt and keeps its root LinearLayout plus three child views looked up
 * once by id. Callers then use the public fields instead of calling findViewById again. inflate is
 * the only way to build an instance, since the constructor is private.
 */
package de.solvavo.wettkampf_funk_trainer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.solvavo.wettkampf_funk_trainer.R;

/**
 * View binding of layout fragment_wt, written by hand in the form that the view-binding generator
 * produces, since this build has no such generator.
 */
public final class FragmentWtBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView content;

    @NonNull
    public final ImageView einheitBild;

    @NonNull
    public final TextView itemNumber;

    private FragmentWtBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
                              @NonNull ImageView einheitBild, @NonNull TextView itemNumber) {
        this.rootView = rootView;
        this.content = content;
        this.einheitBild = einheitBild;
        this.itemNumber = itemNumber;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWtBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached, so the returned view is the layout root itself. When the
        // caller asks, the view is added to the parent by hand. That path needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_wt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast assumes the layout's root element is a LinearLayout; any other root throws
        // ClassCastException here.
        return new FragmentWtBinding((LinearLayout) root, root.findViewById(R.id.content),
                root.findViewById(R.id.einheitBild), root.findViewById(R.id.item_number));
    }
}
