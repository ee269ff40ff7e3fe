/*
 * Feeds a ViewPager one ImageView per preview path in SetTemplateActivity.templateImage1, so the
 * page count and order follow that array.
 */
package com.ixneno.resumemaker.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixneno.resumemaker.activities.SetTemplateActivity;

/**
 * Pages of the template preview images.
 */
public class TemplatePagerAdapter extends PagerAdapter {

    private final Activity activity;

    public TemplatePagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return SetTemplateActivity.templateImage1.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check
        // matches each page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        Glide.with(activity).load("file:///android_asset/" + SetTemplateActivity.templateImage1[position])
                .fitCenter().into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the view when the pager releases the page, since each page creates a new one.
        container.removeView((View) object);
    }
}
