package com.calsano.team.tracker.response.identity;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The session token and the user's name of a completed sign-in.
 */
@Getter
@Setter
@NoArgsConstructor
public class PerformActionTxnStateData {

    @JsonProperty("token")
    private String token;
    @JsonProperty("name")
    private String name;
}
