package com.calsano.team.tracker.request;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * The one-time code of the second sign-in step.
 */
@Getter
@Setter
@Builder
public class PerformActionRequest {

    private String otp;
}
