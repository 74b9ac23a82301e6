/*
 * Session details kept between runs, built through the generated builder and stored by Java
 * serialization.
 */
package com.calsano.team.tracker.models.tempfile;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * The kept session, each value encrypted.
 */
@Getter
@Setter
@Builder
public class LoginTokenData implements Serializable {

    /**
     * Kept fixed so files written earlier still deserialize while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String email;
    private String token;
    private String name;
    private boolean accessTokenLogin;
}
