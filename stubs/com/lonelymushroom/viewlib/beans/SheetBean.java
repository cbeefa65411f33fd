// Replacement for the lonelymushroom viewlib's SheetBean (not served by any registry): an action sheet's title and buttons; also read by Gson from the page's JSON.
package com.lonelymushroom.viewlib.beans;

import java.io.Serializable;
import java.util.List;

public class SheetBean implements Serializable {
    private String title;
    private List<BensEntity> btns;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BensEntity> getBtns() {
        return btns;
    }

    public void setBtns(List<BensEntity> btns) {
        this.btns = btns;
    }
}
