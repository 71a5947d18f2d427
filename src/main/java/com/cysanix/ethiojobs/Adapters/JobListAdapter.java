/*
 * Feeds a RecyclerView with a mixed list of job rows, native ad rows and an optional trailing
 * load-more row, all held in itemsArrayList and told apart by runtime type in getItemViewType. The
 * constructor copies the given jobs into itemsArrayList. It adds the load-more row only when at
 * least Utils.ITEMS_PER_PAGE jobs arrive and a UrlHelper is given. jobListModels keeps only that
 * first batch and backs itemsToParcelable and the related-jobs pick. Tapping load-more advances
 * the UrlHelper page, fetches through EthioJobs, drops jobs whose link is already shown and
 * inserts the rest before the load-more row. setAd slots ads among the jobs, and each row's
 * options popup depends on fragmentType.
 */
package com.cysanix.ethiojobs.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.cysanix.ethiojobs.Activities.JobDetailActivity;
import com.cysanix.ethiojobs.Activities.MainActivity;
import com.cysanix.ethiojobs.Helpers.ActionCallback;
import com.cysanix.ethiojobs.Helpers.EthioJobs;
import com.cysanix.ethiojobs.Helpers.UrlHelper;
import com.cysanix.ethiojobs.Helpers.Utils;
import com.cysanix.ethiojobs.Models.JobListModel;
import com.cysanix.ethiojobs.R;

import java.util.ArrayList;
import java.util.Collections;

