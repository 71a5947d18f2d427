/*
 * Shows one list of job postings in a RecyclerView and builds the side navigation drawer that
 * switches which list is shown. The list's address and heading live in currentUrl and currentText.
 * onViewCreated seeds them from the arguments bundle, then either reuses rows restored in onCreate
 * or fetches them through loadJobArticles. The fetch methods get their results in callbacks from
 * EthioJobs or EthioCom, post the view changes back through mainActivity.runOnUiThread, and then
 * request native ads in proportion to the list length. The drawer is first built from bundled raw
 * JSON and rebuilt when loadNavBarArticles gets network listings; a failed fetch shows a try-again
 * panel that repeats the same kind of load.
 */
package com.cysanix.ethiojobs.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Adapters.JobListAdapter;
import com.cysanix.ethiojobs.Helpers.ActionCallback;
import com.cysanix.ethiojobs.Helpers.EthioCom;
import com.cysanix.ethiojobs.Helpers.EthioJobs;
import com.cysanix.ethiojobs.Helpers.UrlHelper;
import com.cysanix.ethiojobs.Helpers.Utils;
import com.cysanix.ethiojobs.Models.JobListModel;
import com.cysanix.ethiojobs.Models.NavigationItemModel;
import com.cysanix.ethiojobs.R;
import com.cysanix.ethiojobs.view.CustomItemDrawer;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * JobListFragment is the fragment that shows the different job lists and displays the
 * navigationView. It extends the Fragment Class.
 * <p>
 * - It is in charge of loading all the data like job listings and navigation item list.
 * - It is in charge of showing ads and other actions to support the app by the user
 * **/
public class JobListFragment extends Fragment {
    /**
     * Heading above the list; it always shows currentText, and the drawer click handlers update
     * both together.
     */
    private TextView jobCategoryTv;
    private RecyclerView jobListRecyclerView;
    private Button tryAgainButton;
    /**
     * Panel with the try-again button. showTryAgain makes it visible and hides the list in its
     * place; hideTryAgain reverses this.
     */
    ConstraintLayout tryAgainConstraintLayout;
    /**
     * Replaced by each createNavigationDrawer call: once from raw JSON in onViewCreated and again
     * when the network listings arrive.
     */
    private Drawer drawerResult;
    /**
     * Bundle key for the shown rows. onSaveInstanceState writes it and onCreate reads it back into
     * jobListModels.
     */
    private static final String LIST_STATE_KEY = "LIST_STATE_KEY";
    private final String TAG = "JobListFragment";
    /**
     * Bundle key for the heading text, saved and restored alongside the rows.
     */
    private final String CURRENT_TEXT_KEY = "CURRENT_TEXT_KEY";

    /**
     * Holds the rewarded ad between its load and its dismissal. It is null after a failed load or
     * once the ad is dismissed.
     */
    private RewardedAd mRewardedAd;

    private ProgressBar jobListLoadingProgressBar;
    /**
     * Records which source the last load used: loadJobArticles sets it false and loadEthioComJobs
     * sets it true. The try-again button passes it on so the retry repeats the same kind of load.
     */
    public boolean isForEthioCom = false;
    /**
     * An empty value means no heading was chosen; onViewCreated then replaces it with the
     * latest-jobs string.
     */
    String currentText = "";
    /**
     * Null until the first onViewCreated. Because it is only defaulted when null, a later view
     * creation keeps the last selected list.
     */
    private UrlHelper currentUrl;
    private MainActivity mainActivity;
    /**
     * Rows of the current list. It is replaced by each successful load and may be swapped for
     * restored rows in onCreate; a non-empty value at onViewCreated means no fetch is made.
     */
    private ArrayList<JobListModel> jobListModels = new ArrayList<>();
    /**
     * Captured in onCreate and used later by the native ad loader and the write-comment link.
     */
    private Context context;
    /**
     * The adapter most recently set on the RecyclerView. loadNativeAds hands its ads to this
     * adapter, so it must be set before ads are requested.
     */
    private JobListAdapter adapter;
    /**
     * Set in onDestroy so that native ads arriving late are released instead of being given to the
     * adapter.
     */
    private boolean isDestroyed = false;
    /**
     * True only after the network category listings have loaded. Each load path checks it and
     * starts another fetch while it is false.
     */
    private boolean isNavBarDataLoaded = false;

