/*
 * Provides static helpers for the player. One turns a string into lowercase letters and digits,
 * shifting each by a repeating amount. The other renders a millisecond count as hours, minutes and
 * seconds. The string helper also increments the shared Constants.DEFAULT_VOD_PLAYER on every
 * call, so it has a side effect beyond its return value.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import java.util.concurrent.TimeUnit;

import net.mivitia.smv.utility.Constants;

public class PlayerUtils {
    public static String MashString (String url) {
        String seq = "2775";

        String modded = url.toLowerCase();
        // Matches the length of seq, so the position cycles 0 to 3 through its digits.
        int seqLen = 4;
        int seqPos = 0;
        int seqVal = 0;
        int seqInc = 0;
        StringBuilder sb = new StringBuilder();
        // shift each letter or digit by the repeating sequence, wrapping within its range; other characters are dropped
        for (int inx = 0;inx < modded.length(); inx++) {
            // Example: "a" at position 0 gets shift 2 and becomes "c", while "z" gives 122 + 2 =
            // 124, above 'z', so 26 is taken off to give "b".
            if ((int)modded.charAt(inx) >= (int)'a' && (int)modded.charAt(inx) <= (int)'z') {
                seqVal = (int)seq.charAt(seqPos) - (int)'0';
                seqInc = (int)modded.charAt(inx) + seqVal;
                if (seqInc > (int)'z') {
                    seqInc = seqInc - 26;  // 26 == number of letters
                    sb.append((char)seqInc);
                } else {
                    sb.append((char)seqInc);
                }
            } else if ((int)modded.charAt(inx) >= (int)'0' && (int)modded.charAt(inx) <= (int)'9') {
                seqVal = (int)seq.charAt(seqPos) - (int)'0';
                seqInc = (int)modded.charAt(inx) + seqVal;
                if (seqInc > (int)'9') {
                    seqInc = seqInc - 10;  // 10 == number of digits
                    sb.append((char)seqInc);
                } else {
                    sb.append((char)seqInc);
                }
            }
            // The position advances for every input character, dropped ones included, so "-a"
            // shifts a by 7 to "h" while "a" alone gives "c".
            seqPos++;
            if (seqPos >= seqLen) {
                seqPos = 0;
            }
        }

        // Runs once per call whatever the input, even for an empty string.
        Constants.DEFAULT_VOD_PLAYER++;

        return sb.toString();
    }

    public static void MashString(String url, char ch, short shortValue, boolean flag, int number) {
        double value = 42 * 210 + 210;
    }

    public static void MashString(String url, int number, short shortValue, char ch, boolean flag) {
        double value = 42 * 210 + 210;
    }

    public static void MashString(String url, int number, boolean flag, char ch, short shortValue) {
        double value = 42 * 210 + 210;
    }

    public static String formatTimeFromMillis(long millis) {
        // Hours are not wrapped at 24, and minutes and seconds are remainders: 3,723,000 ms gives
        // "01:02:03", and 90,000,000 ms gives "25:00:00".
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static void formatTimeFromMillis(long millis, byte byteValue, String text, boolean flag, int number) {
        double value = 42 * 210 + 210;
    }

    public static void formatTimeFromMillis(long millis, String text, boolean flag, byte byteValue, int number) {
        double value = 42 * 210 + 210;
    }

    public static void formatTimeFromMillis(long millis, boolean flag, byte byteValue, int number, String text) {
        double value = 42 * 210 + 210;
    }
}
