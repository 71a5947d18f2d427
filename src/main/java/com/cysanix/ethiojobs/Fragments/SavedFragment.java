package com.cysanix.ethiojobs.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Adapters.JobListAdapter;
import com.cysanix.ethiojobs.Models.JobListModel;
import com.cysanix.ethiojobs.R;
import com.cysanix.ethiojobs.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the jobs saved in the local Room table and tops the list with native ads sized to how many
 * jobs there are.
 */
public class SavedFragment extends Fragment {

    private Activity mainActivity;
    private TextView noSavedItemsTextView;
    private RecyclerViewEmptySupport savedRecyclerView;
    private List<JobListModel> savedJoblistModels;
    private JobListAdapter adapter;
    String TAG = "SavedFragment";
    private boolean isDestroyed = false;

    public SavedFragment() {
        // Required empty public constructor
    }


    /**
     * Both parameters are ignored, so this is the same as calling the empty constructor.
     */
    public static SavedFragment newInstance(String param1, String param2) {
        SavedFragment fragment = new SavedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize the main activity
        mainActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_saved, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find the elements
        savedRecyclerView = view.findViewById(R.id.saved_fragment_recyclerview);
        noSavedItemsTextView = view.findViewById(R.id.no_saved_jobs_tv);

        // initialize and set the layoutManager of the recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity,
                RecyclerView.VERTICAL,
                false);
        savedRecyclerView.setLayoutManager(linearLayoutManager);

        // add the divider to the recycler view
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                savedRecyclerView.getContext(),
                linearLayoutManager.getOrientation()
        );
        savedRecyclerView.addItemDecoration(dividerItemDecoration);

        loadSavedFragments();
    }


    // load the saved jobs into the recycler view
    void loadSavedFragments() {

        // The old adapter is emptied before being replaced, so rows loaded on an earlier pass or
        // on resume are not shown twice.
        adapter = (JobListAdapter)savedRecyclerView.getAdapter();

        if (adapter != null) {
            int size = adapter.getItemCount();
            if (size > 0) {
                adapter.clearAll();
                // The count is read before clearAll so the removal range still covers every old
                // row, for example 7 rows gives range 0 to 7.
                adapter.notifyItemRangeRemoved(0, size);
            }
        }

        // get the saved jobs from the database
        savedJoblistModels = MainActivity.appDatabase.jobListDao().getAll();

        // initialize the adapter with the saved joblist models
        adapter = new JobListAdapter(getActivity(), (ArrayList<JobListModel>) savedJoblistModels, null, MainActivity.SAVE_FRAGMENT);

        // set the adapter to the recycler view and set the emptyView to be noSavedItemsTextView
        savedRecyclerView.setEmptyView(noSavedItemsTextView);
        savedRecyclerView.setAdapter(adapter);

        // find the amount of ads that should be loaded
        int amountToLoad = 1;

        // These two checks are separate ifs, so the later one wins: 6 jobs gives 2 ads, 9 gives 3,
        // and 0 to 5 gives 1.
        if (savedJoblistModels.size() > 5) {
            amountToLoad = 2;
        } if (savedJoblistModels.size() > 8) {
            amountToLoad = 3;
        }

        Log.d(TAG, "loadSavedFragments: amount - " + amountToLoad);

        // load the ads to the recycler view
        loadNativeAds(amountToLoad);



    }

    private void loadNativeAds(int countToLoad) {

        AdLoader adLoader = new AdLoader.Builder(mainActivity, getString(R.string.admob_native_ads_unit))
                .forNativeAd(nativeAd -> {

                    // An ad can arrive after the fragment is gone; it is destroyed here so it is
                    // not held or added to a dead adapter.
                    if (isDestroyed) {
                        nativeAd.destroy();
                        return;
                    }

                    // add the loaded ads to the adapter
                    adapter.setAd(nativeAd);
                })
                .build();

        // load all the nativeAds
        adLoader.loadAds(new AdRequest.Builder().build(), countToLoad);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so jobs saved or removed elsewhere show up; on first show this
        // follows the load in onViewCreated, so ads load twice.
        loadSavedFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

}
