/*
 * Greys out list rows spoken by anyone other than the decoration's speaker and gives that
 * speaker's rows the theme's foreground color. RecyclerView calls getItemOffsets for each child
 * during layout, so the recoloring runs there, while the offsets themselves are zeroed. The theme
 * color is resolved once and then cached.
 */
package de.solvavo.wettkampf_funk_trainer.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.solvavo.wettkampf_funk_trainer.R;
import de.solvavo.wettkampf_funk_trainer.data.FunkSpruch;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The speaker whose rows keep the normal color; its toNameString() is compared with each row's
     * item_number text.
     */
    private final FunkSpruch.Sprecher sprecher;

    // Cache for default text color to avoid repeated lookups
    private Integer cachedDefaultColor = null;

    public CustomItemDecoration(FunkSpruch.Sprecher sprecher) {
        this.sprecher = sprecher;
    }

    // Helper method to get and cache the default text color
    private int getDefaultTextColor(Context context) {
        // Resolved only on the first call; later calls return that value whatever context they
        // pass.
        if (cachedDefaultColor == null) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(android.R.attr.colorForeground, typedValue, true);
            cachedDefaultColor = typedValue.data;
        }
        return cachedDefaultColor;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Zeroes any offset from super, so rows get no extra spacing and the decoration only
        // changes text color.
        outRect.set(0 , 0, 0, 0);

        TextView numberView = view.findViewById(R.id.item_number);
        TextView contentView = view.findViewById(R.id.content);

        // Both ids must exist in every row layout, since their views are used without a null
        // check.
        if (!numberView.getText().toString().equals(sprecher.toNameString())) {
            // Disabled element color
            contentView.setTextColor(Color.GRAY);
        } else {
            // Items of the own speaker use the theme's default color
            contentView.setTextColor(getDefaultTextColor(view.getContext()));
        }
    }
}
