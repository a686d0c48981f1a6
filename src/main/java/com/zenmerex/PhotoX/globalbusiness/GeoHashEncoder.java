/*
 * Encodes a latitude and longitude into an eight-character geohash string. Each coordinate is
 * narrowed to 20 bits by halving its range again and again. The two bit lists are interleaved,
 * longitude first, and the 40 bits are read five at a time as indices into the base32 table. For
 * example, encode(0, 0) gives a 1 then nineteen 0s for each coordinate. Interleaved, these start
 * 11000 and are 0 after that, so the result is s followed by seven 0s.
 */
package com.zenmerex.PhotoX.globalbusiness;

import java.util.ArrayList;
import java.util.List;

//纬度范围 : -90~90
//经度范围 : -180~180
//经纬度组合 : 先编码经度，后编码维度，经纬度编码间隔取，所以前偶位为原经度编码，后奇位为维度编码。
public class GeoHashEncoder {
    public final double maxLat = 90;
    public final double minLat = -90;
    public final double maxLng = 180;
    public final double minLng = -180;

    //每个坐标编码的二进制位数
    private final int precision = 20;
    private final double latError = 0.00017166137695312500D;
    private final double lngError = 0.00034332275390625000D;
    private final String[] base32 = {
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "b",
            "c",
            "d",
            "e",
            "f",
            "g",
            "h",
            "j",
            "k",
            "m",
            "n",
            "p",
            "q",
            "r",
            "s",
            "t",
            "u",
            "v",
            "w",
            "x",
            "y",
            "z"};

    /**
     * 二进制居中算法
     *
     * @param min  区域最小值
     * @param max  区域最大值
     * @param data 经纬度数据
     * @param bits 最终编码后的二进制位
     */
    private void encodeBits(double min, double max, double data, List<Character> bits) {
        // Each call appends one bit, and recursion ends once the list holds precision bits.
        if (bits.size() > (this.precision - 1)) {
            return;
        }
        double mid = (max + min) / 2;
        // A value equal to mid goes to the upper half, so latitude 0 starts with 1; a value
        // outside the range keeps landing on one side, so latitude 100 yields all 1s.
        if (data < mid) {
            bits.add('0');
            encodeBits(min, mid, data, bits);
        } else {
            bits.add('1');
            encodeBits(mid, max, data, bits);
        }
    }

    private String toBase32(String content) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < content.length(); ) {
            // Moves i forward by 5 inside the call; a length that is not a multiple of 5 would
            // make substring throw on the last group.
            String t = content.substring(i, i+= 5);
            int b = bitsToIndex(t);
            builder.append(base32[b]);
        }

        return builder.toString();
    }

    // 将二进制数转十进制
    private int bitsToIndex(String bit) {
        int index = 0;
        int l = bit.length();
        char c;
        for (int i = 0; i < l; i++) {
            c = bit.charAt(i);
            // Most significant bit first: 01101 gives 8 + 4 + 1 = 13, which is e in the table; any
            // character other than 0 counts as 1.
            index += c == '0' ? 0 : 1 << (l - 1 - i);
        }
        return index;
    }

    public String encode(double lat, double lng) {
        List<Character> latArr = new ArrayList<Character>();
        List<Character> lngArr = new ArrayList<Character>();
        encodeBits(minLat, maxLat, lat, latArr);
        encodeBits(minLng, maxLng, lng, lngArr);
        StringBuilder builder = new StringBuilder();
        char lngChar;
        char latChar;
        // Both lists always hold precision bits, so using latArr's size to index lngArr stays in
        // range.
        for (int i = 0; i < latArr.size(); ++i) {
            //先编码经度
            lngChar = lngArr.get(i);
            builder.append(lngChar);
            //后编码维度
            latChar = latArr.get(i);
            builder.append(latChar);
        }
        // 将二进制转化为base32编码
        return toBase32(builder.toString());
    }
}