public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order: JobListModel, NativeAd or LoadMoreItem. The load-more row, when
     * present, is expected last, so new pages and end-of-list ads are inserted just before it.
     */
    final ArrayList<Object> itemsArrayList;
    private static final String TAG = "JobListAdapter";
    /**
     * The batch given to the constructor; load-more results are added only to itemsArrayList,
     * never here.
     */
    private final ArrayList<JobListModel> jobListModels;
    private final UrlHelper urlHelper;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    int JOB_LIST_VIEW_TYPE = 0;
    int AD_TYPE = 1;
    int LOAD_MORE_TYPE = 2;

    /**
     * Compared with MainActivity.JOB_LIST_FRAGMENT and SAVE_FRAGMENT to pick the options popup;
     * any other value leaves the options icon doing nothing.
     */
    int fragmentType;
    Activity activity;

    public JobListAdapter(Activity activity, ArrayList<JobListModel> jobListModels, UrlHelper urlHelper, int fragmentType) {

        this.activity = activity;
        this.urlHelper = urlHelper;
        this.jobListModels = jobListModels;
        this.itemsArrayList = new ArrayList<>(jobListModels);
        // A batch smaller than a full page is taken to mean there is no next page, so no load-more
        // row is added; without a urlHelper there is no link to fetch, so the row is left out as
        // well.
        if (itemsArrayList.size() >= Utils.ITEMS_PER_PAGE && urlHelper != null)
            this.itemsArrayList.add(new LoadMoreItem());

        this.fragmentType = fragmentType;

    }

    /**
     * Copies only the constructor batch, leaving out ads, the load-more row and later pages; the
     * element assignment compiles only because JobListModel is a Parcelable.
     */
    public Parcelable[] itemsToParcelable() {
        Parcelable[] jobListModelsParcelableArray = new Parcelable[jobListModels.size()];
        for (int i = 0; i < jobListModels.size(); i++) {
            jobListModelsParcelableArray[i] = jobListModels.get(i);
        }
        return jobListModelsParcelableArray;
    }

    /**
     * The size is read before clear so the removed range covers every row that was shown;
     * jobListModels is left as it was.
     */
    public void clearAll() {
        int size = this.itemsArrayList.size();
        this.itemsArrayList.clear();
        notifyItemRangeRemoved(0, size);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view;

        // Any view type other than job or load-more gets the ad layout, which is how AD_TYPE is
        // handled.
        if (viewType == JOB_LIST_VIEW_TYPE) {
            view = layoutInflater.inflate(R.layout.job_list_item_layout, parent, false);
            return new JobListViewHolder(view);
        } else if (viewType == LOAD_MORE_TYPE) {
            view = layoutInflater.inflate(R.layout.load_more_layout, parent, false);
            return new LoadMoreViewHolder(view);
        } else {
            view = layoutInflater.inflate(R.layout.native_ad_item, parent, false);

            return new CustomNativeAdViewHolder(view);
        }


    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {


        // Each branch casts the holder and the item to the types its view type implies; an item
        // that is neither a job nor a LoadMoreItem is cast to NativeAd.
        if (getItemViewType(position) == JOB_LIST_VIEW_TYPE) {
            JobListViewHolder jobListViewHolder = (JobListViewHolder) holder;
            JobListModel jobListModel = (JobListModel) itemsArrayList.get(position);
            jobListViewHolder.titleTv.setText(jobListModel.getJobTitle());
            String companyTextFormat = "<b>Company: </b>" + jobListModel.getCompanyName();
            String workPlaceFormat = "<b>Workplace: </b>" + jobListModel.getWorkPlace();
            String levelFormat = "<b>Level: </b>" + jobListModel.getLevel();
            // The deadline label sits on its own line above the date through <br>, while the other
            // labels share a line with their value; Html.fromHtml renders the <b> tags as bold.
            String deadLineFormat = "<b>Deadline</b>" + "<br>" + jobListModel.getDeadLine();

            jobListViewHolder.companyTv.setText(Html.fromHtml(companyTextFormat));
            jobListViewHolder.workPlaceTv.setText(Html.fromHtml(workPlaceFormat));
            jobListViewHolder.levelTv.setText(Html.fromHtml(levelFormat));
            jobListViewHolder.deadLineTv.setText(Html.fromHtml(deadLineFormat));
            jobListViewHolder.itemView.setOnClickListener(view -> {

                // The detail screen gets the tapped job plus up to six other jobs picked at random
                // from the first batch.
                openActivity(jobListModel, getMoreJobs(jobListModel));

            });

            jobListViewHolder.optionsImageView.setOnClickListener(view -> {

                if (fragmentType == MainActivity.JOB_LIST_FRAGMENT)
                    showPopupMenuJobListFragment(view, jobListModel);
                else if (fragmentType == MainActivity.SAVE_FRAGMENT)
                    showPopupMenuSaveFragment(view, jobListModel);
            });

            // The silver placeholder fills the logo view while the image loads.
            Glide.with(activity).load(jobListModel.getCompanyLogoUrl())
                    .placeholder(R.color.silver)
                    .into(jobListViewHolder.companyLogo);
        } else if (getItemViewType(position) == LOAD_MORE_TYPE) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            // A recycled holder may still show the spinner from an earlier request, so binding
            // hides it again.
            loadMoreViewHolder.loadMoreProgressBar.setVisibility(View.GONE);
            loadMoreViewHolder.loadMoreButton.setOnClickListener(view -> {
                if (urlHelper != null) {
                    // Swapping the button for the spinner removes the button while a request is
                    // pending, so it cannot be tapped twice.
                    loadMoreViewHolder.loadMoreProgressBar.setVisibility(View.VISIBLE);
                    loadMoreViewHolder.loadMoreButton.setVisibility(View.GONE);
                    loadMoreJobArticles(urlHelper, new ActionCallback() {
                        @Override
                        public void onJobCompleteCallback(Object callBackResultArrayList) {
                            // The callback may run off the main thread, so every list change, view
                            // change and notify below goes through runOnUiThread.
                            ArrayList<JobListModel> cbArrayList = (ArrayList<JobListModel>) callBackResultArrayList;

                            // A null result is taken to mean there are no further pages, so both
                            // views are hidden and the row stays empty.
                            if (cbArrayList == null) {
                                activity.runOnUiThread(() -> {
                                    loadMoreViewHolder.loadMoreProgressBar.setVisibility(View.GONE);
                                    loadMoreViewHolder.loadMoreButton.setVisibility(View.GONE);

                                });
                            } else activity.runOnUiThread(() -> {
                                // Each fetched job is compared with each shown job by job link.
                                // For example, fetching 20 jobs of which 3 links are already on
                                // screen leaves 17 to insert. LoadMoreItem and ad rows are skipped
                                // by the instanceof test.
                                ArrayList<JobListModel> intersection = new ArrayList<>();
                                for (JobListModel fetchedJob : cbArrayList) {
                                    for (Object item : itemsArrayList) {

                                        //If item not instance of JobListModel then condition will be false.
                                        //If item is LoadMoreItem  then it will not malfunction the running of loop.
                                        if (item instanceof JobListModel) {
                                            JobListModel shownJob = (JobListModel) item;

                                            if (fetchedJob.getJobLink().equals(shownJob.getJobLink())) {
                                                intersection.add(fetchedJob);
                                            }
                                        }
                                    }
                                }

                                cbArrayList.removeAll(intersection);

                                // Nothing new after filtering is handled like the end of the list.
                                if (cbArrayList.size() < 1) {
                                    loadMoreViewHolder.loadMoreProgressBar.setVisibility(View.GONE);
                                    loadMoreViewHolder.loadMoreButton.setVisibility(View.GONE);
                                } else {
                                    // The last row is taken to be the load-more row. With 11 rows,
                                    // the new jobs are inserted from index 10 and the button moves
                                    // to the end.
                                    int index = itemsArrayList.size() - 1;

                                    //insert the objects before load more button
                                    itemsArrayList.addAll(index, cbArrayList);

                                    notifyItemRangeInserted(index, cbArrayList.size());
                                    loadMoreViewHolder.loadMoreProgressBar.setVisibility(View.GONE);
                                    loadMoreViewHolder.loadMoreButton.setVisibility(View.VISIBLE);
                                }
                            });


                        }

                        @Override
                        public void onJobFailed(Exception e) {
                            // On failure the button comes back so the user can tap it again.
                            activity.runOnUiThread(() -> {
                                loadMoreViewHolder.loadMoreProgressBar.setVisibility(View.GONE);
                                loadMoreViewHolder.loadMoreButton.setVisibility(View.VISIBLE);
                            });
                        }
                    });
                }
            });
        } else {
            NativeAd nativeAd = (NativeAd) itemsArrayList.get(position);
            CustomNativeAdViewHolder customNativeAdViewHolder = (CustomNativeAdViewHolder) holder;
            customNativeAdViewHolder.templateView.setNativeAd(nativeAd);
        }


    }

    /**
     * Advances the shared UrlHelper page before building the link. The first tap therefore asks
     * for the page after the current one, and each later tap moves one page further, including a
     * tap after a failure.
     */
    private void loadMoreJobArticles(UrlHelper urlHelper, ActionCallback actionCallback) {

        urlHelper.setPageNumber(urlHelper.getPageNumber() + 1);
        EthioJobs.getInstance().getJobListing(urlHelper.getFinalLink(), actionCallback);
    }

    /**
     * The selected job and the related list travel as intent extras under keys from Utils.
     */
    private void openActivity(JobListModel jobListModel, ArrayList<JobListModel> moreJobs) {
        Intent intent = new Intent(this.activity, JobDetailActivity.class);
        intent.putExtra(Utils.SELECTED_JOB_LIST_MODEL, jobListModel);
        intent.putExtra(Utils.MORE_JOBS_KEY, moreJobs);
        activity.startActivity(intent);
    }

    /**
     * Popup for saved jobs: open, remove after confirmation, or share the job link as text.
     */
    private void showPopupMenuSaveFragment(View view, JobListModel jobListModel) {
        PopupMenu popupMenu = new PopupMenu(this.activity, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu_for_save_fragment, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.open_menu_save_fragment:
                    //Open Activity.

                    openActivity(jobListModel, getMoreJobs(jobListModel));

                    return true;
                case R.id.remove_menu_save_fragment: {
                    //Remove item from the database.

                    showDeleteAlertDialog(jobListModel);

                    return true;
                }
                case R.id.share_menu_save_fragment: {

                    Utils.shareText(activity, String.format("Checkout the following JOB - %s", jobListModel.getJobLink()));

                    return true;
                }
                // Any other item still reports the click as handled.
                default: {
                    return true;
                }

            }
        });

        popupMenu.show();

    }


    /**
     * Popup for the live list: open, save to the local database, or share the job link as text.
     */
    private void showPopupMenuJobListFragment(View view, JobListModel jobListModel) {
        PopupMenu popupMenu = new PopupMenu(this.activity, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu_for_joblist_fragment, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.open_menu:
                    //Open Activity.

                    openActivity(jobListModel, getMoreJobs(jobListModel));

                    return true;
                case R.id.save_menu: {
                    //Insert the item to the database if not exists.
                    JobListModel job = MainActivity.appDatabase.jobListDao().find(jobListModel.getJobLink());

                    if (job == null) {//If Job is not found in database.
                        // The save time is stamped just before the insert.
                        jobListModel.setTimeStamp(System.currentTimeMillis());
                        MainActivity.appDatabase.jobListDao().addJobList(jobListModel);
                        Toast.makeText(this.activity, this.activity.getString(R.string.job_saved_success), Toast.LENGTH_SHORT).show();
                    } else

                        Toast.makeText(this.activity, "Job Already Saved !", Toast.LENGTH_SHORT).show();

                    return true;
                }
                case R.id.share_menu: {

                    Utils.shareText(activity, String.format("Checkout the following JOB - %s", jobListModel.getJobLink()));

                    return true;
                }
                default: {
                    return true;
                }

            }
        });

        popupMenu.show();

    }

    @Override
    public int getItemCount() {
        return itemsArrayList.size();
    }

    /**
     * Only Yes deletes from the database and removes the row; setCancelable lets back or an
     * outside tap dismiss the dialog without deleting.
     */
    void showDeleteAlertDialog(JobListModel jobListModel) {
        // Create an alert Dialog Builder class object.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Set message and attributes of the alert dialog box.
        builder.setMessage("Are you sure you want to delete this JOB ?");
        builder.setCancelable(true);

        builder.setPositiveButton("Yes", (dialog, id) -> {

            MainActivity.appDatabase.jobListDao().delete(jobListModel);
            // The index is read before removal because notifyItemRemoved needs the position the
            // row had.
            int index = itemsArrayList.indexOf(jobListModel);
            itemsArrayList.remove(jobListModel);
            notifyItemRemoved(index);
            Toast.makeText(this.activity, "Job Successfully Deleted !", Toast.LENGTH_SHORT).show();
            dialog.cancel();

        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Create and show alert dialog box.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Copies the first batch, drops the given job, shuffles and keeps at most six. For example, 10
     * jobs give 6 random others and 5 jobs give the other 4. Jobs from later pages never appear
     * here.
     */
    ArrayList<JobListModel> getMoreJobs(JobListModel excludeJobList) {
        ArrayList<JobListModel> moreJob = new ArrayList<>(jobListModels);
        moreJob.remove(excludeJobList);
        Collections.shuffle(moreJob);
        if (moreJob.size() > 6)
            moreJob = new ArrayList<>(moreJob.subList(0, 6));

        return moreJob;
    }

    /**
     * Places at most one ad per call. With fewer than three jobs in the first batch, the ad is
     * appended only if the last row is a job, never after the load-more row or another ad; an
     * empty list throws and the catch logs it. Otherwise it tries positions 3, 7, 11 and so on,
     * and inserts at the first one holding a job. If a candidate equals the list size instead, the
     * ad goes at the end, before the load-more row when that row is last.
     */
    public void setAd(NativeAd nativeAd) {
        try {
            if (jobListModels.size() < 3) {
                Log.d(TAG, "setAd: Times - ");
                int index = itemsArrayList.size();

                if (itemsArrayList.get(index - 1) instanceof JobListModel) {//Do not add ad after the LoadMoreItem.
                    itemsArrayList.add(nativeAd);

                    notifyItemInserted(index);
                }
            } else {
                for (int i = 1; i < itemsArrayList.size(); i++) {
                    // Example with 10 jobs plus the load-more row. The first call puts the ad at
                    // 3. The second finds an ad at 3 and puts one at 7. The third puts one at 11,
                    // just before the last job. A fourth call adds nothing, since 15 is past the
                    // end.
                    int position = i * 4 - 1;
                    //If position is beyond the list range then return once it's added last item.
                    if (position == itemsArrayList.size()) {

                        int index = itemsArrayList.size() - 1;

                        if (itemsArrayList.get(index) instanceof LoadMoreItem) {
                            itemsArrayList.add(index, nativeAd);

                            notifyItemInserted(index);
                        } else {
                            itemsArrayList.add(nativeAd);

                            notifyItemInserted(position);
                        }

                        return;
                    } else if (position < itemsArrayList.size() && itemsArrayList.get(position) instanceof JobListModel) {
                        itemsArrayList.add(position, nativeAd);
                        notifyItemInserted(position);
                        return;
                    }


                }


            }
        } catch (Exception e) {
            Log.e(TAG, "setAd: ", e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by the item's class alone, so anything that is neither a job nor a
        // LoadMoreItem is treated as an ad.
        if (itemsArrayList.get(position) instanceof JobListModel)
            return JOB_LIST_VIEW_TYPE;
        else if (itemsArrayList.get(position) instanceof LoadMoreItem)
            return LOAD_MORE_TYPE;
        else
            return AD_TYPE;
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        Button loadMoreButton;
        ProgressBar loadMoreProgressBar;

        public LoadMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            loadMoreButton = itemView.findViewById(R.id.load_more_button);
            loadMoreProgressBar = itemView.findViewById(R.id.load_more_progress_bar);
        }
    }

    private class JobListViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView companyTv;
        TextView workPlaceTv;
        TextView levelTv;
        TextView deadLineTv;
        ImageView companyLogo;
        Button btnJobDetail;
        ImageView optionsImageView;

        public JobListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.job_title);
            companyTv = itemView.findViewById(R.id.job_company);
            workPlaceTv = itemView.findViewById(R.id.job_work_place);
            levelTv = itemView.findViewById(R.id.job_level);
            deadLineTv = itemView.findViewById(R.id.job_deadline);
            companyLogo = itemView.findViewById(R.id.job_company_logo);
            btnJobDetail = itemView.findViewById(R.id.btn_job_detail);
            optionsImageView = itemView.findViewById(R.id.more_options_image_view);
        }
    }

    /**
     * Holds no data; only its class matters, marking the load-more row.
     */
    private class LoadMoreItem {

    }

    private class CustomNativeAdViewHolder extends RecyclerView.ViewHolder {
        TemplateView templateView;

        public CustomNativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.templateView = itemView.findViewById(R.id.my_template);
        }

    }
}
