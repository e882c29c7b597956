/*
 * Supplies the main ViewPager's pages from a list of genres, one page per genre, titled with its
 * name in list order.
 */
package com.lansano.thecinemadosti.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lansano.thecinemadosti.Fragment.GenreListFragment;
import com.lansano.thecinemadosti.Fragment.HomeFragment;
import com.lansano.thecinemadosti.Model.GenreType;

import java.util.List;

public class ViewPagerMainAdapter extends FragmentPagerAdapter {

    private List<GenreType> genreTypeList;

    public ViewPagerMainAdapter(FragmentManager fm, List<GenreType> genreTypeList) {
        super(fm);
        this.genreTypeList = genreTypeList;
    }

    @Override
    public Fragment getItem(int position) {
        // A genre id of "0" gets a HomeFragment; any other id gets a GenreListFragment built for
        // that genre. For example, a list whose first genre has id "0" opens on the home page.
        if(genreTypeList.get(position).getGenre_id().equalsIgnoreCase("0")){
            return HomeFragment.newInstance();
        }else {
            return GenreListFragment.newInstance(genreTypeList.get(position));
        }
    }

    @Override
    public int getCount() {
        return genreTypeList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return genreTypeList.get(position).getName();
    }
}
