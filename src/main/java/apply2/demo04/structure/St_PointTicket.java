/*
 * A plain public-field ticket record in which every field is a string, including the cost and both
 * expiry forms.
 */
package apply2.demo04.structure;

/**
 * ポイントで交換できるチケットの情報を保持するクラス
 */
public class St_PointTicket {

    public String ticket_id;
    public String title;
    public String image_url;
    // 必要ポイント (数字の文字列)
    public String necessary_point;
    public String description;
    public String expiration_date;
    public String expiration_date_display;
}
