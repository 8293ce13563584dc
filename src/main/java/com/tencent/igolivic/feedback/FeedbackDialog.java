/*
 * Shows the mail apps found by MailAppFinder as a full-width, bottom-anchored dialog of paged
 * grids, with a page indicator, and reports a tapped app to a single listener. The pager is filled
 * once, in the constructor, from the finder's current list, so findMailApps must run before the
 * dialog is created. Later scans do not refresh the pages.
 */
package com.tencent.igolivic.feedback;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.tencent.igolivic.R;
import com.tencent.igolivic.dualspace.custom.IndicatorView;
import com.tencent.igolivic.dualspace.custom.PageIndicaor;

import java.util.List;

import common.BindView;
import common.ViewInjector;

public class FeedbackDialog extends Dialog {

    @BindView(id = R.id.view_pager)
    ViewPager viewPager;
    @BindView(id = R.id.indicator)
    PageIndicaor indicator;

    private FeedbackPagerAdapter pagerAdapter;

    private OnItemSelectedListener listener;

    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        initWindow();
    }

    /**
     * Holds at most one listener; each call replaces the previous one.
     */
    public void setListener(OnItemSelectedListener listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }

    private void initWindow() {
        // The window feature must be requested before setContentView adds content, and injection
        // must follow setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        ViewInjector.inject(this);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width, content height and bottom gravity make a bottom sheet; the transparent
        // window background lets the layout draw its own shape.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        getWindow().setAttributes(lp);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Tapping outside the dialog or pressing back cancels it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        setupPager();
    }

    private void setupPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new FeedbackPagerAdapter(getContext());
            pagerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read from the tapped grid's own adapter, so position is the
                    // index within that page, not within the full list.
                    MailAppInfo currentItem = (MailAppInfo) parent.getAdapter().getItem(position);
                    if (listener != null) {
                        listener.onMailAppSelected(currentItem);
                    }
                }

            });
        }

        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound to the pager before the items arrive, so refresh is called after
        // setItems to match the new page count.
        indicator.setIndicatorEnabled(true).setIndicatorType(IndicatorView.class).setViewPager(viewPager);
        List<MailAppInfo> items = MailAppFinder.getInstance().getMailApps();
        pagerAdapter.setItems(items);
        indicator.refresh();
    }


    public interface OnItemSelectedListener {
        void onMailAppSelected(MailAppInfo mailAppInfo);
    }
}
