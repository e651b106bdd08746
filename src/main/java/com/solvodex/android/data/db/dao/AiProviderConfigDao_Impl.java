package com.solvodex.android.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvodex.android.data.db.entity.AiProviderConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.processing.Generated;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class AiProviderConfigDao_Impl implements AiProviderConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AiProviderConfigEntity> __insertionAdapterOfAiProviderConfigEntity;

  private final EntityDeletionOrUpdateAdapter<AiProviderConfigEntity> __updateAdapterOfAiProviderConfigEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConfig;

  public AiProviderConfigDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAiProviderConfigEntity = new EntityInsertionAdapter<AiProviderConfigEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ai_provider_configs` (`providerId`,`displayName`,`selectedModel`,`isConfigured`,`lastTestedEpochMs`,`lastTestMessage`,`updatedAtEpochMs`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AiProviderConfigEntity entity) {
        statement.bindString(1, entity.getProviderId());
        statement.bindString(2, entity.getDisplayName());
        statement.bindString(3, entity.getSelectedModel());
        final int _tmp = entity.isConfigured() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getLastTestedEpochMs() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastTestedEpochMs());
        }
        if (entity.getLastTestMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLastTestMessage());
        }
        statement.bindLong(7, entity.getUpdatedAtEpochMs());
      }
    };
    this.__updateAdapterOfAiProviderConfigEntity = new EntityDeletionOrUpdateAdapter<AiProviderConfigEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `ai_provider_configs` SET `providerId` = ?,`displayName` = ?,`selectedModel` = ?,`isConfigured` = ?,`lastTestedEpochMs` = ?,`lastTestMessage` = ?,`updatedAtEpochMs` = ? WHERE `providerId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AiProviderConfigEntity entity) {
        statement.bindString(1, entity.getProviderId());
        statement.bindString(2, entity.getDisplayName());
        statement.bindString(3, entity.getSelectedModel());
        final int _tmp = entity.isConfigured() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getLastTestedEpochMs() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastTestedEpochMs());
        }
        if (entity.getLastTestMessage() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLastTestMessage());
        }
        statement.bindLong(7, entity.getUpdatedAtEpochMs());
        statement.bindString(8, entity.getProviderId());
      }
    };
    this.__preparedStmtOfDeleteConfig = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ai_provider_configs WHERE providerId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object saveConfig(final AiProviderConfigEntity config,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAiProviderConfigEntity.insert(config);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateConfig(final AiProviderConfigEntity config,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfAiProviderConfigEntity.handle(config);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteConfig(final String providerId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConfig.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, providerId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteConfig.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AiProviderConfigEntity>> getAllConfigs() {
    final String _sql = "SELECT * FROM ai_provider_configs ORDER BY updatedAtEpochMs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ai_provider_configs"}, new Callable<List<AiProviderConfigEntity>>() {
      @Override
      @NonNull
      public List<AiProviderConfigEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSelectedModel = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedModel");
          final int _cursorIndexOfIsConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfigured");
          final int _cursorIndexOfLastTestedEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestedEpochMs");
          final int _cursorIndexOfLastTestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestMessage");
          final int _cursorIndexOfUpdatedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtEpochMs");
          final List<AiProviderConfigEntity> _result = new ArrayList<AiProviderConfigEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AiProviderConfigEntity _item;
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSelectedModel;
            _tmpSelectedModel = _cursor.getString(_cursorIndexOfSelectedModel);
            final boolean _tmpIsConfigured;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsConfigured);
            _tmpIsConfigured = _tmp != 0;
            final Long _tmpLastTestedEpochMs;
            if (_cursor.isNull(_cursorIndexOfLastTestedEpochMs)) {
              _tmpLastTestedEpochMs = null;
            } else {
              _tmpLastTestedEpochMs = _cursor.getLong(_cursorIndexOfLastTestedEpochMs);
            }
            final String _tmpLastTestMessage;
            if (_cursor.isNull(_cursorIndexOfLastTestMessage)) {
              _tmpLastTestMessage = null;
            } else {
              _tmpLastTestMessage = _cursor.getString(_cursorIndexOfLastTestMessage);
            }
            final long _tmpUpdatedAtEpochMs;
            _tmpUpdatedAtEpochMs = _cursor.getLong(_cursorIndexOfUpdatedAtEpochMs);
            _item = new AiProviderConfigEntity(_tmpProviderId,_tmpDisplayName,_tmpSelectedModel,_tmpIsConfigured,_tmpLastTestedEpochMs,_tmpLastTestMessage,_tmpUpdatedAtEpochMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<AiProviderConfigEntity> getConfig(final String providerId) {
    final String _sql = "SELECT * FROM ai_provider_configs WHERE providerId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, providerId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ai_provider_configs"}, new Callable<AiProviderConfigEntity>() {
      @Override
      @Nullable
      public AiProviderConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSelectedModel = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedModel");
          final int _cursorIndexOfIsConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfigured");
          final int _cursorIndexOfLastTestedEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestedEpochMs");
          final int _cursorIndexOfLastTestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestMessage");
          final int _cursorIndexOfUpdatedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtEpochMs");
          final AiProviderConfigEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSelectedModel;
            _tmpSelectedModel = _cursor.getString(_cursorIndexOfSelectedModel);
            final boolean _tmpIsConfigured;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsConfigured);
            _tmpIsConfigured = _tmp != 0;
            final Long _tmpLastTestedEpochMs;
            if (_cursor.isNull(_cursorIndexOfLastTestedEpochMs)) {
              _tmpLastTestedEpochMs = null;
            } else {
              _tmpLastTestedEpochMs = _cursor.getLong(_cursorIndexOfLastTestedEpochMs);
            }
            final String _tmpLastTestMessage;
            if (_cursor.isNull(_cursorIndexOfLastTestMessage)) {
              _tmpLastTestMessage = null;
            } else {
              _tmpLastTestMessage = _cursor.getString(_cursorIndexOfLastTestMessage);
            }
            final long _tmpUpdatedAtEpochMs;
            _tmpUpdatedAtEpochMs = _cursor.getLong(_cursorIndexOfUpdatedAtEpochMs);
            _result = new AiProviderConfigEntity(_tmpProviderId,_tmpDisplayName,_tmpSelectedModel,_tmpIsConfigured,_tmpLastTestedEpochMs,_tmpLastTestMessage,_tmpUpdatedAtEpochMs);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getConfigDirect(final String providerId,
      final Continuation<? super AiProviderConfigEntity> $completion) {
    final String _sql = "SELECT * FROM ai_provider_configs WHERE providerId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, providerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AiProviderConfigEntity>() {
      @Override
      @Nullable
      public AiProviderConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSelectedModel = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedModel");
          final int _cursorIndexOfIsConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfigured");
          final int _cursorIndexOfLastTestedEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestedEpochMs");
          final int _cursorIndexOfLastTestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestMessage");
          final int _cursorIndexOfUpdatedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtEpochMs");
          final AiProviderConfigEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSelectedModel;
            _tmpSelectedModel = _cursor.getString(_cursorIndexOfSelectedModel);
            final boolean _tmpIsConfigured;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsConfigured);
            _tmpIsConfigured = _tmp != 0;
            final Long _tmpLastTestedEpochMs;
            if (_cursor.isNull(_cursorIndexOfLastTestedEpochMs)) {
              _tmpLastTestedEpochMs = null;
            } else {
              _tmpLastTestedEpochMs = _cursor.getLong(_cursorIndexOfLastTestedEpochMs);
            }
            final String _tmpLastTestMessage;
            if (_cursor.isNull(_cursorIndexOfLastTestMessage)) {
              _tmpLastTestMessage = null;
            } else {
              _tmpLastTestMessage = _cursor.getString(_cursorIndexOfLastTestMessage);
            }
            final long _tmpUpdatedAtEpochMs;
            _tmpUpdatedAtEpochMs = _cursor.getLong(_cursorIndexOfUpdatedAtEpochMs);
            _result = new AiProviderConfigEntity(_tmpProviderId,_tmpDisplayName,_tmpSelectedModel,_tmpIsConfigured,_tmpLastTestedEpochMs,_tmpLastTestMessage,_tmpUpdatedAtEpochMs);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<AiProviderConfigEntity> getActiveConfig() {
    final String _sql = "SELECT * FROM ai_provider_configs WHERE isConfigured = 1 ORDER BY updatedAtEpochMs DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ai_provider_configs"}, new Callable<AiProviderConfigEntity>() {
      @Override
      @Nullable
      public AiProviderConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSelectedModel = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedModel");
          final int _cursorIndexOfIsConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfigured");
          final int _cursorIndexOfLastTestedEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestedEpochMs");
          final int _cursorIndexOfLastTestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestMessage");
          final int _cursorIndexOfUpdatedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtEpochMs");
          final AiProviderConfigEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSelectedModel;
            _tmpSelectedModel = _cursor.getString(_cursorIndexOfSelectedModel);
            final boolean _tmpIsConfigured;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsConfigured);
            _tmpIsConfigured = _tmp != 0;
            final Long _tmpLastTestedEpochMs;
            if (_cursor.isNull(_cursorIndexOfLastTestedEpochMs)) {
              _tmpLastTestedEpochMs = null;
            } else {
              _tmpLastTestedEpochMs = _cursor.getLong(_cursorIndexOfLastTestedEpochMs);
            }
            final String _tmpLastTestMessage;
            if (_cursor.isNull(_cursorIndexOfLastTestMessage)) {
              _tmpLastTestMessage = null;
            } else {
              _tmpLastTestMessage = _cursor.getString(_cursorIndexOfLastTestMessage);
            }
            final long _tmpUpdatedAtEpochMs;
            _tmpUpdatedAtEpochMs = _cursor.getLong(_cursorIndexOfUpdatedAtEpochMs);
            _result = new AiProviderConfigEntity(_tmpProviderId,_tmpDisplayName,_tmpSelectedModel,_tmpIsConfigured,_tmpLastTestedEpochMs,_tmpLastTestMessage,_tmpUpdatedAtEpochMs);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getActiveConfigDirect(
      final Continuation<? super AiProviderConfigEntity> $completion) {
    final String _sql = "SELECT * FROM ai_provider_configs WHERE isConfigured = 1 ORDER BY updatedAtEpochMs DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AiProviderConfigEntity>() {
      @Override
      @Nullable
      public AiProviderConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "providerId");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfSelectedModel = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedModel");
          final int _cursorIndexOfIsConfigured = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfigured");
          final int _cursorIndexOfLastTestedEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestedEpochMs");
          final int _cursorIndexOfLastTestMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTestMessage");
          final int _cursorIndexOfUpdatedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtEpochMs");
          final AiProviderConfigEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpProviderId;
            _tmpProviderId = _cursor.getString(_cursorIndexOfProviderId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSelectedModel;
            _tmpSelectedModel = _cursor.getString(_cursorIndexOfSelectedModel);
            final boolean _tmpIsConfigured;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsConfigured);
            _tmpIsConfigured = _tmp != 0;
            final Long _tmpLastTestedEpochMs;
            if (_cursor.isNull(_cursorIndexOfLastTestedEpochMs)) {
              _tmpLastTestedEpochMs = null;
            } else {
              _tmpLastTestedEpochMs = _cursor.getLong(_cursorIndexOfLastTestedEpochMs);
            }
            final String _tmpLastTestMessage;
            if (_cursor.isNull(_cursorIndexOfLastTestMessage)) {
              _tmpLastTestMessage = null;
            } else {
              _tmpLastTestMessage = _cursor.getString(_cursorIndexOfLastTestMessage);
            }
            final long _tmpUpdatedAtEpochMs;
            _tmpUpdatedAtEpochMs = _cursor.getLong(_cursorIndexOfUpdatedAtEpochMs);
            _result = new AiProviderConfigEntity(_tmpProviderId,_tmpDisplayName,_tmpSelectedModel,_tmpIsConfigured,_tmpLastTestedEpochMs,_tmpLastTestMessage,_tmpUpdatedAtEpochMs);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
