/*
 * Binds one shift-schedule assignment object between JSON and Java with Jackson: one typed field
 * for each declared key, plus an insertion-ordered map for any other key. On output, null fields
 * are dropped, declared keys follow the listed order, and the extra keys come last, so an
 * unmodified object writes back with its unknown keys intact. Dates and the type value stay as raw
 * strings, and this class neither parses nor validates them. Setters store exactly the reference
 * they receive, lists included.
 */
package com.calsano.team.tracker.response.team.config;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL drops only nulls, so an empty punchInterfaces or allowIps list is still written as []
 * and false booleans are still written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "assignDate",
        "shiftScheduleId",
        "scheduleName",
        "punchInterfaces",
        "breakIncludedInShift",
        "autoPunchIn",
        "gpsCapturedAt",
        "allowIps",
        "startDate",
        "endDate",
        "type",
        "shiftScheduleTypeWiseData"
})
public class AssignShiftSchedule {

    // assignDate, startDate and endDate are plain strings. No date format is enforced on read or
    // write, so callers must parse them.
    @JsonProperty("assignDate")
    private String assignDate;
    @JsonProperty("shiftScheduleId")
    private String shiftScheduleId;
    @JsonProperty("scheduleName")
    private String scheduleName;
    @JsonProperty("punchInterfaces")
    private List<String> punchInterfaces;
    @JsonProperty("breakIncludedInShift")
    private Boolean breakIncludedInShift;
    @JsonProperty("autoPunchIn")
    private Boolean autoPunchIn;
    // Integer rather than int, so an absent value stays null and is omitted on output instead of
    // becoming 0.
    @JsonProperty("gpsCapturedAt")
    private Integer gpsCapturedAt;
    // Elements are untyped: a JSON string element binds as String and an object element as a map,
    // so consumers must check each element's type before using it.
    @JsonProperty("allowIps")
    private List<Object> allowIps;
    @JsonProperty("startDate")
    private String startDate;
    @JsonProperty("endDate")
    private String endDate;
    @JsonProperty("type")
    private String type;
    @JsonProperty("shiftScheduleTypeWiseData")
    private ShiftScheduleTypeWiseData shiftScheduleTypeWiseData;
    // JsonIgnore keeps the map from appearing as its own key; its entries are written flat by the
    // any-getter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new LinkedHashMap<String, Object>();

    @JsonProperty("assignDate")
    public String getAssignDate() {
        return assignDate;
    }

    @JsonProperty("assignDate")
    public void setAssignDate(String assignDate) {
        this.assignDate = assignDate;
    }

    @JsonProperty("shiftScheduleId")
    public String getShiftScheduleId() {
        return shiftScheduleId;
    }

    @JsonProperty("shiftScheduleId")
    public void setShiftScheduleId(String shiftScheduleId) {
        this.shiftScheduleId = shiftScheduleId;
    }

    @JsonProperty("scheduleName")
    public String getScheduleName() {
        return scheduleName;
    }

    @JsonProperty("scheduleName")
    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    @JsonProperty("punchInterfaces")
    public List<String> getPunchInterfaces() {
        return punchInterfaces;
    }

    // The caller's list is stored by reference, so later changes to that list show up here and in
    // the next serialization.
    @JsonProperty("punchInterfaces")
    public void setPunchInterfaces(List<String> punchInterfaces) {
        this.punchInterfaces = punchInterfaces;
    }

    @JsonProperty("breakIncludedInShift")
    public Boolean getBreakIncludedInShift() {
        return breakIncludedInShift;
    }

    @JsonProperty("breakIncludedInShift")
    public void setBreakIncludedInShift(Boolean breakIncludedInShift) {
        this.breakIncludedInShift = breakIncludedInShift;
    }

    @JsonProperty("autoPunchIn")
    public Boolean getAutoPunchIn() {
        return autoPunchIn;
    }

    @JsonProperty("autoPunchIn")
    public void setAutoPunchIn(Boolean autoPunchIn) {
        this.autoPunchIn = autoPunchIn;
    }

    @JsonProperty("gpsCapturedAt")
    public Integer getGpsCapturedAt() {
        return gpsCapturedAt;
    }

    @JsonProperty("gpsCapturedAt")
    public void setGpsCapturedAt(Integer gpsCapturedAt) {
        this.gpsCapturedAt = gpsCapturedAt;
    }

    @JsonProperty("allowIps")
    public List<Object> getAllowIps() {
        return allowIps;
    }

    // Same reference rule as punchInterfaces: passing null removes the key from output, while an
    // empty list writes [].
    @JsonProperty("allowIps")
    public void setAllowIps(List<Object> allowIps) {
        this.allowIps = allowIps;
    }

    @JsonProperty("startDate")
    public String getStartDate() {
        return startDate;
    }

    @JsonProperty("startDate")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @JsonProperty("endDate")
    public String getEndDate() {
        return endDate;
    }

    @JsonProperty("endDate")
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("shiftScheduleTypeWiseData")
    public ShiftScheduleTypeWiseData getShiftScheduleTypeWiseData() {
        return shiftScheduleTypeWiseData;
    }

    @JsonProperty("shiftScheduleTypeWiseData")
    public void setShiftScheduleTypeWiseData(ShiftScheduleTypeWiseData shiftScheduleTypeWiseData) {
        this.shiftScheduleTypeWiseData = shiftScheduleTypeWiseData;
    }

    // Returns the live map, so entries added through it are serialized after all declared keys.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Invoked by Jackson for every key with no declared property. A duplicate key overwrites the
    // earlier value and keeps its original position in the map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
