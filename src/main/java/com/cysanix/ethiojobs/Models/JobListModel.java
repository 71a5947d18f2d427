/*
 * Represents one job posting both as a Room table row, keyed by its non-null jobLink, and as a
 * Parcelable that can be passed between Android components. The DAO implementation builds
 * instances with the eight-argument constructor, then sets jobContent and timeStamp. Parcel
 * writing and both reading paths handle all ten fields in one fixed order.
 */
package com.cysanix.ethiojobs.Models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class JobListModel  implements Parcelable {

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    String jobTitle;
    String companyName;
    String workPlace;
    String level;
    String deadLine;
    String companyLogoUrl;
    /**
     * As primary key, jobLink decides which row delete, update and find act on, and inserting a
     * duplicate aborts.
     */
    @PrimaryKey
    @NonNull
    String jobLink;
    String jobContent;
    /**
     * Sort key for the DAO's getAll query, with the largest value first.
     */
    long timeStamp;
    int isEthioCom;

    public int getIsEthioCom() {
        return isEthioCom;
    }

    public JobListModel(String jobTitle, String companyName, String workPlace, String level, String deadLine, String companyLogoUrl, @NonNull String jobLink,int isEthioCom) {
        this.jobTitle = jobTitle;
        this.companyName = companyName;
        this.workPlace = workPlace;
        this.level = level;
        this.deadLine = deadLine;
        this.companyLogoUrl = companyLogoUrl;
        this.jobLink = jobLink;
        this.isEthioCom = isEthioCom;
        // New instances start with timeStamp 0 and null jobContent until their setters are called.
        this.timeStamp = 0;
    }

    public String getJobContent() {
        return jobContent;
    }

    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public String getLevel() {
        return level;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public String getJobLink() {
        return jobLink;
    }

    /**
     * Zero signals that no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order must match the read order in readFromParcel and in the Parcel
        // constructor exactly, because Parcel values are read back by position, not by name.
        parcel.writeString(jobTitle);
        parcel.writeString(companyName);
        parcel.writeString(workPlace);
        parcel.writeString(level);
        parcel.writeString(deadLine);
        parcel.writeString(companyLogoUrl);
        parcel.writeString(jobLink);
        parcel.writeString(jobContent);
        parcel.writeLong(timeStamp);
        parcel.writeInt(isEthioCom);
    }
    /**
     * Overwrites this object's fields from a parcel produced by writeToParcel, reading in the same
     * order.
     */
    public void readFromParcel(Parcel parcel) {
        jobTitle = parcel.readString();
        companyName = parcel.readString();
        workPlace = parcel.readString();
        level = parcel.readString();
        deadLine = parcel.readString();
        companyLogoUrl = parcel.readString();
        jobLink = parcel.readString();
        jobContent = parcel.readString();
        timeStamp = parcel.readLong();
        isEthioCom = parcel.readInt();
    }
    /**
     * Android calls CREATOR to rebuild single instances or arrays when unparceling.
     */
    public static final Creator<JobListModel> CREATOR
            = new Creator<JobListModel>() {
        public JobListModel createFromParcel(Parcel in) {
            return new JobListModel(in);
        }

        public JobListModel[] newArray(int size) {
            return new JobListModel[size];
        }
    };

    protected JobListModel(Parcel in) {
        jobTitle = in.readString();
        companyName = in.readString();
        workPlace = in.readString();
        level = in.readString();
        deadLine = in.readString();
        companyLogoUrl = in.readString();
        jobLink = in.readString();
        jobContent = in.readString();
        timeStamp = in.readLong();
        isEthioCom = in.readInt();
    }
}
