// Replacement for the lonelymushroom viewlib's BensEntity (not served by any registry): one action sheet button.
package com.lonelymushroom.viewlib.beans;

import java.io.Serializable;

public class BensEntity implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
