/*
 * Shows a static FAQ list built from string resources. onCreate loads the question and answer
 * strings, turns them into FaqItem rows and hands that list to FaqAdapter, behind a header view
 * that cannot be selected. The first FAQ carries the only action button. It is listed only when
 * vendor info is available; without it the remaining entries are renumbered from one. Tapping the
 * navigation bar acts as the back key.
 */
package com.tencent.igolivic.permission;

import ad.preload.RomUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.tencent.igolivic.R;
import com.tencent.igolivic.application.SuperBoostApplication;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends Activity {
    static final String TAG = "FAQ";
    /**
     * Must equal the number of question and answer strings added in loadFaqData, because the loop
     * reads both lists by index up to this bound.
     */
    static final int QUESTION_COUNT = 11;

    ListView listView;
    List<FaqItem> faqItems = new ArrayList<>();
    List<String> questions = new ArrayList<>();
    List<String> answers = new ArrayList<>();
    /**
     * Stays false below API 18, so on those devices the first FAQ is always left out of the list.
     */
    boolean hasVendorInfo = false;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_faq);
        loadFaqData();
        setupListView();
        findViewById(R.id.nav_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadFaqData() {
        questions.add(getString(R.string.faq_question1));
        questions.add(getString(R.string.faq_question2));
        questions.add(getString(R.string.faq_question3));
        questions.add(getString(R.string.faq_question4));
        questions.add(getString(R.string.faq_question5));
        questions.add(getString(R.string.faq_question6));
        questions.add(getString(R.string.faq_question7));
        questions.add(getString(R.string.faq_question8));
        questions.add(getString(R.string.faq_question9));
        questions.add(getString(R.string.faq_question10));
        questions.add(getString(R.string.faq_question11));
        answers.add(getString(R.string.faq_answer1));
        answers.add(getString(R.string.faq_answer2));
        answers.add(getString(R.string.faq_answer3));
        answers.add(getString(R.string.faq_answer4));
        answers.add(getString(R.string.faq_answer5));
        answers.add(getString(R.string.faq_answer6));
        answers.add(getString(R.string.faq_answer7));
        answers.add(getString(R.string.faq_answer8));
        answers.add(getString(R.string.faq_answer9));
        answers.add(getString(R.string.faq_answer10));
        answers.add(getString(R.string.faq_answer11));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            hasVendorInfo = !TextUtils.isEmpty(RomUtils.getVendorInfo());
        }
        // The first entry is built expanded, which makes FaqAdapter show its action button. It is
        // added only when vendor info is present.
        FaqItem item = new FaqItem();
        item.expanded = true;
        item.title = "FAQ1:";
        item.question = getString(R.string.faq_question1);
        item.answer = getString(R.string.faq_answer1);
        if (hasVendorInfo) {
            faqItems.add(item);
        }
        // Starts at index 1 because the first question is handled above. Titles shift so numbering
        // stays consecutive: with vendor info, index 1 is titled FAQ2, and without it FAQ1.
        for (int i = 1; i < QUESTION_COUNT; ++i) {
            item = new FaqItem();
            item.expanded = false;
            if (hasVendorInfo) {
                item.title = "FAQ" + (i + 1) + ":";
            } else {
                item.title = "FAQ" + i + ":";
            }
            item.question = questions.get(i);
            item.answer = answers.get(i);
            faqItems.add(item);
        }
    }

    private void setupListView() {
        listView = findViewById(R.id.listview);
        View headerView = LayoutInflater.from(this).inflate(R.layout.faq_list_headerview, null);
        // Passing false for isSelectable keeps the header from reacting to taps.
        listView.addHeaderView(headerView, null, false);
        FaqAdapter faqAdapter = new FaqAdapter(faqItems);
        listView.setAdapter(faqAdapter);
    }

    /**
     * Built on the application context with FLAG_ACTIVITY_NEW_TASK, so callers can start it
     * without an activity context.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(SuperBoostApplication.getContext(), FAQActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
