package unnamed;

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

}
