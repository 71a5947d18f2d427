/*
 * Room database with one entity table, JobListModel, at schema version 1; Room generates the
 * JobListDao returned by jobListDao.
 */
package com.cysanix.ethiojobs.Helpers;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.cysanix.ethiojobs.Models.JobListDao;
import com.cysanix.ethiojobs.Models.JobListModel;

@Database(entities = {JobListModel.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract JobListDao jobListDao();
}
