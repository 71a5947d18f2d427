/*
 * Lists related jobs on the job detail screen as rows with title, company name and logo. Tapping a
 * row starts a new JobDetailActivity for that job, passes the same list on as its related jobs,
 * and finishes the current screen.
 */
package com.cysanix.ethiojobs.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cysanix.ethiojobs.Activities.JobDetailActivity;
import com.cysanix.ethiojobs.Helpers.Utils;
import com.cysanix.ethiojobs.Models.JobListModel;
import com.cysanix.ethiojobs.R;

import java.util.ArrayList;
import java.util.List;

public class MoreJobsAdapter extends RecyclerView.Adapter {
    List<JobListModel> moreJobsList;
    /**
     * Taken from the parent in onCreateViewHolder, which runs before any bind, then used by Glide
     * in onBindViewHolder and by openActivity.
     */
    private Context context;
    JobDetailActivity jobDetailActivity;


    public MoreJobsAdapter(JobDetailActivity jobDetailActivity, List<JobListModel> moreJobsList) {
        this.jobDetailActivity = jobDetailActivity;
        this.moreJobsList = moreJobsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.more_jobs_item_list_layout,
                parent, false);
        return new MoreJobsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final JobListModel jobListModel = moreJobsList.get(position);

        MoreJobsViewHolder moreJobsViewHolder = (MoreJobsViewHolder) holder;

        moreJobsViewHolder.moreJobTv.setText(jobListModel.getJobTitle());
        moreJobsViewHolder.moreJobCompanyName.setText(jobListModel.getCompanyName());

        // centerCrop scales the logo to fill the view, cropping whatever overflows.
        Glide.with(context).load(jobListModel.getCompanyLogoUrl())
                .placeholder(R.color.silver)
                .centerCrop()
                .into(moreJobsViewHolder.moreJobImageView);

        moreJobsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast needs moreJobsList to be an ArrayList at runtime. The list is passed on
                // unchanged, so the next screen's related jobs include the job just opened.
                // Finishing the current screen means back does not return to it.
                openActivity(jobListModel, (ArrayList<JobListModel>) moreJobsList);
                jobDetailActivity.finish();// Closing the JobDetail Activity.
            }
        });

    }

    @Override
    public int getItemCount() {
        return moreJobsList.size();
    }

    private void openActivity(JobListModel jobListModel, ArrayList<JobListModel> moreJobs) {
        Intent intent = new Intent(this.context, JobDetailActivity.class);
        intent.putExtra(Utils.SELECTED_JOB_LIST_MODEL, jobListModel);
        intent.putExtra(Utils.MORE_JOBS_KEY, moreJobs);
        context.startActivity(intent);
    }


    private static class MoreJobsViewHolder extends RecyclerView.ViewHolder {
        ImageView moreJobImageView;
        TextView moreJobTv;
        TextView moreJobCompanyName;

        public MoreJobsViewHolder(@NonNull View itemView) {
            super(itemView);
            moreJobImageView = itemView.findViewById(R.id.more_job_image_view);
            moreJobTv = itemView.findViewById(R.id.more_job_text_view);
            moreJobCompanyName = itemView.findViewById(R.id.more_job_company_name);
        }
    }
}
