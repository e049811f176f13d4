package app.music.search;

import android.text.TextUtils;
import android.util.Pair;

import app.music.PrefKeys;
import app.music.net.HttpClientHolder;
import app.music.net.ImageLoader;
import app.music.provider.MusicUtils;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;

import g.y;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches for songs and resolves song URLs.
 */
public class SongFetcher {

    public static final String separators = PrefKeys.decode("");
    public static final String searchUrl = PrefKeys.decode("");
    public static final String keyName = PrefKeys.decode("");

    public static i.d.a.a.i_2 searchSession;
    public static String[] separatorCache = null;
    public static final ArrayList<String> sourceTypes = new ArrayList<>(1);

    public static ArrayList<SongInfo> searchSongs() {
        try {
            c.c.a.a_2.f_2 builder = new c.c.a.a_2.f_2<>(searchUrl);
            builder.a(PrefKeys.decode(""),
                    PrefKeys.decode(""));
            builder.d = "";
            builder.n = ImageLoader.getClient();

            c.c.a.c_2 response = new c.c.a.a_2<>(builder).d();
            if (response.a()) {
                ArrayList<SongInfo> songInfos = new ArrayList<>();
                String searchHtml = (String) response.a;
                c.k.a.c_2 root;

                try {
                    String found = searchHtml.substring(searchHtml.indexOf(PrefKeys.decode("")));
                    found = found.substring(
                            PrefKeys.decode("").length(),
                            found.indexOf(PrefKeys.decode("")) + 1);
                    root = (c.k.a.c_2) c.k.a.d_2.b().a(found);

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

    // Returns the cached value for name while it is still valid, otherwise the first search result
    public static String resolveSongUrl(String name) throws Throwable {
        try {
            // Check if there is a pre-resolved (cached) URL for the provided name
            final String songUrlKey = name + PrefKeys.decode("");
            String oUrl = c.l.a.i.a_2.a(MusicApp.instance).b(songUrlKey);
            String msg = PrefKeys.decode("") + oUrl;

            if (!TextUtils.isEmpty(oUrl)) {
                c.p.a.l.b.a_2 urlValidator = c.p.a.c_2.a().d.d.a;
                boolean valid = urlValidator.a(urlValidator.a(), oUrl);
                msg = PrefKeys.decode("") + valid;
                if (valid) {
                    return oUrl;
                } else {
                    c.l.a.i.a_2.a(MusicApp.instance).c(name + PrefKeys.decode(""));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        i.d.a.a.u.e_2 response = i.d.a.a.u.e_2.a(MusicUtils.findTypeByCode(0), name);
        List<i.d.a.a.u.a_2> artists = response.a();
        List<i.d.a.a.u.k> songs = response.d();

        String msg = "";
        if (null != artists && artists.size() > 0) {
            msg = artists.get(0).c();
            PrefKeys.decode("");
            PrefKeys.decode("");
        } else if (null != songs && songs.size() > 0) {
            msg = songs.get(0).c();
            PrefKeys.decode("");
            PrefKeys.decode("");
        }

        c.l.a.i.a_2.a(MusicApp.instance).a(c.b.b.a.a_2.a(name).append(PrefKeys.decode("")).toString(), msg);

        return msg;
    }

    public static List<SongInfo> searchSongsPage(String name) {
        try {
            if (sourceTypes.size() == 0) {
                sourceTypes.add(PrefKeys.decode(""));
            }

            List result;
            if (null == searchSession) {
                i.d.a.a.g_2 firstPage = i.d.a.a.s.c_2.a(MusicUtils.findTypeByCode(1), MusicUtils.findTypeByCode(1).d().b(name, sourceTypes, ""));
                searchSession = firstPage.a();
                result = firstPage.b();
            } else {
                i.d.a.a.f_2.a_2 nextPage = i.d.a.a.s.c_2.a(MusicUtils.findTypeByCode(1), MusicUtils.findTypeByCode(1).d().b(name, sourceTypes, ""), searchSession);
                searchSession = nextPage.b;
                result = nextPage.a;
            }

            if (null != result) {
                ArrayList<SongInfo> songs = new ArrayList<>();
                for (i.d.a.a.c_2 item : (List<i.d.a.a.c_2>) result) {
                    if (item instanceof i.d.a.a.u.f_2) {
                        SongInfo psi = new SongInfo();
                        psi.n(PrefKeys.decode(""));
                        psi.k(((i.d.a.a.u.f_2) item).e());

                        psi.l(((i.d.a.a.u.f_2) item).b());

                        psi.f(((i.d.a.a.u.f_2) item).f());

                        psi.j(((i.d.a.a.u.f_2) item).d());

                        psi.p(item.e());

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

    public static void initServices() {
        HttpClientHolder.instance = new HttpClientHolder(new y.b_2());
        HttpClientHolder httpProvider = HttpClientHolder.instance;
        i.d.a.a.q.c_2 configuration = i.d.a.a.q.c_2.b;
        i.d.a.a.q.a_2 loader = i.d.a.a.q.a_2.b;

        MusicUtils.urlFetcher = httpProvider;
        MusicUtils.config = configuration;
        MusicUtils.loader = loader;
    }

    public static Pair<List<i.d.a.a.u.a_2>, List<i.d.a.a.u.k>> parseResults(String name) throws Throwable {
        i.d.a.a.u.e_2 response = i.d.a.a.u.e_2.a(MusicUtils.findTypeByCode(0), name);
        List<i.d.a.a.u.a_2> artists = response.a();
        List<i.d.a.a.u.k> songs = response.d();

        if (null != artists && artists.size() > 0 && null != songs && songs.size() > 0) {
            return new Pair<>(artists, songs);
        } else if (null != songs && songs.size() > 0) {
            return new Pair<>(null, songs);
        } else if (null != artists && artists.size() > 0) {
            return new Pair<>(artists, null);
        }
        return null;
    }

    public static ArrayList<SongInfo> parseSongs(c.k.a.c_2 rootElement) {

        if (rootElement == null)
            return null;

        ArrayList<SongInfo> songs = new ArrayList<>();

        // walks the nested sections of the page data down to the item list
        c.k.a.a_2 groups = c.b.b.a.a_2.a("",
                c.b.b.a.a_2.a("",
                        c.b.b.a.a_2.a("",
                                rootElement.e(PrefKeys.decode("")).e(PrefKeys.decode("")), 0)
                                .e(PrefKeys.decode("")).e(keyName).e(PrefKeys.decode("")), 0)
                        .e(PrefKeys.decode("")), 0)
                .e(PrefKeys.decode("")).a(PrefKeys.decode(""));

        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                c.k.a.c_2 elementObject = groups.a(i).e(PrefKeys.decode(""));
                String id = elementObject.f(PrefKeys.decode(""));
                String director = c.b.b.a.a_2.a("", elementObject.e(PrefKeys.decode("")), 0)
                        .f(PrefKeys.decode(""));
                String title = c.b.b.a.a_2.a("", elementObject.e(PrefKeys.decode("")), 0).f(PrefKeys.decode(""));
                String albumName = c.b.b.a.a_2.a("", elementObject.e(PrefKeys.decode("")), 0)
                        .f(PrefKeys.decode(""));
                // the result of this separator check is not used
                for (String separator : getSeparators()) {
                    title.replaceAll(PrefKeys.decode(""), "").toLowerCase().contains(separator);
                }
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                    SongInfo psi = new SongInfo();
                    psi.n(PrefKeys.decode(""));
                    psi.k(id);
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

    public static String[] getSeparators() {
        if (null == separatorCache || separatorCache.length == 0) {
            separatorCache = separators.split(PrefKeys.decode(""));
        }
        return separatorCache;
    }

    public static String firstSearchName(String name) throws Throwable {
        i.d.a.a.u.e_2 response = i.d.a.a.u.e_2.a(MusicUtils.findTypeByCode(1), name);
        List<i.d.a.a.u.a_2> artists = response.a();
        if (null != artists && artists.size() > 0) {
            return artists.get(0).c();
        }
        return "";
    }

    public static synchronized String getSongUrl(String name) {
        try {
            String url = c.l.a.i.a_2.a(MusicApp.instance).b(name + PrefKeys.decode(""));
            if (!TextUtils.isEmpty(url)) return url;
            i.d.a.a.u.e_2 response = i.d.a.a.u.e_2.a(MusicUtils.findTypeByCode(0), name);
            List<i.d.a.a.u.k> results = response.d();
            if (null != results && results.size() > 0) {
                url = results.get(0).c();
                if (!TextUtils.isEmpty(url)) {
                    c.l.a.i.a_2.a(MusicApp.instance).a(name + PrefKeys.decode(""), url, 300);
                }
            }
            return url;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return "";
    }
}
