package gfx;

import java.util.Vector;

/**
 * Breaks text into lines that fit a width in a given font.
 */
public class TextWrapper {

    private GameCanvas font;

    /**
     * Only the font is kept; wrap takes the text and width again.
     */
    public TextWrapper(GameCanvas font, String s, int w) {
        this.font = font;
    }

    /**
     * Splits s on '\n' and breaks at spaces so each line fits w. A word wider than w gets a line
     * of its own.
     */
    public String[] wrap(String s, int w) {
        Vector out = new Vector();
        int start = 0;
        // Using <= keeps one last pass after a trailing '\n', so "a\n" gives ["a", ""] and ""
        // gives [""].
        while (start <= s.length()) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                end = s.length();
            }
            String line = "";
            int p = start;
            while (p < end) {
                int q = s.indexOf(' ', p);
                // A space past this line's '\n' belongs to a later line, so the word ends at end.
                if (q < 0 || q > end) {
                    q = end;
                }
                String word = s.substring(p, q);
                p = q + 1;
                // Runs of spaces give empty words, which are dropped and never widen a line.
                if (word.length() == 0) {
                    continue;
                }
                String next = line.length() == 0 ? word : line + " " + word;
                // The first word always goes on, so a word wider than w is never split.
                if (line.length() == 0 || font.stringWidth(next) <= w) {
                    line = next;
                } else {
                    out.addElement(line);
                    line = word;
                }
            }
            out.addElement(line);
            start = end + 1;
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }
}
