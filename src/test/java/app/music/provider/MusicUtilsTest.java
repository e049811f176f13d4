/*
 * Calls MusicUtils' static helpers directly and checks what each returns or throws. The areas
 * covered are jsoup parsing, selection and traversal, LRC lyric parsing, reading streams from a
 * DASH manifest on a local HttpServer, service and localization lookup, regex, text and URL
 * helpers, verifier type codes, Kotlin helpers and argument checks. One test assigns the static
 * fields urlFetcher and config. resetStatics clears both after every test so that no test depends
 * on the order the tests run in.
 */
package app.music.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.music.net.HttpClientHolder;

import bytecode.types.resolve.ClassHierarchyResolver;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import lyric.view.model.LyricLine;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeVisitor;
import org.junit.After;
import org.junit.Test;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ParsingException;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.utils.DashMpdParser;
import org.schabi.newpipe.extractor.utils.Parser.RegexException;

/** MusicUtils' public jobs that need no screen. */
public class MusicUtilsTest {

    /**
     * Runs after each test. Without it, a fetcher or Localization left behind by one test would
     * change what getConfig and getStreams do in the tests that follow.
     */
    @After
    public void resetStatics() {
        MusicUtils.urlFetcher = null;
        MusicUtils.config = null;
    }

    @Test
    public void htmlIsParsedSelectedAndWalked() {
        // The fragment holds two p elements. The second contains a text node "Two " and a b
        // element with its own text node.
        Document doc = MusicUtils.parseHtml("<p class=a>One</p><p>Two <b>x</b></p>");
        // Tag("p") matches both paragraphs. text() of the second joins "Two " and the b's "x" into
        // "Two x".
        Elements paragraphs = MusicUtils.select(new Evaluator.Tag("p"), doc);
        assertEquals(2, paragraphs.size());
        assertEquals("Two x", paragraphs.get(1).text());

        final List<String> heads = new ArrayList<>();
        final int[] tails = {0};
        // head is called on entering a node and tail on leaving it. Depth counts from the node
        // passed in, so body is 0, the paragraphs 1, their children 2 and the b's text 3.
        MusicUtils.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                heads.add(node.nodeName() + depth);
            }

