/*
 * Fragment pager adapter over two parallel lists, where page i shows fragments.get(i) with the
 * title titles.get(i). The page count comes from fragments alone, so titles needs at least as many
 * entries, or getPageTitle throws IndexOutOfBoundsException.
 */
package com.zenmerex.PhotoX.album;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyViewPageAdapter extends FragmentPagerAdapter{
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * Both lists are kept by reference, so later changes to them show up in the adapter.
     */
    public MyViewPageAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
