/*
 * Room access to the LogData table, where rows are picked out by operation_start_time: insert a
 * row, set its retry count, delete one row or every row but the newest, count the rows and read
 * them all.
 */
package app.log.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zennolor.onboardingmanager.log.model.db.entity.LogData

@Dao
interface LogDataDao {
    /**
     * With IGNORE, a row that breaks a constraint is skipped and the call returns -1 rather than
     * throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(insertNodeInfo: LogData): Long

    @Query("UPDATE LogData SET retry_num=:reTryNum WHERE operation_start_time =:operation_start_time")
    fun updateRetryNum(operation_start_time: String, reTryNum: Int)

    @Query("DELETE FROM LogData WHERE operation_start_time = :operation_start_time")
    fun deleteByStartTime(operation_start_time: String)

    /**
     * The subquery yields one value, the largest start time under string ordering, so every row
     * holding that value survives.
     */
    @Query("DELETE FROM LogData where operation_start_time NOT IN (SELECT operation_start_time from LogData ORDER BY operation_start_time DESC LIMIT 1)")
    fun deleteExceptLatest()

    @Query("SELECT COUNT(operation_start_time) FROM LogData")
    fun getCount(): Int

    @Query("SELECT * FROM LogData")
    fun getAll(): MutableList<LogData>
}
