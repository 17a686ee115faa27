/*
 * Turns a list of HTTP transactions into one text export: the constructor wraps each in an export
 * decorator that carries the includeHeaders choice, and asSource renders each decorator to
 * notification-style text and joins them into an okio Buffer.
 */
package unnamed;

import android.content.Context;

import com.chuckerteam.chucker.R;
import com.chuckerteam.chucker.internal.data.entity.HttpTransaction;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.Source;

/**
 * Exports several transactions as one {@link Source}.
 */
public final class TransactionExporter implements ExportDataProvider {

    public final List transactions;

    public TransactionExporter(List transactions, boolean includeHeaders) {
        Iterable iterable = (Iterable) transactions;
        ArrayList decorated = new ArrayList<>(CollectionSizes.sizeOrDefault(iterable, 10));
        for (HttpTransaction transaction : (Iterable<HttpTransaction>) iterable) {
            decorated.add(new TransactionDecoratorForExport(transaction, includeHeaders));
        }
        this.transactions = decorated;
    }

    @Override
    public Source asSource(Context context) {
        Buffer out = new Buffer();
        // With the prefix, separator and postfix strings built here, two transactions A and B come
        // out as P, A, S, B, Q on separate lines, where P, S and Q are the three export resource
        // texts.
        out.writeUtf8(IterableStrings.joinToString(
                (Iterable) transactions,
                "\n" + context.getString(R.string.chucker_export_separator) + "\n",
                context.getString(R.string.chucker_export_prefix) + "\n",
                "\n" + context.getString(R.string.chucker_export_postfix) + "\n",
                0,
                null,
                (SingleArgFunction) item -> ExportTexts.toExportNotificationText((TransactionDecoratorForExport) item, context),
                24,
                null));
        return out;
    }
}
