package com.calsano.team.tracker.models;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * The session token of the signed-in user.
 */
@Getter
@Setter
@Builder
public class Token {

    private String email;
    private String tokenValue;
}
