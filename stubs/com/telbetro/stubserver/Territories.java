package com.telbetro.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Territory table of the replacement server (see AppServer): a few provinces with some of their
 * cities, keyed by the national area codes (province 130000, its city 130100, ...).
 */
final class Territories {
    private static final Object[][] TABLE = {
            {110000, "北京市", 110100, "北京市"},
            {130000, "河北省", 130100, "石家庄市", 130200, "唐山市", 130300, "秦皇岛市", 130600, "保定市"},
            {320000, "江苏省", 320100, "南京市", 320200, "无锡市", 320300, "徐州市", 320500, "苏州市"},
            {330000, "浙江省", 330100, "杭州市", 330200, "宁波市", 330300, "温州市", 330600, "绍兴市"},
            {440000, "广东省", 440100, "广州市", 440300, "深圳市", 440400, "珠海市", 440600, "佛山市"},
            {510000, "四川省", 510100, "成都市", 510300, "自贡市", 510700, "绵阳市"},
    };

    private Territories() {
    }

    /** Provinces when pid is empty, otherwise the cities of province pid (empty if unknown). */
    static List<Map<String, Object>> list(String pid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] p : TABLE) {
            if (pid == null || pid.isEmpty()) {
                out.add(entry((String) p[1], "", (Integer) p[0]));
            } else if (pid.equals(String.valueOf(p[0]))) {
                for (int i = 2; i < p.length; i += 2) out.add(entry((String) p[1], (String) p[i + 1], (Integer) p[i]));
            }
        }
        return out;
    }

    /**
     * {province, city, code} for any area code: a district code takes its city's and province's
     * names where the table has them; names it does not know stay empty.
     */
    static Map<String, Object> resolve(int code) {
        String province = "", city = "";
        for (Object[] p : TABLE) {
            if ((Integer) p[0] != code / 10000 * 10000) continue;
            province = (String) p[1];
            for (int i = 2; i < p.length; i += 2) if ((Integer) p[i] == code / 100 * 100) city = (String) p[i + 1];
        }
        return entry(province, city, code);
    }

    private static Map<String, Object> entry(String province, String city, int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("province", province);
        m.put("city", city);
        m.put("code", code);
        return m;
    }
}
