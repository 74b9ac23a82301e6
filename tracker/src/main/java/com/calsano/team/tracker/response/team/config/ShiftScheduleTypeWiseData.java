package com.calsano.team.tracker.response.team.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The type-wise part of a shift schedule. Nothing reads it; unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShiftScheduleTypeWiseData {
}
