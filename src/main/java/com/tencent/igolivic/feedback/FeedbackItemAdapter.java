/*
 * Adapts one page of mail apps for a GridView: it copies the slice belonging to its page index and
 * renders each entry as an icon and a label. Recycled rows are reused through a ViewHolder stored
 * in the view's tag.
 */
package com.tencent.igolivic.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ludashi.framework.utils.DeviceUtils;
import com.tencent.igolivic.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    
    private List<MailAppInfo> items = new ArrayList<>();
    
    /**
     * Copies indices from group*PAGE_SIZE up to, but not including, group*PAGE_SIZE+PAGE_SIZE,
     * clipped to the list size; with 6 items, group 1 holds indices 4 and 5.
     */
    public FeedbackItemAdapter(List<MailAppInfo> items, int group) {
        int start = group * FeedbackPagerAdapter.PAGE_SIZE;
        int end = start + FeedbackPagerAdapter.PAGE_SIZE;
        
        for (int ix = start; ix < items.size() && ix < end; ++ix) {
            this.items.add(items.get(ix));
        }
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
    public long getItemId(int position) {
        // Every id is 0, so click handling relies on position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MailAppInfo item = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_mail_feedback, null);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.app_name);
            holder.icon= convertView.findViewById(R.id.app_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.label.setText(item.label);
        holder.icon.setImageDrawable(item.icon);
        // Adds 12 px of padding only when the device helper asks for it and the item is selected.
        // Padding is otherwise reset to 0 because a recycled view may carry padding from earlier;
        // findMailApps sets selected to false.
        if (DeviceUtils.isIconPaddingNeeded() && item.selected) {
            holder.icon.setPadding(12, 12, 12, 12);
        } else {
            holder.icon.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }
    
    class ViewHolder {
        TextView label;
        ImageView icon;
    }

}
