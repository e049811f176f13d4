/*
 * Shows a web page in a WebView under a white-titled toolbar, loading the URL held in a string
 * resource. start() opens the screen sliding in from the right, and the finish override slides it
 * out to the right. The toolbar's home item goes back through onBackPressed. onDestroy empties,
 * detaches and destroys the WebView before the activity is torn down.
 */
package com.gartanex.downloadmp3.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.music.app.helper.ImageLoader;
import com.gartanex.downloadmp3.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    public WebView webView;

    /**
     * Calling overridePendingTransition right after startActivity makes the new screen slide in
     * while the calling screen gets no exit animation.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so every way of closing this screen, including back navigation,
        // uses the same right-hand slide out.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493044);
        ImageLoader.initStatusBar(this);

        Toolbar toolbar = findViewById(2131296992);
        toolbar.setTitle(2131755294);
        toolbar.setNavigationIcon(2131230990);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        webView = findViewById(2131297032);
        WebViewClient webViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(getString(2131755297));
    }


    @Override
    public void onDestroy() {
        // The WebView is emptied and its history cleared, then removed from its parent, and only
        // then destroyed. Setting the field to null stops a second pass from touching it. Any
        // error is caught, so super.onDestroy still runs.
        if (webView != null) {
            try {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            } catch (Throwable t) {
                t.getMessage();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's navigation icon. onBackPressed ends in the overridden
        // finish, so its exit slide still plays.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
