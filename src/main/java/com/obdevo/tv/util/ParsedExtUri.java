/*
 * Holds the action, encoding and data fields filled by ExtUriParser.parse.
 */
package com.obdevo.tv.util;

public class ParsedExtUri {
    public String action;
    public String data;
    public String encoding;
}
