/*
 * Holds one organization's id, name and URL. toString returns the name, which is what a ListView
 * shows for each item.
 */
package com.calsano.team.tracker.models;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * An organization the signed-in user belongs to.
 */
@Getter
@Setter
@AllArgsConstructor
public class Organization {

    private String id;
    private String name;
    private String url;

    @Override
    public String toString() {
        return name;
    }
}
