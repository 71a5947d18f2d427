/*
 * Implements each JobListDao method directly on a RoomDatabase. Three adapters are built once in
 * the constructor. Each holds the INSERT, DELETE or UPDATE SQL and binds a JobListModel's getters
 * to its placeholders. The write methods run an adapter inside a transaction that commits only if
 * no exception is thrown. The two queries read a cursor column by column into new JobListModel
 * objects, filling jobContent and timeStamp through setters because the constructor does not take
 * them. Rows are matched by jobLink, the entity's primary key, in delete, update and find.
 */
package com.cysanix.ethiojobs.Models;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class JobListDao_Impl implements JobListDao {
  /**
   * Database that every adapter and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Reused by each addJobList call rather than rebuilt per insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfJobListModel;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfJobListModel;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfJobListModel;

  public JobListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The ten placeholders follow the column order in the SQL string, so bind index 1 is jobTitle
    // and 10 is isEthioCom; changing the column list without the bind indexes shifts values into
    // the wrong columns.
    this.__insertionAdapterOfJobListModel = new EntityInsertionAdapter<JobListModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes inserting a jobLink already stored fail with a constraint error instead
        // of replacing the existing row.
        return "INSERT OR ABORT INTO `JobListModel`(`jobTitle`,`companyName`,`workPlace`,`level`,`deadLine`,`companyLogoUrl`,`jobLink`,`jobContent`,`timeStamp`,`isEthioCom`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobListModel value) {
        // A null string is bound as SQL NULL explicitly; every string column here follows the same
        // pattern.
        if (value.getJobTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJobTitle());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyName());
        }
        if (value.getWorkPlace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWorkPlace());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLevel());
        }
        if (value.getDeadLine() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeadLine());
        }
        if (value.getCompanyLogoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompanyLogoUrl());
        }
        if (value.getJobLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getJobLink());
        }
        if (value.getJobContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getJobContent());
        }
        // The two primitive fields cannot be null, so they are bound directly; the int isEthioCom
        // is widened to long.
        stmt.bindLong(9, value.getTimeStamp());
        stmt.bindLong(10, value.getIsEthioCom());
      }
    };
    // Deletes by primary key only, so the other fields of the passed object are ignored; a jobLink
    // that matches no row deletes nothing.
    this.__deletionAdapterOfJobListModel = new EntityDeletionOrUpdateAdapter<JobListModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `JobListModel` WHERE `jobLink` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobListModel value) {
        if (value.getJobLink() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJobLink());
        }
      }
    };
    this.__updateAdapterOfJobListModel = new EntityDeletionOrUpdateAdapter<JobListModel>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all ten columns of the row whose jobLink matches; the eleventh placeholder is
        // the WHERE key.
        return "UPDATE OR ABORT `JobListModel` SET `jobTitle` = ?,`companyName` = ?,`workPlace` = ?,`level` = ?,`deadLine` = ?,`companyLogoUrl` = ?,`jobLink` = ?,`jobContent` = ?,`timeStamp` = ?,`isEthioCom` = ? WHERE `jobLink` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobListModel value) {
        if (value.getJobTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJobTitle());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyName());
        }
        if (value.getWorkPlace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWorkPlace());
        }
        if (value.getLevel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLevel());
        }
        if (value.getDeadLine() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeadLine());
        }
        if (value.getCompanyLogoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCompanyLogoUrl());
        }
        if (value.getJobLink() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getJobLink());
        }
        if (value.getJobContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getJobContent());
        }
        stmt.bindLong(9, value.getTimeStamp());
        stmt.bindLong(10, value.getIsEthioCom());
        // jobLink is bound again as the WHERE key. Because the same getter supplies index 7 and
        // index 11, the key column is set to the value it already has, so this cannot move a row
        // to a new link; an object whose link matches no row updates nothing.
        if (value.getJobLink() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getJobLink());
        }
      }
    };
  }

  @Override
  public void addJobList(JobListModel jobListModel) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back, so the exception propagates and nothing is written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfJobListModel.insert(jobListModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(JobListModel jobListModel) {
    __db.beginTransaction();
    try {
      // handle binds this object's jobLink and executes the DELETE.
      __deletionAdapterOfJobListModel.handle(jobListModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(JobListModel jobListModel) {
    __db.beginTransaction();
    try {
      __updateAdapterOfJobListModel.handle(jobListModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<JobListModel> getAll() {
    final String _sql = "SELECT * FROM joblistmodel order by timeStamp desc";
    // Borrows a pooled statement with zero arguments; it must be released in finally, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop, so the order of columns in
      // SELECT * does not matter; a missing column makes getColumnIndexOrThrow throw
      // IllegalArgumentException.
      final int _cursorIndexOfJobTitle = _cursor.getColumnIndexOrThrow("jobTitle");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("companyName");
      final int _cursorIndexOfWorkPlace = _cursor.getColumnIndexOrThrow("workPlace");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfDeadLine = _cursor.getColumnIndexOrThrow("deadLine");
      final int _cursorIndexOfCompanyLogoUrl = _cursor.getColumnIndexOrThrow("companyLogoUrl");
      final int _cursorIndexOfJobLink = _cursor.getColumnIndexOrThrow("jobLink");
      final int _cursorIndexOfJobContent = _cursor.getColumnIndexOrThrow("jobContent");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfIsEthioCom = _cursor.getColumnIndexOrThrow("isEthioCom");
      // The cursor's row count sizes the list up front; an empty table returns an empty list, not
      // null.
      final List<JobListModel> _result = new ArrayList<JobListModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final JobListModel _item;
        final String _tmpJobTitle;
        _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        final String _tmpWorkPlace;
        _tmpWorkPlace = _cursor.getString(_cursorIndexOfWorkPlace);
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpDeadLine;
        _tmpDeadLine = _cursor.getString(_cursorIndexOfDeadLine);
        final String _tmpCompanyLogoUrl;
        _tmpCompanyLogoUrl = _cursor.getString(_cursorIndexOfCompanyLogoUrl);
        final String _tmpJobLink;
        _tmpJobLink = _cursor.getString(_cursorIndexOfJobLink);
        final int _tmpIsEthioCom;
        _tmpIsEthioCom = _cursor.getInt(_cursorIndexOfIsEthioCom);
        // The constructor takes eight of the ten columns and sets timeStamp to 0, so jobContent
        // and the stored timeStamp are filled in afterwards. Without those two setter calls every
        // loaded item would have null content and timeStamp 0.
        _item = new JobListModel(_tmpJobTitle,_tmpCompanyName,_tmpWorkPlace,_tmpLevel,_tmpDeadLine,_tmpCompanyLogoUrl,_tmpJobLink,_tmpIsEthioCom);
        final String _tmpJobContent;
        _tmpJobContent = _cursor.getString(_cursorIndexOfJobContent);
        _item.setJobContent(_tmpJobContent);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when reading a row throws, so the cursor is closed and the pooled statement
      // returned in every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public JobListModel find(String jbLink) {
    final String _sql = "SELECT * FROM joblistmodel where jobLink = ? LIMIT 1";
    // One bind argument for the jobLink placeholder; bind indexes start at 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null link is bound as NULL, and in SQL jobLink = NULL is never true, so the query finds no
    // row and find returns null.
    if (jbLink == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jbLink);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfJobTitle = _cursor.getColumnIndexOrThrow("jobTitle");
      final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("companyName");
      final int _cursorIndexOfWorkPlace = _cursor.getColumnIndexOrThrow("workPlace");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfDeadLine = _cursor.getColumnIndexOrThrow("deadLine");
      final int _cursorIndexOfCompanyLogoUrl = _cursor.getColumnIndexOrThrow("companyLogoUrl");
      final int _cursorIndexOfJobLink = _cursor.getColumnIndexOrThrow("jobLink");
      final int _cursorIndexOfJobContent = _cursor.getColumnIndexOrThrow("jobContent");
      final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
      final int _cursorIndexOfIsEthioCom = _cursor.getColumnIndexOrThrow("isEthioCom");
      final JobListModel _result;
      // LIMIT 1 and the primary key mean at most one row; moveToFirst is false when nothing
      // matches.
      if (_cursor.moveToFirst()) {
        final String _tmpJobTitle;
        _tmpJobTitle = _cursor.getString(_cursorIndexOfJobTitle);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        final String _tmpWorkPlace;
        _tmpWorkPlace = _cursor.getString(_cursorIndexOfWorkPlace);
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpDeadLine;
        _tmpDeadLine = _cursor.getString(_cursorIndexOfDeadLine);
        final String _tmpCompanyLogoUrl;
        _tmpCompanyLogoUrl = _cursor.getString(_cursorIndexOfCompanyLogoUrl);
        final String _tmpJobLink;
        _tmpJobLink = _cursor.getString(_cursorIndexOfJobLink);
        final int _tmpIsEthioCom;
        _tmpIsEthioCom = _cursor.getInt(_cursorIndexOfIsEthioCom);
        _result = new JobListModel(_tmpJobTitle,_tmpCompanyName,_tmpWorkPlace,_tmpLevel,_tmpDeadLine,_tmpCompanyLogoUrl,_tmpJobLink,_tmpIsEthioCom);
        final String _tmpJobContent;
        _tmpJobContent = _cursor.getString(_cursorIndexOfJobContent);
        _result.setJobContent(_tmpJobContent);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTimeStamp(_tmpTimeStamp);
      } else {
        // No match gives null rather than an exception, so callers must check the result before
        // using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
