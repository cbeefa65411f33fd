// Stand-in data for the Baidu search servers and trace service (not rebuilt): reads baidu.json (class path "/baidu.json", else the source tree's stubs/data/baidu.json) once.
package com.baidu.standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BaiduData {
    public List<Place> addresses;
    public List<Poi> pois;
    public List<Track> tracks;

    private static BaiduData data;

    public static synchronized BaiduData get() {
        if (data == null) {
            InputStream in = BaiduData.class.getResourceAsStream("/baidu.json");
            try {
                if (in == null) {
                    in = new FileInputStream(new File("stubs/data/baidu.json"));
                }
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    data = new Gson().fromJson(reader, BaiduData.class);
                }
            } catch (Exception e) {
                throw new IllegalStateException("baidu.json not found on the class path nor in stubs/data", e);
            }
        }
        return data;
    }

    /** A geocodable address. */
    public static class Place {
        public String address;
        public double lat;
        public double lng;
    }

    /** A point of interest; tag is its category (加油站, 停车场...). */
    public static class Poi {
        public String name;
        public String tag;
        public String address;
        public String phone;
        public double lat;
        public double lng;
    }

    /** The recorded points of one vehicle (entity). */
    public static class Track {
        public String entity;
        public List<Point> points;
    }

    /** time in epoch seconds, speed in km/h. */
    public static class Point {
        public long time;
        public double lat;
        public double lng;
        public double speed;
    }
}
