// Stand-in for the Baidu location SDK's Address (a device, not rebuilt): the parts of a Chinese address text.
package com.baidu.location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Address {
    /** province or municipality, (city, dropped), district or county, street, the rest (number). */
    private static final Pattern PARTS = Pattern.compile(
            "^(.+?(?:省|自治区|市))?(?:.+?市)?(.+?[区县])?(.+?(?:大道|路|街|道|巷|弄))?(.*)$");

    public final String province;
    public final String district;
    public final String street;
    public final String streetNumber;

    Address(String province, String district, String street, String streetNumber) {
        this.province = province;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    /** Splits e.g. "上海市黄浦区人民大道200号" into 上海市 / 黄浦区 / 人民大道 / 200号; a missing part is null. */
    Address(String text) {
        Matcher m = PARTS.matcher(text);
        m.matches();
        province = m.group(1);
        district = m.group(2);
        street = m.group(3);
        streetNumber = m.group(4).isEmpty() ? null : m.group(4);
    }
}
