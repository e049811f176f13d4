/*
 * Search screen: a toolbar SearchView fetches suggestions while the user types and passes
 * submitted queries to a SearchResultFragment hosted in the activity. Each text change cancels the
 * previous SuggestionFetcher and the requests tagged with the Suggestion class name, then posts a
 * new fetcher on the shared work handler. A submit goes to the fragment and hides the keyboard.
 * The current query survives recreation through the "query" extra or the saved state. Ads are part
 * of the lifecycle too: one interstitial is preloaded on create, remote config is requested on
 * each resume while ads are enabled, and one interstitial is shown when the screen stops while
 * finishing.
 */
package com.gartanex.downloadmp3.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import ads.AdManager;
import ads.MoPubInterstitialHelper;
import ads.VungleAdHelper;
import ads.remote.RemoteConfig;
import ads.remote.RemoteConfigCallback;
import ads.remote.RemoteConfigListener;

import com.androidnetworking.AndroidNetworking;

import com.androidnetworking.common.ANRequest;

import com.async.task.TaskExecutor;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.MusicApp;
import app.music.PrefKeys;
import app.music.search.AppConfig;
import com.music.app.data.AppGlobals;
import com.music.app.helper.ImageLoader;
import app.model.Suggestion;
import app.ui.actions.FinishClickListener;
import app.ui.actions.SuggestionClickListener;
import app.ui.actions.SuggestionFetcher;
import com.music.app.ui.adapter.SuggestionsAdapter;
import com.music.app.ui.base.BaseActivity;
import com.music.app.ui.fragment.SearchResultFragment;
import com.sdk.core.SdkInitializer;

import okhttp3.OkHttpClient;

import gsyvideoplayer.lib.FBInterstitialActivity;

