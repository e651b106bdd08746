/*
 * Keeps a log of captured notifications, each with its detected amount, direction, category and
 * status, listed newest first by post time.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solvodex.android.data.db.entity.NotificationRecordEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationRecordDao {

    @Query("SELECT * FROM notification_records ORDER BY postedAtEpochMs DESC")
    fun getAllNotificationRecords(): Flow<List<NotificationRecordEntity>>

    /**
     * category must match the stored text exactly.
     */
    @Query("SELECT * FROM notification_records WHERE category = :category ORDER BY postedAtEpochMs DESC")
    fun getRecordsByCategory(category: String): Flow<List<NotificationRecordEntity>>

    /**
     * REPLACE overwrites a record with the same id, so storing one id twice keeps only the later
     * record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotificationRecord(record: NotificationRecordEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotificationRecords(records: List<NotificationRecordEntity>)

    @Update
    suspend fun updateNotificationRecord(record: NotificationRecordEntity)

    @Delete
    suspend fun deleteNotificationRecord(record: NotificationRecordEntity)

    @Query("DELETE FROM notification_records WHERE id = :id")
    suspend fun deleteNotificationRecordById(id: String)

    /**
     * Empties the table; observers of getAllNotificationRecords then receive an empty list.
     */
    @Query("DELETE FROM notification_records")
    suspend fun clearAllNotificationRecords()

    @Query("SELECT COUNT(*) FROM notification_records")
    suspend fun getNotificationCount(): Int
}
