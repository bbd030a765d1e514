/*
 * Fetches the body of a URL as one string with a blocking HTTP GET through HttpURLConnection.
 * Android rejects such network I/O on the main thread. getInstance lazily creates a single shared
 * instance without synchronization. fetchUrlContent opens the connection, records the status code
 * in responseCode, and passes the stream to readIt, which joins its lines. Any failure is printed,
 * and null is returned.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkCall {
    private int responseCode;
    public static NetworkCall sInstance;

    public static NetworkCall getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkCall();
        }

        return sInstance;
    }

    private String readIt(InputStream stream) throws IOException {
        // available() only sets the starting capacity. Lines are joined without their line breaks,
        // so "a\nb" becomes "ab". A read error keeps whatever text was read before it.
        StringBuilder sb = new StringBuilder(stream.available());
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(stream));
            for (String line; (line = br.readLine()) != null; ) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    String fetchUrlContent(String emailUrl) {
        String response = null;
        HttpURLConnection connection = null;
        InputStream stream = null;

        try {

            URL url = new URL(emailUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // The status is stored before the body is read. So when getInputStream throws for an
            // error status, responseCode still holds the code while null is returned.
            responseCode = connection.getResponseCode();

            stream = connection.getInputStream();
            response = readIt(stream);
            Log.d("response", response);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected only when a stream was opened; it is closed along
            // with the stream.
            if (stream != null) {
                try {
                    connection.disconnect();
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }
}
