/*
 * A PagerAdapter over a fixed list of prebuilt views, each page's view also serving as its key
 * object.
 */
package com.talvodor.sdk.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    

	public List<View> pageViews = new ArrayList<View>();
 
	/**
	 * The caller's list is kept by reference, so later changes to it show up in the adapter only
	 * after notifyDataSetChanged.
	 */
	public ViewPagerAdapter(List<View> views) {
		pageViews = views;
	}
	
    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

	@Override
	public int getItemPosition(Object object) {
		// The default answer is POSITION_UNCHANGED, so notifyDataSetChanged never removes or moves
		// pages already created.
		return super.getItemPosition(object);
	}
    
    @Override
    public void destroyItem(View view, int position, Object object) {
        // The page's key object is its view, so it is removed even when the list has changed.
        ((ViewPager)view).removeView((View) object);
    }
 
    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(pageViews.get(position));
        return pageViews.get(position);
    }

}
