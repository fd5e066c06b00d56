/*
 * Fetches one file from the camera on a background thread, writes it into the thumbnail folder,
 * decodes it and, back on the main thread, shows it in an ImageView that is held only weakly.
 * execute takes the URL first and the file name second; a failed fetch or a gone view leaves the
 * screen unchanged.
 */
package com.tortetec.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tortetec.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * execute(url, name): fetches a camera photo, or a video's thumbnail (the camera's cmd 4001 on the
 * file), keeps it at Util.local_thumbnail_path/name and shows it.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Weak so that a pending download does not keep a closed screen's view in memory.
     */
    private final WeakReference<ImageView> imageViewReference;

    public ImageDownloaderTask(ImageView imageView) {
        imageViewReference = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        String name = params[1];
        // A name without "JPG", such as a video, gets cmd 4001 added so that the camera's
        // thumbnail comes instead of the whole file; the match is case-sensitive.
        if (!name.contains("JPG")) {
            url = url + "?custom=1&cmd=4001";
        }
        File file = new File(Util.local_thumbnail_path, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The folder is only made once the camera has answered 200.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The bitmap is read back from the saved file; bytes that are not an image give null.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            // A half-written file from a failed download is removed from the folder.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        // Nothing changes when the view was collected or no bitmap came.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
