// Replacement for the lonelymushroom viewlib's AlertBean (not served by any registry): what AlertWidget shows; also read by Gson from the page's JSON.
package com.lonelymushroom.viewlib.beans;

public class AlertBean {
    private String title;
    private String message;
    /** True shows the cancel button as well as the confirm button. */
    private boolean judgment;
    /** Button texts; empty means 确认 / 取消. */
    private String confirm;
    private String cancel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isJudgment() {
        return judgment;
    }

    public void setJudgment(boolean judgment) {
        this.judgment = judgment;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }
}
