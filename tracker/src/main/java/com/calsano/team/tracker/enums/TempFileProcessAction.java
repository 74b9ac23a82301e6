package com.calsano.team.tracker.enums;

/**
 * What processWriteOrRemoveDataToTempDataFile does with an entry.
 */
public enum TempFileProcessAction {
    INSERT, DELETE
}
