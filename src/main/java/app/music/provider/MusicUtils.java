/*
 * Static helpers shared across the app, grouped by task. Lyric text is turned into sorted timed
 * lines, and jsoup trees are walked and queried. A DASH manifest fetched through the shared
 * urlFetcher is split into six stream lists. Verifier-style type codes are built, decoded and
 * described, with object types resolved through a ClassHierarchyResolver. Other helpers find
 * visible or top fragments, show MaterialDialog prompts for missing permissions and for the sleep
 * timer, and read and write favorite, playlist and recent-song rows through MusicApp.instance's
 * content resolver. State is shared through the static fields: urlFetcher must be assigned before
 * getStreams runs, config falls back to Localization.DEFAULT through getConfig, and sleepTimer is
 * replaced each time the sleep dialog opens on an active timer.
 */
package app.music.provider;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.music.AppConstants;
import app.music.helper.AppSettings;
import app.music.helper.BlurTask;
import app.music.helper.DialogCancelListener;
import app.music.helper.PermissionRequestListener;
import com.music.app.helper.SettingsHelper;
import app.music.helper.WriteSettingsRequestListener;
import app.song.dialog.DialogDismissListener;
import app.song.dialog.SeekBarLabelListener;
import app.song.dialog.SleepCountDownTimer;
import app.song.dialog.SleepTimerCancelListener;
import app.song.dialog.SleepTimerConfirmListener;

import bytecode.types.resolve.ClassHierarchyResolver;

import com.lzx.musiclibs.provider.SongInfo;
import com.gartanex.downloadmp3.MusicApp;
import com.gartanex.downloadmp3.R;
import com.gartanex.downloadmp3.model.LocalSong;

import ads.context.AppContext;

import data.cache.core.DataCache;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

import lyric.view.model.LyricLine;

import me.yokeyword.fragmentation.ISupportFragment;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;

import com.danikula.videocache.HttpProxyCacheServer;

import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.localization.TimeAgoParser;
import org.schabi.newpipe.extractor.services.youtube.ItagItem;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.Stream;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.VideoStream;
import org.schabi.newpipe.extractor.timeago.PatternsHolder;
import org.schabi.newpipe.extractor.utils.DashMpdParser;
import org.schabi.newpipe.extractor.utils.Parser.RegexException;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance state; every member is static, and the mutable static fields are read and
 * written by any caller without synchronization.
 */
public class MusicUtils {
    /**
     * Written only by showSleepTimerDialog, which cancels the previous timer before storing a new
     * one.
     */
    public static SleepCountDownTimer sleepTimer;
    public static DataCache dataCache;
    public static OkHttpClient httpClient = null;
    /**
     * getStreams calls get on this without a null check, so it must be assigned before any
     * manifest is fetched.
     */
    public static Downloader urlFetcher = null;
    /**
     * Read through getConfig, which returns Localization.DEFAULT while this is still null.
     */
    public static Localization config;
    public static ContentCountry loader;
    // The MV screen's video caching proxy, created by the first video played and shared after that
    public static HttpProxyCacheServer proxyServer;

    public static void applyBlur(Context context, Bitmap bitmap, ImageView imageView) {
        // The same fixed radius is handed to BlurTask on every call; the bitmap and target view
        // pass straight through.
        int BLUR_RADIUS = 25;
        try {

            BlurTask task = new BlurTask(context, BLUR_RADIUS, bitmap, imageView);
            task.execute();

        } catch (Throwable e) {
            e.getMessage();
        }
    }

    // Verification type code of a field descriptor (1 int, 2 float, 3 double, 4 long); object types
    // are encoded through the resolver
    public static final int typeCodeOf(final String desc, final ClassHierarchyResolver ch) {
        // Only one-character descriptors are treated as primitives. Any longer string, even one
        // that is not a valid descriptor, goes to the resolver. For example, "J" returns 4, while
        // "Ljava/lang/String;" returns encodeObjectType of its resolver index.
        if (desc.length() == 1) {
            switch (desc.charAt(0)) {
                // boolean, byte, int, short and char all share code 1, so the code alone cannot
                // tell them apart.
                case 'Z':
                case 'B':
                case 'I':
                case 'S':
                case 'C': {
                    return 1;
                }
                case 'F': {
                    return 2;
                }
                case 'D': {
                    return 3;
                }
                case 'J': {
                    return 4;
                }
                // 'V' and any unknown letter end up here and throw.
                default: {
                    throw new IllegalArgumentException("bad type");
                }
            }
        }
        return encodeObjectType(ch.typeIndex(desc));
    }

    public static Document parseHtml(String html) {
        return Parser.parse(html, "");
    }

