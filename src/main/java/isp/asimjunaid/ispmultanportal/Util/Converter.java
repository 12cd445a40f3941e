/*
 * Inflates the badge layout off-screen and fills in the icon and count. It then measures, lays out
 * and draws the view into a bitmap-backed Drawable, for places that accept only a Drawable, such
 * as a menu item icon.
 */
package isp.asimjunaid.ispmultanportal.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import isp.asimjunaid.ispmultanportal.R;

/**
 * Draws a menu icon with a badge into a bitmap.
 */
public class Converter {

    /**
     * The badge shows only when count is not "". A count of " " shows the badge with no number.
     */
    public static Drawable convertLayoutToImage(Context context, String count, int drawableId) {
        View view = LayoutInflater.from(context).inflate(R.layout.badge_icon, null);
        ImageView badgeIcon = view.findViewById(R.id.badgeIcon);
        badgeIcon.setImageResource(drawableId);
        TextView badgeCount = view.findViewById(R.id.badgeCount);
        // count must be non-null. With "" the badge keeps whatever visibility the layout gives it.
        if (!count.equals("")) {
            badgeCount.setText(count);
            badgeCount.setVisibility(View.VISIBLE);
        }
        // A detached view has no parent to size it, so it is measured unconstrained and laid out
        // at its own wrap size. Without this step the bitmap would have no dimensions to take.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
