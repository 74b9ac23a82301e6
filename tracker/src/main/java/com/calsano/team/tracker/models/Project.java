/*
 * Holds a project's id and name. toString gives the name, so the project combo box displays it.
 */
package com.calsano.team.tracker.models;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A project of the signed-in user.
 */
@Getter
@Setter
@AllArgsConstructor
public class Project {

    private String projectId;
    private String name;

    @Override
    public String toString() {
        return name;
    }
}
