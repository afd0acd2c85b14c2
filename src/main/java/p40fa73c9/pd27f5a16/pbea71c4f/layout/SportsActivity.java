package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import net.mivitia.smv.utility.Constants;

/**
 * Shows the sports schedule page that the domain's look and feel names
 * (Constants.LAF_SPORT_SCHEDULE_URL).
 */
public class SportsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        if (Constants.LAF_SPORT_SCHEDULE_URL != null && Constants.LAF_SPORT_SCHEDULE_URL.trim().length() > 0) {
            webView.loadUrl(Constants.LAF_SPORT_SCHEDULE_URL);
        }
        webView.requestFocus();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }
}
