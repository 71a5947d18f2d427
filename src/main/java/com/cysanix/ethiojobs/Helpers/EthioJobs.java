package com.cysanix.ethiojobs.Helpers;

import android.util.Log;

import androidx.annotation.NonNull;

import com.cysanix.ethiojobs.Models.JobListModel;
import com.cysanix.ethiojobs.Models.NavigationItemModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Scrapes ethiojobs.net category, location, listing and detail pages into models.
 */
public class EthioJobs {

    private static EthioJobs ethioJobs;

    // the main link to find the jobs according to parameters
    public static final String JOB_LISTING_MAIN_URL = "https://www.ethiojobs.net/search-results-jobs/";

    // link for job category listing
    private static final String JOB_CATEGORY_LISTING_URL = "https://www.ethiojobs.net/jobs-in-ethiopia/";

    // TAG
    private static final String TAG = "EthioJobsHelper";

    public static EthioJobs getInstance() {

        // create a ethioJobs object if it does not exist
        if (ethioJobs == null) {
            ethioJobs = new EthioJobs();
        }


        return ethioJobs;

    }


    // get the job category listings from the web
    public void getJobCategoryListings(ActionCallback actionCallback) {
        Log.d(TAG, "getJobListings: getJobListings");

        // create the OkHttpClient object
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(30, TimeUnit.SECONDS)
                .build();

        // initialize the request
        Request request = new Request.Builder()
                .url(JOB_CATEGORY_LISTING_URL)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d(TAG, "onFailure: " + e.getLocalizedMessage());
                actionCallback.onJobFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                Log.d(TAG, "onResponse: EthioJobs Job Category Listing Response");

                // Any parse failure, including a missing jobsby1 or jobsby2 block, ends in
                // onJobFailed rather than an incomplete result.
                try {

                    // get the response string
                    String jobListingStr = response.body().string();

                    // pass the necessary objects and get the ArrayList of the necessary elements
                    ArrayList<NavigationItemModel> jobCategories = parseJobCategories(jobListingStr);
                    ArrayList<NavigationItemModel> jobLocations = parseJobLocation(jobListingStr);

                    // add it to the arrayList
                    ArrayList<ArrayList<NavigationItemModel>> arrayLists = new ArrayList<>();
                    // Order matters to the receiver: index 0 is categories and index 1 is
                    // locations.
                    arrayLists.add(jobCategories);
                    arrayLists.add(jobLocations);

                    // pass the ArrayList to the onComplete
                    actionCallback.onJobCompleteCallback(arrayLists);


                } catch (Exception e) {
                    actionCallback.onJobFailed(e);
                    e.printStackTrace();
                }

            }
        });


    }

    // get and extract the necessary elements and their text
    // will return ArrayList of NavigationItemModel
    ArrayList<NavigationItemModel> parseJobCategories(String response) {

        // parse the response string
        Document doc = Jsoup.parse(response);

        // get the element that holds the categories of jobs
        Element jobsBy1Table = doc.getElementById("jobsby1").selectFirst("ul");

        // initialize the arrayList that will hold the jobCategories
        ArrayList<NavigationItemModel> jobCategories = new ArrayList<>();

        // get the categories of jobs from the tableElement
        Elements categoriesElements = jobsBy1Table.select("a");

        // extract the text for all of the categories
        for (Element category : categoriesElements) {

            try {
                // get the text of the category but remove the digits
                String jobCategory = category.text().replaceAll("\\d", "");

                // get the number of jobs available for the category
                String categoryCount = category.selectFirst(".badge").text();

                // extract the link of job category
                String categoryLink = category.attr("href");

                Log.d(TAG, "parseJobCategories: categoryLink: " + categoryLink);

                // add the NavigationItemModel into the arrayList
                jobCategories.add(new NavigationItemModel(jobCategory, categoryCount, categoryLink));
            } catch (Exception e) {
                Log.d(TAG, "parseJobCategories: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        return jobCategories;
    }

    ArrayList<NavigationItemModel> parseJobLocation(String response) {

        // parse the response string
        Document doc = Jsoup.parse(response);

        // get the element that holds the locations of jobs
        Element jobsBy2Table = doc.getElementById("jobsby2").selectFirst("ul").selectFirst("table");

        // initialize the arrayList that will hold the jobLocations
        ArrayList<NavigationItemModel> jobLocations = new ArrayList<>();

        // get the location rows from the tableElement
        Elements locationRows = jobsBy2Table.select("tr");

        // extract the text for all of the locations
        for (Element locationRow : locationRows) {
            // Unlike categories, there is no per-row try, so a row without a link or badge fails
            // the whole response.
            Element jobLocationLinkElem = locationRow.selectFirst("a");

            // get the text of the location but remove the digits
            String jobLocation = jobLocationLinkElem.text().replaceAll("\\d", "");

            // get the number of jobs available for the location
            String locationCount = jobLocationLinkElem.selectFirst(".badge").text();

            // extract the link of job location
            String locationLink = jobLocationLinkElem.attr("href");

            // add the NavigationItemModel into the arrayList
            jobLocations.add(new NavigationItemModel(jobLocation, locationCount, locationLink));
        }

        return jobLocations;
    }

    // retrieve the job listing from ethioJobs
    public void getJobListing(String link, ActionCallback actionCallback) {


        // create the OkHttpClient object
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(30, TimeUnit.SECONDS)
                .build();

        // initialize the request
        Request request = new Request.Builder()
                .url(link)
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
                Log.d(TAG, "getJobListing - onResponse: EthioJobs Job Listing Response");
                // Gives an empty list, not a failure, when the page has no .searchResultsJobs
                // table.
                ArrayList<JobListModel> jobListModel = parseJobListing(response.body().string());

                actionCallback.onJobCompleteCallback(jobListModel);
            }
        });

    }

    // parse the job listing array list
    public ArrayList<JobListModel> parseJobListing(String htmlResponse) {

        // create an ArrayList of jobListModels
        ArrayList<JobListModel> jobListModels = new ArrayList<>();

        try {

            Log.d(TAG, "parseJobListing: parseJobListing Started");

            // parse the html string
            Document doc = Jsoup.parse(htmlResponse);

            // extract the main element that has all the necessary data
            Element mainJobTable = doc.selectFirst(".searchResultsJobs");


            // get all the jobs from the document
            Elements jobs = mainJobTable.select("tr");

            // create a foreach loop of all of the jobs
            for (Element job: jobs) {

                // All the contents inside the pull-left div are contained in a line break
                // Create a StringBuilder to append each content into a single string
                // And later search the whole string to extract the workPlace and level
                try {

                    StringBuilder detailLines = new StringBuilder();
                    // Line breaks split the fields, so "Work Place:" followed by br then "Level:"
                    // becomes "Work Place:X~Level:Y", ready for customSearch.
                    for (Element e: job.selectFirst(".detailed_view .pull-left").children()) {


                        try {
                            // All of the data is separated by line breaks
                            // append ~ to the String Builder on every line break
                            if (e.tagName().equals("br")) {
                                detailLines.append("~");
                            }

                            // Append the content after applying .text()
                            detailLines.append(e.text());
                        } catch (Exception exp) {
                            // print the exception, where there is a problem here
                            // selection of the data
                            // but continue on without exiting
                            Log.e(TAG, "parseJobListing: ", exp );
                            exp.printStackTrace();
                        }

                    }

                    Log.d(TAG, "parseJobListing: detailLines - " + detailLines);

                    // The logo URL sits inside the inline style, for example in
                    // background-image:url(...), and is pulled out with extractUrls.
                    String logoStyle = job.select(".img-thumbnail").attr("style");

                    // EXTRACT THE VALUES
                    String jobTitle = job.selectFirst(".listing-title").selectFirst("a[href]").text();
                    String jobLink = job.selectFirst(".listing-title").selectFirst("a[href]").attr("href");
                    String companyName = job.selectFirst(".company-name").text();
                    String deadLine = job.selectFirst(".text-danger").text();
                    String workPlace = customSearch(detailLines.toString(), "Work Place:", '~');
                    String level = customSearch(detailLines.toString(), "Level:", '~');

                    // get the link url of the image
                    List<String> imageUrlList = extractUrls(logoStyle);
                    String imageUrl = "";

                    // if there is an Url detected
                    if (imageUrlList.size() > 0) imageUrl = imageUrlList.get(0);
                    else imageUrl = "";

                    // PRINT OUT THE EXTRACTED VALUES
                    Log.d(TAG, "parseJobListing: title - " + jobTitle);
                    Log.d(TAG, "parseJobListing: companyName - " + companyName);
                    Log.d(TAG, "parseJobListing: workPlace - " + workPlace);
                    Log.d(TAG, "parseJobListing: level - " + level);
                    Log.d(TAG, "parseJobListing: deadLine - " + deadLine);
                    Log.d(TAG, "parseJobListing: imageLink - " + imageUrl);
                    Log.d(TAG, "parseJobListing: jobLink - " + jobLink);

                    // initialize the JobListModel object and add it to the ArrayList
                    JobListModel jobListModel = new JobListModel(jobTitle, companyName, workPlace, level, deadLine, imageUrl, jobLink, 0);
                    // Rows lacking title, company or deadline throw above and are skipped, so
                    // header rows drop out as well.
                    jobListModels.add(jobListModel);

                    Log.d(TAG, "parseJobListing: ----------------------");

                } catch (Exception e1) {
                    // print the error and proceed
                    Log.e(TAG, "parseJobListing: ", e1 );
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return jobListModels;

    }

    // retrieve and parse the job detail from the Html file
    public void getJobDetail(String link, ActionCallback actionCallback){

        // create the OkHttpClient object
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(30, TimeUnit.SECONDS)
                .build();

        // initialize the request
        Request request = new Request.Builder()
                .url(link)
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
                    // the page has no .event_detail element, such as an error page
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
        Element jobDescription = doc.selectFirst(".event_detail");

        // get the HTML of the data specified
        return jobDescription.outerHtml();
    }



    // extract all the urls from the string passed
    public List<String> extractUrls(String text) {
        List<String> containedUrls = new ArrayList<>();
        // The character class stops at quotes, spaces and parentheses, so a URL inside url() ends
        // before the closing quote or parenthesis.
        String urlRegex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$~_?\\+-=\\\\\\.&]*)";
        Pattern pattern = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE);
        Matcher urlMatcher = pattern.matcher(text);

        while (urlMatcher.find())
        {
            containedUrls.add(text.substring(urlMatcher.start(0),
                    urlMatcher.end(0)));
        }

        return containedUrls;
    }

    // this method will find the string that comes after the text specified
    // it will read the rest of the string until it reads the specified terminate char
    String customSearch(String mainString, String label, char terminateChar) {
        int valueIndex = mainString.indexOf(label);
        if (valueIndex > -1) {
            valueIndex += label.length();
            StringBuilder value = new StringBuilder();
            while(valueIndex < mainString.length() && mainString.charAt(valueIndex) != terminateChar) {
                value.append(mainString.charAt(valueIndex));
                valueIndex++;
            }

            // return the string built by the string builder
            return value.toString();
        }

        return "";
    }


}