import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class SearchActivity extends BaseActivity implements
        SearchView.OnQueryTextListener {
    public static final String TAG = SearchActivity.class.getSimpleName();
    public SearchView searchView;
    public SearchResultFragment searchFragment;
    public String query;
    /**
     * The pending suggestion fetch. It is kept so the next keystroke, or onDestroy, can remove it
     * from the work handler before it runs.
     */
    public Runnable searchRunnable;
    public SuggestionsAdapter suggestionsAdapter;
    /**
     * Created in onCreate only when AdManager has no interstitial ready. Otherwise it stays null
     * and onStop skips it.
     */
    public MoPubInterstitialHelper interstitialAd;

    //////////////////////////////start others/////////////////////////////////////////////

    public static void start(Activity context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    /**
     * onCreate reads the "query" extra and submits it at once, so the screen opens already
     * searching.
     */
    public static void startWithQuery(Activity context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("query", query);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    //////////////////////////////end others/////////////////////////////////////////////


    public static SearchView getSearchView(SearchActivity a) {
        return a.searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493048);
        // A fresh launch takes the query from the intent extra. A recreated screen takes it from
        // the bundle written in onSaveInstanceState. The result may be null, in which case nothing
        // is submitted and the fragment gets a null argument.
        query = savedInstanceState == null && getIntent() != null ?
                getIntent().getStringExtra("query") : savedInstanceState.getString("query");

        Toolbar toolbar = findViewById(2131296860);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));

        MenuItem searchItem = toolbar.getMenu().findItem(2131296337);
        this.searchView = (SearchView) searchItem.getActionView();
        this.searchView.setMaxWidth(Integer.MAX_VALUE);
        // Expands the view at once, so the text field shows without tapping a search icon.
        this.searchView.onActionViewExpanded();
        this.searchView.setQueryHint(getString(R.string.abc_search_hint));

        this.searchView.setOnQueryTextListener(this);
        this.searchView.setSubmitButtonEnabled(true);
        this.searchView.setFocusableInTouchMode(true);
        this.searchView.setFocusable(true);

        AutoCompleteTextView mSearchSrcTextView = this.searchView.findViewById(R.id.search_src_text);

        ////change the cursor drawable
        try {
            // Sets a private TextView field through reflection to change the cursor drawable. Any
            // failure is ignored and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mSearchSrcTextView, 2131230898);
        } catch (Exception ignored) {
        }


        ///change the submit button
        try {
            // Reaches the private submit button the same way to replace its image. A failure is
            // only logged.
            Field searchField = this.searchView.getClass().getDeclaredField("mGoButton");
            searchField.setAccessible(true);
            ImageView searchBtn = (ImageView) searchField.get(this.searchView);
            searchBtn.setImageResource(2131231048);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts with no cursor. Each row binds its "suggestion" column to a single
        // view.
        this.suggestionsAdapter = new SuggestionsAdapter(MusicApp.instance,
                2131493062, null, new String[]{"suggestion"},
                new int[]{2131296937}, 0);
        this.searchView.setSuggestionsAdapter(suggestionsAdapter);
        this.searchView.setOnSuggestionListener(new SuggestionClickListener(this));

        if (!TextUtils.isEmpty(query)) {
            // Passing true submits at once, which runs onQueryTextSubmit. searchFragment has not
            // been assigned yet at this point, so the query reaches the fragment through its
            // arguments below.
            this.searchView.setQuery(query, true);
        }

        // A new fragment is made only when none is attached, so a recreated activity keeps the
        // restored one.
        if (findFragment(SearchResultFragment.class) == null) {
            SearchResultFragment fragment = new SearchResultFragment();
            Bundle args = new Bundle();
            args.putString(PrefKeys.decode("AhEDAR0="), query);
            fragment.setArguments(args);
            searchFragment = fragment;
            loadRootFragment(2131296457, searchFragment);
        }
        // The same preference order is used in onStop: AdManager's interstitial first, then this
        // helper's.
        if (!AdManager.hasInterstitialAd()) {
            interstitialAd = new MoPubInterstitialHelper();
            interstitialAd.loadInterstitial(this);
            VungleAdHelper.loadPlayAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While ads are enabled, every resume initializes the SDK and sends a GET to
        // RemoteConfig.URL. The response goes to RemoteConfigCallback with a listener whose
        // callbacks do nothing here.
        if (AppConfig.getInstance().isAdEnabled()) {
            SdkInitializer.initialize(MusicApp.instance);
            Context context = MusicApp.instance;
            RemoteConfigListener listener = new RemoteConfigListener() {
                @Override
                public void onComplete() {
                    String tag = SearchActivity.TAG;
                }

                @Override
                public void onFailed() {
                    String tag = SearchActivity.TAG;
                }

                @Override
                public void onError(String error, String message) {
                }
            };
            String url = RemoteConfig.URL;
            ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder<>(url);
            // the HTTP client is created once and shared
            if (AppGlobals.httpClient == null) {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // Connect, read and write timeouts are 60 seconds each, with no proxy. Later
                // requests that reuse AppGlobals.httpClient keep whatever settings it was first
                // built with.
                clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
                clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
                clientBuilder.proxy(Proxy.NO_PROXY);
                AppGlobals.httpClient = clientBuilder.build();
            }
            requestBuilder.setOkHttpClient(AppGlobals.httpClient);
            new ANRequest<>(requestBuilder).getAsJSONObject(new RemoteConfigCallback(listener, context));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a finishing screen shows an ad, not one that is merely put in the background. It
        // tries one source at a time: AdManager's interstitial, then the one loaded in onCreate if
        // it is ready, then VungleAdHelper. FBInterstitialActivity is the last resort, used only
        // when VungleAdHelper reports nothing played and ads are enabled.
        if (isFinishing()) {
            if (AdManager.hasInterstitialAd()) {
                AdManager.showInterstitialAd();
            } else if (interstitialAd != null && interstitialAd.interstitial != null && interstitialAd.interstitial.isReady()) {
                interstitialAd.showInterstitial();
            } else {
                if (!VungleAdHelper.playInterstitialAd() && AppConfig.getInstance().isAdEnabled()) {
                    FBInterstitialActivity.start(MusicApp.instance);
                }
            }
        }

    }

    public String getQuery() {
        return query;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Removing the queued runnable stops a fetch that has not started yet. Cancelling by tag
        // drops a request already sent for the older text.
        if (searchRunnable != null) {
            TaskExecutor.getWorkHandler().removeCallbacks(searchRunnable);
            AndroidNetworking.cancel(Suggestion.class.getName());
        }
        searchRunnable = new SuggestionFetcher(this, newText);
        TaskExecutor.getWorkHandler().post(searchRunnable);
        // Returning false leaves the SearchView to its default handling of the change, such as
        // showing suggestions.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is stored even when empty, so onSaveInstanceState keeps the last submitted
        // text. Only non-empty text reaches the fragment.
        this.query = query;
        if (!TextUtils.isEmpty(query)) {
            if (searchFragment != null)
                searchFragment.search(query);
        }
        hideKeyboardAndClearFocus();
        return false;
    }

    /**
     * Turning focusability off stops the field from taking focus again and reopening the keyboard.
     * onCreate had turned it on.
     */
    public void hideKeyboardAndClearFocus() {
        ImageLoader.hideKeyboard(this);
        if (this.searchView != null) {
            this.searchView.clearFocus();
            this.searchView.setFocusableInTouchMode(false);
            this.searchView.setFocusable(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel below runs even when no fetch was posted, so no tagged suggestion request
        // outlives the activity.
        if (searchRunnable != null) {
            TaskExecutor.getWorkHandler().removeCallbacks(searchRunnable);
        }
        AndroidNetworking.cancel(Suggestion.class.getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("query", query);
    }
}
