/*
 * Adapts a list of News items to a ViewPager, one inflated page per item holding its title and
 * body. The pager asks getCount how many pages exist, calls instantiateItem for each page it needs
 * and destroyItem for each page it drops. The page view itself is returned as the page key, which
 * is why isViewFromObject compares by identity.
 */
package com.welvatec.student.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.welvatec.student.ModelClass.News;
import com.welvatec.student.R;

import java.util.ArrayList;

/**
 * One pager page per news item, showing its title and body.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<News> newsArrayList;

    public ViewPagerAdapter(Context context, ArrayList<News> newsArrayList) {
        this.context = context;
        // The caller's list is kept by reference, and getCount reads its current size on every
        // call.
        this.newsArrayList = newsArrayList;
    }

    @Override
    public int getCount() {
        return newsArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated detached, because the view is added to the container by hand below and then
        // returned as the page key.
        View view = LayoutInflater.from(context).inflate(R.layout.view_pager_item, container, false);
        TextView newsTitle = view.findViewById(R.id.newsTitle);
        TextView newsBody = view.findViewById(R.id.newsBody);
        newsTitle.setText(newsArrayList.get(position).getTitle());
        newsBody.setText(newsArrayList.get(position).getBody());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
