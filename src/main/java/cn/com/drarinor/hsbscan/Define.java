/*
 * Shared string keys for the preset part, style and sub-part, kept here so that each user of a key
 * spells it the same way.
 */
package cn.com.drarinor.hsbscan;

public class Define {
    public static final String PRESET_PART_KEY = "memory_preset_part";
    public static final String PRESET_STYLE_KEY = "memory_preset_style";
    public static final String PRESET_SUB_PART_KEY = "memory_preset_sub_part";
}
