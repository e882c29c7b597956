/*
 * Builds a four-tab pager of legal-text fragments. The inner adapter hands out a fresh fragment
 * for each position and a tab label for each position. TabLayout builds its tabs from the
 * adapter's count and labels once it is linked to the pager. The back row closes the screen.
 */
package com.lansano.thecinemadosti.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansano.thecinemadosti.Fragment.AboutUsFragment;
import com.lansano.thecinemadosti.Fragment.PrivacyNCookiePolicy;
import com.lansano.thecinemadosti.Fragment.TermsNConditionFragment;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.fragment.DISCLAIMERFragment;

/**
 * The legal pages as tabs: about us, terms and conditions, privacy and cookie policy, disclaimer.
 * Each page loads its own text from the server.
 */
public class LegalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new LegalPagerAdapter(getSupportFragmentManager()));
        // The tab labels come from getPageTitle of the adapter set just above, and a tab tap moves
        // the pager.
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }

    private class LegalPagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of this array is the page count, and its order must match the cases in
         * getItem. Index 2 labels the privacy page only because case 2 returns that fragment.
         */
        private final int[] titles = {R.string.legal_about_us, R.string.legal_terms,
                R.string.legal_privacy, R.string.legal_disclaimer};

        LegalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already held
         * by the FragmentManager, so each page is built once and then reused.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AboutUsFragment();
                case 1:
                    return new TermsNConditionFragment();
                case 2:
                    return new PrivacyNCookiePolicy();
                // Position 3 lands here. getCount keeps the pager from asking for any higher
                // position.
                default:
                    return new DISCLAIMERFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager asks only for positions below getCount, so the index stays inside the
            // titles array.
            return getString(titles[position]);
        }
    }
}
