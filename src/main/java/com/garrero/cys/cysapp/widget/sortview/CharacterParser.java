/*
 * Pinyin conversion for sorting and filtering names. One shared instance holds a pinyin4j format
 * set to lower case, no tone marks and v for ü. toPinyin replaces each character with its first
 * reading or keeps it, and getFirstLetter builds on toPinyin.
 */
package com.garrero.cys.cysapp.widget.sortview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into lower-case pinyin without tones (first reading of each character);
 * other characters are kept as they are. Used to sort and filter names.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 becomes nv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // Works one char at a time, so text must not be null.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            // A null or empty array means the char has no reading, so it is copied: 张a1 gives
            // zhanga1.
            sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    public String getPinyin(String text) {
        return toPinyin(text);
    }

    /**
     * Upper-case first letter of the text's pinyin, or "" for empty text.
     */
    public String getFirstLetter(String text) {
        String pinyin = toPinyin(text);
        // 张三 gives Z, abc gives A, and 1 stays 1; toUpperCase uses the default locale.
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase();
    }
}
