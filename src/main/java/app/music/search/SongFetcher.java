/*
 * Finds songs along two routes and turns a stream page into a playable URL. searchSongs downloads
 * a page, cuts an embedded JSON block out of it and hands that to parseSongs. searchSongsPage
 * pages through a NewPipe search, keeping the next-page cursor in the static searchSession.
 * resolveSongUrl and getSongUrl fetch stream info for a page and memoise the chosen stream URL in
 * StringCache, keyed by the page name plus a decoded suffix. initServices must run first, since it
 * registers the HTTP downloader that NewPipe needs for its SearchInfo and StreamInfo calls.
 */
package app.music.search;

import android.text.TextUtils;
import android.util.Pair;

import app.music.PrefKeys;
import app.music.net.HttpClientHolder;
import com.music.app.helper.ImageLoader;
import app.music.provider.MusicUtils;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;

import cache.StringCache;

import okhttp3.OkHttpClient;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.VideoStream;

import musiclib.ConfigHolder;
import musiclib.cache.PlayerCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches for songs and resolves song URLs.
 */
public class SongFetcher {

    /**
     * Decoded once at class load. separators is split by getSeparators, searchUrl is fetched by
     * searchSongs, and keyName selects one level in the JSON walk of parseSongs.
     */
    public static final String separators = PrefKeys.decode("");
    public static final String searchUrl = PrefKeys.decode("");
    public static final String keyName = PrefKeys.decode("");

    /**
     * Next-page cursor shared by all searchSongsPage calls. Null means the next call starts a
     * fresh search; otherwise the call continues from this cursor. A new query therefore needs it
     * set back to null first.
     */
    public static Page searchSession;
    /**
     * Filled lazily by getSeparators.
     */
    public static String[] separatorCache = null;
    /**
     * Content filters for searchSongsPage, given one decoded entry on first use.
     */
    public static final ArrayList<String> sourceTypes = new ArrayList<>(1);

