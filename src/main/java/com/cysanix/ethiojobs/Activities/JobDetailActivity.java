/*
 * Shows the full description of one job that another screen passes in through the launching
 * Intent, together with its logo, apply and save buttons, a grid of more jobs and several ads. The
 * description comes from the passed model when it already holds content; otherwise it is fetched
 * from one of two helper sources chosen by the model's getIsEthioCom flag. The fetch callbacks
 * switch back to the UI thread, wrap the result in a fixed HTML shell for the WebView, and on
 * failure swap the content for a retry panel. Saving writes the model into the shared MainActivity
 * database, which onCreate also queries to mark already-saved jobs.
 */
package com.cysanix.ethiojobs.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.cysanix.ethiojobs.Adapters.MoreJobsAdapter;
import com.cysanix.ethiojobs.Helpers.ActionCallback;
import com.cysanix.ethiojobs.Helpers.EthioCom;
import com.cysanix.ethiojobs.Helpers.EthioJobs;
import com.cysanix.ethiojobs.Helpers.Utils;
import com.cysanix.ethiojobs.Models.JobListModel;
import com.cysanix.ethiojobs.R;

import java.util.ArrayList;
import java.util.Objects;

public class JobDetailActivity extends AppCompatActivity {

    private final String TAG = "JobDetailActivity";
    /**
     * Alias for the activity, so the anonymous listeners and callbacks below can pass it where
     * `this` would mean the listener object.
     */
    private final JobDetailActivity jobDetailActivity = this;
    /**
     * Opening half of the page shell, linking the bootstrap stylesheet from the app's assets.
     * displayHtml places the job content between this and htmlFooter, so the two must keep their
     * div tags balanced.
     */
    String htmlHeader = "<!DOCTYPE html><html lang=\"en\">" +
            "   <head> <meta charset=\"UTF-8\"> <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> <link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap.min.css\" /> " +
            "  </head>   <body style=\"width: 100%;overflow-x: hidden; overflow-y: auto;\"> <div class=\"container\"> <div class=\"row\"> <div class=\"col-12\">";
    String htmlFooter = "</div></div></div></body></html>";

    private RecyclerView jobDetailMoreJobsRecyclerView;
    private ConstraintLayout jobDetailConstraintLayout;
    private ConstraintLayout jobDetailTryAgainConstraintLayout;
    private WebView htmlRendererWebview;
    private TextView jobTitleTv;
    private TextView moreJobsTv;
    private ImageView companyLogoImageView;
    private ImageView jobDetailCustomBannerImageView;
    private Button jobDetailTryAgainButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<JobListModel> moreJobsArrayList;
    private JobListModel selectedJobListModel;
    private Button applyBtn, saveBtn;

    /**
     * The address of the last fetch, kept so tryAgainClicked can repeat it. It stays empty when
     * the content came with the model, but no fetch runs in that case, so the retry panel cannot
     * appear then.
     */
    String currentUrl = "";

