/*
 * Holds a task's id, title, nonTrackable flag and status. toString gives the title, which the task
 * combo box displays.
 */
package com.calsano.team.tracker.models;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A task of a project.
 */
@Getter
@Setter
@AllArgsConstructor
public class Task {

    private String taskId;
    private String title;
    private boolean nonTrackable;
    private String status;

    @Override
    public String toString() {
        return title;
    }
}
