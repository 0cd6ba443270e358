// Stand-in for the ad SDK net.youmi.android: an empty banner that shows no ad and wraps to no size.
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /** No ad arrives, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
