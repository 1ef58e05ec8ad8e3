// Stand-in for Google Volley's ImageRequest: the body decoded as a Bitmap (scaled down to the given size when it
// is not 0).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> listener;
    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config config, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
        if (bitmap == null) {
            return Response.error(new VolleyError(response));
        }
        // This stub ignores scaleType and stretches to exactly maxWidth by maxHeight when both are
        // set; Volley keeps the aspect ratio and resizes with just one bound too.
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        }
        return Response.success(bitmap);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
