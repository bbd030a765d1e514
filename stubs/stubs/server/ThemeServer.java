// Stand-in for the remote lock-theme server: a small static server (JDK only) serving each theme's zip
// and its previews, made of plain placeholder PNG images, at the URLs of assets/default_remote_themes.json.
// Start: java stubs/stubs/server/ThemeServer.java 8089 [BROKEN_THEME_ID ...]
// GET /themes/<id>.zip             <id>/preview/pattern_preview<n>.jpg, <id>/preview/passcode_preview<n>.jpg,
//                                  <id>/background/bg<n>.jpg (n = 1, 2), as ThemeRemoteUtils reads them
// GET /themes/<id>/preview_pattern.jpg, /themes/<id>/preview_passcode.jpg   the store's previews
// A theme id named as broken is served as a zip that holds no theme resources.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ThemeServer {
    private static final Pattern ZIP = Pattern.compile("/themes/([A-Za-z0-9_]+)\\.zip");
    private static final Pattern PREVIEW = Pattern.compile("/themes/([A-Za-z0-9_]+)/preview_(pattern|passcode)\\.jpg");
    private static final Set<String> BROKEN = new HashSet<>();
    private static HttpServer server;

    private ThemeServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        System.out.println("Theme server on http://127.0.0.1:" + server.getAddress().getPort() + "/themes/");
    }

    /** Starts serving on 127.0.0.1:port; the given theme ids are served as broken archives. */
    public static synchronized void start(int port, String... brokenThemeIds) throws IOException {
        stop();
        BROKEN.clear();
        BROKEN.addAll(Arrays.asList(brokenThemeIds));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/themes/", ThemeServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher zip = ZIP.matcher(path);
        Matcher preview = PREVIEW.matcher(path);
        byte[] body;
        String type;
        if (zip.matches()) {
            body = themeZip(zip.group(1), BROKEN.contains(zip.group(1)));
            type = "application/zip";
        } else if (preview.matches()) {
            body = png(preview.group(2).equals("pattern") ? Color.BLUE : Color.ORANGE);
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] themeZip(String id, boolean broken) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (!broken) {
                Color[] backgrounds = {Color.RED, Color.GREEN};
                for (int n = 1; n <= backgrounds.length; n++) {
                    put(zip, id + "/preview/pattern_preview" + n + ".jpg", png(Color.BLUE));
                    put(zip, id + "/preview/passcode_preview" + n + ".jpg", png(Color.ORANGE));
                    put(zip, id + "/background/bg" + n + ".jpg", png(backgrounds[n - 1]));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A plain 36x64 image of one colour. */
    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
