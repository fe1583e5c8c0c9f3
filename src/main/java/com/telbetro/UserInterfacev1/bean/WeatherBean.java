/*
 * Mirrors a live-weather reply. The outer fields carry the status and info codes, and lives
 * carries one Live entry per city. Every value, numbers included, is a String, so callers must
 * compare status with "1" as text and parse temperature or humidity themselves.
 */
package com.telbetro.UserInterfacev1.bean;

import java.util.List;

/** Live-weather reply (status "1" = ok; lives holds one entry per city). */
public class WeatherBean {
    private String status;
    /**
     * Also text, and nothing here checks it against the size of lives.
     */
    private String count;
    private String info;
    private String infocode;
    /**
     * Null until set, so check it before reading its first entry.
     */
    private List<Live> lives;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public List<Live> getLives() {
        return lives;
    }

    public void setLives(List<Live> lives) {
        this.lives = lives;
    }

    /**
     * Static, so a Live can be created without an enclosing WeatherBean; all of its fields are
     * plain strings.
     */
    public static class Live {
        private String province;
        private String city;
        /**
         * Kept as text, so any leading zeros survive.
         */
        private String adcode;
        private String weather;
        /**
         * Temperature, wind values and humidity are strings; converting them with Integer or
         * Double parsing throws on text that is not numeric.
         */
        private String temperature;
        private String winddirection;
        private String windpower;
        private String humidity;
        /**
         * Kept as the text that was received and never parsed here.
         */
        private String reporttime;

        public String getProvince() { return province; }
        public void setProvince(String province) { this.province = province; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getAdcode() { return adcode; }
        public void setAdcode(String adcode) { this.adcode = adcode; }
        public String getWeather() { return weather; }
        public void setWeather(String weather) { this.weather = weather; }
        public String getTemperature() { return temperature; }
        public void setTemperature(String temperature) { this.temperature = temperature; }
        public String getWinddirection() { return winddirection; }
        public void setWinddirection(String winddirection) { this.winddirection = winddirection; }
        public String getWindpower() { return windpower; }
        public void setWindpower(String windpower) { this.windpower = windpower; }
        public String getHumidity() { return humidity; }
        public void setHumidity(String humidity) { this.humidity = humidity; }
        public String getReporttime() { return reporttime; }
        public void setReporttime(String reporttime) { this.reporttime = reporttime; }
    }
}
