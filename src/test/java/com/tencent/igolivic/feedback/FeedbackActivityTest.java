/*
 * Exercises FeedbackActivity's send paths. With no mail app, the message is uploaded as the
 * uploadUserFeedback module to /intf/index through a VendorMock that serve() makes per test and
 * tearDown closes. With one mail app, the text goes to that app in an ACTION_SEND intent; with
 * several, a paged chooser dialog opens. The message is trimmed and must be 20 to 1000 characters
 * long. A missing network and leaving with unsent text are covered too.
 */
package com.tencent.igolivic.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.tencent.igolivic.R;

import ad.preload.VendorMock;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that never call serve(), and then no proxy is set up.
     */
    private VendorMock vendor;

    @After
    public void tearDown() throws Exception {
        if (vendor != null) {
            vendor.close();
        }
    }

    /** Every module post (the start's ad fetch too) gets this answer. */
    private void serve(MockResponse answer) throws Exception {
        vendor = new VendorMock();
        vendor.answers.put("/intf/index", answer);
    }

    private static FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.createIntent()).setup().get();
    }

    private static void send(FeedbackActivity a, String message, String contact) {
        a.editor.setText(message);
        a.contactEditor.setText(contact);
        a.sendButton.performClick();
    }

    private static String text(int length) {
        // Gives a run of length zeros, for example 000 for 3: an exact length with nothing to
        // trim.
        return String.format("%0" + length + "d", 0);
    }

    private static String awaitToast() throws InterruptedException {
        // Up to 100 polls at 50 ms, about five seconds, draining the main looper each time so the
        // upload's result can post its toast; returns null if no toast came.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void addMailApp(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Compose";
        // Registers the package as a resolver for ACTION_SEND with type message/rfc822, and as
        // installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), info);
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    private Intent mailTo(String pkg) {
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The intent names the chosen app's package in its component.
        assertEquals(pkg, mail.getComponent().getPackageName());
        return mail;
    }

    @Test
    public void uploadsWithContactAndRemembersIt() throws Exception {
        serve(new MockResponse().setBody("{\"errno\":0,\"modules\":{\"uploadUserFeedback\":{\"errno\":0}}}"));
        FeedbackActivity a = open();
        a.facebookJoin.performClick();
        // The join button starts an intent carrying the page's URL as its data.
        assertEquals("https://www.facebook.com/exampleapp/", shadowOf(app).getNextStartedActivity().getDataString());
        // The contact is padded with spaces; the reopened screen must show it trimmed.
        send(a, text(20), " me@mail.example ");
        assertEquals(app.getString(R.string.feedback_suc), awaitToast());
        assertTrue(a.isFinishing());
        assertEquals("me@mail.example", open().contactEditor.getText().toString());
    }

    @Test
    public void lengthRuleThenOneMailAppGetsMessageAndDeviceInfo() {
        addMailApp("com.google.android.gm");
        FeedbackActivity a = open();
        // Each is padded with spaces and is, after trimming, empty, 19 or 1001 characters long;
        // they are refused in turn with the empty, one-more-character and over-limit toasts.
        String[] refused = {"", text(19), text(1001)};
        String[] toasts = {app.getString(R.string.empty_feedback), "Please enter 1 more characters",
                app.getString(R.string.feedback_limit_words)};
        for (int i = 0; i < refused.length; i++) {
            send(a, " " + refused[i] + " ", "");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        // The bounds 20 and 1000 both pass, and the mail body starts with the trimmed text and
        // CRLF, followed by device info.
        for (int length : new int[]{20, 1000}) {
            send(a, " " + text(length) + " ", "");
            String body = mailTo("com.google.android.gm").getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(body.startsWith(text(length) + "\r\n"));
            assertTrue(body.contains("Android Version: " + Build.VERSION.RELEASE));
        }
        // All three toasts come from the refusals; the mail path shows none.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void severalMailAppsOpenThePagedChooser() {
        // With five apps and two pages, e.mail being first on page two means four apps a page, in
        // the order they were added.
        for (String pkg : new String[]{"a.mail", "b.mail", "c.mail", "d.mail", "e.mail"}) {
            addMailApp(pkg);
        }
        send(open(), text(20), "");
        // The chooser is shown through the main looper.
        ShadowLooper.idleMainLooper();
        FeedbackDialog chooser = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.viewPager.getAdapter().getCount());
        // The indicator has one child per page, and the selected child follows the pager.
        assertEquals(2, chooser.indicator.getChildCount());
        assertTrue(chooser.indicator.getChildAt(0).isSelected());
        chooser.viewPager.setCurrentItem(1);
        assertTrue(chooser.indicator.getChildAt(1).isSelected());
        GridView page = (GridView) chooser.viewPager.getChildAt(1);
        // Clicking the first cell on page two sends the mail to e.mail.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        mailTo("e.mail");
    }

    @Test
    public void withoutMailAppUploadsAndFailureToasts() throws Exception {
        serve(new MockResponse().setResponseCode(500));
        FeedbackActivity a = open();
        send(a, text(20), "");
        assertEquals(app.getString(R.string.feedback_fail), awaitToast());
        // A failed upload toasts but keeps the screen open.
        assertFalse(a.isFinishing());
        // An answer whose errno is not 0 is a failure too.
        ShadowToast.reset();
        vendor.answers.put("/intf/index", new MockResponse().setBody("{\"errno\":0,\"modules\":{\"uploadUserFeedback\":{\"errno\":1}}}"));
        send(a, text(20), "");
        assertEquals(app.getString(R.string.feedback_fail), awaitToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void noNetworkToastsAndBackWithUnsentTextAsksFirst() {
        // With no active network, sending is refused at once with a toast and nothing is started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FeedbackActivity a = open();
        send(a, text(20), "me");
        assertEquals(app.getString(R.string.network_send_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // With text in the editor, back asks first: the activity stays until the dialog's positive
        // button is clicked.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        // A fresh screen with nothing typed finishes on back without asking.
        FeedbackActivity empty = open();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
