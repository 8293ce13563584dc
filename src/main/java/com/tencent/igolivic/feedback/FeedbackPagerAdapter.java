/*
 * Pages mail apps through a ViewPager in which every page is a GridView. All pages are built up
 * front in setItems, each with a FeedbackItemAdapter for its slice and the shared click listener.
 * Pages are kept in a list and only attached to or detached from the container on demand.
 */
package com.tencent.igolivic.feedback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.igolivic.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends PagerAdapter {

    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * PAGE_SIZE equals COLUMNS, so each page is a single row of up to four apps.
     */
    public static final int PAGE_SIZE = 4;
    public static final int COLUMNS = 4;
    
    private ArrayList<MailAppInfo> items = new ArrayList<>();
    
    private List<GridView> pages = new ArrayList<>();

    public FeedbackPagerAdapter(Context context) {
        this.context = context;
    }
    
    public void setItems(List<MailAppInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        buildPages();
        notifyDataSetChanged();
    }
    
    private void buildPages() {
        // Ceiling division: 9 items give 9/4 = 2 plus 1 for the remainder, so 3 pages; 8 give 2; 0
        // give 0.
        int pageCount = items.size() % PAGE_SIZE == 0 ? items.size() / PAGE_SIZE : items.size() / PAGE_SIZE + 1;
        
        for (int ix = 0; ix < pageCount; ++ix) {
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.feedback_grid_view, null);
            FeedbackItemAdapter adapter = new FeedbackItemAdapter(items, ix);
            gridView.setNumColumns(COLUMNS);
            // The listener is captured when the pages are built, so setOnItemClickListener must be
            // called before setItems, as FeedbackDialog does.
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setSelector(context.getResources().getDrawable(R.drawable.feedback_item_selector));
            gridView.setAdapter(adapter);
            pages.add(gridView);
        }
        
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
    
    @Override
    public int getCount() {
        return pages.size();
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView instance is re-added each time, which works because destroyItem
        // removes it from its parent first.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
