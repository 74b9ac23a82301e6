/*
 * Jackson model that TrackerVersionService converts the team service's data into.
 */
package com.calsano.team.tracker.response.team;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The latest version of the tracker.
 */
@Getter
@Setter
@NoArgsConstructor
public class ServiceChangelogResponse {

    @JsonProperty("version")
    private String version;
    /**
     * Boxed, so null when the key is absent.
     */
    @JsonProperty("forceUpdate")
    private Boolean forceUpdate;
}
