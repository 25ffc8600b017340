/*
 * Holds a job description's text as public fields: titles, three groups of subheadings and
 * descriptions, contact details and remarks, plus up to fifteen image file names.
 * getValidImagePath turns the filled image slots into paths by formatting each slot's number into
 * a prefix the caller supplies.
 */
package apply2.demo04.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * app内工作简介构造
 */

public class St_Recruit {

    public String title;
    public String primary;
    public String title1;
    public String title2;
    public String title3;
    public String sub1_1;
    public String sub1_2;
    public String sub1_3;
    public String sub2_1;
    public String sub2_2;
    public String sub2_3;
    public String sub3_1;
    public String sub3_2;
    public String sub3_3;
    public String desc1_1;
    public String desc1_2;
    public String desc1_3;
    public String desc2_1;
    public String desc2_2;
    public String desc2_3;
    public String desc3_1;
    public String desc3_2;
    public String desc3_3;
    public String line;
    public String mail;
    public String phone;
    public String remark1;
    public String remark2;

    /**
     * Image slots 1 to 15; each slot's number becomes the page argument when its path is built.
     */
    public String image01;
    public String image02;
    public String image03;
    public String image04;
    public String image05;
    public String image06;
    public String image07;
    public String image08;
    public String image09;
    public String image10;
    public String image11;
    public String image12;
    public String image13;
    public String image14;
    public String image15;

    /**
     * Paths come out in slot order with empty slots dropped, so a path's list position need not
     * match its page number: with format "p%d/", image01 "a.jpg" and image03 "b.jpg" give
     * ["p1/a.jpg", "p3/b.jpg"].
     */
    public List<String> getValidImagePath(String format) {
        ArrayList<String> images = new ArrayList<>();
        checkAndAdd(images, format, 1, image01);
        checkAndAdd(images, format, 2, image02);
        checkAndAdd(images, format, 3, image03);
        checkAndAdd(images, format, 4, image04);
        checkAndAdd(images, format, 5, image05);
        checkAndAdd(images, format, 6, image06);
        checkAndAdd(images, format, 7, image07);
        checkAndAdd(images, format, 8, image08);
        checkAndAdd(images, format, 9, image09);
        checkAndAdd(images, format, 10, image10);
        checkAndAdd(images, format, 11, image11);
        checkAndAdd(images, format, 12, image12);
        checkAndAdd(images, format, 13, image13);
        checkAndAdd(images, format, 14, image14);
        checkAndAdd(images, format, 15, image15);
        return images;
    }

    private static void checkAndAdd(ArrayList<String> list, String format, int page, String fileName) {
        // Null and empty names are skipped; the name is appended to the format before formatting,
        // so any % in the name is also read as a format specifier.
        if (fileName != null && !fileName.isEmpty())
            list.add(String.format(format + fileName, page));
    }


}
