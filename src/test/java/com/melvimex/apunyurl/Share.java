/*
 * Test helpers that turn an intent into whichever activity the package manager resolves and build
 * it with Robolectric, plus a runnable test that prints what a share or launch shows. start waits
 * for an aPunyURL activity to finish, then drains the main looper so its effects can be read.
 * AppTest uses start, send and launcher; share picks between them from the link system property.
 */
package com.melvimex.apunyurl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The start: shares -Dlink as a sharing app would, or opens the launcher's screen, and prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class Share {

    static Activity start(Intent intent) throws Exception {
        // The first match is used; an intent with no match throws here.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name;
        Activity shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Polls at most 999 times 9 ms, about nine seconds, while an aPunyURL activity is not yet
        // finishing; other activity classes skip the wait.
        for (int i = 0; i < 999 && shown instanceof aPunyURL && !shown.isFinishing(); i++) Thread.sleep(9);
        // Runs whatever was posted to the main looper meanwhile.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    static Intent send(String link) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void share() throws Exception {
        String link = System.getProperty("link");
        Activity shown = start(link == null ? launcher() : send(link));
        // For Settings, prints each preference's title and summary, then stops.
        if (shown instanceof Settings) {
            PreferenceScreen screen = ((Settings) shown).getPreferenceScreen();
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                System.out.println(screen.getPreference(i).getTitle() + ": " + screen.getPreference(i).getSummary());
            }
            return;
        }
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            // A chooser carries the offered intent in EXTRA_INTENT; without one, next started the
            // activity directly and its short class name is printed.
            Intent offered = next.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println(offered != null ? "Chooser: " + offered.getStringExtra(Intent.EXTRA_TEXT)
                    : "Opened: " + next.getComponent().getShortClassName());
        }
        // An empty clipboard prints as "null".
        System.out.println("Clipboard: " + shown.getSystemService(ClipboardManager.class).getText());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
