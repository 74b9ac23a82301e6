package com.calsano.team.tracker.response.team;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Answer of the team service.
 *
 * @param <T> type of the data
 * @param <E> type of the error
 */
@Getter
@Setter
@NoArgsConstructor
public class TeamResponse<T, E> {

    @JsonProperty("status")
    private Boolean status;
    @JsonProperty("data")
    private T data;
    @JsonProperty("error")
    private E error;
}
