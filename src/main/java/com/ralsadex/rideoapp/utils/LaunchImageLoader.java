/*
 * Asks a fixed JSON endpoint for a launch image URL through the shared Volley queue and, on
 * success, downloads that image on a new thread into the app's files directory. The file is named
 * after the last path segment of the URL, and the name is saved in UserData so that later calls
 * skip the download while it stays the same. After a new download, the file stored under the
 * previous name is deleted. Request errors are ignored, and download IO errors are only printed.
 */
package com.ralsadex.rideoapp.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class LaunchImageLoader {

    private static final String LAUNCH_IMAGE = "https://app.example/api/image/loading";

    private Context context;

    public LaunchImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the text after the last slash; for example, img/start.png gives start.png.
     */
    private String getImageFileName(String url) {
        String[] nameStrings = url.split("/");
        return nameStrings[nameStrings.length - 1];
    }

    private void startDownLoadLaunchImage(String urlString) {
        try {
            URL url = new URL(urlString);
            // The download is skipped when the URL's file name is the cached one. An empty saved name
            // forces a download.
            String savedFileName = UserData.getStringValue(UserData.UserDataFields.launch_image);
            if (savedFileName.isEmpty() || !getImageFileName(urlString).equals(savedFileName)) {
                String imageFilename = getImageFileName(urlString);
                URLConnection con = url.openConnection();
                InputStream bis = con.getInputStream();

                String path = context.getFilesDir().getAbsolutePath() + "/" + imageFilename;
                FileOutputStream output = new FileOutputStream(path);
                BufferedOutputStream bos = new BufferedOutputStream(output);
                int c = 0;
                while ((c = bis.read()) != -1) {
                    bos.write(c);
                    bos.flush();
                }
                bis.close();
                bos.close();
                // The name is saved only after the whole file is written, so a download that
                // throws keeps the old name and is tried again on the next call.
                UserData.saveStringValue(UserData.UserDataFields.launch_image, imageFilename);
                // Removes the previously cached image, found through the name read before this
                // download.
                File file = new File(context.getFilesDir().getAbsolutePath() + "/" + savedFileName);
                file.delete();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void requestLaunchImageUrl() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(LAUNCH_IMAGE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // optString gives an empty string when image is missing; new URL rejects that with
                // MalformedURLException, so nothing is downloaded.
                final String imageUrl = jsonObject.optString("image");
                // The blocking network and file IO runs on its own thread, not inside the response
                // callback.
                Thread loadImage = new Thread() {
                    @Override
                    public void run() {
                        startDownLoadLaunchImage(imageUrl);
                    }
                };
                loadImage.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        VolleyRequestModule.getRequestQueue().add(jsonRequest);
    }

}