    /**
     * Only set while a loaded interstitial has not yet been shown; it is cleared after showing, on
     * load failure and in onDestroy.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);


        jobDetailConstraintLayout = findViewById(R.id.job_detail_constraint_layout);
        // The content area stays hidden until displayHtml has something to render.
        jobDetailConstraintLayout.setVisibility(View.GONE);
        jobDetailMoreJobsRecyclerView = findViewById(R.id.job_detail_more_jobs_recycler_view);
        moreJobsTv = findViewById(R.id.more_jobs_tv);

        jobDetailTryAgainConstraintLayout = findViewById(
                R.id.job_detail_try_again_constraint_layout);
        jobDetailTryAgainButton = findViewById(R.id.job_detail_try_again_button);

        jobDetailTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobDetailActivity.tryAgainClicked();
            }
        });

        jobDetailTryAgainConstraintLayout.setVisibility(View.GONE);

        htmlRendererWebview = findViewById(R.id.html_renderer_webview);
        htmlRendererWebview.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        jobTitleTv = findViewById(R.id.job_detail_title_tv);
        companyLogoImageView = findViewById(R.id.job_detail_company_logo_iv);
        applyBtn = findViewById(R.id.job_detail_apply_job_btn);
        saveBtn = findViewById(R.id.job_detail_save_job_btn);
        jobDetailCustomBannerImageView = findViewById(R.id.job_detail_custom_banner);
        jobDetailCustomBannerImageView.setVisibility(View.GONE);


        swipeRefreshLayout = findViewById(R.id.job_detail_swipe_refresh_layout);
        // Pull-to-refresh is turned off, so the layout only serves as a loading spinner that the
        // code starts and stops itself.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);


        Toolbar toolbar = findViewById(R.id.job_detail_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns a value only because a toolbar was installed on the line
        // before.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        Intent intent = getIntent();
        // Both extras must be supplied by the launching screen; the title, links and logo below
        // read from the model straight away.
        selectedJobListModel = intent.getParcelableExtra(Utils.SELECTED_JOB_LIST_MODEL);
        moreJobsArrayList = intent.getParcelableArrayListExtra(Utils.MORE_JOBS_KEY);

        jobTitleTv.setText(selectedJobListModel.getJobTitle());
        applyBtn.setOnClickListener(view -> {
            Utils.openUrl(jobDetailActivity, selectedJobListModel.getJobLink());
        });

        saveBtn.setOnClickListener(view -> {
            saveJob(selectedJobListModel);
        });


        Glide.with(this)
                .asGif()
                .load("https://jobads.example/ads/ads.gif")
                .placeholder(R.color.silver)
                .into(jobDetailCustomBannerImageView);

        jobDetailCustomBannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUrl(jobDetailActivity, "https://jobads.example/clickads/");
            }
        });


        Glide.with(this)
                .load(selectedJobListModel.getCompanyLogoUrl())
                .placeholder(R.color.silver)
                .into(companyLogoImageView);


        // A row stored under this job's link means it was saved earlier, so the button is shown as
        // saved and disabled, which keeps it from being inserted twice.
        if (MainActivity.appDatabase.jobListDao().find(selectedJobListModel.getJobLink()) != null) {
            saveBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yelllow_star_24, 0, 0, 0);
            saveBtn.setText("Saved");
            saveBtn.setEnabled(false);
        }


        // Non-empty content carried in the model is rendered without any network request.
        // Otherwise a flag value below 1 picks the EthioJobs source and any other value picks
        // EthioCom.
        if (selectedJobListModel.getJobContent() != null &&
                selectedJobListModel.getJobContent().length() >= 1) {
            this.displayHtml(selectedJobListModel.getJobContent());
        } else {

            Log.d(TAG, "onCreate: isEthioCOm: " + selectedJobListModel.getIsEthioCom());
            if (selectedJobListModel.getIsEthioCom() < 1) {
                currentUrl = selectedJobListModel.getJobLink().replaceAll("www", "m");
                this.loadJob(currentUrl,
                        selectedJobListModel);
            } else {
                currentUrl = selectedJobListModel.getJobLink();
                this.loadEthioComJob(currentUrl,
                        selectedJobListModel);
            }

        }


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        jobDetailMoreJobsRecyclerView.setLayoutManager(gridLayoutManager);
        // The grid of two columns is filled only when more than one job was passed; with one or
        // none, the heading is hidden and no adapter is set.
        if (moreJobsArrayList.size() > 1) {
            jobDetailMoreJobsRecyclerView.setAdapter(
                    new MoreJobsAdapter(this, moreJobsArrayList));
        } else {
            moreJobsTv.setVisibility(View.GONE);
        }

        loadBannerAd();
        loadNativeAds();


        // Starting from a counter of 0, the first opening loads an interstitial, resets the
        // counter to 0 and then increments it to 1. The next three openings only increment it, and
        // at 4 it loads again, so one in every four openings loads an interstitial.
        if (Utils.AD_LOAD_COUNT % 4 == 0) {
            loadInterstitialAd();
            Utils.AD_LOAD_COUNT = 0;
        }
        Utils.AD_LOAD_COUNT++;
    }

    /**
     * Asks for native ads and inflates each delivered ad into a template view, placing it in the
     * first empty slot among the two containers.
     */
    private void loadNativeAds() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_ads_unit))
                .forNativeAd(nativeAd -> {

                    // Show the ad.
                    TemplateView template = (TemplateView) getLayoutInflater().inflate(R.layout.native_ad_item, null);
                    template.setNativeAd(nativeAd);
                    LinearLayout container = findViewById(R.id.top_native_ad_container);

                    // The top slot is filled first and the bottom slot second; any further ad is
                    // dropped because both containers already hold a child.
                    if (container.getChildCount() < 1) {
                        container.addView(template);
                    } else {
                        LinearLayout containerBottom = findViewById(R.id.bottom_native_ad_container);
                        if (containerBottom.getChildCount() < 1) {
                            containerBottom.addView(template);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.d(TAG, "onAdFailedToLoad: " + adError.getMessage() + " - Error COde: " + adError.getCode());

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        // Two ads are requested, which matches the two slots filled above.
        adLoader.loadAds(new AdRequest.Builder().build(), 2);
    }

    /**
     * Wraps the body in the header and footer, reveals the content area and stops the spinner;
     * both fetch paths and the stored-content path end here.
     */
    private void displayHtml(String htmlString) {
        String displayContent = htmlHeader + htmlString + htmlFooter;

        jobDetailConstraintLayout.setVisibility(View.VISIBLE);
        // With a null base URL, the stylesheet is still loaded through its absolute asset address
        // in the header.
        htmlRendererWebview.loadDataWithBaseURL(null, displayContent, "text/html", "utf-8", null);
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Stamps the current time on the model, inserts it into the database, then puts the button
     * into the same saved and disabled state that onCreate uses for jobs found there.
     */
    private void saveJob(JobListModel selectedJobListModel) {
        selectedJobListModel.setTimeStamp(System.currentTimeMillis());
        MainActivity.appDatabase.jobListDao().addJobList(selectedJobListModel);
        saveBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yelllow_star_24, 0, 0, 0);
        saveBtn.setText("Saved");
        saveBtn.setEnabled(false);
        Toast.makeText(this, getString(R.string.job_saved_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Undoes showTryAgain by bringing back the content container and hiding the retry panel, then
     * repeats the fetch with currentUrl.
     */
    void tryAgainClicked() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        jobDetailTryAgainConstraintLayout.setVisibility(View.GONE);
        // Retry with the same source the job was first loaded from
        if (selectedJobListModel.getIsEthioCom() < 1) {
            this.loadJob(currentUrl, selectedJobListModel);
        } else {
            this.loadEthioComJob(currentUrl, selectedJobListModel);
        }
    }

    /**
     * Stops the spinner and hides the whole content container so that only the retry panel is
     * visible.
     */
    void showTryAgain() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.GONE);
        jobDetailTryAgainConstraintLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the job page through the EthioJobs singleton. The callback turns the result into
     * display HTML, or shows the retry panel on failure.
     */
    void loadJob(String targetUrl, JobListModel selectedJobListModel) {
        swipeRefreshLayout.setRefreshing(true);
        EthioJobs ethioJobs = EthioJobs.getInstance();
        ethioJobs.getJobDetail(targetUrl, new ActionCallback() {
            @Override
            public void onJobCompleteCallback(Object callBackResult) {
                String jobDetailContent = (String) callBackResult;
                // The result is cast to String and every non-breaking space entity is removed; the
                // cleaned text is also stored in the model.
                jobDetailContent = jobDetailContent.replaceAll("&nbsp;", "");

                selectedJobListModel.setJobContent(jobDetailContent);
                String finalJobDetailContent = jobDetailContent;
                // The callback posts its view work to the UI thread, because views may only be
                // changed there.
                runOnUiThread(() -> {
                    // Only a job that is already saved has its stored copy updated with the
                    // fetched content; unsaved jobs are not written to the database.
                    if (MainActivity.appDatabase.jobListDao().find(
                            selectedJobListModel.getJobLink()) != null
                    ) {
                        MainActivity.appDatabase.jobListDao().update(selectedJobListModel);
                    }
                    displayHtml(finalJobDetailContent);
                    // The custom banner is shown only after content has loaded successfully.
                    jobDetailCustomBannerImageView.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onJobFailed(Exception e) {
                Log.e(TAG, "onJobFailed: ", e);
                runOnUiThread(() -> {
                    showTryAgain();
                });
            }
        });
    }

    /**
     * Works like loadJob but uses the EthioCom singleton and never updates the saved copy in the
     * database.
     */
    void loadEthioComJob(String targetUrl, JobListModel selectedJobListModel) {
        swipeRefreshLayout.setRefreshing(true);
        EthioCom ethioCom = EthioCom.getInstance();
        ethioCom.getJobDetail(targetUrl, new ActionCallback() {
            @Override
            public void onJobCompleteCallback(Object callBackResult) {
                String jobDetailContent = (String) callBackResult;
                jobDetailContent = jobDetailContent.replaceAll("&nbsp;", "");

                selectedJobListModel.setJobContent(jobDetailContent);
                String finalJobDetailContent = jobDetailContent;
                runOnUiThread(() -> {
                    displayHtml(finalJobDetailContent);
                    jobDetailCustomBannerImageView.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onJobFailed(Exception e) {
                Log.e(TAG, "onJobFailed: ", e);
                runOnUiThread(() -> {
                    showTryAgain();
                });
            }
        });
    }

    private void loadBannerAd() {
        AdView mAdView = findViewById(R.id.banner_ad_view_on_detail_job);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Loads one interstitial and shows it as soon as it arrives, while the activity is still
     * referenced through jobDetailActivity.
     */
    private void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(
                            @NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // The reference is dropped once the ad is on screen, so it
                                        // is never shown a second time.
                                        mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });

                        Log.i(TAG, "onAdLoaded");
                        // This branch displays the ad right away instead of waiting for a later
                        // trigger.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(jobDetailActivity);
                        } else {
                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ad reference so the closed activity no longer holds it.
        mInterstitialAd = null;
    }
}
