/*
 * Robolectric tests that start the app's activities through Share's helpers and check what a
 * shared link leads to: chooser text, a clipboard copy with a toast, opening Settings, or an error
 * toast. HTTP requests go through a proxy to a local short-URL process, started once for the class
 * and destroyed after it. The proxy port property is set again before each test because one test
 * points it at a closed port.
 */
package com.melvimex.apunyurl;

import static com.melvimex.apunyurl.Share.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.preference.*;
import android.widget.ListView;
import java.io.*;
import java.net.*;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static Process service;
    private static String port;

    @BeforeClass
    public static void startService() throws Exception {
        // The port argument 0 lets the service bind any free port, which it prints on its first
        // output line.
        service = new ProcessBuilder("java", "stubs/ShortUrlService.java", "0").start();
        // Every non-digit is stripped, so "ShortUrlService listening on port 41235" becomes
        // "41235".
        port = new BufferedReader(new InputStreamReader(service.getInputStream())).readLine().replaceAll("\\D", "");
        // With this host and the per-test port, HTTP requests reach the local service whatever
        // host the link names.
        System.setProperty("http.proxyHost", "localhost");
        ProxySelector system = ProxySelector.getDefault();
        // The wrapper throws when proxy selection happens on the main looper thread, so a request
        // made there fails; other threads get the saved default's choice.
        ProxySelector.setDefault(new ProxySelector() { // Android refuses network on the main thread
            public List<Proxy> select(URI uri) {
                if (Looper.getMainLooper().isCurrentThread()) throw new IllegalStateException();
                return system.select(uri);
            }
            public void connectFailed(URI uri, SocketAddress address, IOException e) {}
        });
    }

    @AfterClass
    public static void stopService() {
        service.destroy();
    }

    @Before
    public void useService() {
        // Restores the real port, undoing the closed port that
        // emptyLinkAndMissingServiceToastError sets.
        System.setProperty("http.proxyPort", port);
    }

    /**
     * Takes the next started activity as the chooser, checks its title and that the sharing
     * activity is finishing, then returns the text of the intent it wraps.
     */
    private String offered(Activity shared) {
        Intent chooser = shadowOf(shared).getNextStartedActivity();
        assertEquals(shared.getText(R.string.share), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertTrue(shared.isFinishing());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void defaultsOfferPunyFormInChooser() throws Exception {
        // A char above 127 shows the non-ASCII form was offered; the service builds that host from
        // 0x4E00 plus the link's number.
        assertTrue(offered(start(send("https://example.com/one"))).chars().anyMatch(c -> c > 127));
    }

    @Test
    public void asciiChosenInSettingsIsCopiedWithoutChooser() throws Exception {
        Activity settings = start(launcher());
        ListView list = ((Settings) settings).getListView();
        assertEquals(settings.getString(R.string.pref_copy_clipboard), ((Preference) list.getItemAtPosition(2)).getTitle());
        // Position 0 opens the URL-type dialog, where item 1 of url_type is picked; dismissing it
        // and idling the looper lets the choice apply before the next clicks.
        list.performItemClick(null, 0, 0);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(settings.getResources().getStringArray(R.array.url_type)[1], types.getItemAtPosition(1));
        types.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // These clicks toggle the next two preferences; the check then shows pref_share stored as
        // false rather than left at its true default.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("pref_share", true));

        Activity shared = start(send("https://example.com/three"));
        String copied = shared.getSystemService(ClipboardManager.class).getText().toString();
        // All ASCII and without the original host, so the shortened ASCII form was copied, not the
        // link itself.
        assertTrue(copied.matches("\\p{ASCII}+") && !copied.contains("example.com"));
        assertEquals(shared.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shared).getNextStartedActivity());
    }

    @Test
    public void bothOffOpensSettings() throws Exception {
        // commit() writes synchronously, so pref_share is off before the share starts.
        PreferenceManager.getDefaultSharedPreferences(start(launcher())).edit().putBoolean("pref_share", false).commit();
        Intent next = shadowOf(start(send("https://example.com/four"))).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyLinkAndMissingServiceToastError() throws Exception {
        assertErrorToast("");
        // Port 0 gives a free port that the try block closes again, so nothing listens there and
        // the request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertErrorToast("https://example.com/five");
    }

    /**
     * Toasts are reset first so one left over from an earlier share cannot pass the check.
     */
    private static void assertErrorToast(String link) throws Exception {
        ShadowToast.reset();
        Activity shared = start(send(link));
        assertEquals(shared.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(shared.isFinishing());
    }
}
