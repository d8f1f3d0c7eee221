package menuex;

import java.util.Vector;

/**
 * Builds a Menu from a text layout. The layout has one element per line, painted in line order:
 *
 * <pre>
 * bg &lt;image&gt; &lt;x&gt; &lt;y&gt;
 * button &lt;image&gt; &lt;selectedImage|-1&gt; &lt;x&gt; &lt;y&gt; &lt;action&gt;
 * </pre>
 *
 * Images are indexes into MenuImages; x and y are the top left corner on the design screen;
 * action is the number the button's getState() returns. Words are separated by spaces or tabs.
 * Blank lines and lines starting with '#' are skipped; any other line is an error.
 */
public final class MenuLoader {

    /**
     * Only positions are scaled, by width/baseWidth and height/baseHeight; images keep their size.
     * With touched set no button starts focused, otherwise the first one does.
     *
     * @throws IllegalArgumentException on a line that is not in the format above
     */
    public static Menu load(byte[] data, int baseWidth, int baseHeight, int width, int height, boolean touched) {
        Vector items = new Vector();
        // Decoded with the platform's default encoding.
        String text = new String(data);
        int start = 0;
        // Using < means a trailing '\n' adds no extra line.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            Vector words = split(text.substring(start, end));
            start = end + 1;
            // charAt(0) is safe because split never returns an empty word. A '#' only counts as
            // the first character of the first word, after any leading blanks.
            if (words.size() == 0 || ((String) words.elementAt(0)).charAt(0) == '#') {
                continue;
            }
            String kind = (String) words.elementAt(0);
            // The word count must match exactly; extra words land in the error branch.
            if (kind.equals("bg") && words.size() == 4) {
                items.addElement(new MenuItem(false, number(words, 1), -1,
                        number(words, 2) * width / baseWidth, number(words, 3) * height / baseHeight, 0));
            } else if (kind.equals("button") && words.size() == 6) {
                items.addElement(new MenuItem(true, number(words, 1), number(words, 2),
                        number(words, 3) * width / baseWidth, number(words, 4) * height / baseHeight, number(words, 5)));
            } else {
                throw new IllegalArgumentException("bad menu line: " + words);
            }
        }
        // An empty layout gives a menu with no items and nothing focused.
        return new Menu(items, touched);
    }

    private static int number(Vector words, int i) {
        // NumberFormatException is an IllegalArgumentException, so a bad number also matches the
        // documented throw.
        return Integer.parseInt((String) words.elementAt(i));
    }

    /**
     * The words of a line; spaces, tabs and a trailing '\r' all separate words.
     */
    private static Vector split(String line) {
        Vector words = new Vector();
        int start = -1;
        for (int i = 0; i <= line.length(); i++) {
            // A space past the end flushes the last word.
            char c = i < line.length() ? line.charAt(i) : ' ';
            if (c == ' ' || c == '\t' || c == '\r') {
                if (start >= 0) {
                    words.addElement(line.substring(start, i));
                    start = -1;
                }
            } else if (start < 0) {
                start = i;
            }
        }
        return words;
    }
}