    /**
     * Fetches searchUrl with the shared client from ImageLoader and returns the parsed songs. It
     * returns an empty list when the page loads but no JSON can be cut out or parsed, and null
     * when the request fails or anything throws.
     */
    public static ArrayList<SongInfo> searchSongs() {
        try {
            ANRequest.GetRequestBuilder builder = new ANRequest.GetRequestBuilder(searchUrl);
            builder.addHeaders(PrefKeys.decode(""),
                    PrefKeys.decode(""));
            builder.setTag("");
            builder.setOkHttpClient(ImageLoader.getClient());

            // getAsString blocks until the response arrives, so this must run off the main thread.
            ANResponse<String> response = new ANRequest<String>(builder).getAsString();
            if (response.isSuccess()) {
                ArrayList<SongInfo> songInfos = new ArrayList<>();
                String searchHtml = response.getResult();
                JsonObject root;

                try {
                    // Cuts from the first start marker, then skips the marker's length and ends
                    // one character past the end marker's position, so the first character of that
                    // marker stays in the JSON text.
                    String found = searchHtml.substring(searchHtml.indexOf(PrefKeys.decode("")));
                    found = found.substring(
                            PrefKeys.decode("").length(),
                            found.indexOf(PrefKeys.decode("")) + 1);
                    root = (JsonObject) JsonParser.any().from(found);

                } catch (Throwable e) {
                    e.printStackTrace();
                    root = null;
                }

                ArrayList<SongInfo> songs = parseSongs(root);
                if (songs != null) {
                    songInfos.addAll(songs);
                }
                return songInfos;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    // Returns the URL cached for the page while it can still be played, otherwise the page's first
    // audio (else video) stream URL, which is then cached
    public static String resolveSongUrl(String name) throws Throwable {
        // Any error in the cache check is swallowed, so the method falls through to a fresh stream
        // lookup.
        try {
            // Check if there is a pre-resolved (cached) URL for the provided name
            final String songUrlKey = name + PrefKeys.decode("");
            String oUrl = StringCache.get(MusicApp.instance).getAsString(songUrlKey);
            String msg = PrefKeys.decode("") + oUrl;

            if (!TextUtils.isEmpty(oUrl)) {
                PlayerCache urlValidator = ConfigHolder.getCache();
                // The player cache decides whether the stored URL is still unexpired. An expired
                // URL is removed so the fresh one fetched below takes its place.
                boolean valid = urlValidator.isUnexpired(oUrl);
                msg = PrefKeys.decode("") + valid;
                if (valid) {
                    return oUrl;
                } else {
                    StringCache.get(MusicApp.instance).remove(name + PrefKeys.decode(""));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Service 0 from MusicUtils resolves the page; a failure here is not caught and propagates
        // to the caller.
        StreamInfo response = StreamInfo.getInfo(MusicUtils.getServiceById(0), name);
        List<AudioStream> artists = response.getAudioStreams();
        List<VideoStream> songs = response.getVideoStreams();

        String msg = "";
        // Prefers the first audio stream, falls back to the first video stream, and leaves an
        // empty string when the page has neither.
        if (null != artists && artists.size() > 0) {
            msg = artists.get(0).getUrl();
            PrefKeys.decode("");
            PrefKeys.decode("");
        } else if (null != songs && songs.size() > 0) {
            msg = songs.get(0).getUrl();
            PrefKeys.decode("");
            PrefKeys.decode("");
        }

        // An empty msg is stored too; the TextUtils.isEmpty check above treats it as no cached URL
        // on the next call.
        StringCache.get(MusicApp.instance).put(new StringBuilder(name).append(PrefKeys.decode("")).toString(), msg);

        return msg;
    }

    /**
     * Returns one page of results for name as SongInfo entries, advancing searchSession so
     * repeated calls walk through later pages. Items that are not streams are dropped. Any error
     * yields null, and the exception is discarded.
     */
    public static List<SongInfo> searchSongsPage(String name) {
        try {
            if (sourceTypes.size() == 0) {
                sourceTypes.add(PrefKeys.decode(""));
            }

            List result;
            if (null == searchSession) {
                // The first page comes from SearchInfo.getInfo with a query built by service 1's
                // search factory, and its next-page cursor is kept for the following call.
                SearchInfo firstPage = SearchInfo.getInfo(MusicUtils.getServiceById(1), MusicUtils.getServiceById(1).getSearchQHFactory().fromQuery(name, sourceTypes, ""));
                searchSession = firstPage.getNextPage();
                result = firstPage.getRelatedItems();
            } else {
                // Later calls rebuild the same query and ask for the items after searchSession. If
                // getNextPage returns null, the next call starts again from page one.
                ListExtractor.InfoItemsPage<InfoItem> nextPage = SearchInfo.getMoreItems(MusicUtils.getServiceById(1), MusicUtils.getServiceById(1).getSearchQHFactory().fromQuery(name, sourceTypes, ""), searchSession);
                searchSession = nextPage.getNextPage();
                result = nextPage.getItems();
            }

            if (null != result) {
                ArrayList<SongInfo> songs = new ArrayList<>();
                // Both branches fill result with InfoItem lists, so this cast of the raw List
                // holds.
                for (InfoItem item : (List<InfoItem>) result) {
                    if (item instanceof StreamInfoItem) {
                        SongInfo psi = new SongInfo();
                        psi.n(PrefKeys.decode(""));
                        psi.k(item.getUrl());

                        psi.l(item.getName());

                        psi.f(((StreamInfoItem) item).getUploaderName());

                        psi.j(item.getThumbnailUrl());

                        psi.p(item.getUrl());

                        songs.add(psi);
                    }
                }
                return songs;
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
        return null;
    }

    /**
     * Creates a fresh HttpClientHolder and makes it both NewPipe's downloader and MusicUtils'
     * fetcher, with default localization and country. Calling it again replaces the previous
     * holder.
     */
    public static void initServices() {
        HttpClientHolder.instance = new HttpClientHolder(new OkHttpClient.Builder());
        HttpClientHolder httpProvider = HttpClientHolder.instance;
        Localization configuration = Localization.DEFAULT;
        ContentCountry loader = ContentCountry.DEFAULT;

        MusicUtils.urlFetcher = httpProvider;
        NewPipe.init(httpProvider);
        MusicUtils.config = configuration;
        MusicUtils.loader = loader;
    }

    /**
     * Returns both stream lists when both have entries, otherwise whichever one has entries with
     * null in the other slot, and null when neither has any. An empty list never appears in the
     * pair; extractor errors propagate.
     */
    public static Pair<List<AudioStream>, List<VideoStream>> getStreams(String name) throws Throwable {
        StreamInfo response = StreamInfo.getInfo(MusicUtils.getServiceById(0), name);
        List<AudioStream> artists = response.getAudioStreams();
        List<VideoStream> songs = response.getVideoStreams();

        if (null != artists && artists.size() > 0 && null != songs && songs.size() > 0) {
            return new Pair<>(artists, songs);
        } else if (null != songs && songs.size() > 0) {
            return new Pair<>(null, songs);
        } else if (null != artists && artists.size() > 0) {
            return new Pair<>(artists, null);
        }
        return null;
    }

    /**
     * Walks a fixed path of nested objects and first array elements down to the result list, then
     * builds one SongInfo per entry that has both an id and a title. It returns null only for a
     * null root.
     */
    public static ArrayList<SongInfo> parseSongs(JsonObject rootElement) {

        if (rootElement == null)
            return null;

        ArrayList<SongInfo> songs = new ArrayList<>();

        // walks the nested sections of the page data down to the item list
        JsonArray groups = rootElement.getObject(PrefKeys.decode("")).getObject(PrefKeys.decode(""))
                .getArray("").getObject(0)
                .getObject(PrefKeys.decode("")).getObject(keyName).getObject(PrefKeys.decode(""))
                .getArray("").getObject(0)
                .getObject(PrefKeys.decode(""))
                .getArray("").getObject(0)
                .getObject(PrefKeys.decode("")).getArray(PrefKeys.decode(""));

        // The size check only guards the loop; an empty list still gives an empty, non-null
        // result.
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                JsonObject elementObject = groups.getObject(i).getObject(PrefKeys.decode(""));
                // For each entry, the id is read directly, while the three display strings are
                // each taken from the first element of an array under a decoded key.
                String id = elementObject.getString(PrefKeys.decode(""));
                String director = elementObject.getObject(PrefKeys.decode("")).getArray("").getObject(0)
                        .getString(PrefKeys.decode(""));
                String title = elementObject.getObject(PrefKeys.decode("")).getArray("").getObject(0).getString(PrefKeys.decode(""));
                String albumName = elementObject.getObject(PrefKeys.decode("")).getArray("").getObject(0)
                        .getString(PrefKeys.decode(""));
                // the result of this separator check is not used
                for (String separator : getSeparators()) {
                    title.replaceAll(PrefKeys.decode(""), "").toLowerCase().contains(separator);
                }
                // Entries missing either an id or a title are skipped rather than added
                // half-filled.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                    SongInfo psi = new SongInfo();
                    psi.n(PrefKeys.decode(""));
                    psi.k(id);
                    // The id goes to k as it is and to p behind a decoded prefix.
                    psi.p(PrefKeys.decode("") + id);
                    psi.l(title);
                    psi.j(director);
                    psi.d(albumName);
                    songs.add(psi);
                }
            }
        }
        return songs;
    }

    /**
     * Splits separators once and reuses the array, splitting again only while the cache is null or
     * has no elements.
     */
    public static String[] getSeparators() {
        if (null == separatorCache || separatorCache.length == 0) {
            separatorCache = separators.split(PrefKeys.decode(""));
        }
        return separatorCache;
    }

    /**
     * Uses service 1, unlike resolveSongUrl, and returns the first audio stream URL, or an empty
     * string when there is none. Extractor errors propagate to the caller.
     */
    public static String firstSearchName(String name) throws Throwable {
        StreamInfo response = StreamInfo.getInfo(MusicUtils.getServiceById(1), name);
        List<AudioStream> artists = response.getAudioStreams();
        if (null != artists && artists.size() > 0) {
            return artists.get(0).getUrl();
        }
        return "";
    }

    /**
     * Static synchronized, so calls run one at a time across threads and a later caller for the
     * same name can find the URL an earlier one cached. Unlike resolveSongUrl, it checks no
     * expiry, takes only the first video stream and returns an empty string on any error.
     */
    public static synchronized String getSongUrl(String name) {
        try {
            String url = StringCache.get(MusicApp.instance).getAsString(name + PrefKeys.decode(""));
            if (!TextUtils.isEmpty(url)) return url;
            StreamInfo response = StreamInfo.getInfo(MusicUtils.getServiceById(0), name);
            List<VideoStream> results = response.getVideoStreams();
            if (null != results && results.size() > 0) {
                url = results.get(0).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // Only a non-empty URL is cached, with 300 as the extra argument.
                    StringCache.get(MusicApp.instance).put(name + PrefKeys.decode(""), url, 300);
                }
            }
            return url;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return "";
    }
}
