/*
 * Looks up and edits bank accounts, including lookups by bank name and by part of the masked
 * account number, which let a caller match an account from partial details. Bank names are
 * compared with COLLATE NOCASE, so 'city bank' matches 'City Bank'.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solvodex.android.data.db.entity.BankAccountEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BankAccountDao {

    /**
     * Primary accounts come first, because isPrimary = 1 sorts before 0 under DESC; ties are
     * ordered by bank name.
     */
    @Query("SELECT * FROM bank_accounts ORDER BY isPrimary DESC, bankName ASC")
    fun getAllBankAccounts(): Flow<List<BankAccountEntity>>

    @Query("SELECT * FROM bank_accounts WHERE id = :id")
    fun getBankAccountById(id: String): Flow<BankAccountEntity?>

    @Query("SELECT * FROM bank_accounts WHERE id = :id")
    suspend fun getBankAccountByIdDirect(id: String): BankAccountEntity?

    @Query("SELECT * FROM bank_accounts WHERE bankName COLLATE NOCASE = :bankName LIMIT 1")
    suspend fun getBankAccountByNameDirect(bankName: String): BankAccountEntity?

    @Query("SELECT * FROM bank_accounts WHERE bankName COLLATE NOCASE = :bankName AND maskedAccountNumber = :maskedNumber LIMIT 1")
    suspend fun getBankAccountByNameAndNumberDirect(bankName: String, maskedNumber: String): BankAccountEntity?

    @Query("SELECT * FROM bank_accounts WHERE bankName COLLATE NOCASE = :bankName")
    suspend fun getBankAccountsByNameDirectList(bankName: String): List<BankAccountEntity>

    /**
     * Together the two LIKE patterns match any masked number that contains suffix anywhere, not
     * only at its end. For example, suffix '42' matches both 'XXXX1242' and 'XXXX4217'. A '%' or
     * '_' inside suffix acts as a wildcard, and an empty suffix matches every account of that
     * bank.
     */
    @Query("""
        SELECT * FROM bank_accounts 
        WHERE bankName COLLATE NOCASE = :bankName 
        AND (maskedAccountNumber LIKE '%' || :suffix OR maskedAccountNumber LIKE '%' || :suffix || '%')
    """)
    suspend fun getBankAccountsByNameAndSuffixDirect(bankName: String, suffix: String): List<BankAccountEntity>

    /**
     * Uses the same containment match without the bank-name filter, so one suffix can return
     * accounts from several banks.
     */
    @Query("SELECT * FROM bank_accounts WHERE maskedAccountNumber LIKE '%' || :suffix OR maskedAccountNumber LIKE '%' || :suffix || '%'")
    suspend fun getBankAccountsBySuffixDirect(suffix: String): List<BankAccountEntity>

    @Query("SELECT * FROM bank_accounts")
    suspend fun getAllBankAccountsDirect(): List<BankAccountEntity>

    /**
     * REPLACE overwrites an account with the same id, including its balance.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBankAccount(account: BankAccountEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBankAccounts(accounts: List<BankAccountEntity>)

    @Update
    suspend fun updateBankAccount(account: BankAccountEntity)

    @Delete
    suspend fun deleteBankAccount(account: BankAccountEntity)

    @Query("DELETE FROM bank_accounts WHERE id = :id")
    suspend fun deleteBankAccountById(id: String)

    /**
     * Sets the balance to an absolute value rather than adding to it, so the caller must compute
     * the new total. updatedAt defaults to the time of the call, and an unknown id updates no row.
     */
    @Query("UPDATE bank_accounts SET balancePaise = :newBalancePaise, updatedAtEpochMs = :updatedAt WHERE id = :id")
    suspend fun updateBalance(id: String, newBalancePaise: Long, updatedAt: Long = System.currentTimeMillis())

    @Query("SELECT COUNT(*) FROM bank_accounts")
    suspend fun getBankAccountCount(): Int
}
