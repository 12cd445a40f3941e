/*
 * Shows a single video in a WebView. At start-up it decides once whether the extra is loaded as a
 * link or as a YouTube embed id, and nothing is loaded again after onCreate.
 */
package isp.asimjunaid.ispmultanportal.N_Notification;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import isp.asimjunaid.ispmultanportal.R;

/**
 * Plays the YouTube video named by the "vidUrl" extra: a bare video id is embedded, a link is
 * opened as it is.
 */
public class NotificationVideoActivity extends AppCompatActivity {

    private WebView videoWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_video);

        videoWebView = findViewById(R.id.videoWebView);
        videoWebView.getSettings().setJavaScriptEnabled(true);

        String vidUrl = getIntent().getStringExtra("vidUrl");
        // Any slash marks the value as a link, so "a/b" is loaded unchanged, while "abc123" is
        // appended to the embed path.
        if (vidUrl.contains("/")) {
            videoWebView.loadUrl(vidUrl);
        } else {
            videoWebView.loadUrl("https://www.youtube.com/embed/" + vidUrl);
        }
    }
}
