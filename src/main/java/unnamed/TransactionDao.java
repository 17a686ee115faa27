/*
 * Data-access contract for stored HTTP transactions. Queries meant to be observed return LiveData.
 * The other methods take a CoroutineCallback or Continuation and return Object, as suspend-style
 * calls do, except the int-returning insert and delete overloads, which run directly.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import androidx.lifecycle.LiveData;

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction;

public interface TransactionDao {

    LiveData getAllTransactions();

    LiveData getTransaction(long transactionId);

    LiveData searchTransactions(String query, String code);

    Object insertTransaction(HttpTransaction transaction, CoroutineCallback continuation);

    int deleteTransaction(HttpTransaction transaction);

    Object deleteTransactionById(long transactionId, CoroutineCallback continuation);

    Object deleteAllTransactions(CoroutineCallback continuation);

    Object deleteOldTransactions(CoroutineCallback continuation);

    Object deleteAll(Continuation continuation);

    LiveData observeTransaction(long id);

    Object getTransactionById(long id, Continuation continuation);

    int insertTransaction(HttpTransaction transaction);

    LiveData observeTransactions();

    LiveData observeFilteredTransactions(String firstFilter, String secondFilter);

    Object countTransactions(Continuation continuation);

    Object updateTransaction(HttpTransaction transaction, Continuation continuation);

}
