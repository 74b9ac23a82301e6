package com.calsano.team.tracker.models;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * What "remember me" keeps on this machine, each value encrypted.
 */
@Getter
@Setter
@Builder
public class RememberMeIdentificationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;
    private String password;
    private String accessToken;
}
