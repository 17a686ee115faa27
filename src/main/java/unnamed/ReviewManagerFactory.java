package unnamed;

import android.content.Context;

public abstract class ReviewManagerFactory {
    /**
     * Creates a review manager, bound to the application context when one is available.
     *
     * @param context Activity or Application context
     */
    public static InAppReviewManager create(Context context) {
        // The application context is used whenever it is non-null. Otherwise the given context is
        // passed through.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        InAppReviewService reviewService = new InAppReviewService(context);
        return new com.google.android.play.core.review.a(reviewService);
    }
}
