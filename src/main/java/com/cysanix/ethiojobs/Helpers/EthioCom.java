package com.cysanix.ethiojobs.Helpers;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cysanix.ethiojobs.Models.JobListModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Scrapes the job listing and job detail pages of ethiocom.net into models.
 */
public class EthioCom {

    private String TAG = "EthioCom";
    public static final String ETHIOCOM_LINK = "https://ethiocom.net/jobs/jobs/?s=&location=";
    public static EthioCom instance;

    private EthioCom() {}

    /**
     * This lazy singleton is not synchronized, so two threads may each create an instance.
     */
    public static EthioCom getInstance() {
        if (instance == null) {
            instance = new EthioCom();
        }

        return instance;
    }

    public void getEthioComJobs(ActionCallback actionCallback) {

        // A new client is built on each call with 60 second limits for the whole call and for each
        // phase.
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder().url(ETHIOCOM_LINK).build();

        // Callbacks run on an OkHttp worker thread, not the main thread, so callers must switch
        // threads before touching views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d(TAG, "onFailure: "+ e.getLocalizedMessage());
                actionCallback.onJobFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    actionCallback.onJobFailed(new IOException("HTTP " + response.code()));
                    return;
                }

                // Parse errors are caught inside the parser, so this usually passes a list,
                // possibly empty, rather than failing.
                ArrayList<JobListModel> jobListModels = ethiocomParser(response.body().string());

                actionCallback.onJobCompleteCallback(jobListModels);
            }
        });
    }

    // parse the HTML passed and return the parsed data
    ArrayList<JobListModel> ethiocomParser(String res) {

        // declare the ArrayList that will hold the jobListModels
        ArrayList<JobListModel> jobListModels = new ArrayList<>();

        // get the document of the response
        try {
            Document doc = Jsoup.parse(res);

            // select the main element that holds all the necessary data
            Elements mainArticles = doc.select("article");

            // extract the data for every article
            for (Element article : mainArticles) {

                // A per-article try lets one article with a missing field be skipped while the
                // others are still kept.
                try {
                    // select the main small section that holds the title and link
                    Element mainTitleElement = article.selectFirst(".loop-item-title");

                    // get the title
                    String title = mainTitleElement.text();

                    // get the company name
                    String company = article.selectFirst(".job-company").text();

                    // get the location of the post
                    String location = article.selectFirst(".job-location").text();

                    // get the date of the post
                    String date = article.selectFirst(".job-date").text();

                    // get the imageUrl
                    String imageUrl = article.selectFirst("img").attr("src");


                    // get the link of the current post
                    String jobLink = mainTitleElement.selectFirst("a").attr("href");

                    // initialize the jobListModel object and add it to the jobListModels
                    JobListModel jobListModel = new JobListModel(title, company, location, "", date, imageUrl, jobLink, 1);
                    jobListModels.add(jobListModel);

                } catch (Exception e) {
                    Log.e(TAG, "ethiocomParser: " + e.getLocalizedMessage(), e);
                }

            }

        } catch (Exception e) {
            Log.e(TAG, "ethiocomParser: " + e.getLocalizedMessage(), e );
        }

        return jobListModels;
    }

    // retrieve and parse the job detail from the Html file
    public void getJobDetail(String jobLink, ActionCallback actionCallback){

        // create the OkHttpClient object
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(30, TimeUnit.SECONDS)
                .build();

        // initialize the request
        Request request = new Request.Builder()
                .url(jobLink)
                .build();

        // get the response
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                actionCallback.onJobFailed(e);
                Log.d(TAG, "onFailure: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                Log.d(TAG, "getJobDetail - onResponse: EthioJobs Job Detail Response");
                String jobDetailString;
                try {
                    jobDetailString = parsedIsolateHtml(response.body().string());
                } catch (NullPointerException e) {
                    // the page has no .job-desc element, such as an error page
                    actionCallback.onJobFailed(e);
                    return;
                }

                actionCallback.onJobCompleteCallback(jobDetailString);
            }
        });
    }


    // get the main parent element of the job data from the html file
    private String parsedIsolateHtml(String html) {

        // parse the HTML into the Document object
        Document doc = Jsoup.parse(html);

        // get the parent job data element from the HTML file
        Element mainJobElement = doc.selectFirst(".job-desc");

        // get the HTML of the data specified
        return mainJobElement.outerHtml();
    }

}
