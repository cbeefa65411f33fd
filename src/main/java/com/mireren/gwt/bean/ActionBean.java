/*
 * Plain holder for a title area with three slots (a left item, a right item and a main title),
 * each with a text string and an icon string, plus Boolean flags for whether the left and right
 * items show. Nothing is derived or checked, and each getter returns its field exactly as last
 * set.
 */
package com.mireren.gwt.bean;

public class ActionBean {
    /**
     * Boxed Boolean, so getLeftItemShow returns null until it is set, and unboxing that null into
     * a boolean throws NullPointerException. The same holds for isRightItemShow.
     */
    private Boolean isLeftItemShow;
    private Boolean isRightItemShow;
    private String leftItemTitle;
    private String leftTitleIcon;
    private String rightItemTitle;
    private String rightTitleIcon;
    private String title;
    private String titleIcon;

    /**
     * The accessor names drop the field's is prefix, so getLeftItemShow and setLeftItemShow read
     * and write isLeftItemShow.
     */
    public Boolean getLeftItemShow() {
        return isLeftItemShow;
    }

    public void setLeftItemShow(Boolean leftItemShow) {
        isLeftItemShow = leftItemShow;
    }

    public String getLeftTitleIcon() {
        return leftTitleIcon;
    }

    public void setLeftTitleIcon(String leftTitleIcon) {
        this.leftTitleIcon = leftTitleIcon;
    }

    public String getLeftItemTitle() {
        return leftItemTitle;
    }

    public void setLeftItemTitle(String leftItemTitle) {
        this.leftItemTitle = leftItemTitle;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getRightItemShow() {
        return isRightItemShow;
    }

    public void setRightItemShow(Boolean rightItemShow) {
        isRightItemShow = rightItemShow;
    }

    public String getRightTitleIcon() {
        return rightTitleIcon;
    }

    public void setRightTitleIcon(String rightTitleIcon) {
        this.rightTitleIcon = rightTitleIcon;
    }

    public String getRightItemTitle() {
        return rightItemTitle;
    }

    public void setRightItemTitle(String rightItemTitle) {
        this.rightItemTitle = rightItemTitle;
    }
}
