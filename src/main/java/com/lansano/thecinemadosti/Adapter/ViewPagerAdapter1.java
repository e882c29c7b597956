/*
 * Gives a ViewPager one TabDetailsFragment per SeriesEpisodes entry, titled with that entry's
 * name. Page count, titles and contents all come from the same list, in the same order.
 */
package com.lansano.thecinemadosti.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lansano.thecinemadosti.Fragment.TabDetailsFragment;
import com.lansano.thecinemadosti.Model.SeriesEpisodes;

import java.util.List;

public class ViewPagerAdapter1 extends FragmentPagerAdapter {

    List<SeriesEpisodes> seriesEpisodesList;

    public ViewPagerAdapter1(FragmentManager fm, List<SeriesEpisodes> seriesEpisodesList1) {
        super(fm);
        this.seriesEpisodesList = seriesEpisodesList1;

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        return TabDetailsFragment.newInstance(seriesEpisodesList.get(position));
    }

    @Override
    public int getCount() {
        return seriesEpisodesList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return seriesEpisodesList.get(position).getName();
    }
}
