/*
 * Builds the SQLite open helper for the job table and answers Room's lifecycle hooks. On creation
 * it makes the JobListModel table and Room's master table. On every open it stores the connection
 * and starts change tracking. Before use it checks the table in the file against the expected
 * columns. JobListModel is also the only table the invalidation tracker watches and the only one
 * clearAllTables empties, and jobListDao hands out one lazily built DAO bound to this database.
 */
package com.cysanix.ethiojobs.Helpers;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cysanix.ethiojobs.Models.JobListDao;
import com.cysanix.ethiojobs.Models.JobListDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of AppDatabase: creates and validates the JobListModel table of version 1
 * and hands out one JobListDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Set only under the lock in jobListDao; volatile so that a thread reading it outside the lock
  // sees a fully built DAO.
  private volatile JobListDao _jobListDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The Delegate's 1 is the schema version that RoomOpenHelper compares with the file's version;
    // the two identical strings passed at the end are checked against the one recorded in the
    // master table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // jobLink is the primary key, so no two rows can share a link; timeStamp and isEthioCom
        // are NOT NULL integers, and every other column may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JobListModel` (`jobTitle` TEXT, `companyName` TEXT, `workPlace` TEXT, `level` TEXT, `deadLine` TEXT, `companyLogoUrl` TEXT, `jobLink` TEXT NOT NULL, `jobContent` TEXT, `timeStamp` INTEGER NOT NULL, `isEthioCom` INTEGER NOT NULL, PRIMARY KEY(`jobLink`))");
        // Records the same string that is passed to RoomOpenHelper below, so later opens of this
        // file pass the identity check.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery("96b37ec81ce0c568be3a5600d28c5c0e"));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Reached only for a destructive migration; after the drop, each callback registered on
        // the builder hears of it, and there may be none, hence the null check.
        _db.execSQL("DROP TABLE IF EXISTS `JobListModel`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection on the database object, then starts change tracking on it
        // before any user callback sees the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape column by column: the boolean is NOT NULL and the number is
        // the column's position in the primary key, which is 1 only for jobLink.
        final HashMap<String, TableInfo.Column> _columnsJobListModel = new HashMap<String, TableInfo.Column>(10);
        _columnsJobListModel.put("jobTitle", new TableInfo.Column("jobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("workPlace", new TableInfo.Column("workPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("deadLine", new TableInfo.Column("deadLine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("companyLogoUrl", new TableInfo.Column("companyLogoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("jobLink", new TableInfo.Column("jobLink", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("jobContent", new TableInfo.Column("jobContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsJobListModel.put("isEthioCom", new TableInfo.Column("isEthioCom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJobListModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJobListModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJobListModel = new TableInfo("JobListModel", _columnsJobListModel, _foreignKeysJobListModel, _indicesJobListModel);
        // Reads the table as it exists in the file; any difference in a column's type, nullability
        // or key position, or in foreign keys or indices, fails validation, and the message shows
        // both shapes.
        final TableInfo _existingJobListModel = TableInfo.read(_db, "JobListModel");
        if (! _infoJobListModel.equals(_existingJobListModel)) {
          return new RoomOpenHelper.ValidationResult(false, "JobListModel(com.cysanix.ethiojobs.Models.JobListModel).\n"
                  + " Expected:\n" + _infoJobListModel + "\n"
                  + " Found:\n" + _existingJobListModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "96b37ec81ce0c568be3a5600d28c5c0e", "96b37ec81ce0c568be3a5600d28c5c0e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so JobListModel is the only table whose changes notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "JobListModel");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though the builder in MainActivity allows
    // main-thread queries elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `JobListModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether it succeeded or not; the checkpoint folds the
      // write-ahead log into the file, and VACUUM is skipped while an outer transaction is still
      // open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public JobListDao jobListDao() {
    // Double-checked: the common path returns the cached DAO without locking, and the second check
    // under the lock stops two racing threads from each building one.
    if (_jobListDao != null) {
      return _jobListDao;
    } else {
      synchronized(this) {
        if(_jobListDao == null) {
          _jobListDao = new JobListDao_Impl(this);
        }
        return _jobListDao;
      }
    }
  }
}
