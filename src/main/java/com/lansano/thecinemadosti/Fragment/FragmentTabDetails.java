/*
 * Shows the episodes of one series as a three-column grid. newInstance stores the series in the
 * argument bundle under EXTRA_OBJC. onCreateView reads it back and gives its episode list to the
 * adapter class from SeriesDetailsActivity. The fragment must be built through newInstance,
 * because onCreateView reads those arguments without a null check.
 */
package com.lansano.thecinemadosti.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.Model.Episodes;
import com.lansano.thecinemadosti.model.SeriesListModel;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;

public class FragmentTabDetails extends Fragment {
    RecyclerView RecyclerViewSeries;
    SeriesDetailsActivity.SeriesAdapter seriesAdapter;
    private SeriesListModel seriesListModel ;
    private Episodes episodeListModel;
    public static final String EXTRA_OBJC = "key.EXTRA_OBJC";

    /**
     * Arguments are kept by the fragment manager, so the series is still there when the system
     * recreates the fragment.
     */
    public static Fragment newInstance(SeriesListModel objectparcelable) {
        FragmentTabDetails fragmentTabDetails = new FragmentTabDetails();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_OBJC, objectparcelable);
        fragmentTabDetails.setArguments(bundle);
        return fragmentTabDetails;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_tab_details, container, false);

        RecyclerViewSeries = (RecyclerView) view.findViewById(R.id.RecyclerViewSeries);

        // Three items per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        RecyclerViewSeries.setLayoutManager(mLayoutManager);
        // This declares that the list's own size does not change when adapter items change.
        RecyclerViewSeries.setHasFixedSize(true);
        // With nested scrolling off, the grid does not pass its scroll events to a scrolling
        // parent.
        RecyclerViewSeries.setNestedScrollingEnabled(false);
        // This throws if the fragment was created without newInstance, since the arguments are
        // then null.
        seriesListModel = ((SeriesListModel) getArguments().getSerializable(EXTRA_OBJC));
        seriesAdapter = new SeriesDetailsActivity.SeriesAdapter(getActivity(), seriesListModel.getEpisodeListModels());
        RecyclerViewSeries.setAdapter(seriesAdapter);
        return view;

    }
}
