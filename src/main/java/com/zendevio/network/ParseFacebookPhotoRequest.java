/*
 * RoboSpice request that downloads a Facebook user's large profile picture and circle-crops it
 * through ImageUtils. It wraps the cropped bytes as a ParseFile. The data moves from URI to HTTP
 * GET, then to an in-memory byte buffer, then to the cropped bytes, and finally to the ParseFile.
 */
package com.zendevio.network;

import com.octo.android.robospice.request.SpiceRequest;
import com.parse.ParseFile;
import com.zendevio.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ParseFacebookPhotoRequest extends SpiceRequest<ParseFile> {

    private final String userId;

    public ParseFacebookPhotoRequest(String userId) {
        super(ParseFile.class);
        this.userId = userId;
    }

    @Override
    public ParseFile loadDataFromNetwork() throws Exception {
        InputStream is;
        // Stays null unless every step up to creating the ParseFile completes.
        ParseFile profilePictureFile = null;

        try {

            // The user id is placed unescaped into the path of the Graph picture endpoint, and
            // type=large is requested.
            URI imageURI = new URI("http://graph.facebook.com/" +
                    userId + "/picture?type=large");

            org.apache.http.client.HttpClient httpclient =
                    new DefaultHttpClient();

            HttpGet request = new HttpGet(imageURI);
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();


            ByteArrayOutputStream imageBuffer = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1, so the whole response body is held in
            // memory before cropping.
            byte[] chunk = new byte[8192];

            int n;
            while ((n = is.read(chunk)) != -1) {
                imageBuffer.write(chunk, 0, n);
            }

            byte[] imageBlob = imageBuffer.toByteArray();

            byte[] circleCroppedImageBytes = ImageUtils.circleCroppedBitmapBytesFromBytes(imageBlob);
            // The ParseFile is named "file" and holds the cropped bytes, not the downloaded
            // original.
            profilePictureFile = new ParseFile("file", circleCroppedImageBytes);

            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null on an IOException, taken by the caller as a failure; other exceptions reach it.
        return profilePictureFile;

    }
}
