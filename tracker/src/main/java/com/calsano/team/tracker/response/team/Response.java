package com.calsano.team.tracker.response.team;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Base of the program's results: whether the call succeeded.
 */
@Getter
@Setter
@SuperBuilder
public class Response {

    private Boolean status;
}
