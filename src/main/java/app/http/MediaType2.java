/*
 * Fixed set of media types with conversion to and from header text: parse matches a "type/subtype"
 * string to a constant, toString prints "type/subtype", and withParams appends a parameter part.
 */
package app.http;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum MediaType2 {

    TEXT_PLAIN   ("text"       , "plain") ,
    HTML         ("text"       , "html") ,
    CSS          ("text"       , "css") ,
    GIF          ("image"      , "gif") ,
    JPEG         ("image"      , "jpeg") ,
    PNG          ("image"      , "png") ,
    MPEG         ("audio"      , "mpeg") ,
    OGG          ("audio"      , "ogg") ,
    AUDIO        ("audio"      , "*"),
    MP4          ("video"      , "mp4") ,
    OCTET_STREAM ("application", "octet-stream") ,
    ZIP          ("application", "zip") ,
    XZIP         ("application", "x-zip-compressed"),
    JSON         ("application", "json") ,
    FORM_DATA    ("multipart"  , "form-data") ,
    BYTERANGES   ("multipart"  , "byteranges");

    /**
     * Group 1 is the type and group 2 the subtype, which stops at a space, tab, slash or
     * semicolon; after optional whitespace and semicolons, group 3 takes the rest, which parse
     * ignores.
     */
    public static final Pattern PATTERN = Pattern.compile(
            "^([^/]+)/([^ \t/;]+)\\s*;*(.*)$");// type/subtype (parameter)

    /**
     * values() makes a new array on each call, so parse reuses this copy.
     */
    public static final MediaType2[] VALUES = values();

    public final String type;
    public final String subtype;

    MediaType2(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * Example: "Application/JSON; charset=UTF-8" is lowercased and matched as application/json,
     * returning JSON; an unlisted pair such as "audio/wav" gives null, since the "*" in AUDIO is
     * compared literally.
     */
    public static MediaType2 parse(String typeStr) { // 不做一些特殊场景，只考虑常用的
        Matcher matcher = PATTERN.matcher(typeStr.trim().toLowerCase(Locale.ROOT));
        if (matcher.matches()) {
            String type = matcher.group(1);
            String subtype = matcher.group(2);

            for (MediaType2 mt : VALUES) {
                if (mt.type.equals(type) && mt.subtype.equals(subtype)) {
                    return mt;
                }
            }
        }
        return null;
    }

    /**
     * JSON.withParams("charset=utf-8") gives "application/json;charset=utf-8", with no space after
     * the semicolon.
     */
    public String withParams(String params) {
        return new StringBuilder(10).append(type).append("/").append(subtype).append(";").append(params).toString();
    }

    @Override
    public String toString() {
        return new StringBuilder(10).append(type).append("/").append(subtype).toString();
    }
}
