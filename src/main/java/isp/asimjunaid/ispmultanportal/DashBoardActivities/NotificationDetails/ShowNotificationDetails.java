/*
 * Opens a single notice in a WebView by appending the "notifDetails" extra to the notification
 * uploads base address and loading the result. Nothing else is read, stored or sent back.
 */
package isp.asimjunaid.ispmultanportal.DashBoardActivities.NotificationDetails;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import isp.asimjunaid.ispmultanportal.R;

/**
 * Shows one portal notice file. The extra "notifDetails" is the file's year/month/day/name path
 * under the notification uploads folder.
 */
public class ShowNotificationDetails extends AppCompatActivity {
    private WebView showNotificationWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notification_details);
        showNotificationWebView = findViewById(R.id.showNotificationWebView);
        // Keeps redirects inside this WebView instead of handing them to a browser.
        showNotificationWebView.setWebViewClient(new WebViewClient());
        // Appended exactly as received, so each slash in year/month/day/name becomes a separate
        // path segment of the loaded address.
        String notifDetails = getIntent().getStringExtra("notifDetails");
        showNotificationWebView.loadUrl("https://portal.campus.example/Uploads/Notification/" + notifDetails);
    }
}
