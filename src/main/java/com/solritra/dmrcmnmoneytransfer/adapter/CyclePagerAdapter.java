/*
 * Supplies a ViewPager with pages built from a string array that is read once, at construction.
 * Each page is a centred white TextView on the status-bar colour. It is created when the pager
 * asks for it and removed when the pager discards it.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.dmrcmnmoneytransfer.R;

/** The cycle pager's pages: one card-like text page per entry of the cycle_pages array. */
public class CyclePagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] pages;

    public CyclePagerAdapter(Context context) {
        this.context = context;
        // getCount() returns this array's length, so the number of pages is fixed once the adapter
        // exists.
        pages = context.getResources().getStringArray(R.array.cycle_pages);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setText(pages[position]);
        page.setGravity(Gravity.CENTER);
        page.setTextColor(Color.WHITE);
        page.setBackgroundResource(R.color.statusBarColor);
        // The pager expects instantiateItem to add the view to the container itself. The same view
        // is returned as the key object.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing identities works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
