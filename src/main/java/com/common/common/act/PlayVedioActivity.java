package com.common.common.act;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the rtsp:// video whose url comes in the extra "vedioUrl", full screen; it closes when the video ends.
 */
public class PlayVedioActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        String url = getIntent().getStringExtra("vedioUrl");
        if (url == null) {
            finish();
            return;
        }
        videoView.setOnCompletionListener(mp -> finish());
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
