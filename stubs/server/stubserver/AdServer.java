/*
 * Stand-in for the ads SDK's ad server (Config.BASE_URL's actions), an ad service that is not
 * rebuilt. It answers requestAds from its own small data (a text and an image banner ad, an
 * interstitial and a video ad), serves the ads' picture and a short MP4 made with Debian's ffmpeg
 * at start, and records the impression, click, install and exception logs. See StubServer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {

    static final String MEDIA = "http://www.adserver.example/media/";
    static final String BANNER_UNIT = "1-1-02-1", INTERSTITIAL_UNIT = "1-1-03-1", VIDEO_UNIT = "1-1-04-1";

    /** Each request and log as "action value": requestAds unit size, log_click ad_id, exception text... */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> units = new HashMap<>();
    private final byte[] picture;
    private final byte[] video;

    AdServer() throws IOException {
        units.put(BANNER_UNIT, "\"banner\",\"response\":[{\"ad_id\":\"1\",\"ad_type\":\"banner\","
                + "\"ad_content_type\":\"text\",\"ad_text\":\"Learn Urdu calligraphy\",\"text_color\":\"#ffffff\","
                + "\"back_text_color\":\"#1e6ec8\",\"text_format\":\"bold\",\"font_size\":\"18\","
                + "\"text_shadow_color\":\"#000000\",\"shadow_radius\":\"2\","
                + "\"ad_url\":\"market://details?id=org.example.calligraphy\",\"ad_time\":\"30\"},"
                + "{\"ad_id\":\"2\",\"ad_type\":\"banner\",\"ad_content_type\":\"image\",\"ad_content\":\""
                + MEDIA + "ad.png\",\"ad_url\":\"market://details?id=org.example.quiz\",\"ad_time\":\"30\"}]");
        units.put(INTERSTITIAL_UNIT, "\"interstitial\",\"response\":[{\"ad_id\":\"3\",\"ad_type\":\"interstitial\","
                + "\"ad_content_type\":\"image\",\"ad_content\":\"" + MEDIA + "ad.png\","
                + "\"ad_url\":\"market://details?id=org.example.quiz\",\"ad_time\":\"30\"}]");
        units.put(VIDEO_UNIT, "\"video\",\"response\":[{\"ad_id\":\"4\",\"ad_type\":\"video\","
                + "\"ad_content_type\":\"video\",\"ad_content\":\"" + MEDIA + "ad.png\",\"ad_video\":\""
                + MEDIA + "ad.mp4\",\"video_duration\":\"2\",\"ad_url\":\"market://details?id=org.example.quiz\"}]");
        // Units whose media is missing from the server: the last of two videos, the only video, the
        // interstitial's picture.
        units.put("1-1-04-2", "\"video\",\"response\":[" + videoAd("5", "ad.mp4") + "," + videoAd("6", "gone.mp4") + "]");
        units.put("1-1-04-3", "\"video\",\"response\":[" + videoAd("7", "gone.mp4") + "]");
        units.put("1-1-03-2", units.get(INTERSTITIAL_UNIT).replace("ad.png", "gone.png"));

        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(30, 110, 200));
        g.fillRect(0, 0, 320, 50);
        g.setColor(Color.ORANGE);
        g.fillOval(10, 5, 40, 40);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        picture = png.toByteArray();

        File mp4 = new File(Files.createTempDirectory("adserver").toFile(), "ad.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=160x120:rate=10:duration=2", "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", mp4.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (ffmpeg.waitFor() != 0) throw new IOException("ffmpeg could not make " + mp4);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        video = Files.readAllBytes(mp4.toPath());
    }

    private static String videoAd(String id, String video) {
        return "{\"ad_id\":\"" + id + "\",\"ad_type\":\"video\",\"ad_content_type\":\"video\",\"ad_content\":\""
                + MEDIA + "ad.png\",\"ad_video\":\"" + MEDIA + video + "\",\"video_duration\":\"2\","
                + "\"ad_url\":\"market://details?id=org.example.quiz\"}";
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/media/ad.png")) {
            StubServer.send(exchange, 200, "image/png", picture);
            return;
        }
        if (path.equals("/media/ad.mp4")) {
            StubServer.send(exchange, 200, "video/mp4", video);
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String action = String.valueOf(query.get("action"));
        String answer = "{\"success\":\"true\",\"message\":\"" + action + " recorded\"}";
        switch (action) {
            case "requestAds":
                String unit = query.get("ad_unit_id");
                log.add(action + " " + unit + " " + query.get("ad_size"));
                answer = "{\"success\":\"true\",\"response_type\":"
                        + units.getOrDefault(unit, "\"none\",\"response\":[]") + "}";
                break;
            case "log_impression":
            case "log_click":
            case "appinstall":
                log.add(action + " " + query.get("ad_id"));
                break;
            case "exception":
                log.add(action + " " + new String(StubServer.body(exchange), StandardCharsets.UTF_8));
                break;
            default:
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        StubServer.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }
}