    /**
     * A null or empty input gives null, but text in which no line matches gives an empty list, so
     * callers must handle both cases.
     */
    public static List<LyricLine> parseLrc(String lrcStr) {
        if (TextUtils.isEmpty(lrcStr)) {
            return null;
        }
        List<LyricLine> lyricLines = new ArrayList<>();
        // 分割歌词每一行
        String[] lines = lrcStr.split("\\n");
        for (String line : lines) {
            List<LyricLine> tempList = null;
            if (!TextUtils.isEmpty(line)) {
                tempList = handleLines(line);
            }
            // handleLines returns null for blank or non-matching lines, so those lines add
            // nothing.
            if (tempList!=null&&!tempList.isEmpty()) {
                lyricLines.addAll(tempList);
            }
        }
        // Lines come out in input order, with the copies from one multi-timestamp line next to
        // each other. This sort then reorders them with LyricLine's own natural ordering.
        Collections.sort(lyricLines);
        return lyricLines;
    }

    /**
     * 解析每一行歌词，支持 [mm:ss.SS] 和 [mm:ss.SSS] 两种格式，可以有多个时间戳，最后一个时间戳后面是歌词内容，前面有几个时间戳就有几句内容是一样的歌词
     */
    private static List<LyricLine> handleLines(String line) {
        // Trimming first lets lines with leading spaces or a trailing "\r" still satisfy the
        // whole-line match below.
        line = line.trim();
        // 正则是解析每一行歌词的关键，这个正则表达式会解析出时间戳和歌词内容两部分
        String regEx = "((\\[\\d\\d:\\d\\d\\.\\d{2,3}\\])+)(.+)";
        if (Pattern.compile(regEx).matcher(line).matches()) {
            // 时间戳部分
            String times = Pattern.compile(regEx).matcher(line).replaceAll("$1");
            // 歌词内容
            String lyrics = Pattern.compile(regEx).matcher(line).replaceAll("$3");
            // This second pattern walks the timestamp run one bracket at a time, capturing
            // minutes, seconds and the two- or three-digit fraction.
            String regExTime = "\\[(\\d\\d):(\\d\\d)\\.(\\d{2,3})\\]";
            Matcher matcher = Pattern.compile(regExTime).matcher(times);
            List<LyricLine> lyricLines = new ArrayList<>();
            while (matcher.find()) {
                long min = Long.parseLong(matcher.group(1));
                long sec = Long.parseLong(matcher.group(2));
                String milStr = matcher.group(3);
                long mil = Long.parseLong(milStr);
                // 如果毫秒是两位数，要乘以10，因为两位数的毫秒可以表示为十毫秒的倍数
                if (milStr.length() == 2) {
                    mil = mil * 10;
                }
                // Seconds are not range-checked, so "[00:75.00]" gives 75000 ms.
                long startTime = min * 60 * 1000 + sec * 1000 + mil;
                // Each timestamp yields its own LyricLine carrying the same text, so a line with
                // three stamps produces three entries.
                LyricLine lyricLine = new LyricLine(startTime, lyrics);
                lyricLines.add(lyricLine);
            }
            return lyricLines;
        }
        return null;
    }

    /**
     * Does a linear scan of ServiceList.all() and returns the first service whose id matches. If
     * none matches, it throws ExtractionException with the id embedded in the message.
     */
    public static StreamingService getServiceById(final int id) throws ExtractionException {
        for (StreamingService type : ServiceList.all()) {
            if (type.getServiceId() == id) {
                return type;
            }
        }
        throw new ExtractionException(AppConstants.decode("") + id + AppConstants.decode(""));
    }

    /**
     * Returns true below API 23 or when hasRequiredPermission passes. Otherwise it shows a prompt
     * whose positive button is handled by PermissionRequestListener and returns false at once,
     * without waiting for the user. Callers must treat false as "not granted yet".
     */
    public static boolean checkRequiredPermission(Activity mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasRequiredPermission(mContext)) {
                return true;
            } else {

                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);

                builder.title(2131755280);
                builder.content(2131755305);
                builder.titleColor(-1);
                builder.positiveText(2131755279);
                builder.negativeText(2131755062);
                builder.positiveColor(ContextCompat.getColor(MusicApp.instance, 2131099723));
                builder.backgroundColor(ContextCompat.getColor(MusicApp.instance, 2131099720));
                builder.autoDismiss(true);

                // The activity is handed to the listener so the positive button can act on it
                // after this method has already returned.
                builder.onPositive(new PermissionRequestListener(mContext));
                builder.onNegative(new DialogCancelListener());

                // The dialog is shown when the window has focus or the activity is not finishing.
                // Either way the method reports false.
                if (mContext.hasWindowFocus() || !mContext.isFinishing()) {
                    builder.show();
                }

