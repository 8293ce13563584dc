/*
 * Adapts FaqItem rows to the faq_item layout for the FAQ ListView. Views are recycled through a
 * ViewHolder stored as the row's tag, and bind rewrites every field, so a recycled row never keeps
 * old content. Rows are never enabled, so only the button on expanded items reacts to taps. That
 * button starts PermissionTransitionActivity at its auto-start step.
 */
package com.tencent.igolivic.permission;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import ad.preload.AdAnalytics;

import com.ludashi.framework.utils.ContextUtils;
import com.tencent.igolivic.R;

import java.util.List;

public class FaqAdapter extends BaseAdapter {
    /**
     * Held by reference; the caller's list is the adapter's backing data.
     */
    private List<FaqItem> items;

    public FaqAdapter(List<FaqItem> list) {
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since rows carry no other key.
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position keeps the ListView from clicking or highlighting
        // rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaqItem item = items.get(position);
        ViewHolder vh = null;
        if (convertView == null) {
            // Inflates with the context from ContextUtils, with attachToRoot false because the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(ContextUtils.getContext()).inflate(R.layout.faq_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.bind(item, position);
        return convertView;
    }

    private final class ViewHolder {
        View itemView;
        TextView titleView;
        TextView questionView;
        TextView answerView;
        Button actionButton;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.tv_faq_title);
            this.questionView = itemView.findViewById(R.id.tv_faq_question);
            this.answerView = itemView.findViewById(R.id.tv_faq_answer);
            this.actionButton = itemView.findViewById(R.id.btn_faq_action);
        }

        void bind(FaqItem item, int position) {
            titleView.setText(item.title);
            questionView.setText(item.question);
            // Answers are parsed as HTML, so markup in the answer strings is rendered.
            answerView.setText(Html.fromHtml(item.answer));
            // Reset to GONE first, because a recycled view may come from an expanded row.
            actionButton.setVisibility(View.GONE);
            if (item.expanded) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdAnalytics.getInstance().track(
                                "alive_permission",
                                "auto_start_click",
                                false
                        );

                        int step = PermissionTransitionActivity.STEP_AUTOSTART;
                        // Passes the context from ContextUtils; PermissionTransitionActivity.start
                        // adds NEW_TASK, so no activity context is needed.
                        PermissionTransitionActivity.start(ContextUtils.getContext(), step);
                    }
                });
            }
        }
    }
}
