/*
 * Shows the episodes of one SeriesEpisodes group in a three-column grid. It uses the adapter class
 * nested in SeriesDetailsActivity. newInstance stores the group in the arguments, and onCreateView
 * reads it back and binds its episode list. No network request is made.
 */
package com.lansano.thecinemadosti.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.Model.SeriesEpisodes;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;

public class TabDetailsFragment extends Fragment {

    public static final String EXTRA_OBJC = "key.EXTRA_OBJC";

    /**
     * Must be used to create the fragment. A fragment built with the plain constructor has null
     * arguments and fails in onCreateView.
     */
    public static Fragment newInstance(SeriesEpisodes temp) {
        TabDetailsFragment fragment = new TabDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OBJC, temp);
        fragment.setArguments(bundle);
        return fragment;
    }

    public TabDetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_details, container, false);
        PreferenceServices.init(getActivity());

        RecyclerView recyclerViewSeries = view.findViewById(R.id.recyclerViewSeries);
        recyclerViewSeries.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerViewSeries.setHasFixedSize(true);
        // Turns off nested scrolling, so this grid does not hand its scroll gestures to an
        // enclosing scrolling parent.
        recyclerViewSeries.setNestedScrollingEnabled(false);

        // Relies on the SeriesEpisodes put there by newInstance; getEpisodes() is called on it
        // without a null check.
        SeriesEpisodes temp = (SeriesEpisodes) getArguments().getSerializable(EXTRA_OBJC);

        SeriesDetailsActivity.SeriesAdapter seriesAdapter = new SeriesDetailsActivity.SeriesAdapter(getActivity(), temp.getEpisodes());
        recyclerViewSeries.setAdapter(seriesAdapter);

        return view;
    }

}
