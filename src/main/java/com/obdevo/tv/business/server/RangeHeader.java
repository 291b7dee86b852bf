/*
 * Parses a byte range from either a request Range value such as "bytes=0-1" or a Content-Range
 * value such as "bytes 0-3/10", splitting on space, '=', '-' and '/'. toContentRange formats the
 * range back as a Content-Range value. setTotal must be called with the file length first, or
 * suffix and open-ended ranges come out wrong.
 */
package com.obdevo.tv.business.server;

import android.text.TextUtils;

public final class RangeHeader {

    private boolean parsed;

    public long start;

    /**
     * -1 means no end was given, as in "bytes=100-", which splits to just ["bytes","100"].
     */
    public long end = -1;

    public long total;

    public RangeHeader(String header) {
        //"Content-Range: bytes 0-3/0", "Range: bytes=0-1"
        if (!TextUtils.isEmpty(header)) {
            try {
                // Example: "bytes=0-1" splits to ["bytes","0","1"], which gives start 0 and end 1.
                String[] fragments = header.split(" |=|-|/");
                if (2 <= fragments.length && !TextUtils.isEmpty(fragments[1])) {
                    start = Long.parseLong(fragments[1]);
                    parsed = true;
                } else if (3 <= fragments.length && !TextUtils.isEmpty(fragments[2])) {
                    // suffix range "bytes=-500": the last 500 bytes, resolved by setTotal
                    start = -Long.parseLong(fragments[2]);
                    parsed = true;
                    return;
                }

                if (3 <= fragments.length && !TextUtils.isEmpty(fragments[2])) {
                    end = Long.parseLong(fragments[2]);
                    parsed = true;
                }

                if (4 <= fragments.length && !TextUtils.isEmpty(fragments[3])) {
                    total = Long.parseLong(fragments[3]);
                    parsed = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets the file length: resolves a suffix range and ends the range at the last byte.
     */
    public void setTotal(long total) {
        this.total = total;
        if (start < 0) {
            // Example: start -500 with total 1000 gives 500; a suffix longer than the file starts
            // at 0.
            start = Math.max(0, total + start);
        }
        if (end >= total) {
            end = total - 1;
        }
    }

    public boolean isParsed() {
        return parsed;
    }

    public String toContentRange() { //"Content-Range: bytes 0-3/1",
        String totalStr;
        // An empty file or an end of 0 yields a fixed 0-0 range with an unknown length.
        if (end == 0 || total == 0) {
            return "bytes 0-0/*";
        }
        if (total > 0) {
            totalStr = Long.toString(total);
        } else {
            totalStr = "*";
        }
        if (end == -1) {
            // Example: start 100, no end, total 1000 gives "bytes 100-999/1000".
            return "bytes " + start + "-" + (total - 1) + "/" + totalStr;
        }
        return "bytes " + start + "-" + end + "/" + totalStr;
    }
}
