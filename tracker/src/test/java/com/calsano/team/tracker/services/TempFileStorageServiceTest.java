/*
 * Exercises the records kept in the session's temporary data file. dataFile sets a session with a
 * name and an organization id, which createTempDataFile needs. Records are then inserted and
 * deleted through processWriteOrRemoveDataToTempDataFile and read back with getDataFromTempFile.
 */
package com.calsano.team.tracker.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.enums.TempFileProcessAction;
import com.calsano.team.tracker.exception.CustomException;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.models.tempfile.TempFileActivityDetailsData;
import com.calsano.team.tracker.models.tempfile.TempFileScreenshotData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Records kept in the temporary data file.
 */
class TempFileStorageServiceTest extends TrackerTestSupport {

    private final TempFileStorageService service = TempFileStorageService.getInstance();

    /**
     * The session is set before creating the file, because createTempDataFile throws when the name
     * or organization is missing.
     */
    private Path dataFile() {
        UserSessionContext.setInstance(UserSessionContext.builder().name("Alice Martin").orgId("org 100").build());
        return service.createTempDataFile();
    }

    private static TempFileActivityDetailsData activity(String uuid) {
        return TempFileActivityDetailsData.builder().uuid(uuid).build();
    }

    @Test
    void recordsAreInsertedAndRemovedByUuid() {
        Path file = dataFile();
        service.processWriteOrRemoveDataToTempDataFile(activity("a"), file, TempFileProcessAction.INSERT);
        service.processWriteOrRemoveDataToTempDataFile(activity("b"), file, TempFileProcessAction.INSERT);

        // Deleting "a" must leave only "b", showing that removal matches on uuid.
        service.processWriteOrRemoveDataToTempDataFile(activity("a"), file, TempFileProcessAction.DELETE);

        List<TempFileActivityDetailsData> left = service.<TempFileActivityDetailsData>getDataFromTempFile(file).getData();
        assertEquals(List.of("b"), left.stream().map(TempFileActivityDetailsData::getUuid).toList());
    }

    /**
     * An activity record and a screenshot record share the uuid "a". Deleting through the activity
     * record must remove both.
     */
    @Test
    void deleteRemovesTheUuidAcrossBothTypesAndAnEmptiedListTruncatesTheFile() throws Exception {
        Path file = dataFile();
        service.processWriteOrRemoveDataToTempDataFile(activity("a"), file, TempFileProcessAction.INSERT);
        service.processWriteOrRemoveDataToTempDataFile(TempFileScreenshotData.builder().uuid("a").build(), file,
                TempFileProcessAction.INSERT);

        service.processWriteOrRemoveDataToTempDataFile(activity("a"), file, TempFileProcessAction.DELETE);

        // Once the list is empty, the file is cut to zero bytes rather than holding an empty
        // record list, and reading it back gives no data.
        assertEquals(0, Files.size(file));
        assertTrue(service.getDataFromTempFile(file).getData().isEmpty());
    }

    /**
     * A session with only an organization id, or only a name, must make createTempDataFile throw
     * CustomException.
     */
    @Test
    void sessionWithoutNameOrOrganizationIsRefused() {
        UserSessionContext.setInstance(UserSessionContext.builder().orgId("org-100").build());
        assertThrows(CustomException.class, service::createTempDataFile);
        UserSessionContext.setInstance(UserSessionContext.builder().name("Alice Martin").build());
        assertThrows(CustomException.class, service::createTempDataFile);
    }
}
