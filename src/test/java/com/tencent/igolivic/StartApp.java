/*
 * Boots the app in Robolectric, waits, and drains the main looper for its start work. It then
 * opens the FAQ and feedback screens and prints their visible text to standard output. print walks
 * the view tree depth first: it prints a TextView's text, or its hint in brackets when the text is
 * empty, and skips any view that is not VISIBLE along with its children.
 */
package com.tencent.igolivic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.igolivic.feedback.FeedbackActivity;
import com.tencent.igolivic.permission.FAQActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * README's start: Robolectric boots the app from its manifest (SuperBoostApplication), then the FAQ and feedback
 * screens are opened through their own createIntent() and what they show is printed. Not a test (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Gives the start's background work two seconds before the looper is drained; nothing
        // waits on that work more precisely.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        System.out.println("== FAQ ==");
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, FAQActivity.createIntent()).setup().get();
        ListView list = faq.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so every row is printed, not only the ones
            // laid out on screen.
            print(list.getAdapter().getView(i, null, list));
        }
        System.out.println("== Feedback ==");
        print(Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.createIntent()).setup().get()
                .findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden group hides its children, so the whole subtree is skipped.
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty text falls back to the hint; a null hint prints as [null] through string
            // concatenation.
            System.out.println(text.length() > 0 ? text : "[" + ((TextView) view).getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
