package com.calsano.team.tracker.models.tempfile;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * The list of entries kept in a temporary data file.
 *
 * @param <T> type of the entries
 */
@Getter
@Setter
@Builder
public class TempFileData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> data;
}
