/*
 * Holds one HMS entry in public fields that the constructor sets together, and toString turns it
 * into a single readable line.
 */
package com.telbetro.UserInterfacev1.bean;

/** One entry of the aircraft's health report (HMS): an error code, its level and its text. */
public class HealthInfo {
    public String code;
    public int level;        // 0 notice, 1 warning, 2 serious
    public String title;
    public String description;

    public HealthInfo(String code, int level, String title, String description) {
        this.code = code;
        this.level = level;
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString() {
        // Level 2 and above read as serious, 1 as warning, anything else as notice. An empty or
        // null description drops the colon too; for example, level 3, code A1 and title T give
        // "[严重] A1 T".
        return "[" + (level >= 2 ? "严重" : level == 1 ? "警告" : "提示") + "] " + code + " " + title
                + (description == null || description.isEmpty() ? "" : "：" + description);
    }
}