    public JobListFragment() {

    }

    /**
     * Gets the newInstance of the JobListFragment class
     **/
    public static JobListFragment newInstance() {
        // Returns a fragment without arguments. Unless arguments are set later, onViewCreated
        // falls back to the main listing at page 1 with the latest-jobs heading.
        return new JobListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here, once the fragment is attached and before any view exists, so the ad code has
        // a context to use later.
        context = getContext();
        // On recreation the saved rows and heading come back here. getParcelableArrayList yields
        // null when onSaveInstanceState stored no rows, which is why onViewCreated checks
        // jobListModels for null before checking its size.
        if (savedInstanceState != null) {
            // restore RecyclerView state
            jobListModels = savedInstanceState.getParcelableArrayList(LIST_STATE_KEY);
            currentText = savedInstanceState.getString(CURRENT_TEXT_KEY);
            Log.d(TAG, "onCreate: currenText - " + currentText);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked by the native ad callback, which may still fire after this point.
        isDestroyed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The heading is always saved, even when no list has finished loading.
        outState.putString(CURRENT_TEXT_KEY, currentText);

        // The adapter is null until a load has finished, and then only the label is saved, so
        // after a restore the list is fetched again; otherwise the shown jobs are restored.
        if (jobListRecyclerView.getAdapter() != null) {
            // The adapter turns its rows into a Parcelable array, which is wrapped in an ArrayList
            // for the bundle.
            outState.putParcelableArrayList(LIST_STATE_KEY, new ArrayList<>(Arrays.asList(((JobListAdapter) jobListRecyclerView.getAdapter()).itemsToParcelable())));
        }
        // The superclass call comes after the fragment's own keys are written.
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here; every view lookup and all binding are done in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_job_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: JoBListFragment onViewCreated");
        // The host must be MainActivity. It supplies runOnUiThread, the toolbar and the fragment
        // switches used throughout this class.
        mainActivity = (MainActivity) getActivity();
        // Cleared so that each new view fetches the network drawer listings again.
        isNavBarDataLoaded = false;

        // currentUrl
        if (currentUrl == null) {
            // Defaults to page 1 of the main listing, but only when no list has been selected
            // before.
            currentUrl = new UrlHelper(EthioJobs.JOB_LISTING_MAIN_URL, 1);
        }

        // init job loading progressbar
        jobListLoadingProgressBar = view.findViewById(R.id.job_list_loading_progress_bar);
        // The progress bar stays on until a list is set or a load fails.
        setProgressBarEnabled(true);

        // init job category textView
        jobCategoryTv = view.findViewById(R.id.job_category_tv);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments take priority over the restored heading. The URL is replaced only if a
            // UrlHelper parcel is present.
            currentText = bundle.getString(Utils.TEXT_KEY_VALUE);
            UrlHelper helper = bundle.getParcelable(Utils.URL_KEY_VALUE);
            if (helper != null) {
                currentUrl = helper;
            }
        }

        // An empty heading, whether from the default or from the arguments, becomes the
        // latest-jobs label.
        if (currentText.length() < 1) {
            currentText = getString(R.string.latest_jobs);
        }
        jobCategoryTv.setText(currentText);


        // init jobList RecyclerView
        jobListRecyclerView = view.findViewById(R.id.job_list_recycler_view);

        // init try again features
        tryAgainConstraintLayout = view.findViewById(R.id.job_detail_try_again_constraint_layout);
        tryAgainButton = view.findViewById(R.id.job_detail_try_again_button);

        // bind try again button
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the button is clicked, so the retry follows whichever
                // source loaded last.
                tryAgainClicked(isForEthioCom);
            }
        });
        // Hidden at start; it appears only after a failed load.
        tryAgainConstraintLayout.setVisibility(View.GONE);

        // init RecyclerView parameters
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
        jobListRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(jobListRecyclerView.getContext(), layoutManager.getOrientation());
        jobListRecyclerView.addItemDecoration(dividerItemDecoration);

        // load navigation bar articles on start of fragment
        if (!isNavBarDataLoaded) {
            loadNavBarArticles();
        }

        // set adapter if records are found previously
        if (jobListModels != null && jobListModels.size() >= 1) {
            // enable progress bar
            setProgressBarEnabled(true);

            // clear items
            if (jobListRecyclerView.getAdapter() != null) {
                ((JobListAdapter) jobListRecyclerView.getAdapter()).clearAll();
            }

            // init adapter
            adapter = new JobListAdapter(getActivity(), jobListModels, currentUrl, MainActivity.JOB_LIST_FRAGMENT);

            // set recycler view
            jobListRecyclerView.setVisibility(View.VISIBLE);
            // Restored rows are shown directly, without a network fetch; no native ads are
            // requested on this path.
            jobListRecyclerView.setAdapter(adapter);

            // disable progress bar
            setProgressBarEnabled(false);
        } else {
            // load jobs on start of fragment if no previous record
            loadJobArticles(currentUrl);
        }

        // create navigation drawer
        ArrayList<NavigationItemModel> jobsByCategoryNavigationItemModels = getNavItems(R.raw.jobs_by_category);
        // Both drawer lists are parsed from bundled raw JSON on the UI thread, so the drawer has
        // entries before the network listings arrive.
        ArrayList<NavigationItemModel> jobsByLocationNavigationItemModels = getNavItems(R.raw.jobs_by_location);

        // The thread does no work of its own. It only posts createNavigationDrawer to the UI
        // thread, so the drawer is built after onViewCreated has returned.
        final Thread t = new Thread(() -> {
            mainActivity.runOnUiThread(() -> {
                createNavigationDrawer(jobsByCategoryNavigationItemModels, jobsByLocationNavigationItemModels);
            });
        });

        t.start();
    }

    /**
     * loads Native Ads from google and updates the adapter
     * <p>
     * - The ads are loaded each time a new job list is loaded.
     * - the ads are shown by updating the adapter's recycler view item on ad load.
     * **/
    private void loadNativeAds(int adLoadCount) {
        // Builds a loader for the native ad unit. Each ad is delivered to the lambda as it loads,
        // one callback per ad.
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.admob_native_ads_unit))
                .forNativeAd(nativeAd -> {
                    // If the fragment is already destroyed, the ad is released and not shown.
                    if (isDestroyed) {
                        nativeAd.destroy();
                        return;
                    }
                    // Show the ad.
                    adapter.setAd(nativeAd);
                }).build();
        // Requests adLoadCount ads in a single call. The load paths pass a value from 1 to 5 based
        // on the list size.
        adLoader.loadAds(new AdRequest.Builder().build(), adLoadCount);
    }

    /**
     * loads the navBar articles and rebuilds the navigation drawer with them
     * **/
    void loadNavBarArticles() {
        // Expects the callback result to be a list whose element 0 holds the category items and
        // element 1 the location items.
        EthioJobs.getInstance().getJobCategoryListings(new ActionCallback() {
            @Override
            public void onJobCompleteCallback(Object callBackResultArrayList) {

                ArrayList<ArrayList> arrayLists = (ArrayList<ArrayList>) callBackResultArrayList;

                ArrayList<NavigationItemModel> jobsByCategoryNavigationItemModels = arrayLists.get(0);

                ArrayList<NavigationItemModel> jobsByLocationNavigationItemModels = arrayLists.get(1);

                // The drawer is rebuilt on the UI thread with network data, replacing the one
                // built from raw JSON.
                mainActivity.runOnUiThread(() -> {
                    createNavigationDrawer(jobsByCategoryNavigationItemModels, jobsByLocationNavigationItemModels);
                });

                // Set on the callback's thread right after posting the rebuild, which stops the
                // load paths from fetching again.
                isNavBarDataLoaded = true;
            }

            @Override
            public void onJobFailed(Exception e) {
                // Left false so the next load or a try-again click starts another fetch.
                isNavBarDataLoaded = false;
                Log.e(TAG, "getJobCategoryListings - onJobFailed: ", e);
                e.printStackTrace();

            }
        });
    }

    /**
     * loads and updates new JobCardList articles
     * **/
    void loadJobArticles(final UrlHelper url) {
        // The request address is whatever UrlHelper.getFinalLink builds from the given url.
        String link = url.getFinalLink();

        // for EthioCom is false
        isForEthioCom = false;

        // enable progress bar
        setProgressBarEnabled(true);

        // load navigationItems here if, not already loaded
        if (!isNavBarDataLoaded) {
            // A failed category fetch leaves the flag false, so each list load also retries the
            // drawer data.
            loadNavBarArticles();
        }

        // clear items
        if (jobListRecyclerView.getAdapter() != null) {
            ((JobListAdapter) jobListRecyclerView.getAdapter()).clearAll();
        }

        // The old rows are cleared before the request, so the list is empty while the fetch is
        // running.
        EthioJobs ethioJobs = EthioJobs.getInstance();
        ethioJobs.getJobListing(link, new ActionCallback() {
            @Override
            public void onJobCompleteCallback(Object callBackResultArrayList) {
                // The field is replaced on the callback's thread; only the view work below is
                // posted to the UI thread.
                jobListModels = (ArrayList<JobListModel>) callBackResultArrayList;

                // The adapter receives the field currentUrl rather than the url parameter. Every
                // caller in this class passes currentUrl, so the two are the same object.
                mainActivity.runOnUiThread(() -> {
                    // set adapter
                    adapter = new JobListAdapter(getActivity(), jobListModels, currentUrl, MainActivity.JOB_LIST_FRAGMENT);

                    // set recycler view
                    jobListRecyclerView.setVisibility(View.VISIBLE);
                    // The adapter is set before the ad request, so setAd in loadNativeAds always
                    // has this adapter to update.
                    jobListRecyclerView.setAdapter(adapter);
                    // disable progress bar
                    setProgressBarEnabled(false);

                    // load ads
                    int adLoadCount = 1;

                    // The thresholds are checked in order and the last one that matches wins:
                    // under 6 rows gives 1 ad, 6 to 8 gives 2, 9 to 11 gives 3, 12 to 14 gives 4,
                    // and 15 or more gives 5. For example, 10 rows gives 3 ads.
                    if (jobListModels.size() >= 6) {
                        adLoadCount = 2;
                    }
                    if (jobListModels.size() >= 9) {
                        adLoadCount = 3;
                    }
                    if (jobListModels.size() >= 12) {
                        adLoadCount = 4;
                    }
                    if (jobListModels.size() >= 15) {
                        adLoadCount = 5;
                    }

                    // Ads are requested only after a successful load, once the new adapter is in
                    // place.
                    loadNativeAds(adLoadCount);

                });
            }

            @Override
            public void onJobFailed(Exception e) {
                Log.e(TAG, "getJobListing - onJobFailed: ", e);
                e.printStackTrace();
                // On failure the panel replaces the list, and any rows cleared earlier stay gone
                // until a retry succeeds.
                mainActivity.runOnUiThread(() -> {
                    showTryAgain();
                    // disable progress bar
                    setProgressBarEnabled(false);
                });
            }
        });
    }

    /**
     * Builds the navigation Drawer
     * <p>
     * - Creates a custom drawable with the ethiojobs app logo
     * - Creates default options like Latest, jobs in Ethiopia
     * - create nested drawers by category and location
     * **/
    public void createNavigationDrawer(ArrayList<NavigationItemModel> jobsByCategoryNavigationItemModels, ArrayList<NavigationItemModel> jobsByLocationNavigationItemModels) {
        // Each call builds a new drawer bound to mainActivity and its toolbar, with fresh random
        // identifiers for every item.
        Log.d(TAG, "createNavigationDrawer: onStart");
        // init custom account header drawable
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(mainActivity)
                .withHeaderBackground(R.drawable.ethiojobs_drawable)
                .build();

        // primary nav item for latest jobs
        PrimaryDrawerItem latestPrimaryDrawerItem = new PrimaryDrawerItem()
                .withName(R.string.latest_jobs)
                .withIdentifier(generateRandomLong())
                .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                    // open latest jobs
                    currentUrl = new UrlHelper(EthioJobs.JOB_LISTING_MAIN_URL, 1);
                    // Resets to page 1 of the main listing, tells MainActivity about the switch,
                    // and then reloads the list in this fragment.
                    currentText = getString(R.string.latest_jobs);
                    mainActivity.changeToJobListFragment(currentUrl, currentText);
                    jobCategoryTv.setText(currentText);
                    loadJobArticles(currentUrl);
                    // Returning false lets the drawer library carry out its default handling after
                    // the click.
                    return false;
                });

        // primary nav item for jobs in ethiopia
        PrimaryDrawerItem otherJobsPrimaryDrawerItem = new PrimaryDrawerItem()
                .withName(R.string.jobs_in_ethiopia)
                .withIdentifier(generateRandomLong())
                .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                    // open other jobs from EthioCom
                    currentText = getString(R.string.jobs_in_ethiopia);
                    // Page 0 is stored with the EthioCom address. loadEthioComJobs does not read
                    // currentUrl, so this value only records the selection.
                    currentUrl = new UrlHelper(EthioCom.ETHIOCOM_LINK, 0);
                    jobCategoryTv.setText(currentText);
                    mainActivity.changeToJobListFragment(currentUrl, currentText);
                    // Uses the EthioCom loader, which also sets isForEthioCom so a retry repeats
                    // this source.
                    loadEthioComJobs();
                    return false;
                });

        // categoryList of Items and add them to secondary Navigation item
        List<IDrawerItem> categoryListOfItems = new ArrayList<>();
        // Adds one selectable entry per category, with its count shown as a red badge. Each click
        // lambda captures its own item.
        for (NavigationItemModel item : jobsByCategoryNavigationItemModels) {
            categoryListOfItems.add(new CustomItemDrawer().withBadge(item.getBadgeNumberString())
                    .withBadgeStyle(new BadgeStyle().withTextColor(Color.RED))
                    .withName(item.getCategoryName())
                    .withSelectable(true)
                    .withIdentifier(generateRandomLong())
                    .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                        // open jobs of the selected category
                        currentText = item.getCategoryName();
                        jobCategoryTv.setText(currentText);
                        // A selected category always opens at page 1 of its link.
                        currentUrl = new UrlHelper(item.getCategoryLink(), 1);
                        Log.d(TAG, "createNavigationDrawer: " + currentUrl);
                        mainActivity.changeToJobListFragment(currentUrl, currentText);
                        loadJobArticles(currentUrl);
                        return false;
                    }));
        }

        // categoryExpandableItem
        IDrawerItem categoryExpandableItem = new ExpandableDrawerItem()
                .withName(R.string.jobs_by_category)
                .withSelectable(true)
                .withSubItems(categoryListOfItems);

        List<IDrawerItem> locationListOfItems = new ArrayList<>();
        // Builds location entries the same way as the categories, each one loading page 1 of its
        // own link when clicked.
        for (NavigationItemModel navigationItemModel : jobsByLocationNavigationItemModels) {
            locationListOfItems.add(new CustomItemDrawer()
                    .withBadgeStyle(new BadgeStyle().withTextColor(Color.RED))
                    .withBadge(navigationItemModel.getBadgeNumberString())
                    .withName(navigationItemModel.getCategoryName())
                    .withSelectable(true)
                    .withIdentifier(generateRandomLong())
                    .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                        currentText = navigationItemModel.getCategoryName();
                        jobCategoryTv.setText(currentText);
                        currentUrl = new UrlHelper(navigationItemModel.getCategoryLink(), 1);
                        mainActivity.changeToJobListFragment(currentUrl, currentText);
                        loadJobArticles(currentUrl);
                        return false;
                    }));
        }

        // by location item
        IDrawerItem locationExpandableItem = new ExpandableDrawerItem()
                .withName(R.string.jobs_by_location)
                .withSelectable(true)
                .withSubItems(locationListOfItems);

        // your jobs
        PrimaryDrawerItem yourJobPrimaryDrawerItem = new PrimaryDrawerItem()
                .withName(R.string.your_jobs)
                .withIdentifier(generateRandomLong())
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                    // Switches to the saved-jobs fragment; the item is not selectable, so the
                    // current selection stays highlighted.
                    mainActivity.changeToSavedFragment();
                    return false;
                });

        // post jobs
        PrimaryDrawerItem postJobPrimaryDrawerItem = new PrimaryDrawerItem()
                .withName(R.string.post_jobs)
                .withSelectable(false)
                .withIdentifier(generateRandomLong())
                .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                    // Opens an external page through Utils.openUrl instead of loading it into this
                    // list.
                    String url = "https://ethiocom.net/jobs/post-a-job/";
                    Utils.openUrl(mainActivity, url);
                    return false;
                });

        // tips
        PrimaryDrawerItem tipsPrimaryDrawerItem = new PrimaryDrawerItem()
                .withName(R.string.tips)
                .withIdentifier(generateRandomLong())
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                    String url = "https://ethiocom.net/jobs/blog/";
                    Utils.openUrl(mainActivity, url);
                    return false;
                });

        // write comment
        PrimaryDrawerItem writeCommentPrimaryDrawerItem = new PrimaryDrawerItem()
                .withName(R.string.write_comment)
                .withIdentifier(generateRandomLong())
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                    String url = "https://ethiocom.net/review/";
                    Utils.openUrl(context, url);
                    return false;
                });

        // support us
        PrimaryDrawerItem supportUsPrimaryDrawerItem = new PrimaryDrawerItem()
                .withName(R.string.support_us_watch_ads)
                .withIdentifier(generateRandomLong())
                .withSelectable(false)
                .withOnDrawerItemClickListener((view, i, iDrawerItem) -> {
                    // The toast appears at once because the rewarded ad loads asynchronously and
                    // is shown only when loading finishes.
                    Toast.makeText(mainActivity, "Thanks ! Ads will load soon...", Toast.LENGTH_SHORT).show();
                    loadRewardedAds();
                    return false;
                });

        // init navDrawerResult
        drawerResult = new DrawerBuilder()
                .withActivity(mainActivity)
                .withAccountHeader(headerResult)
                .withToolbar(mainActivity.toolbar)
                .addDrawerItems(
                        latestPrimaryDrawerItem,
                        otherJobsPrimaryDrawerItem,
                        categoryExpandableItem,
                        locationExpandableItem,
                        yourJobPrimaryDrawerItem,
                        new DividerDrawerItem(),
                        postJobPrimaryDrawerItem,
                        tipsPrimaryDrawerItem,
                        writeCommentPrimaryDrawerItem,
                        supportUsPrimaryDrawerItem
                )
                .build();


        // setSelect item at first item which is latest jobs
        drawerResult.setSelectionAtPosition(0);
    }

    /**
     * saves the navigation items as json
     * <p>
     * - It appends the json to a file in the public downloads directory.
     * **/
    private void saveNavigationItemModel(ArrayList<NavigationItemModel> navigationItemModels, String fileName) {
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson serialises
            // each NavigationItemModel field by field.
            Type listType = new TypeToken<ArrayList<NavigationItemModel>>() {
            }.getType();
            String listString = gson.toJson(navigationItemModels, listType);
            Log.d(TAG, "saveNavigationItemModel: listString - " + listString);
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(directory, fileName);
            // The file is opened in append mode. A second call with the same name adds another
            // JSON array after the first one.
            FileOutputStream fos = new FileOutputStream(file, true);
            // The string is encoded with the platform default charset before writing. Any failure
            // is only logged.
            fos.write(listString.getBytes());
            fos.close();

            Log.d(TAG, "saveNavigationItemModel: File directory - " + file.getAbsolutePath());
            Log.d(TAG, "saveNavigationItemModel: DONE");
        } catch (Exception e) {
            Log.e(TAG, "saveNavigationItemModel: ", e);
            e.printStackTrace();
        }
    }

    /**
     * loads and updates new EthioCom jobs to the Recycler View
     * <p>
     * - this is specifically loaded from ethiocom.net site.
     * **/
    private void loadEthioComJobs() {
        // load navigationItems here if, not already loaded
        if (!isNavBarDataLoaded) {
            // Retries the drawer listings in the same way as loadJobArticles.
            loadNavBarArticles();
        }

        // Set before the request, so a failure followed by try again repeats this EthioCom load.
        isForEthioCom = true;

        // clear items
        if (jobListRecyclerView.getAdapter() != null) {
            // The count is taken before clearAll, so notifyItemRangeRemoved covers every old row.
            // The local adapter hides the field of the same name.
            int sizeOfEthioComArticle = jobListRecyclerView.getAdapter().getItemCount();
            JobListAdapter adapter = ((JobListAdapter) jobListRecyclerView.getAdapter());
            adapter.clearAll();
            adapter.notifyItemRangeRemoved(0, sizeOfEthioComArticle);
        }

        // enable progress bar
        setProgressBarEnabled(true);

        // Runs the EthioCom fetch through its singleton; the result arrives in the callbacks
        // below.
        EthioCom.getInstance().getEthioComJobs(new ActionCallback() {
            @Override
            public void onJobCompleteCallback(Object callBackResultArrayList) {
                // Replaces the rows on the callback's thread before the view work is posted.
                jobListModels = (ArrayList<JobListModel>) callBackResultArrayList;

                // The adapter gets null instead of a UrlHelper for these rows.
                mainActivity.runOnUiThread(() -> {
                    jobListRecyclerView.setVisibility(View.VISIBLE);
                    // set adapter
                    adapter = new JobListAdapter(getActivity(), jobListModels, null, MainActivity.JOB_LIST_FRAGMENT);

                    // set RecyclerView
                    jobListRecyclerView.setAdapter(adapter);
                    // disable progress bar
                    setProgressBarEnabled(false);

                    // load number of ads to stream
                    int adLoadCount = 1;

                    // Uses the same size-to-ad-count steps as loadJobArticles, for example 6 rows
                    // gives 2 ads.
                    if (jobListModels.size() >= 6) {
                        adLoadCount = 2;
                    }
                    if (jobListModels.size() >= 9) {
                        adLoadCount = 3;
                    }
                    if (jobListModels.size() >= 12) {
                        adLoadCount = 4;
                    }
                    if (jobListModels.size() >= 15) {
                        adLoadCount = 5;
                    }

                    // Load ads for EthioCom articles.
                    loadNativeAds(adLoadCount);
                });
            }

            @Override
            public void onJobFailed(Exception e) {
                Log.e(TAG, "getEthioComJobs - onJobFailed: ", e);
                e.printStackTrace();
                // Hides the progress bar and shows the try-again panel on the UI thread.
                mainActivity.runOnUiThread(() -> {
                    // disable progress bar
                    setProgressBarEnabled(false);
                    showTryAgain();
                });
            }
        });
    }

    /**
     * shows or hides the loading progress bar on the UI thread
     * **/
    private void setProgressBarEnabled(final boolean enabled) {
        // Posting to the UI thread lets the network callbacks call this from any thread, also after
        // the fragment has left its activity.
        mainActivity.runOnUiThread(() -> {
            if (enabled) {
                jobListLoadingProgressBar.setVisibility(View.VISIBLE);
            } else {
                jobListLoadingProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Listener - invoked when the user clicks the try again button
     **/
    void tryAgainClicked(boolean isForEthioCom) {
        // The panel is hidden and the list shown before the new load starts, so the progress bar
        // appears over an empty list.
        hideTryAgain();
        if (!isNavBarDataLoaded) {
            loadNavBarArticles();
        }
        // The parameter, not the field, decides the source; the button passes the field's value
        // from the moment of the click.
        if (isForEthioCom) {
            loadEthioComJobs();
        } else {
            loadJobArticles(currentUrl);
        }
    }

    /**
     * shows Try again button when a page load fails
     * **/
    void showTryAgain() {
        // Callers also switch the progress bar off; doing it here as well guarantees it is hidden
        // whenever the panel appears.
        setProgressBarEnabled(false);
        tryAgainConstraintLayout.setVisibility(View.VISIBLE);
        // The list is hidden so that only the panel is visible.
        jobListRecyclerView.setVisibility(View.GONE);
    }

    /**
     * hides Try Again button once it has been clicked by the user for a new load
     * **/
    void hideTryAgain() {
        tryAgainConstraintLayout.setVisibility(View.GONE);
        jobListRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * generates random long values
     * **/
    long generateRandomLong() {
        // Returns a value from 0 up to, but not including, 100000000, used as a drawer item
        // identifier.
        return ThreadLocalRandom.current().nextLong(100000000);
    }

    /**
     * gets the navigationItem for the navigation bar of DrawerBuilder
     * <p>
     * - reads and parses the given local raw json file
     * **/
    ArrayList<NavigationItemModel> getNavItems(int rawId) {
        // The raw resource stream is handed to readJsonFile, which closes it after reading.
        InputStream inputStream = getResources().openRawResource(rawId);
        String navItemsJson = readJsonFile(inputStream);
        Type listType = new TypeToken<ArrayList<NavigationItemModel>>() {
        }.getType();
        // Gson parses the text into NavigationItemModel objects using the same list TypeToken as
        // the save path.
        ArrayList<NavigationItemModel> navigationModels = new Gson().fromJson(navItemsJson, listType);
        return navigationModels;
    }

    /**
     * reads the whole input stream and returns it as a string, or an empty string on failure
     * **/
    private String readJsonFile(InputStream jsonFileInputStream) {
        // Stays empty unless the whole stream is read without an exception.
        String result = "";

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int i;
            byte[] buffer = new byte[1024];
            // Copies the stream in chunks of up to 1024 bytes until read returns -1. For example,
            // a 2500-byte file could arrive as 1024, 1024 and 452 bytes.
            while ((i = jsonFileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, i);
            }

            byteArrayOutputStream.close();
            jsonFileInputStream.close();

            // The bytes are decoded with the platform default charset.
            result = byteArrayOutputStream.toString();
        } catch (Exception e) {
            Log.e(TAG, "readJsonFile: ", e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * loading rewarded ads for rewardAd click listener from admob
     * **/
    void loadRewardedAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads a rewarded ad for the reward unit id; the result arrives in the load callback.
        RewardedAd.load(mainActivity, getString(R.string.admob_reward_ads_unit), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.getMessage());
                // On failure nothing is shown, and the user sees only the earlier toast.
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                Log.d(TAG, "Ad was loaded.");
                // The full-screen callback is attached before show, so the dismissal clears
                // mRewardedAd.
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d(TAG, "Ad failed to show.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.");
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        mRewardedAd = null;
                    }
                });

                // The ad is shown as soon as it loads, so each Support-us click leads to one load
                // and at most one show.
                if (mRewardedAd != null) {
                    // The reward listener only logs and thanks the user; no reward is stored.
                    mRewardedAd.show(mainActivity, rewardItem -> {
                        Log.d(TAG, "The user earned the reward.");
                        Toast.makeText(mainActivity, "Thanks for Supporting us!", Toast.LENGTH_SHORT).show();
                    });
                } else {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                }
            }
        });
    }
}
