/*
 * Exercises the static BsUtil helpers against an AppActivity launched fresh before each test, so
 * helpers that use the activity or context statics find it. Each test drives Robolectric shadows
 * for connectivity, clipboard, toasts, started activities and the package manager, then checks
 * what the helpers handed to the platform.
 */
package org.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.util.BsUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BsUtilTest {
    private AppActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Builds a NetworkInfo whose detailed state and connected flag agree; the 0 is the subtype and
     * true marks it available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, 0, true, connected);
    }

    @Test
    public void networkStateIsWifiThenMobileThenOffline() {
        // The shadow holds per-type network info that the helper then reads.
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        // With both types connected the result is 1, so wifi outranks mobile; 2 means only mobile
        // is connected and 0 means neither is.
        assertEquals(1, BsUtil.getNetworkState());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        assertEquals(2, BsUtil.getNetworkState());

        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        assertEquals(0, BsUtil.getNetworkState());
    }

    @Test
    public void multipleTouchReachesTheGlView() {
        BsUtil.setMultipleTouchEnabled(false);
        // The GL view's flag starts true, so reading false proves the call reached the activity's
        // view.
        assertFalse(activity.getGLSurfaceView().isMultipleTouchEnabled());
    }

    @Test
    public void copyClipboardCopiesAndToastsOnlyNonEmptyText() {
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);

        BsUtil.copyClipboard("code-123", "Copied");
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Clears the toast record so the count below sees only the second call.
        ShadowToast.reset();
        // An empty toast text still copies the text but shows no toast.
        BsUtil.copyClipboard("code-456", "");
        assertEquals("code-456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void shareStartsTitledChooser() {
        BsUtil.share("Subject", "Body", "Share with");

        // getNextStartedActivity pops the intent, so each call returns the next one started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendToMailAttachesOnlyAGivenFile() {
        BsUtil.sendToMail("a@b.c", "Subject", "Body", "/sdcard/log.txt");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("plain/text", mail.getType());
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        // A file path is expected to arrive as a file Uri in EXTRA_STREAM.
        assertEquals(Uri.fromFile(new File("/sdcard/log.txt")), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        BsUtil.sendToMail("a@b.c", "Subject", "Body", "");
        // With an empty path the mail still starts, and its extras exist because of the other
        // fields, but no stream is set.
        assertNull(shadowOf(activity).getNextStartedActivity().getExtras().get(Intent.EXTRA_STREAM));
    }

    @Test
    public void installedPackageIsFoundWithSpacesAroundItsName() {
        // The padding checks the name is trimmed before lookup; the test's own package is always
        // installed.
        assertTrue(BsUtil.isInstallPackage(" " + activity.getPackageName() + " "));
        assertFalse(BsUtil.isInstallPackage("com.example.missing"));
    }

    @Test
    public void regionCodeAndMarket() {
        // Sets the JVM-wide default locale; the region code is expected to follow its country, KR
        // here.
        Locale.setDefault(Locale.KOREA);
        assertEquals("KR", BsUtil.getCurrentRegionCode());
        assertEquals("google", BsUtil.getMarketMode());
    }
}
