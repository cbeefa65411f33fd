/*
 * Pages a fixed list of ready-made Views through a ViewPager. The page count is the list size, and
 * instantiateItem attaches the view at that position and returns it as the page key. destroyItem
 * detaches the view again, but it stays in the list for later reuse.
 */
package com.mireren.gwt.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 大图浏览的 ViewPager 适配器，页面是调用方事先建好的 View
 */
public class PhotoViewAdapter extends PagerAdapter {
    private final List<View> views;

    /**
     * @param activity 所在的页面（页面视图已由它建好，这里不再使用）
     */
    public PhotoViewAdapter(List<View> views, Activity activity) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because instantiateItem returns the View itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A View can have only one parent, so a page must be detached by destroyItem before it is
        // added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
