package com.calsano.team.tracker.request;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * Email and password of a sign-in.
 */
@Getter
@Setter
@Builder
public class LoginRequest {

    private String email;
    private String password;
}
