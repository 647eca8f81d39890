/*
 * Fetches one image URL on a background thread, then on the main thread shows the decoded bitmap
 * in the optional ImageView and passes it to the GridElementAdapter under the index fixed at
 * construction, followed by a redraw of the adapter's items.
 */
package com.evritra.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a channel logo off the main thread and hands it to the adapter at the channel's index.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = "DownloadImageTask";
    private GridElementAdapter adapter;
    private ImageView imageView;
    private int index;

    public DownloadImageTask(GridElementAdapter adapter, ImageView imageView, int index) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.index = index;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is read; try-with-resources closes the stream on every path.
        try (InputStream in = new URL(urls[0]).openStream()) {
            // Gives null when the bytes aren't a decodable image, and that null goes on to
            // onPostExecute like a failed download's.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "Logo download failed: " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        adapter.updateImages(bitmap, index);
        adapter.notifyDataSetChanged();
    }
}
