/*
 * A BufferedReader whose readLine reads one character at a time and tracks whether it is inside a
 * double-quoted field, so that a quoted field can span several physical lines. The quote
 * characters stay in the returned text.
 */
package apply2.demo04.custom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ExtensionBufferedReader extends BufferedReader {

    public ExtensionBufferedReader(Reader in) {
        super(in);
    }

    public ExtensionBufferedReader(Reader in,int size) {
        super(in,size);
    }

    // Line breaks inside double quotes do not end the line; commas inside quotes become full-width commas.
    public String readLine() throws IOException {
        StringBuffer buffer = new StringBuffer();
        // find flips on every double quote, so a doubled "" leaves it unchanged, and an unclosed
        // quote makes the rest of the stream a single line.
        boolean find = false;
        int read;
        try {

            // As BufferedReader's, the returned line ends at "\n", "\r" or "\r\n" and does not
            // hold it.
            while ((read = read()) >= 0) {
                char ch = (char) read;
                buffer.append(ch);

                switch (ch) {
                    case '\n':
                    case '\r':
                        if (find == false) {
                            // Drops the terminator just appended; line breaks inside quotes stay
                            // in the returned line.
                            buffer.setLength(buffer.length() - 1);
                            if (ch == '\r') {
                                // Peeks one character after \r so that a \r\n pair counts as one
                                // break; reset puts any other character back for the next call.
                                mark(1);
                                if (read() != '\n') {
                                    reset();
                                }
                            }
                            return buffer.toString();
                        }
                        break;
                    case '"':
                        find = !find;
                        break;
                    case ',':
                        if (find == true) {
                            int strLen = buffer.length();
                            // For example, a,"b,c" is returned as a,"b，c".
                            buffer = buffer.replace(strLen-1, strLen, "，");
                        }
                        break;
                }
            }
        } catch (IOException e) {
            throw e;
        }

        // At end of stream an empty buffer means there is no more data, so null is returned, and a
        // last line without a terminator is still returned. An empty line that ends in a break
        // returns "" instead.
        if(buffer.length() == 0) return null;
        return buffer.toString();
    }
}
