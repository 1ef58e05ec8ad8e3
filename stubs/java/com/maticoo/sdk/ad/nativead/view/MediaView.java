// Stand-in for the zMaticoo ad SDK: MediaView, which shows a native ad's media.
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(Drawable content) {
        setImageDrawable(content);
    }
}
