/*
 * Turns a request string into a transport form: the trimmed text is gzip-compressed,
 * Base64-encoded, padded with random alphanumeric characters, stripped of newlines and
 * URL-encoded. The private extract, isCompressed and urlDecodeString methods handle the reverse
 * steps.
 */
package prinolix.security.app.locker.applock.fingerprint.data.network;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class EncodeHelper {

    /*===========================PRIVATE METHODS======================================*/

    private static byte[] compress(String main) {
        // Closing the gzip stream before toByteArray writes the trailer; reading the buffer before
        // that would give a truncated archive. Any failure returns null.
        try {
            ByteArrayOutputStream rstBao = new ByteArrayOutputStream(main.length());
            OutputStream os = new GZIPOutputStream(rstBao);
            os.write(main.getBytes(StandardCharsets.UTF_8));
            os.close();

            byte[] rstZipBytes = rstBao.toByteArray();
            rstBao.close();

            return rstZipBytes;
        } catch (Exception e) {
            return null;
        }
    }


    public static String encodeBase64(String request) {
        request = request.trim();

        String m3 = Base64.encodeToString(compress(request), Base64.DEFAULT);

        // A gzip header alone is 10 bytes, so m3 exceeds 10 characters when compression succeeds.
        // For an m3 of length N this line gives N+5 characters and the next gives N+15: 5 random,
        // the first 10 of m3, 5 random, the rest of m3, 5 random.
        String temp = m3.substring(0, 10) + randomString(5) + m3.substring(10);
        temp = randomString(5) + temp + randomString(5);

        // Base64.DEFAULT breaks lines, so newlines are removed only after the padding is placed.
        temp = temp.replace("\n", "");

        // The alphanumeric padding passes through unchanged; only Base64 symbols such as +, / and
        // = are escaped.
        temp = urlEncodeString(temp);

        return temp;
    }

    private static String extract(byte[] zipBytes) {
        String parsed = "";

        // A one-byte array makes isCompressed read past the end, and the catch below then returns
        // the empty string too.
        if (zipBytes == null || zipBytes.length == 0)
            return parsed;

        try {
            if (isCompressed(zipBytes)) {
                GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(zipBytes));
                BufferedReader bf = new BufferedReader(new InputStreamReader(gis, StandardCharsets.UTF_8));
                StringBuffer outStr = new StringBuffer();
                String line;
                // readLine drops line separators, so multi-line text comes back joined.
                while ((line = bf.readLine()) != null) {
                    outStr.append(line);
                }
                parsed = outStr.toString();
            } else {
                parsed = new String(zipBytes);
            }
        } catch (Exception exception) {
        }

        return parsed;
    }

    private static boolean isCompressed(byte[] compressed) {
        // Matches the first two bytes against the gzip magic number, low byte first as it appears
        // in the stream.
        return (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) &&
                (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
    }

    private static String randomString(int length) {
        // chose a Character random from this String
        String AlphaNumericString = "0123456789"
                + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                + "abcdefghijklmnopqrstuvwxyz";

        StringBuilder sb = new StringBuilder();

        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // generate a random number between
            // 0 to AlphaNumericString variable length
            int index = random.nextInt(AlphaNumericString.length());

            // add Character one by one in end of sb
            sb.append(AlphaNumericString.charAt(index));
        }

        return sb.toString();
    }

    private static String urlDecodeString(String request) {
        if (request != null) {
            try {
                request = URLDecoder.decode(request, "utf-8");
            } catch (Exception e) {
            }
        }

        return request;
    }

    private static String urlEncodeString(String request) {
        if (request != null) {
            try {
                request = URLEncoder.encode(request, "utf-8");
            } catch (Exception e) {
            }
        }

        return request;
    }
}
