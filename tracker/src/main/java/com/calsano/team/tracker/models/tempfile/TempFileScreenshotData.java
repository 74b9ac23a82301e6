package com.calsano.team.tracker.models.tempfile;

import java.io.Serializable;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * A screenshot record kept in a temporary data file until it is uploaded.
 */
@Getter
@Setter
@Builder
public class TempFileScreenshotData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
}
