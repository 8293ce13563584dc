/*
 * Plain row data for FaqAdapter; expanded marks the row that gets the action button.
 */
package com.tencent.igolivic.permission;

public class FaqItem {
    String title;
    String question;
    String answer;
    boolean expanded;

    public FaqItem() {
    }
}