                return false;
            }
        } else return true;

    }

    /**
     * Builds and shows the dialog first, then wires up the inflated views. This works because
     * customView is kept directly and does not have to be looked up through the dialog.
     */
    public static void showSleepTimerDialog(Activity activity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        View customView = LayoutInflater.from(activity).inflate(2131493057, null);

        builder.customView(customView, false);

        MaterialDialog dialog = builder.build();
        // The dialog is built but not yet shown, so its window background is set before it first
        // appears.
        dialog.getWindow().setBackgroundDrawableResource(2131099943);
        dialog.show();

        SeekBar seekBar        = (SeekBar) customView.findViewById(R.id.seek_bar_duration);
        // The seek bar starts at the stored minute count, and the countdown below reuses the same
        // value.
        seekBar.setProgress(SettingsHelper.getSleepTimerMinutes());
        View hideLayout        = customView.findViewById(R.id.hidden_layout);
        hideLayout.setOnClickListener(new DialogDismissListener(dialog));
        TextView tvCancelTimer = (TextView) customView.findViewById(R.id.txt_cancel_timer);
        // While a timer is active, reopening the dialog starts a fresh countdown of the full
        // stored length, not the time remaining. For example, 30 stored minutes gives 30 × 60 ×
        // 1000 = 1800000 ms, ticking every 1000 ms. The hidden layout is also collapsed.
        if (AppSettings.sleepTimerActive) {
            tvCancelTimer.setVisibility(View.VISIBLE);
            tvCancelTimer.setOnClickListener(new SleepTimerCancelListener(dialog));
            //Start CountDown timer
            if (sleepTimer != null) sleepTimer.cancel();
            // The views are held through WeakReferences, so the static timer does not keep a
            // dismissed dialog's views reachable.
            sleepTimer = new SleepCountDownTimer(new WeakReference<>(tvCancelTimer), new WeakReference<>(hideLayout), SettingsHelper.getSleepTimerMinutes() * 60 * 1000, 1000L);
            sleepTimer.start();
            hideLayout.setVisibility(View.GONE);
        } else {
            tvCancelTimer.setVisibility(View.GONE);
        }

        TextView tvTimerProgress = (TextView) customView.findViewById(R.id.txt_duration);
        // The label is filled once from the current progress; after that SeekBarLabelListener
        // receives each change.
        tvTimerProgress.setText(seekBar.getProgress() + " min");
        seekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(tvTimerProgress));

        // The start button gets both the seek bar, to read the chosen minutes, and the dialog.
        customView.findViewById(R.id.btn_start_timer).setOnClickListener(new SleepTimerConfirmListener(seekBar,  dialog));

    }

    /**
     * Scans from the last-added fragment to the first and takes the first ISupportFragment that is
     * resumed, not hidden and user-visible. It then recurses into that fragment's child manager
     * with the fragment as the new default. The result is the deepest such fragment, or
     * defaultValue when none qualifies at the top level.
     */
    public static ISupportFragment findVisibleFragment(FragmentManager manager, ISupportFragment defaultValue) {
        final List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList == null) {
            return defaultValue;
        }
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            final Fragment f = fragmentList.get(i);
            if (f instanceof ISupportFragment
                    && f.isResumed()
                    && !f.isHidden()
                    && f.getUserVisibleHint()) {
                return findVisibleFragment(f.getChildFragmentManager(), (ISupportFragment) f);
            }
        }
        return defaultValue;
    }

    /**
     * Walks the back stack from its top entry down and looks up each entry's name as a fragment
     * tag. Entries whose name matches no fragment, or a fragment of another type, are skipped.
     * Returns null for an empty stack or when nothing matches.
     */
    public static ISupportFragment findFragmentInBackStack(FragmentManager manager) {
        final int backStackCount = manager.getBackStackEntryCount();
        for (int entry = backStackCount - 1; entry >= 0; entry--) {
            FragmentManager.BackStackEntry bsEntry = manager.getBackStackEntryAt(entry);

            final Fragment f = manager.findFragmentByTag(bsEntry.getName());
            if (f instanceof ISupportFragment) {
                return (ISupportFragment) f;
            }
        }
        return null;
    }

    /**
     * Maps a KClass to its boxed Java class. For example, int's KClass yields Integer.class, while
     * reference types come back unchanged. The cast assumes the KClass is a ClassReference; any
     * other implementation throws ClassCastException.
     */
    public static final <T> Class<T> toJavaObjectClass(KClass<T> $this$javaObjectType) {
        if ($this$javaObjectType == null) {
            // checkParameterIsNotNull throws for the null that reached this branch, so the
            // following throw statement is never reached.
            Intrinsics.checkParameterIsNotNull($this$javaObjectType, "$this$javaObjectType");
            throw null;
        }

        Class javaClass = ((ClassReference) $this$javaObjectType).getJClass();

        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        // Primitive class names are the Java keywords, so each keyword is switched to its wrapper,
        // with void becoming Void.class.
        switch (javaClass.getName()) {
            case "boolean":
                javaClass = Boolean.class;
                break;
            case "byte":
                javaClass = Byte.class;
                break;
            case "char":
                javaClass = Character.class;
                break;
            case "short":
                javaClass = Short.class;
                break;
            case "int":
                javaClass = Integer.class;
                break;
            case "float":
                javaClass = Float.class;
                break;
            case "long":
                javaClass = Long.class;
                break;
            case "double":
                javaClass = Double.class;
                break;
            case "void":
                javaClass = Void.class;
                break;
            default:
                break;
        }

        return javaClass;
    }

    /**
     * Downloads the manifest at the stream's DASH URL and parses it as XML. Each element found by
     * the decoded tag name is then sorted into one of six lists by its itag type and by whether it
     * has a segmentation child. A download failure and any parsing failure are both rethrown as
     * DashMpdParsingException.
     */
    public static DashMpdParser.ParserResult getStreams(StreamInfo streamInfo)
            throws DashMpdParser.DashMpdParsingException, ReCaptchaException {
        Downloader downloader = MusicUtils.urlFetcher;
        String dashDoc;
        try {
            dashDoc = downloader.get(streamInfo.getDashMpdUrl()).responseBody();
        } catch (IOException e) {
            // The IOException is kept as the cause, and the manifest URL goes into the message.
            throw new DashMpdParser.DashMpdParsingException(AppConstants.decode("") + streamInfo.getDashMpdUrl(), e);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are left unexpanded, so the parser does not substitute entity
            // content into the tree it builds.
            factory.setExpandEntityReferences(false);
            NodeList representationList = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(dashDoc.getBytes()))
                    .getElementsByTagName(AppConstants.decode(""));
            List<VideoStream> videoStreams = new ArrayList<>();
            List<AudioStream> audioStreams = new ArrayList<>();
            List<VideoStream> videoOnlyStreams = new ArrayList<>();
            List<VideoStream> segmentedVideoStreams = new ArrayList<>();
            List<AudioStream> segmentedAudioStreams = new ArrayList<>();
            List<VideoStream> segmentedVideoOnlyStreams = new ArrayList<>();
            for (int i = 0; i < representationList.getLength(); i++) {
                Element representation = (Element) representationList.item(i);
                // This per-element try means one bad element only skips itself. A missing child
                // makes item(0) null, and a non-numeric id makes parseInt throw; either is caught
                // below without losing the other streams.
                try {
                    // The mime type is read from the element's parent, so every element under the
                    // same parent shares it.
                    String mimeType = ((Element) representation.getParentNode()).getAttribute(AppConstants.decode(""));
                    String id = representation.getAttribute(AppConstants.decode(""));
                    String url = representation.getElementsByTagName(AppConstants.decode("")).item(0)
                            .getTextContent();
                    ItagItem itag = ItagItem.findItag(Integer.parseInt(id));
                    // The presence of this child decides whether the stream is segmented (keyed by
                    // id) or direct (keyed by URL).
                    Node segmentationList = representation.getElementsByTagName(AppConstants.decode("")).item(0);
                    if (itag != null) {
                        try {
                            MediaFormat mediaFormat = null;
                            // Picks the first MediaFormat whose mimeType equals the element's.
                            // When none matches, mediaFormat stays null and the stream is built
                            // with a null format.
                            for (MediaFormat format : MediaFormat.values()) {
                                if (format.mimeType.equals(mimeType)) {
                                    mediaFormat = format;
                                    break;
                                }
                            }
                            if (itag.itagType.equals(ItagItem.ItagType.AUDIO)) {
                                // Direct streams are dropped when StreamInfo already holds a
                                // similar one. Segmented streams store the element id in place of
                                // a URL and are never deduplicated.
                                if (segmentationList == null) {
                                    AudioStream audioStream = new AudioStream(url, mediaFormat, itag.avgBitrate);
                                    if (!Stream.containSimilarStream(audioStream, streamInfo.getAudioStreams())) {
                                        audioStreams.add(audioStream);
                                    }
                                } else {
                                    segmentedAudioStreams.add(new AudioStream(id, mediaFormat, itag.avgBitrate));
                                }
                            } else {
                                // Every itag type other than AUDIO counts as video; only
                                // VIDEO_ONLY sets the flag.
                                boolean isVideoOnly = itag.itagType.equals(ItagItem.ItagType.VIDEO_ONLY);
                                if (segmentationList == null) {
                                    VideoStream videoStream = new VideoStream(url, mediaFormat, itag.resolutionString, isVideoOnly);
                                    if (isVideoOnly) {
                                        if (!Stream.containSimilarStream(videoStream, streamInfo.getVideoOnlyStreams())) {
                                            videoOnlyStreams.add(videoStream);
                                        }
                                    } else if (!Stream.containSimilarStream(videoStream, streamInfo.getVideoStreams())) {
                                        videoStreams.add(videoStream);
                                    }
                                } else {
                                    VideoStream videoStream = new VideoStream(id, mediaFormat, itag.resolutionString, isVideoOnly);
                                    if (isVideoOnly) {
                                        segmentedVideoOnlyStreams.add(videoStream);
                                    } else {
                                        segmentedVideoStreams.add(videoStream);
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // The result is returned even when every list is empty, for example when no element
            // had a known itag.
            return new DashMpdParser.ParserResult(videoStreams, audioStreams, videoOnlyStreams,
                    segmentedVideoStreams, segmentedAudioStreams, segmentedVideoOnlyStreams);
        } catch (Exception e) {
            throw new DashMpdParser.DashMpdParsingException(AppConstants.decode(""), e);
        }
    }

    /**
     * Builds a class-name suffix from the language code, plus the country code when that is
     * present. It loads the class reflectively, calls a static no-argument method on it and casts
     * the result to PatternsHolder. Returns null when no parser can be built.
     */
    public static TimeAgoParser createTimeAgoParser(Localization config) {
        String site = config.getLanguageCode();
        String kind = config.getCountryCode();

        // The suffix is the language code followed by the country code, or the language code alone
        // when the country code is null or empty.
        String casedClassName = new StringBuilder().append(site)
                .append(kind != null && !kind.isEmpty() ? new StringBuilder().append("").append(kind).toString() : "")
                .toString();
        PatternsHolder streamProvider;
        try {
            streamProvider = (PatternsHolder) Class.forName(
                    AppConstants.decode("") + casedClassName).getDeclaredMethod(
                    AppConstants.decode("")).invoke(null);
        } catch (ClassNotFoundException ignored) {
            // A missing class is expected for unsupported locales and is silent. Other reflection
            // failures print a stack trace; both cases leave streamProvider null.
            streamProvider = null;
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
            streamProvider = null;
        }

        return (streamProvider == null) ? null : new TimeAgoParser(streamProvider);

    }

    /**
     * Scans from the last-added fragment backwards. A fragmentId of 0 returns the first
     * ISupportFragment found; any other id must equal the container id stored in that fragment's
     * support delegate. Returns null when nothing matches.
     */
    public static ISupportFragment findFragmentById(FragmentManager manager, int fragmentId) {
        final List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList == null) {
            return null;
        }
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            final Fragment f = fragmentList.get(i);
            if (f instanceof ISupportFragment) {
                final ISupportFragment playerFragment = (ISupportFragment)f;
                if (fragmentId == 0) {
                    return playerFragment;
                }
                if (fragmentId == playerFragment.getSupportDelegate().mContainerId) {
                    return playerFragment;
                }
            }
        }
        return null;
    }

    /**
     * Delegates to LazyKt.lazy, which uses Kotlin's default synchronized mode, so the initializer
     * runs at most once even with concurrent first reads.
     */
    public static final <T> Lazy<T> createLazy(final Function0<? extends T> initializer) {
        if (initializer == null) {
            Intrinsics.checkParameterIsNotNull(initializer, "initializer");
            throw null;
        }
        return LazyKt.lazy(initializer);
    }

    /**
     * Uses find, so the pattern may match anywhere in data, and returns the requested group of the
     * first match. That group can be null if it did not take part in the match, and an index above
     * the group count throws IndexOutOfBoundsException.
     */
    public static String extractGroup(String regEx, String data, int group)
            throws RegexException
    {

        Pattern pattern = Pattern.compile(regEx);
        Matcher regExMatcher = pattern.matcher(data);
        if (regExMatcher.find())
            return regExMatcher.group(group);

        // long inputs are left out of the error message
        if (data.length() > 1024)
            throw new RegexException(AppConstants.decode("") + pattern.pattern());
        else
            throw new RegexException(AppConstants.decode("") + pattern.pattern() + AppConstants.decode("") + data + AppConstants.decode(""));
    }

    /**
     * A detached subtree whose root is not a Document gets the default settings of a newly created
     * Document instead of null.
     */
    public static Document.OutputSettings getOutputSettings(final org.jsoup.nodes.Node node) {
        final org.jsoup.nodes.Node n = node.root();
        final Document owner = (n instanceof Document) ? ((Document)n) : null;
        return ((owner == null) ? new Document("") : owner).outputSettings();
    }

    /**
     * Mirrors checkRequiredPermission but checks Settings.System.canWrite. It passes ringtonecode
     * on to WriteSettingsRequestListener and likewise returns false while the prompt is still
     * pending.
     */
    public static boolean checkWriteSettings(Activity context, int ringtonecode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                return true;
            } else {

                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);

                builder.title(2131755280);
                builder.content(2131755347);
                builder.titleColor(-1);
                builder.positiveText(2131755279);
                builder.negativeText(2131755062);
                builder.positiveColor(ContextCompat.getColor(MusicApp.instance, 2131099723));
                builder.backgroundColor(ContextCompat.getColor(MusicApp.instance, 2131099720));
                builder.autoDismiss(true);

                builder.onPositive(new WriteSettingsRequestListener(context, ringtonecode));
                builder.onNegative(new DialogCancelListener());

                if (context.hasWindowFocus() || !context.isFinishing()) {
                    builder.show();
                }

                return false;
            }
        } else return true;

    }

    // Depth-first walk calling head on entry and tail on exit of every node below root
    public static void traverse(final NodeVisitor visitor, final org.jsoup.nodes.Node root) {
        org.jsoup.nodes.Node node = root;
        int depth = 0;
        while (node != null) {
            // head runs before a node's children are visited; the loop never recurses, so tree
            // depth cannot overflow the stack.
            visitor.head(node, depth);
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                ++depth;
            }
            else {
                // Climbs while the current node is the last child, calling tail on each node it
                // leaves. Stopping at depth 0 keeps the walk from climbing above root.
                while (node.nextSibling() == null && depth > 0) {
                    visitor.tail(node, depth);
                    node = node.parentNode();
                    --depth;
                }
                // For root with children a and b, the calls run head root, head a, tail a, head b,
                // tail b, tail root. A childless root gets just head and tail.
                visitor.tail(node, depth);
                // Stopping once back at root means root's own siblings are never visited.
                if (node == root) {
                    break;
                }
                node = node.nextSibling();
            }
        }
    }

    // Object types keep the resolver index in the upper bits and the tag 7 in the low byte
    public static final int encodeObjectType(final int desc) {
        // Only the low 16 bits of the index survive. Index 3 gives (3 << 8) | 7 = 775, and index
        // 0x10003 also gives 775, so indexes must fit in 16 bits.
        return (desc & 0xFFFF) << 8 | 0x7;
    }

    /**
     * On equal values, first is returned.
     */
    public static final int min(int first, int second) {
        return first > second ? second : first;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public static int dpToPx(Context context, float dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dps * scale + 0.5f);
        return pixels;
    }

    /**
     * Truncates instead of rounding, so the same 3 dp at density 1.5 gives 4 here, against 5 from
     * the Context overload.
     */
    public static int dpToPx(Resources resources, float dps) {
        return (int) (dps * resources.getDisplayMetrics().density);
    }

    /**
     * Same as typeCodeOf's object branch but with no primitive check; any string, even "I", goes
     * to the resolver.
     */
    public static final int encodeObjectTypeOf(final String type, final ClassHierarchyResolver ch) {
        return encodeObjectType(ch.typeIndex(type));
    }

    public static Elements select(final Evaluator query, final org.jsoup.nodes.Element root) {
        final Elements elements = new Elements();
        // The matches are copied into a fresh Elements list that the caller owns.
        elements.addAll(Collector.collect(query, root));
        return elements;
    }

    /**
     * Never returns null: an unset config yields Localization.DEFAULT.
     */
    public static Localization getConfig() {
        if (config == null) {
            return Localization.DEFAULT;
        } else {
            return config;
        }
    }

    public static final String decodeObjectType(final int code, final ClassHierarchyResolver ch) {
        // Only object codes, those with tag 7 in the low byte, can be decoded. For example, 775
        // has low byte 7, and 775 >>> 8 = 3 is looked up in the resolver.
        if ((code & 0xFF) != 0x7) {
            throw new IllegalArgumentException("expecting object type");
        }
        return (String)ch.typeAt(code >>> 8);
    }

    /**
     * Asks the activity service for one running task and returns its top activity's package. It
     * logs and returns null when the service, the task list or the first entry is missing.
     */
    public static String getTopPackageName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(AppConstants.decode(""));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager == null ? null : activityManager.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            Log.e(AppConstants.decode(""),
                    AppConstants.decode(""));
            return null;
        }
        ActivityManager.RunningTaskInfo topRun = runningTaskInfos.get(0);

        if (topRun != null) {
            return topRun.topActivity.getPackageName();
        }
        Log.e(AppConstants.decode(""),
                AppConstants.decode(""));
        return null;
    }

    public static String getUrlWithQuery(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();

        // Uses the encoded forms, so escapes in the path and query are kept as they are. A URL
        // without a query yields the path alone.
        return query != null ? path + "?" + query : path;
    }

    /**
     * Splits the query into pairs and each pair into key and value. Only the value is URL-decoded.
     * A pair without a value maps to an empty string, pieces after the second are ignored, and a
     * repeated key keeps its last value.
     */
    public static Map<String, String> parseQueryParams(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        String[] pairs = query.split(AppConstants.decode(""));
        for (String pair : pairs) {
            String[] keyValue = pair.split(AppConstants.decode(""));
            if (keyValue.length > 1) {
                params.put(keyValue[0], URLDecoder.decode(keyValue[1], AppConstants.decode("")));
            } else {
                params.put(keyValue[0], "");
            }
        }
        return params;
    }

    // Adds the two points at distanceToCenter on either side of center along the given slope
    public static void addOffsetPoints(PointF center, float distanceToCenter, Double slope,
                                       List<PointF> points) {
        float xOffset = distanceToCenter;
        float yOffset = 0;

        if (slope != null) {
            // atan returns an angle strictly between -π/2 and π/2, so xOffset is never negative.
            // For example, slope 1 with distance 10 gives about 7.07 on each axis. An infinite
            // slope gives an offset along y, while a null slope gives a purely horizontal one.
            double radians = (float) Math.atan(slope);
            xOffset = (float) (Math.cos(radians) * distanceToCenter);
            yOffset = (float) (Math.sin(radians) * distanceToCenter);
        }

        // The two points mirror each other through center, with the first on the side of the
        // positive x offset.
        points.add(new PointF(center.x + xOffset, center.y + yOffset));
        points.add(new PointF(center.x - xOffset, center.y - yOffset));
    }

    /**
     * Writes one favorite row through MusicApp.instance's resolver. is_local is 1 when the type is
     * null or empty, and time records the current epoch milliseconds. Nothing here checks for an
     * existing row with the same song_id; isFavorite is the lookup for that.
     */
    public static void insertFavorite(SongInfo songInfo) {
        ContentValues values = new ContentValues();
        values.put("song_id", songInfo.getSongId());
        values.put("album", songInfo.getAlbumName());
        values.put("album_id", songInfo.getAlbumId());
        values.put("artist", songInfo.getArtist());
        values.put("is_local", Integer.valueOf(TextUtils.isEmpty(songInfo.getType()) ? 1 : 0));
        values.put("title", songInfo.getSongName());
        values.put("song_path", songInfo.getSongUrl());
        values.put("type", songInfo.getType());
        values.put("cover", songInfo.getSongCover());
        values.put("time", Long.valueOf(System.currentTimeMillis()));
        values.put("y_url", songInfo.getYoutubeUrl());
        MusicApp.instance.getContentResolver().insert(FavoriteTable.contentUri, values);

    }

    /**
     * Unlike the favorite row, the song id goes under "id" and the URL under "song_url". is_local
     * follows the same empty-type rule, and the playlist id is stored as the string it was given.
     */
    public static void insertPlaylistSong(SongInfo songInfo,String playlistID) {
        ContentValues values = new ContentValues();
        values.put("album", songInfo.getAlbumName());
        values.put("album_id", songInfo.getAlbumId());
        values.put("artist_id", songInfo.getArtistId());

        values.put("cover", songInfo.getSongCover());
        values.put("id", songInfo.getSongId());
        values.put("is_local", Integer.valueOf(!TextUtils.isEmpty(songInfo.getType()) ? 0 : 1));
        values.put("playlist_id",playlistID);
        values.put("song_url", songInfo.getSongUrl());
        values.put("track_number", Integer.valueOf(songInfo.getTrackNumber()));
        values.put("title", songInfo.getSongName());
        values.put("type", songInfo.getType());
        values.put("artist", songInfo.getArtist());
        values.put("y_url",songInfo.getYoutubeUrl());

        MusicApp.instance.getContentResolver().insert(PlaylistTable.contentUri, values);

    }

    /**
     * Rejects null with IllegalArgumentException instead of NullPointerException.
     */
    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }

    /**
     * Throws when the expression is true.
     */
    public static void requireFalse(boolean expression) {
        if (expression) {
            throw new IllegalArgumentException("Must be false");
        }
    }

    /**
     * The caller supplies the message that is used when the check fails.
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Uses find, so this is true when the regex matches anywhere: "a" matches "cat", unlike
     * String.matches, which needs the whole string.
     */
    public static boolean matches(final String regex, final String string) {
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(string);
        return m.find();
    }

    /**
     * A fragmentId of 0 makes findFragmentById return the first ISupportFragment found, searching
     * from the end of the list.
     */
    public static ISupportFragment findTopFragment(FragmentManager manager) {
        return MusicUtils.findFragmentById(manager, 0);
    }

    /**
     * Turns an internal name into a binary name, for example "java/lang/String" into
     * "java.lang.String". A missing class is rethrown unchecked.
     */
    public static Class<?> loadClass(final String name) {
        try {
            return Class.forName(name.replace('/', '.'));
        }
        catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Switches on the low-byte tag only. Tag 7 is resolved through decodeObjectType, and any tag
     * above 8 throws.
     */
    public static String describeType(final int code, final ClassHierarchyResolver ch) {
        switch (code & 0xFF) {
            case 1: {
                return "int";
            }
            case 5: {
                return "null";
            }
            case 0: {
                return "top";
            }
            case 2: {
                return "float";
            }
            case 3: {
                return "double";
            }
            case 4: {
                return "long";
            }
            case 6: {
                return "uninitialized_this";
            }
            case 7: {
                return decodeObjectType(code, ch);
            }
            case 8: {
                return "uninitialized";
            }
            default: {
                throw new IllegalArgumentException("bad type");
            }
        }
    }

    public static String extractFirstGroup(String regEx, String data)
            throws RegexException
    {
        // Same match rules as extractGroup, always taking group 1.
        return extractGroup(regEx, data, 1);
    }

    /**
     * Reads the recent-songs table newest first and returns null when the query gives no cursor.
     * Rows with is_local equal to 1 become LocalSong and all others become SongInfo; the local
     * path is set only for local rows.
     */
    public static List<SongInfo> loadSongs() {
        String selection = null;
        String[] selectArgs = null;
        Cursor cursor = MusicApp.instance.getContentResolver().query(RecentlyTable.contentUri, null, selection, selectArgs, "time desc");
        if (cursor == null)
            return null;
        List<SongInfo> songInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            SongInfo songInfo;
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any of the
            // named columns.
            boolean isLocal = cursor.getInt(cursor.getColumnIndexOrThrow("is_local")) == 1;
            if (isLocal) {
                songInfo = new LocalSong();
            } else
                songInfo = new SongInfo();

            songInfo.setSongName(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            songInfo.setSongId(cursor.getString(cursor.getColumnIndexOrThrow("song_id")));
            if (songInfo instanceof LocalSong) {
                songInfo.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("song_path")));
            }
            songInfo.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow("album")));
            songInfo.setTrackNumber(cursor.getInt(cursor.getColumnIndexOrThrow("track_number")));
            songInfo.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
            songInfo.setArtist(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
            songInfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
            songInfo.setSongCover(cursor.getString(cursor.getColumnIndexOrThrow("cover")));
            songInfo.setYoutubeUrl(cursor.getString(cursor.getColumnIndexOrThrow("y_url")));
            songInfo.setSongUrl(cursor.getString(cursor.getColumnIndexOrThrow("song_path")));

            // local songs are only listed while their file still exists
            if (!TextUtils.isEmpty(songInfo.getSongUrl()) && new File(songInfo.getSongUrl()).exists()) {
                songInfos.add(songInfo);
            } else if (!isLocal) {
                songInfos.add(songInfo);
            }
        }
        // The cursor is closed only after the loop has read every row.
        cursor.close();

        return songInfos;
    }

    public static void requireTrue(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException("Must be true");
        }
    }

    public static boolean isPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 this returns true without checking; on newer versions it checks the
            // single permission named by the decoded string.
            return ContextCompat.checkSelfPermission(context, AppConstants.decode("")) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * First tries an intent restricted to one package. If no activity resolves it, it falls back
     * to a second intent without a package, and if neither resolves nothing opens. Any Throwable
     * is printed and swallowed.
     */
    public static void openUrl(String id) {
        try {
            Intent intent = new Intent(AppConstants.decode(""));
            intent.setData(Uri.parse(AppConstants.decode("") + id));
            intent.setPackage(AppConstants.decode(""));
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from
            // AppContext.context, not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(AppContext.context.getPackageManager()) != null) {
                AppContext.context.startActivity(intent);
            } else {
                Intent browserIntent = new Intent(AppConstants.decode(""), Uri.parse(AppConstants.decode("")+ id));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (browserIntent.resolveActivity(AppContext.context.getPackageManager()) != null) {
                    AppContext.context.startActivity(browserIntent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void checkNotEmpty(String string, String errorMessage) {
        // Same check as requireNonEmpty, but with a message supplied by the caller.
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    // Type codes 3 and 4 (double and long) take two slots
    public static boolean isWideType(int type) {
        return type == 3 || type == 4;
    }

    public static boolean isExtraPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same shape as isPermissionGranted, checking the permission named by its own decoded
            // string.
            return ContextCompat.checkSelfPermission(context, AppConstants.decode("")) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public static boolean hasRequiredPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkRequiredPermission relies on this check to decide whether to prompt.
            return ContextCompat.checkSelfPermission(context, AppConstants.decode("")) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    // Gates the player's visualizer, which needs the microphone permission
    public static boolean hasRecordAudioPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    // Gates playback from the song options: the storage permission the song loaders need
    public static boolean hasReadStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * True when any favorite row has this song_id; the cursor is closed on both paths.
     */
    public static boolean isFavorite(String id) {
        Cursor c = MusicApp.instance.getContentResolver().query(FavoriteTable.contentUri,
                null, "song_id = ?", new String[]{id}, null);

        if (c != null && c.getCount() > 0) {
            c.close();
            return true;
        } else {
            if (c != null) {
                c.close();
            }
            return false;
        }
    }

    /**
     * A null or empty name is rejected before the lookup, and any failure, including an unknown
     * package, is reported as false.
     */
    public static boolean isPackageInstalled(String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = AppContext.context.getPackageManager()
                    .getPackageInfo(pkgName, 0);
        } catch (Throwable e) {
        }
        return info != null;
    }

    public static String toLowerEnglish(String string) {
        if (string != null) {
            // Locale.ENGLISH keeps the result independent of the device locale; with Turkish
            // rules, for example, "I" would lower to a dotless i.
            return string.toLowerCase(Locale.ENGLISH);
        } else {
            return "";
        }
    }

    public static String normalize(String input) {
        // Null becomes an empty string, and the text is lowercased before surrounding whitespace
        // is trimmed.
        return toLowerEnglish(input).trim();
    }

    public static void requireNonEmpty(String string) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
    }

    public static Calendar parseDate(String textDate) throws ParsingException {
        Date date;
        try {
            // A new format is created on each call because SimpleDateFormat is not thread-safe and
            // must not be shared between concurrent callers.
            SimpleDateFormat format = new SimpleDateFormat(AppConstants.decode(""));
            format.setTimeZone(TimeZone.getTimeZone(AppConstants.decode("")));
            // parse reads from the start of the text and may ignore trailing characters. The
            // returned Calendar is in the device's default zone, set to the parsed instant.
            date = format.parse(textDate);
        } catch (ParseException e) {
            throw new ParsingException(AppConstants.decode("") + textDate + AppConstants.decode(""), e);
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        return instance;
    }

    public static boolean allowsRequestBody(final String method) {
        // The comparison is case-sensitive, so "get" counts as allowing a body. Every other
        // method, such as DELETE, returns true.
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * Removes every row with this song_id, so duplicate favorites are all deleted at once.
     */
    public static void deleteFavorite(String id) {
        MusicApp.instance.getContentResolver().delete(FavoriteTable.contentUri, "song_id = ?",
                new String[]{id});

    }
}
