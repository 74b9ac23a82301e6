/*
 * Maps one JSON object of team tracker settings to Java fields and back with Jackson. Jackson
 * fills the named keys through the annotated setters and sends every other key to
 * setAdditionalProperty. On output, the annotated getters write the named keys in the declared
 * order, null ones are dropped, and the extra keys follow as top-level properties. The class holds
 * state but no logic or checks, so any value the JSON carries is stored as given.
 */
package com.calsano.team.tracker.response.team.config;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * With NON_NULL, a field that is null is left out of the written JSON. So a key missing from the
 * input is also missing when the object is written again, not written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "intervalInMin",
        "frequency",
        "taskCreatedDate",
        "timeZone",
        "isAttendanceRestrictedTracking",
        "isClockedIn",
        "isManualAttendanceAllowed",
        "isTrackerAlwaysOn",
        "assignShiftSchedule",
        "isActivitySummaryDialogOpenInterval"
})
public class Data {

    @JsonProperty("intervalInMin")
    private String intervalInMin;
    @JsonProperty("frequency")
    private String frequency;
    // Typed as Object, so Jackson keeps whatever JSON shape arrives here: a string, number,
    // boolean, or a nested map or list. Callers must check the runtime type before casting.
    @JsonProperty("taskCreatedDate")
    private Object taskCreatedDate;
    @JsonProperty("timeZone")
    private String timeZone;
    // The Boolean wrapper types here and below keep "absent" (null) apart from false. Unboxing one
    // of them into a primitive boolean throws NullPointerException when the key was missing.
    @JsonProperty("isAttendanceRestrictedTracking")
    private Boolean isAttendanceRestrictedTracking;
    @JsonProperty("isClockedIn")
    private Boolean isClockedIn;
    @JsonProperty("isManualAttendanceAllowed")
    private Boolean isManualAttendanceAllowed;
    @JsonProperty("isTrackerAlwaysOn")
    private Boolean isTrackerAlwaysOn;
    // Held as a String, not a Boolean, even though the name starts with "is". A JSON true/false
    // here is not stored as a Boolean.
    @JsonProperty("isActivitySummaryDialogOpenInterval")
    private String isActivitySummaryDialogOpenInterval;
    // A nested object that Jackson builds through the AssignShiftSchedule type.
    @JsonProperty("assignShiftSchedule")
    private AssignShiftSchedule assignShiftSchedule;
    // LinkedHashMap keeps unknown keys in the order they were read, so they are written back in
    // that same order. @JsonIgnore stops the map itself from appearing as a key named
    // additionalProperties.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("intervalInMin")
    public String getIntervalInMin() {
        return intervalInMin;
    }

    @JsonProperty("intervalInMin")
    public void setIntervalInMin(String intervalInMin) {
        this.intervalInMin = intervalInMin;
    }

    @JsonProperty("frequency")
    public String getFrequency() {
        return frequency;
    }

    @JsonProperty("frequency")
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @JsonProperty("taskCreatedDate")
    public Object getTaskCreatedDate() {
        return taskCreatedDate;
    }

    @JsonProperty("taskCreatedDate")
    public void setTaskCreatedDate(Object taskCreatedDate) {
        this.taskCreatedDate = taskCreatedDate;
    }

    @JsonProperty("timeZone")
    public String getTimeZone() {
        return timeZone;
    }

    @JsonProperty("timeZone")
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @JsonProperty("isAttendanceRestrictedTracking")
    public Boolean getIsAttendanceRestrictedTracking() {
        return isAttendanceRestrictedTracking;
    }

    @JsonProperty("isAttendanceRestrictedTracking")
    public void setIsAttendanceRestrictedTracking(Boolean isAttendanceRestrictedTracking) {
        this.isAttendanceRestrictedTracking = isAttendanceRestrictedTracking;
    }

    @JsonProperty("isClockedIn")
    public Boolean getIsClockedIn() {
        return isClockedIn;
    }

    @JsonProperty("isClockedIn")
    public void setIsClockedIn(Boolean isClockedIn) {
        this.isClockedIn = isClockedIn;
    }

    @JsonProperty("isManualAttendanceAllowed")
    public Boolean getIsManualAttendanceAllowed() {
        return isManualAttendanceAllowed;
    }

    @JsonProperty("isManualAttendanceAllowed")
    public void setIsManualAttendanceAllowed(Boolean isManualAttendanceAllowed) {
        this.isManualAttendanceAllowed = isManualAttendanceAllowed;
    }

    @JsonProperty("isTrackerAlwaysOn")
    public Boolean getIsTrackerAlwaysOn() {
        return isTrackerAlwaysOn;
    }

    @JsonProperty("isTrackerAlwaysOn")
    public void setIsTrackerAlwaysOn(Boolean isTrackerAlwaysOn) {
        this.isTrackerAlwaysOn = isTrackerAlwaysOn;
    }

    @JsonProperty("assignShiftSchedule")
    public AssignShiftSchedule getAssignShiftSchedule() {
        return assignShiftSchedule;
    }

    @JsonProperty("assignShiftSchedule")
    public void setAssignShiftSchedule(AssignShiftSchedule assignShiftSchedule) {
        this.assignShiftSchedule = assignShiftSchedule;
    }

    @JsonProperty("isActivitySummaryDialogOpenInterval")
    public String getIsActivitySummaryDialogOpenInterval() {
        return isActivitySummaryDialogOpenInterval;
    }

    @JsonProperty("isActivitySummaryDialogOpenInterval")
    public void setIsActivitySummaryDialogOpenInterval(String isActivitySummaryDialogOpenInterval) {
        this.isActivitySummaryDialogOpenInterval = isActivitySummaryDialogOpenInterval;
    }

    // Returns the live map, not a copy. Entries a caller adds or removes here change what is
    // serialized next.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called once for each JSON key that matches no declared property. If the same key repeats,
    // put keeps only its last value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
