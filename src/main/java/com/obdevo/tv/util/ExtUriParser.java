/*
 * Parses strings of the form ext:act:<action>|[enc:<encoding>|][data:]<data>[|...] into a
 * ParsedExtUri. It checks isExtUri first, then walks one index past each marker in a fixed order.
 */
package com.obdevo.tv.util;

import android.text.TextUtils;

public class ExtUriParser {
    private static final String EXT_MARK = "ext:";
    private static final String ACT_MARK = "act:";
    private static final String DATA_MARK = "data:";
    private static final String ENC_MARK = "enc:";
    private static final String SEP_MARK = "|";

    public static boolean isExtUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith(EXT_MARK);
    }

    /**
     * Throws IllegalArgumentException with an empty message when the ext: or act: prefix is
     * missing or the action has no closing |. For example, "ext:act:open|enc:utf8|data:abc|x"
     * yields action "open", encoding "utf8" and data "abc".
     */
    public static ParsedExtUri parse(String uri) {
        ParsedExtUri out = new ParsedExtUri();
        int index = 0;
        if (!isExtUri(uri)) {
            throw new IllegalArgumentException("");
        }
        index += EXT_MARK.length();
        if (!uri.startsWith(ACT_MARK, index)) {
            throw new IllegalArgumentException("");
        }
        index += ACT_MARK.length();
        int startAct = index;
        int endAct = uri.indexOf(SEP_MARK, startAct);
        // indexOf returns -1 when no | follows, which is the only way the end can fall below the
        // start.
        if (endAct < startAct) {
            throw new IllegalArgumentException("");
        }
        out.action = uri.substring(startAct, endAct);
        index = endAct + 1;

        // The enc: segment is optional; without it, encoding stays null.
        if (uri.startsWith(ENC_MARK, index)) {
            index += ENC_MARK.length();
            int startEnc = index;
            int endEnc = uri.indexOf(SEP_MARK, startEnc);
            if (endEnc < startEnc) {
                throw new IllegalArgumentException("");
            }
            out.encoding = uri.substring(startEnc, endEnc);
            index = endEnc + 1;
        }

        // The data: prefix is optional too. Data runs to the next | or, if there is none, to the
        // end of the string, and anything after that | is ignored.
        if (uri.startsWith(DATA_MARK, index)) {
            index += DATA_MARK.length();
        }
        int startData = index;
        int endData = uri.indexOf(SEP_MARK, startData);
        if (endData < startData) {
            endData = uri.length();
        }
        out.data = uri.substring(startData, endData);

        return out;
    }
}
