// Stand-in for the weather server (api.openweathermap.org, which can't be reached here): answers
// /data/2.5/weather and /data/2.5/forecast over HTTPS on 127.0.0.1 from the request's lat and lon
// and the current time, in the JSON shape RemoteFetch reads. Sunrise and sunset are the real times
// for the place and date. A missing or out-of-range lat or lon gets HTTP 400 with a JSON body.
// Usage: java weatherstub.WeatherServer <PKCS12 key store, password changeit> [port, default 443]
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.shredzone.commons.suncalc.SunTimes;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {
    /** Codes the app knows, each with the visibility in metres it comes with. */
    private static final int[] CODES = {800, 801, 802, 803, 804, 500, 501, 300, 701, 200};
    private static final long THREE_HOURS = 3 * 3600;

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, false));
        server.createContext("/data/2.5/forecast", exchange -> answer(exchange, true));
        server.start();
        System.out.println("Weather server stand-in on https://127.0.0.1:" + port);
    }

    /**
     * Only lat and lon are read from the query. Any appid or units parameter is ignored, so a
     * missing key gets no HTTP 401 as the real OpenWeatherMap API gives. Temperatures also come in
     * one scale whatever is asked, while the real API gives kelvin unless units=metric or
     * units=imperial is sent.
     */
    private static void answer(HttpExchange exchange, boolean forecast) throws java.io.IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String body;
        Double lat = number(query.get("lat"));
        Double lon = number(query.get("lon"));
        if (lat == null || lon == null) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}";
        } else if (lat < -90 || lat > 90) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong latitude\"}";
        } else if (lon < -180 || lon > 180) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong longitude\"}";
        } else {
            long now = Instant.now().getEpochSecond();
            body = forecast ? forecast(lat, lon, now) : current(lat, lon, now);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String current(double lat, double lon, long time) {
        // The place's date, in the zone of its longitude.
        ZoneOffset zone = ZoneOffset.ofHours((int) Math.round(lon / 15));
        LocalDate date = Instant.ofEpochSecond(time).atZone(zone).toLocalDate();
        SunTimes sun = SunTimes.compute().on(date).timezone(zone).at(lat, lon).execute();
        ZonedDateTime midnight = date.atStartOfDay(zone);
        long sunrise = sun.getRise() != null ? sun.getRise().toEpochSecond()
                : midnight.plusHours(sun.isAlwaysUp() ? 0 : 12).toEpochSecond();
        long sunset = sun.getSet() != null ? sun.getSet().toEpochSecond()
                : midnight.plusHours(sun.isAlwaysUp() ? 24 : 12).toEpochSecond();
        // This current-weather body holds only these fields, while the real one also carries cod,
        // coord, name, clouds and timezone.
        return String.format(Locale.ROOT, "{%s,\"visibility\":%d,\"sys\":{\"sunrise\":%d,\"sunset\":%d},\"dt\":%d}",
                entry(lat, lon, time), visibility(code(lat, lon, time)), sunrise, sunset, time);
    }

    private static String forecast(double lat, double lon, long time) {
        StringBuilder list = new StringBuilder();
        long first = (time / THREE_HOURS + 1) * THREE_HOURS;
        for (int i = 0; i < 40; i++) {
            long dt = first + i * THREE_HOURS;
            int code = code(lat, lon, dt);
            list.append(i == 0 ? "" : ",").append('{').append(entry(lat, lon, dt)).append(",\"dt\":").append(dt);
            if (code < 600) {
                list.append(String.format(Locale.ROOT, ",\"rain\":{\"3h\":%.2f}", 0.2 + seed(lat, lon, dt) % 40 / 10.0));
            }
            list.append('}');
        }
        // The real forecast answer also has a city object beside list, and this one has none.
        return "{\"cod\":\"200\",\"cnt\":40,\"list\":[" + list + "]}";
    }

    /** The weather, main and wind parts, alike for a place within one 3-hour slot. */
    private static String entry(double lat, double lon, long time) {
        time = time / THREE_HOURS * THREE_HOURS;
        int seed = seed(lat, lon, time);
        double dayOfYear = Instant.ofEpochSecond(time).atZone(ZoneOffset.UTC).getDayOfYear();
        double solarHour = (time % 86400) / 3600.0 + lon / 15;
        double temp = 28 - 0.45 * Math.abs(lat)
                - Math.signum(lat) * 9 * Math.cos(2 * Math.PI * (dayOfYear - 15) / 365)
                + 4 * Math.sin(2 * Math.PI * (solarHour - 9) / 24)
                + seed % 5 - 2;
        double wind = 1 + seed % 11 + (seed % 7) / 10.0;
        // Each weather item here has only an id, while the real API also gives main, description
        // and icon.
        return String.format(Locale.ROOT,
                "\"weather\":[{\"id\":%d}],\"main\":{\"temp\":%.2f,\"feels_like\":%.2f,\"temp_min\":%.2f,"
                        + "\"temp_max\":%.2f,\"pressure\":%d,\"humidity\":%d},\"wind\":{\"speed\":%.2f}",
                code(lat, lon, time), temp, temp - wind / 2, temp - 1.5, temp + 1.5,
                990 + seed % 40, 35 + seed % 60, wind);
    }

    private static int code(double lat, double lon, long time) {
        return CODES[seed(lat, lon, time) % CODES.length];
    }

    private static int visibility(int code) {
        return code == 701 ? 2000 : code == 300 || code >= 500 && code < 600 ? 6000 : 10000;
    }

    private static int seed(double lat, double lon, long time) {
        long h = Math.round(lat * 1000) * 31 + Math.round(lon * 1000);
        h = h * 1_000_003 + time / THREE_HOURS;
        h ^= h >>> 17;
        h *= 0x9E3779B97F4A7C15L;
        return (int) ((h >>> 33) % 100_000);
    }
}
