/*
 * Fetches pictures over HTTP with OkHttp on a three-thread pool, decodes them into bitmaps, keeps
 * recent ones in an LRU cache and sets them on image views on the main thread. Every public load
 * and display variant ends in loadImageWithPlaceholder, which records in targets the URL each view
 * last asked for. A finished fetch is shown only if its view still maps to that same URL, so a
 * reused view never gets an older picture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads device and brand pictures from their URLs into image views: fetched off the main thread,
 * kept in a small memory cache, and set only if the view still wants that URL.
 */
public final class ImageLoader {
    private static volatile ImageLoader instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * LruCache counts entries here, not bytes, because sizeOf is not overridden, so 32 bitmaps of
     * any size fit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Touched on the main thread only.
    private final Map<ImageView, String> targets = new WeakHashMap<>();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) instance = new ImageLoader();
            }
        }
        return instance;
    }

    public void load(ImageView view, String url) {
        loadImageWithPlaceholder(view, url, 0);
    }

    public void loadImage(ImageView view, String url) {
        loadImageWithPlaceholder(view, url, 0);
    }

    public void loadImage(ImageView view, String url, int placeholderRes) {
        loadImageWithPlaceholder(view, url, placeholderRes);
    }

    public void display(ImageView view, String url) {
        loadImageWithPlaceholder(view, url, 0);
    }

    public void displayImage(ImageView view, String url) {
        loadImageWithPlaceholder(view, url, 0);
    }

    public void displayImageWithPlaceholder(ImageView view, String url, int placeholderRes) {
        loadImageWithPlaceholder(view, url, placeholderRes);
    }

    /**
     * Callers must be on the main thread, since targets is a plain WeakHashMap with no locking. A
     * placeholder id of 0 leaves the view's current image in place.
     */
    public void loadImageWithPlaceholder(final ImageView view, final String url, int placeholderRes) {
        if (view == null) return;
        if (placeholderRes != 0) view.setImageResource(placeholderRes);
        if (url == null || url.isEmpty()) {
            // Dropping the entry stops an earlier fetch for this view that is still running from
            // setting its picture later.
            targets.remove(view);
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            targets.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        // Example: a view asks for A, then for B before A arrives. targets now holds B, so when
        // A's fetch posts back the check fails and only B is shown.
        targets.put(view, url);
        executor.execute(() -> {
            final Bitmap bitmap = fetch(url);
            // A failed fetch leaves the placeholder and the targets entry as they are; the next
            // request for the view replaces the entry.
            if (bitmap == null) return;
            cache.put(url, bitmap);
            mainHandler.post(() -> {
                if (url.equals(targets.get(view))) {
                    targets.remove(view);
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private Bitmap fetch(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            Logger.error("ImageLoader", "Load image failed - " + url, e);
            return null;
        }
    }
}
