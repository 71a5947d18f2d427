/*
 * Declares the Room data operations on saved JobListModel rows: insert, delete and update matched
 * by jobLink, a list sorted by timeStamp newest first, and a single lookup by link. Insert and
 * update abort on constraint conflicts.
 */
package com.cysanix.ethiojobs.Models;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface JobListDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void addJobList(JobListModel jobListModel);

    @Delete
    void delete(JobListModel jobListModel);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(JobListModel jobListModel);

    @Query("SELECT * FROM joblistmodel order by timeStamp desc")
    List<JobListModel> getAll();

    /**
     * Returns null when no row has this link, since at most one row can match the primary key.
     */
    @Query("SELECT * FROM joblistmodel where jobLink = :jbLink LIMIT 1")
    JobListModel find(String jbLink);
}
