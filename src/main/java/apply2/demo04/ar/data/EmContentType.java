/*
 * Maps each AR content kind to the string code that toString returns: image 0, movie 1, URL 2.
 */
package apply2.demo04.ar.data;

public enum EmContentType {

    emImage("0"),   // 画像
    emMovie("1"),   // 動画
    emUrl("2");     // URL

    private final String c_type;

    @Override
    public String toString() {
        return this.c_type;
    }

    EmContentType(String type) {
        this.c_type = type;
    }
}
