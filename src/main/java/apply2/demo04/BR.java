/*
 * Constant integer IDs keyed by names such as item, fragment and activity, with _all fixed at 0
 * and the others numbered 1 to 6.
 */
package apply2.demo04;

public class BR {
    public static final int _all = 0;
    public static final int activity = 3;
    public static final int bgColor = 4;
    public static final int fragment = 2;
    public static final int info = 6;
    public static final int item = 1;
    public static final int textColor = 5;
}