            @Override
            public void tail(Node node, int depth) {
                tails[0]++;
            }
        }, doc.body());
        // Traced order: body, the first p and its text, the second p, its text "Two ", then b and
        // the text inside b.
        assertEquals(Arrays.asList("body0", "p1", "#text2", "p1", "#text2", "b2", "#text3"), heads);
        // Every node entered is also left, so tail runs as often as head, 7 times here.
        assertEquals(heads.size(), tails[0]);

        // The b element belongs to the parsed document, so it gets back the document's own
        // settings object.
        assertSame(doc.outputSettings(), MusicUtils.getOutputSettings(paragraphs.get(1).child(0)));
        // A detached element has no owner document, yet a non-null settings object still comes
        // back.
        assertNotNull(MusicUtils.getOutputSettings(new Element("div")));
    }

    @Test
    public void lyricsAreSplitPerStampAndSorted() {
        // Trace: "[00:02.50]" gives 2500 ms. The second line carries two stamps, 1123 ms and 60000
        // ms, each giving its own entry with the same text. The unstamped line, the blank line and
        // "[00:03.5]" with a single fraction digit give nothing. The result is sorted by ascending
        // time.
        List<LyricLine> lines = MusicUtils.parseLrc(
                "[00:02.50]second\n[00:01.123][01:00.00]first and last\nno stamp here\n\n[00:03.5]bad stamp");
        assertEquals(3, lines.size());
        assertEquals(1123, lines.get(0).getTime());
        assertEquals(2500, lines.get(1).getTime());
        assertEquals(60000, lines.get(2).getTime());
        assertEquals("first and last", lines.get(2).getText());
        // Empty input returns null, not an empty list.
        assertNull(MusicUtils.parseLrc(""));
    }

    @Test
    public void streamsAreReadFromADashManifestThroughTheUrlFetcher() throws Exception {
        // Port 0 lets the system pick a free port, and base reads it back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/manifest.mpd", exchange -> {
            byte[] body = ("<MPD><Period><AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"140\">"
                    + "<BaseURL>http://127.0.0.1/a.m4a</BaseURL></Representation></AdaptationSet></Period></MPD>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // getStreams downloads the manifest through this static fetcher. resetStatics clears it
        // again after the test.
        MusicUtils.urlFetcher = new HttpClientHolder(new OkHttpClient.Builder());
        StreamInfo info = new StreamInfo(base + "/watch");
        info.setDashMpdUrl(base + "/manifest.mpd");
        try {
            // The manifest's tag and attribute names are hidden strings, so no representation is found.
            assertTrue(MusicUtils.getStreams(info).getAudioStreams().isEmpty());
        } finally {
            // Stopping the server in finally means the second call below finds nothing listening.
            server.stop(0);
        }
        // With the server gone the manifest download fails, and getStreams surfaces that as a
        // DashMpdParsingException.
        try {
            MusicUtils.getStreams(info);
            fail();
        } catch (DashMpdParser.DashMpdParsingException expected) {
        }

        // Ids 0 and 1 resolve to services with matching ids. Id 7 raises ExtractionException
        // instead of returning null.
        assertEquals(0, MusicUtils.getServiceById(0).getServiceId());
        assertEquals(1, MusicUtils.getServiceById(1).getServiceId());
        try {
            MusicUtils.getServiceById(7);
            fail();
        } catch (ExtractionException expected) {
        }
        // While config is null, getConfig falls back to Localization.DEFAULT. Once config is set,
        // getConfig returns that same object.
        assertSame(Localization.DEFAULT, MusicUtils.getConfig());
        Localization french = new Localization("fr", "FR");
        MusicUtils.config = french;
        assertSame(french, MusicUtils.getConfig());
        // The patterns' package is a hidden string, so no language has a parser.
        assertNull(MusicUtils.createTimeAgoParser(french));
    }

    @Test
    public void regexAndTextHelpers() throws Exception {
        // matches searches anywhere in the input rather than requiring a whole-string match: "b+"
        // finds "bb" inside "abbc".
        assertTrue(MusicUtils.matches("b+", "abbc"));
        assertFalse(MusicUtils.matches("z", "abc"));
        // extractGroup returns the numbered capture group, here group 2, "xy". extractFirstGroup
        // does the same with group 1.
        assertEquals("xy", MusicUtils.extractGroup("id=(\\d+)&v=(\\w+)", "id=42&v=xy", 2));
        assertEquals("42", MusicUtils.extractFirstGroup("id=(\\d+)", "id=42"));
        // No match raises RegexException rather than returning null or an empty string.
        try {
            MusicUtils.extractFirstGroup("id=(\\d+)", "no id");
            fail();
        } catch (RegexException expected) {
        }
        // toLowerEnglish turns null into "". normalize also trims, so "  MiX " becomes "mix".
        assertEquals("title", MusicUtils.toLowerEnglish("TITLE"));
        assertEquals("", MusicUtils.toLowerEnglish(null));
        assertEquals("mix", MusicUtils.normalize("  MiX "));
        // The separators are hidden strings: the query is split into single characters, each without a value.
        Map<String, String> params = MusicUtils.parseQueryParams("a=1");
        // The three characters "a", "=" and "1" become three keys.
        assertEquals(3, params.size());
        assertEquals("", params.get("a"));
        // The date pattern is hidden too, so no date parses.
        try {
            MusicUtils.parseDate("2020-01-02T03:04:05.000Z");
            fail();
        } catch (ParsingException expected) {
        }
        // Only the path and query are kept; scheme and host are dropped. With no query, no "?" is
        // appended.
        assertEquals("/p/q?a=1&b=2", MusicUtils.getUrlWithQuery(HttpUrl.parse("http://h/p/q?a=1&b=2")));
        assertEquals("/p", MusicUtils.getUrlWithQuery(HttpUrl.parse("http://h/p")));
        // POST may carry a request body; GET may not.
        assertTrue(MusicUtils.allowsRequestBody("POST"));
        assertFalse(MusicUtils.allowsRequestBody("GET"));
    }

    @Test
    public void verifierTypeCodesGoThroughTheResolver() {
        // The resolver maps class names to the indexes carried inside object type codes, so
        // encoding and decoding must use the same instance.
        ClassHierarchyResolver ch = new ClassHierarchyResolver();
        // Boolean "Z" gets code 1, which describeType names "int" below, so boolean shares int's
        // code.
        assertEquals(1, MusicUtils.typeCodeOf("Z", ch));
        assertEquals(4, MusicUtils.typeCodeOf("J", ch));
        int string = MusicUtils.typeCodeOf("java/lang/String", ch);
        int list = MusicUtils.encodeObjectTypeOf("java/util/List", ch);
        assertEquals(MusicUtils.encodeObjectType(0), string);
        // List's code is (1 << 8) | 7 = 263: 7 in the low byte and 1 in the bits above it.
        // decodeObjectType reads it back to the name through the same resolver.
        assertEquals((1 << 8) | 7, list);
        assertEquals("java/util/List", MusicUtils.decodeObjectType(list, ch));
        assertEquals("java/lang/String", MusicUtils.describeType(string, ch));
        assertEquals("int", MusicUtils.describeType(1, ch));
        // Code 3 counts as wide and code 1 does not.
        assertTrue(MusicUtils.isWideType(3));
        assertFalse(MusicUtils.isWideType(1));
        // loadClass takes the slash-separated internal name and returns the loaded Class.
        assertSame(List.class, MusicUtils.loadClass("java/util/List"));
        try {
            MusicUtils.typeCodeOf("X", ch);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Code 1 is a primitive code, not an object code, so decoding it as an object type is
            // rejected.
            MusicUtils.decodeObjectType(1, ch);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            MusicUtils.loadClass("no/such/Type");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void kotlinHelpers() {
        // The Kotlin class for int maps to boxed Integer, while String maps to itself. Null raises
        // IllegalArgumentException.
        assertSame(Integer.class, MusicUtils.toJavaObjectClass(Reflection.getOrCreateKotlinClass(int.class)));
        assertSame(String.class, MusicUtils.toJavaObjectClass(Reflection.getOrCreateKotlinClass(String.class)));
        try {
            MusicUtils.toJavaObjectClass(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The counter is a one-element array so the lambda can change it.
        final int[] calls = {0};
        Lazy<String> lazy = MusicUtils.createLazy(() -> {
            calls[0]++;
            return "value";
        });
        // createLazy does not run the supplier until the first getValue. The second getValue
        // reuses the cached value, so the supplier runs exactly once.
        assertFalse(lazy.isInitialized());
        assertEquals("value", lazy.getValue());
        assertEquals("value", lazy.getValue());
        assertEquals(1, calls[0]);
    }

    @Test
    public void validatorsThrowOnlyOnBadInput() {
        MusicUtils.checkNotNull("x");
        MusicUtils.requireFalse(false);
        MusicUtils.requireTrue(true);
        MusicUtils.checkArgument(true, "unused");
        MusicUtils.checkNotEmpty("x", "unused");
        MusicUtils.requireNonEmpty("x");
        // Each failing case must throw IllegalArgumentException specifically. Any case that
        // returns normally reaches fail(), and any other exception type ends the test with an
        // error.
        List<Runnable> bad = Arrays.asList(
                () -> MusicUtils.checkNotNull(null),
                () -> MusicUtils.requireFalse(true),
                () -> MusicUtils.requireTrue(false),
                () -> MusicUtils.checkArgument(false, "no"),
                () -> MusicUtils.checkNotEmpty("", "empty"),
                () -> MusicUtils.requireNonEmpty(null));
        for (Runnable check : bad) {
            try {
                check.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
