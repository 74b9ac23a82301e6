/*
 * Result of a sign-out: the inherited status plus a message, built through the superclass-aware
 * builder.
 */
package com.calsano.team.tracker.response.identity.authentication;

import com.calsano.team.tracker.response.team.Response;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class LogoutResponse extends Response {

    private String message;
}
