package com.calsano.team.tracker.services;

import com.calsano.team.tracker.config.AppConfig;
import com.calsano.team.tracker.enums.TempFileProcessAction;
import com.calsano.team.tracker.exception.CustomException;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.models.tempfile.TempFileActivityDetailsData;
import com.calsano.team.tracker.models.tempfile.TempFileData;
import com.calsano.team.tracker.models.tempfile.TempFileScreenshotData;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TempFileStorageService {

	private static final Logger logger = LoggerUtil.getLogger(TempFileStorageService.class);

	private static TempFileStorageService tempFileStorageService = null;

	public static TempFileStorageService getInstance() {
		// The instance is created once, on first use. The lock is taken only while the field is
		// still null.
		if (tempFileStorageService == null) {
			synchronized (TempFileStorageService.class) {
				if (tempFileStorageService == null) {
					tempFileStorageService = new TempFileStorageService();
				}
			}
		}
		return tempFileStorageService;
	}

	/**
	 * Removes all whitespace characters (spaces, tabs, newlines, etc.) from the
	 * input string.
	 *
	 * This method takes a string as input and removes any sequence of one or more
	 * whitespace characters using a regular expression ("\\s+") and replaces them
	 * with an empty string.
	 *
	 * This method takes a string input, and uses a regular expression to match all
	 * consecutive whitespace characters in the input. It then replaces them with an
	 * empty string, effectively removing all spaces from the string. The "\\s+"
	 * regex pattern matches any whitespace character (spaces, tabs, newlines, etc.)
	 * and the "+" means one or more occurrences of these characters.
	 *
	 * @param input The input string from which whitespace will be removed.
	 * @return A new string with all whitespace characters removed.
	 */
	public static String removeWhitespace(String input) {
		return input.replaceAll("\\s+", "");
	}

	/**
	 * This method combines the normalized email and organization ID of the current
	 * session into a single string, to be used as hash input.
	 */
	private static String generateEmailAndOrg() {
		// The email is lower-cased and trimmed, and the org id also loses inner whitespace. Case
		// or spacing differences therefore map to the same file. A session without an email or org
		// id throws NullPointerException here.
		return UserSessionContext.getInstance().getEmail().toLowerCase().trim()
				+ removeWhitespace(UserSessionContext.getInstance().getOrgId().toLowerCase().trim());
	}

	/**
	 * This method calculate a checksum of the given string as hex string.
	 * 
	 * @param normalizedString - The normalized string input.
	 * @return - The generated hex string.
	 */
	private static String generateHexString(String normalizedString) {
		try {
			return HashingService.getInstance().generateChecksumFromStandardizedJsonAndCharset(normalizedString,
					StandardCharsets.UTF_8);
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is rethrown unchecked, so the callers' IOException handling
			// does not catch it and it is not turned into null.
			throw new CustomException("SHA-256 algorithm not found", e);
		}
	}

	/**
	 * This method use to check file is empty or not.
	 *
	 * @param fixedTempFile the input fixedTempFilePath whose file size is to be
	 *                      checked.
	 * @return {@code true} if the file size is 0, {@code false} otherwise.
	 *
	 */

	public boolean isFileEmpty(Path fixedTempFile) throws IOException {
		// A missing file is an error here, not empty, so callers must create the file first.
		if (!Files.exists(fixedTempFile)) {
			throw new IOException("File not found.");
		}
		return Files.size(fixedTempFile) == 0;
	}

	/**
	 * This method create a temporary file name bases on mail+org name of the users.
	 * If file not exist then it will create a new file otherwise return that file.
	 * 
	 * it is used for store user's per-minute activity data.
	 * 
	 * 
	 */
	public Path createActivityDataTempFile() {
		try {
			// Create the application directory in the user's home directory

			Path fixedTempDir = Path.of(System.getProperty("user.home")).resolve(AppConfig.APP_TEMP_FOLDER_NAME);

			if (Files.notExists(fixedTempDir)) {
				Files.createDirectories(fixedTempDir);
				logger.log(Level.FINE, "Temporary application directory created: {0}", fixedTempDir.toAbsolutePath());
			} else {
				logger.log(Level.FINE, "Temporary application directory already exists: {0}",
						fixedTempDir.toAbsolutePath());
			}

			// Define the file path
			Path tempFile = fixedTempDir.resolve(generateHexString(generateEmailAndOrg()) + ".bin");

			// Create the file if it doesn't exist
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary per-minute activity data file has been created: {0}",
						tempFile.toAbsolutePath());

			} else {
				logger.log(Level.FINE, "Temporary per-minute activity data file already exists: {0}",
						tempFile.toAbsolutePath());
			}

			return tempFile;

		} catch (IOException e) {
			// Any I/O failure ends in a null return, so callers must check for null before using
			// the path.
			logger.log(Level.SEVERE, "Error creating per-minute activity data temporary file.", e);
		}
		return null;
	}

	/**
	 * This method create a temporary data file named after the mail+org of the
	 * user, if it doesn't exist yet.
	 * 
	 */
	public Path createTempDataFile() {
		try {

			Path fixedTempDir = getPathOfFixedTempFile();

			// Define the file path
			Path tempFile = fixedTempDir
					.resolve(generateHexString("cstrack_tempdata" + generateEmailAndOrg()) + ".bin");

			// Create the file if it doesn't exist
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary data file has been created: {0}", tempFile.toAbsolutePath());
			} else {
				logger.log(Level.FINE, "Temporary data file already exists: {0}", tempFile.toAbsolutePath());
			}

			return tempFile;

		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating temp data temporary file.", e);
		}
		return null;
	}

	/**
	 * This method create a temporary task description file named after the
	 * mail+org of the user, if it doesn't exist yet.
	 * 
	 * 
	 */
	public Path createLastDescDataFile() {
		try {
			Path fixedTempDir = getPathOfFixedTempFile();

			// Define the file path
			Path tempFile = fixedTempDir
					.resolve(generateHexString("cstrack_tempdesc" + generateEmailAndOrg()) + ".bin");

			// Create the file if it doesn't exist
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary task desc file has been created: {0}", tempFile.toAbsolutePath());
			} else {
				logger.log(Level.FINE, "Temporary task desc file already exists: {0}", tempFile.toAbsolutePath());
			}

			return tempFile;

		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating task desc data temporary file.", e);
		}
		return null;
	}

	/**
	 * This method create a temporary file name and it is used for store user
	 * remember me data.
	 * 
	 */
	public Path createRememberMeIdentificationTempFile() {
		try {

			Path fixedTempDir = getPathOfFixedTempFile();

			// Define the file path
			Path tempFile = fixedTempDir.resolve(generateHexString("cstrack_rememberme_identification") + ".bin");

			// Create the file if it doesn't exist
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary remember me data file has been created: {0}",
						tempFile.toAbsolutePath());
			} else {
				logger.log(Level.FINE, "Temporary remember me data file already exists: {0}", tempFile.toAbsolutePath());
			}

			return tempFile;

		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating remember me data temporary file.", e);
		}
		return null;

	}

	/**
	 * This method create a temporary file name and it is used for store user login
	 * token.
	 * 
	 */
	public Path createLoginTokenTempFile() {
		try {
			Path fixedTempDir = getPathOfFixedTempFile();

			// Define the file path
			Path tempFile = fixedTempDir.resolve(generateHexString("cstrack_logintoken") + ".bin");

			// Create the file if it doesn't exist
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary login token data file has been created: {0}",
						tempFile.toAbsolutePath());
			} else {
				logger.log(Level.FINE, "Temporary login token data file already exists: {0}", tempFile.toAbsolutePath());
			}

			return tempFile;

		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating login token data temporary file.", e);
		}
		return null;

	}

	/**
	 * The method retrieves the path of the fixed temporary directory. If the
	 * directory does not exist, the method will automatically create it.
	 *
	 * @return The path of the fixed temporary directory.
	 * @throws IOException If an I/O error occurs while creating the directory.
	 */
	private Path getPathOfFixedTempFile() throws IOException {
		Path fixedTempDir = Path.of(System.getProperty("user.home")).resolve(AppConfig.APP_TEMP_FOLDER_NAME);

		if (Files.notExists(fixedTempDir)) {
			Files.createDirectories(fixedTempDir);
			logger.log(Level.FINE, "Temporary application directory created: {0}", fixedTempDir.toAbsolutePath());
		} else {
			logger.log(Level.FINE, "Temporary application directory already exists: {0}", fixedTempDir.toAbsolutePath());
		}
		return fixedTempDir;
	}

	/**
	 * This method use to truncate data from the temp file.
	 * 
	 * @param path its use for file path
	 */
	public void truncateTempFile(Path path) {
		if (Files.notExists(path)) {
			logger.log(Level.FINE, "Temporary file does not exist, nothing to truncate: {0}", path.toAbsolutePath());
			return;
		}
		// Opening the stream without append already empties the file, and truncate(0) makes the
		// zero length explicit. A missing file is left missing, not created.
		try (FileOutputStream fos = new FileOutputStream(path.toFile())) {
			fos.getChannel().truncate(0);
			logger.log(Level.FINE, "Temporary file data cleared: {0}", path.toAbsolutePath());
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed to truncate temporary file: {0}", path.toString());
			logger.log(Level.SEVERE, "Check below Stack strace for exception.", e);
		}
	}

	/**
	 * 
	 * This method use for read data from temp file and return the data as object.
	 * 
	 * @param tempFile its use for file path
	 */
	public Object readTempFile(Path tempFile) {
		if (Files.exists(tempFile)) {
			try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(tempFile.toFile()))) {
				return objectInputStream.readObject();
			} catch (Exception e) {
				// Suppress EOFException, indicating no data in the file
				if (!(e instanceof EOFException)) {
					logger.log(Level.WARNING, "Failed to read data from temporary file: {0}", tempFile.toString());
					logger.log(Level.SEVERE, "Check below Stack strace for exception.", e);
				}
			}
		}
		return null;
	}

	/**
	 * This method use its write data in the temp file.
	 * 
	 * @param path   its use for file path
	 * @param object its use for provide data object
	 * 
	 */
	public void writeToFile(Path path, Object object) {
		try {
			// A file or directory deleted while running is recreated first, so a write never fails
			// only because the path is gone.
			if (Files.notExists(path)) {
				Files.createDirectories(path.getParent());
				Files.createFile(path);
				LoggerUtil.ensureLogFile();
				logger.log(Level.FINE, "Recreated missing temporary file: {0}", path.toAbsolutePath());
			}

			// FileOutputStream opens without append, so each call replaces the whole file with
			// exactly one serialized object.
			try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					new FileOutputStream(path.toFile()))) {
				objectOutputStream.writeObject(object);
			}

		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed to write data in temporary file: {0}", path.toString());
			logger.log(Level.SEVERE, "Check below Stack strace for exception.", e);
		}
	}

	/**
	 * This method use for synchronize add and remove data from the temp file.
	 * 
	 * @param <T>                 this type of data
	 * @param data                this is use for provide the data in insert/delete
	 *                            operation
	 * @param tempDataFile        this is use for temp data file path
	 * @param tempFileProcessType the action to perform (insert or delete)
	 */
	public synchronized <T> void processWriteOrRemoveDataToTempDataFile(T data, Path tempDataFile,
			TempFileProcessAction tempFileProcessType) {

		// The read, change and write-back all run inside this synchronized method, so two calls on
		// the same instance cannot both read the old list and lose one entry.
		List<T> listData = tempFileStorageService.<T>getDataFromTempFile(tempDataFile).getData();

		if (tempFileProcessType.equals(TempFileProcessAction.INSERT)) {
			listData.add(data);
		} else if (tempFileProcessType.equals(TempFileProcessAction.DELETE)) {
			// UUID of the entry to remove
			String matchUuid = null;
			if (data instanceof TempFileActivityDetailsData tempFileActivityDetailsData) {
				matchUuid = tempFileActivityDetailsData.getUuid();
			} else if (data instanceof TempFileScreenshotData tempFileScreenshotData) {
				matchUuid = tempFileScreenshotData.getUuid();
			}

			// Remove every entry whose UUID matches
			Iterator<T> it = listData.iterator();
			while (it.hasNext()) {
				T t = it.next();
				// The match is by UUID only, across both types, and every match is removed. An
				// activity entry and a screenshot entry with the same UUID are deleted together.
				if ((t instanceof TempFileActivityDetailsData activityData
						&& activityData.getUuid().equals(matchUuid))
						|| (t instanceof TempFileScreenshotData screenshotData
								&& screenshotData.getUuid().equals(matchUuid))) {
					it.remove();
				}
			}
		}

		// Check if the list is empty and truncate the file if necessary
		if (listData.isEmpty()) {
			tempFileStorageService.truncateTempFile(tempDataFile);
		} else {
			// Write the updated data back to the file if the list is not empty
			tempFileStorageService.writeToFile(tempDataFile,
					TempFileData.<T>builder().data(listData).build());
		}
	}

	/**
	 * 
	 * This method use for return the TempDataFile object from temp file.
	 * 
	 * @param file this is file type return TempDataFile object
	 */
	public <T> TempFileData<T> getDataFromTempFile(Path file) {
		// The cast checks only that the stored object is a TempFileData, so another stored type
		// throws ClassCastException here. The element type T is not checked and fails later, where
		// an element is used. A missing, empty or unreadable file gives null, which is replaced by
		// an empty mutable list so INSERT can add to it.
		TempFileData<T> tempFileData = (TempFileData<T>) tempFileStorageService.readTempFile(file);

		if (tempFileData == null) {
			tempFileData = TempFileData.<T>builder().data(new ArrayList<>()).build();
		}
		return tempFileData;
	}

}
