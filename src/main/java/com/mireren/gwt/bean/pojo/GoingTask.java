/*
 * Holds a single taskDoing flag, which stays false until setTaskDoing changes it.
 */
package com.mireren.gwt.bean.pojo;

public class GoingTask {


    /**
     * taskDoing : false
     */

    private boolean taskDoing;

    public boolean isTaskDoing() {
        return taskDoing;
    }

    public void setTaskDoing(boolean taskDoing) {
        this.taskDoing = taskDoing;
    }
}
