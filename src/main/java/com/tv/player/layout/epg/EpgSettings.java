/*
 * Holds the EPG grid's and description panel's look as plain public instance fields with default
 * values and no methods, so a caller reads or overwrites them directly. Because the fields are not
 * static, each instance starts from the same defaults and a change to one does not reach another.
 * Colours come in two forms: most are ints written as eight-digit hex, while epgCLOCK_FONT_COLOR
 * is a "#"-prefixed string, so a value moved between the two forms must be converted.
 */
package com.tv.player.layout.epg;

/**
 * The look of the EPG grid and its programme description panel. The defaults are EpgView's own;
 * a custom layout's "newepg" block overrides them (CategoryLayoutBuilder.buildNewEPG).
 */
public class EpgSettings {
    public boolean SHOWEPGTIME = false;
    public int epgCLOCK_DAY_FORMAT = 1;
    public int epgCLOCK_SHOW_SECONDS = 1;
    public int epgTIME_BAR_STYLE = 4;
    public int epgTIME_BAR_END_SIZE = 30;
    public int epgEPG_REFRESH_RATE_MILLIS = 1000;
    public int epgCLOCK_FONT_SIZE = 35;
    public String epgCLOCK_FONT_COLOR = "#FFFF0000";

    public int EPGBACKGROUND_COLOR = 0xFF333333;
    /**
     * EPGTIME_FONT_COLOUR and EPGCURRENT_TIME_COLOR share this default, so they look the same
     * until one is overridden.
     */
    public int EPGTIME_FONT_COLOUR = 0xB4DD1030;
    public int EPGCURRENT_TIME_COLOR = 0xB4DD1030;
    public int EPGTIME_BAR_COLOUR = 0xFFFFFFFF;
    public int EPGCHANNEL_TEXT_COLOUR = 0xFFFFFFFF;
    public int EPGPROGRAM_TEXT_COLOUR = 0xFFFFFFFF;
    /**
     * EPGPROGRAM_COLOR and EPGCURRENTPROGRAM_COLOR share a default, so the current programme is
     * told apart only by its own text colour until a layout sets one of them.
     */
    public int EPGPROGRAM_COLOR = 0xFF666666;
    public int EPGCURRENTPROGRAM_COLOR = 0xFF666666;
    public int EPGCURRENTPROGRAM_TEXT_COLOUR = 0xFFFFFFFF;
    public int EPGHIGHLIGHTED_PROGRAM_COLOR = 0xFF036FFC;
    public int EPGHIGHLIGHTED_PROGRAM_TEXT_COLOR = 0xFFFFFFFF;
    public int EPGLINE_COLOR = 0xFFFFFFFF;
    public int EPGPROGRAM_FONT_SIZE = 30;
    public int EPGCHANNEL_FONT_SIZE = 40;
    public int EPGTIME_FONT_SIZE = 30;
    public int EPGCHANNEL_HEIGHT = 40;
    public int EPGPROGRAM_MARGIN = 4;
    public int EPGTIMEBAR_HEIGHT = 18;
    /**
     * The only float setting; it keeps its fractional value, so it must not be stored into an int
     * field.
     */
    public float EPGDEFAULT_TIME_SCALE = 0.00006f;
    public int EPGTIMEBAR_WIDTH = 4;

    /**
     * All four paddings default to 0, so the grid starts flush with its edges unless a layout sets
     * them.
     */
    public int EPGPADDINGLEFT = 0;
    public int EPGPADDINGTOP = 0;
    public int EPGPADDINGRIGHT = 0;
    public int EPGPADDINGBOTTOM = 0;
    public int EPGMINISCREENBACKGROUND_COLOR = 0xFF202830;
    public int EPGPROGDESCBACKGROUND_COLOR = 0xFF333333;
    public int EPGPROGDESC_TITLE_COLOR = 0xFFFFFFFF;
    public int EPGPROGDESC_TIME_COLOR = 0xFFFFB300;
    public int EPGPROGDESC_TEXT_COLOR = 0xFFECEFF1;
    /**
     * The defaults step down from title 22 to time 18 to text 16.
     */
    public int EPGPROGDESC_TITLE_SIZE = 22;
    public int EPGPROGDESC_TIME_SIZE = 18;
    public int EPGPROGDESC_TEXT_SIZE = 16;
}
