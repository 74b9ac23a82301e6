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

/**
 *
 * This class is service for Temporary file storing and fetching .
 *
 * It helps to create and manipulate file data in User's machine.
 *
 */
public class TempFileStorageService {

	private static final Logger logger = LoggerUtil.getLogger(TempFileStorageService.class);

	private static volatile TempFileStorageService tempFileStorageService = null;

	/**
	 * Returns the one shared instance, creating it on the first call.
	 * processWriteOrRemoveDataToTempDataFile and getDataFromTempFile read through this static
	 * field.
	 */
	public static TempFileStorageService getInstance() {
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
	 * This method helps to remove all white space.
	 *
	 * @param input input String
	 * @return String without whitespace
	 */
	public static String removeWhitespace(String input) {
		// Every whitespace run is removed, interior ones too; for example, "my org\t1" becomes
		// "myorg1".
		return input.replaceAll("\\s+", "");
	}

	/**
	 * This method generates unique name and organisation for temp file.
	 * It retrieves the user and organisation from session context
	 * and constructs a combined identifier.
	 *
	 * @throws CustomException if session context values are missing
	 * @return name and org
	 */
	private static String generateNameAndOrg() {
		UserSessionContext sessionContext = UserSessionContext.getInstance();
		String name = sessionContext.getName();
		String orgId = sessionContext.getOrgId();
		if (name == null) {
			throw new CustomException("Unable to generate temp file identifier: name is null in UserSessionContext");
		}
		if (orgId == null) {
			throw new CustomException("Unable to generate temp file identifier: orgId is null in UserSessionContext");
		}
		// Only orgId loses interior whitespace; name is only lowercased and trimmed. For example,
		// name " Team User " and orgId "Org 7" give "team userorg7".
		return name.toLowerCase().trim() + TempFileStorageService.removeWhitespace(orgId.toLowerCase().trim());
	}

	/**
	 * Generates a SHA-256 hash of the given normalized string.
	 *
	 * It uses UTF-8 character encoding and delegates the hashing to {@link HashingService}.
	 *
	 * If the SHA-256 algorithm is not available, it throws a {@link CustomException}.
	 *
	 * @param normalizedString The input string that has been normalized before hashing.
	 * @return A hexadecimal string representing the SHA-256 hash.
	 */
	private static String generateHexString(String normalizedString) {
		try {
			// The digest depends only on the input string. Equal inputs therefore give the same
			// file name in every run, which is how a user finds the same file again.
			return HashingService.getInstance()
					.generateChecksumFromStandardizedJsonAndCharset(normalizedString, StandardCharsets.UTF_8);
		} catch (NoSuchAlgorithmException e) {
			// CustomException is unchecked. The create methods catch only IOException, so this and
			// the CustomException thrown by generateNameAndOrg propagate to their callers instead
			// of turning into null.
			throw new CustomException("SHA-256 algorithm not found", e);
		}
	}

	/**
	 * Checks if the given file is empty.
	 *
	 * @param fixedTempFile The path to the temporary file to check.
	 * @return true if the file is empty, false if it contains data.
	 * @throws IOException If the file does not exist or cannot be accessed.
	 */
	public boolean isFileEmpty(Path fixedTempFile) throws IOException {
		// A missing file is an error here, not "empty". Callers that need both cases must catch
		// the IOException.
		if (!Files.exists(fixedTempFile)) {
			throw new IOException("File not found.");
		}
		return Files.size(fixedTempFile) == 0;
	}

	/**
	 * Creates a temporary file to store activity data and ensures the application's
	 * temporary directory exists.
	 *
	 * <p>
	 * This method performs the following tasks:
	 * <ul>
	 * <li>Resolves the fixed temporary directory path using
	 * {@code AppConfig.APP_TEMP_FOLDER_NAME}.</li>
	 * <li>Creates the directory if it does not already exist.</li>
	 * <li>Generates a unique file name using the provided {@link UserSessionContext}
	 * and appends the {@code .bin} extension.</li>
	 * <li>Creates the temporary file if it does not already exist.</li>
	 * <li>Logs informational messages for debugging or traceability.</li>
	 * </ul>
	 *
	 *
	 * @return The {@link Path} object pointing to the temporary file for activity
	 *         data, or null if an {@link IOException} occurs during directory or
	 *         file creation.
	 */
	public Path createActivityDataTempFile() {
		try {
			// This resolves the same directory as getPathOfFixedTempFile, under the user's home,
			// so the data outlives restarts.
			Path fixedTempDir = Path.of(System.getProperty("user.home")).resolve(AppConfig.APP_TEMP_FOLDER_NAME);
			if (Files.notExists(fixedTempDir)) {
				Files.createDirectories(fixedTempDir);
				logger.log(Level.FINE, "Temporary application directory created: {0}", fixedTempDir.toAbsolutePath());
				logger.log(Level.INFO, "Temporary application directory created.");
			} else {
				logger.log(Level.FINE, "Temporary application directory already exists: {0}",
						fixedTempDir.toAbsolutePath());
				logger.log(Level.INFO, "Temporary application directory already exists.");
			}

			// The name is keyed on name and org alone. The other per-user files hash a prefixed
			// string, so they never share this file name.
			Path tempFile = fixedTempDir.resolve(generateHexString(generateNameAndOrg()) + ".bin");
			// An existing file is kept with its contents. If the file appears between this check
			// and createFile, createFile throws FileAlreadyExistsException, an IOException, and
			// null is returned.
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary per-minute activity data file has been created: {0}",
						tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary per-minute activity data file has been created.");
			} else {
				logger.log(Level.FINE, "Temporary per-minute activity data file already exists: {0}",
						tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary per-minute activity data file already exists.");
			}
			return tempFile;
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating per-minute activity data temporary file.", e);
			return null;
		}
	}

	/**
	 * Creates a temporary data file for storing application-specific temporary data.
	 *
	 * This method performs the following tasks:
	 * - Retrieves the fixed temporary file path using {@link #getPathOfFixedTempFile()}.
	 * - Generates a unique file name using a static prefix and user-specific information.
	 * - Checks if the file already exists; if not, creates the file.
	 * - Logs appropriate messages to indicate the file status.
	 *
	 * @return Path - The path of the newly created or existing temporary data file,
	 *         or null if an error occurs while creating the file or the directory.
	 */
	public Path createTempDataFile() {
		try {
			Path fixedTempDir = this.getPathOfFixedTempFile();
			// The prefix keeps this file apart from the activity file and the description file of
			// the same user and org.
			Path tempFile = fixedTempDir.resolve(generateHexString("cstrack_tempdata" + generateNameAndOrg()) + ".bin");
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary data file has been created: {0}", tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary data file has been created.");
			} else {
				logger.log(Level.FINE, "Temporary data file already exists: {0}", tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary data file already exists.");
			}
			return tempFile;
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating temp data temporary file.", e);
			return null;
		}
	}

	/**
	 * Creates a temporary description data file for storing task descriptions temporarily.
	 *
	 * This method performs the following steps:
	 * - Retrieves the temporary directory path using {@link #getPathOfFixedTempFile()}.
	 * - Generates a unique temporary file name using a combination of a static prefix and user-specific information.
	 * - Checks if the file already exists; if not, creates the file.
	 * - Logs appropriate messages indicating the file status.
	 *
	 * @return The path to the created or existing temporary file, or null if an
	 *         error occurs during file or directory creation.
	 */
	public Path createLastDescDataFile() {
		try {
			Path fixedTempDir = this.getPathOfFixedTempFile();
			// The prefix differs from the one in createTempDataFile, so the two files never
			// coincide.
			Path tempFile = fixedTempDir.resolve(generateHexString("cstrack_tempdesc" + generateNameAndOrg()) + ".bin");
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary task desc file has been created: {0}", tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary task desc file has been created.");
			} else {
				logger.log(Level.FINE, "Temporary task desc file already exists: {0}", tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary task desc file already exists.");
			}
			return tempFile;
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating task desc data temporary file.", e);
			return null;
		}
	}

	/**
	 * Creates a temporary file for storing data related to "Remember Me" functionality.
	 *
	 * This method performs the following tasks:
	 * - Resolves the fixed temporary directory path using {@link #getPathOfFixedTempFile()}.
	 * - Generates a unique file name using a static prefix and appends the `.bin` extension.
	 * - Checks if the file already exists; if not, creates the file.
	 * - Logs appropriate messages indicating whether the file has been created or already exists.
	 *
	 * @return Path - The path of the newly created or existing temporary file, or
	 *         null if an error occurs while creating the file or directory.
	 */
	public Path createRememberMeIdentificationTempFile() {
		try {
			Path fixedTempDir = this.getPathOfFixedTempFile();
			// No user or org goes into the hash, so every session under this home directory uses
			// the same remember-me file.
			Path tempFile = fixedTempDir.resolve(generateHexString("cstrack_rememberme_identification") + ".bin");
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary remember me data file has been created: {0}",
						tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary remember me data file has been created.");
			} else {
				logger.log(Level.FINE, "Temporary remember me data file already exists: {0}",
						tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary remember me data file already exists.");
			}
			return tempFile;
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating remember me data temporary file.", e);
			return null;
		}
	}

	/**
	 * Creates a temporary file for storing login token data.
	 *
	 * This method performs the following tasks:
	 * - Gets the fixed temporary directory path using {@link #getPathOfFixedTempFile()}.
	 * - Generates a unique temporary file name using a static prefix and a hash-based identifier.
	 * - Checks if the temporary file already exists; if not, it creates a new file.
	 * - Logs appropriate messages to indicate whether the file has been created or already exists.
	 *
	 * @return Path - The path of the newly created or existing temporary file, or
	 *         null if an error occurs while creating the file or directory.
	 */
	public Path createLoginTokenTempFile() {
		try {
			Path fixedTempDir = this.getPathOfFixedTempFile();
			// The hash input holds no user data, so one login token file is shared by every
			// session under this home directory.
			Path tempFile = fixedTempDir.resolve(generateHexString("cstrack_logintoken") + ".bin");
			logger.log(Level.INFO, "Temporary login token data file checking.");
			if (Files.notExists(tempFile)) {
				Files.createFile(tempFile);
				logger.log(Level.FINE, "Temporary login token data file has been created: {0}",
						tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary login token data file has been created.");
			} else {
				logger.log(Level.FINE, "Temporary login token data file already exists: {0}",
						tempFile.toAbsolutePath());
				logger.log(Level.INFO, "Temporary login token data file already exists.");
			}
			return tempFile;
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error creating login token data temporary file.", e);
			return null;
		}
	}

	/**
	 * Retrieves or creates the fixed temporary directory in the user's home folder.
	 *
	 * This method performs the following tasks:
	 * - Resolves the path to the fixed temporary folder using `AppConfig.APP_TEMP_FOLDER_NAME`.
	 * - Checks if the directory exists; if not, it creates the directory.
	 * - Logs appropriate messages indicating whether the directory was created or already exists.
	 *
	 * @return Path - The path of the fixed temporary directory.
	 *
	 * @throws IOException if an error occurs during directory creation.
	 */
	private Path getPathOfFixedTempFile() throws IOException {
		// The directory is under user.home rather than the system temp folder, so its files
		// persist across runs.
		Path fixedTempDir = Path.of(System.getProperty("user.home")).resolve(AppConfig.APP_TEMP_FOLDER_NAME);
		if (Files.notExists(fixedTempDir)) {
			Files.createDirectories(fixedTempDir);
			logger.log(Level.FINE, "Temporary application directory created: {0}", fixedTempDir.toAbsolutePath());
			logger.log(Level.INFO, "Temporary application directory created.");
		} else {
			logger.log(Level.FINE, "Temporary application directory already exists: {0}",
					fixedTempDir.toAbsolutePath());
			logger.log(Level.INFO, "Temporary application directory already exists.");
		}
		return fixedTempDir;
	}

	/**
	 * Clears or truncates the given temporary file.
	 *
	 * This method performs the following tasks:
	 * - Checks if the specified file exists.
	 * - If the file exists, it truncates (empties) the file by resetting its size to 0.
	 * - Logs appropriate messages for successful truncation or errors encountered.
	 *
	 * @param path The path of the temporary file to be cleared.
	 */
	public void truncateTempFile(Path path) {
		// The early return keeps FileOutputStream from creating a file that did not exist.
		if (Files.notExists(path)) {
			logger.log(Level.FINE, "Temporary file does not exist, nothing to truncate: {0}", path.toAbsolutePath());
			logger.log(Level.INFO, "Temporary file does not exist, nothing to truncate.");
			return;
		}
		// Opening without append already empties the file. The explicit truncate(0) leaves it at 0
		// bytes, which readTempFile then reads as "no data".
		try (FileOutputStream fos = new FileOutputStream(path.toFile())) {
			fos.getChannel().truncate(0);
			logger.log(Level.FINE, "Temporary file data cleared: {0}", path.toAbsolutePath());
			logger.log(Level.INFO, "Temporary file data cleared.");
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed to truncate temporary file: {0}", path.toString());
			logger.log(Level.SEVERE, "Check below Stack strace for exception.", e);
		}
	}

	/**
	 * Reads data from a temporary file and returns it as an object.
	 *
	 * This method performs the following tasks:
	 * - Checks if the file exists; if not, returns null.
	 * - Attempts to read an object from the file using ObjectInputStream.
	 * - Handles various exceptions, including EOF (empty file) handling.
	 * - Logs appropriate messages for failures or exceptions encountered during file reading.
	 *
	 * @param tempFile The path of the temporary file to read data from.
	 *
	 * @return Object - The deserialized object read from the temporary file, or null if no data is available.
	 */
	public Object readTempFile(Path tempFile) {
		// A missing file, an empty file and a read failure all return null, and only the failure
		// is logged. Callers cannot tell these cases apart.
		if (Files.exists(tempFile)) {
			// ObjectInputStream reads the stream header in its constructor, so a 0-byte file
			// throws EOFException before readObject runs.
			try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(tempFile.toFile()))) {
				return objectInputStream.readObject();
			} catch (Exception e) {
				if (e instanceof EOFException) {
					return null;
				} else {
					logger.log(Level.WARNING, "Failed to read data from temporary file: {0}", tempFile.toString());
					logger.log(Level.SEVERE, "Check below Stack strace for exception.", e);
				}
			}
		}
		return null;
	}

	/**
	 * Writes a given object to a temporary file.
	 *
	 * This method performs the following tasks:
	 * - Checks if the temporary file exists; if not, creates the necessary directories and the file.
	 * - Uses an ObjectOutputStream to write the object data to the file.
	 * - Handles temporary file recreation in case of a missing file.
	 * - Logs appropriate messages for file creation or failure.
	 *
	 * @param path   The path of the temporary file to write data to.
	 * @param object The object to be serialized and written to the temporary file.
	 *
	 */
	public void writeToFile(Path path, Object object) {
		try {
			if (Files.notExists(path)) {
				// Parent directories are created as well, so a deleted temp folder is restored on
				// the next write.
				Files.createDirectories(path.getParent());
				Files.createFile(path);
				LoggerUtil.ensureLogFile();
				logger.log(Level.FINE, "Recreated missing temporary file: {0}", path.toAbsolutePath());
				logger.log(Level.INFO, "Recreated missing temporary file.");
			}
			// Each write replaces the whole file with a single serialized object, which
			// readTempFile reads back with one readObject.
			try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(path.toFile()))) {
				objectOutputStream.writeObject(object);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed to write data in temporary file: {0}", path.toString());
			logger.log(Level.SEVERE, "Check below Stack strace for exception.", e);
		}
	}

	/**
	 * Processes the write or removal of data in a temporary data file.
	 *
	 * This method performs the following tasks:
	 * - Retrieves the existing data from the specified temporary file.
	 * - Inserts or removes the given data based on the specified action (INSERT or DELETE).
	 * - Writes the updated data back to the temporary file or truncates the file if empty.
	 * - Uses synchronization to ensure thread-safe file operations.
	 *
	 * @param <T>                The type of the data object to be written or removed.
	 * @param data               The data object to insert or remove.
	 * @param tempDataFile       The path to the temporary data file.
	 * @param tempFileProcessType The type of process to perform (INSERT or DELETE).
	 */
	public synchronized <T> void processWriteOrRemoveDataToTempDataFile(T data, Path tempDataFile,
																		TempFileProcessAction tempFileProcessType) {
		// This is a read-modify-write of the whole list. synchronized serializes concurrent calls
		// on the same instance, so one call's update cannot overwrite another's.
		List<T> listData = tempFileStorageService.<T>getDataFromTempFile(tempDataFile).getData();
		if (tempFileProcessType.equals(TempFileProcessAction.INSERT)) {
			listData.add(data);
		} else if (tempFileProcessType.equals(TempFileProcessAction.DELETE)) {
			// Only the two uuid-bearing types set matchUuid. For any other type it stays null,
			// nothing matches, and DELETE leaves the list unchanged.
			String matchUuid = null;
			if (data instanceof TempFileActivityDetailsData) {
				matchUuid = ((TempFileActivityDetailsData) data).getUuid();
			} else if (data instanceof TempFileScreenshotData) {
				matchUuid = ((TempFileScreenshotData) data).getUuid();
			}
			Iterator<T> it = listData.iterator();
			while (it.hasNext()) {
				T t = it.next();
				// Every entry with the matching uuid is removed, not just the first, whichever of
				// the two types it is.
				if ((t instanceof TempFileActivityDetailsData
						&& ((TempFileActivityDetailsData) t).getUuid().equals(matchUuid))
						|| (t instanceof TempFileScreenshotData
						&& ((TempFileScreenshotData) t).getUuid().equals(matchUuid))) {
					it.remove();
				}
			}
		}
		// An empty list truncates the file to 0 bytes instead of writing an empty object, and the
		// next read then yields a fresh empty list.
		if (listData.isEmpty()) {
			tempFileStorageService.truncateTempFile(tempDataFile);
		} else {
			tempFileStorageService.writeToFile(tempDataFile, TempFileData.<T>builder().data(listData).build());
		}
	}

	/**
	 * Retrieves data from a temporary file.
	 *
	 * This method performs the following tasks:
	 * - Reads the temporary file using the specified file path.
	 * - Casts the deserialized data to TempFileData<T>.
	 * - If the file is empty or does not exist, it initializes the data field with an empty ArrayList.
	 *
	 * @param <T>   The type of the data object to be retrieved.
	 * @param file  The path to the temporary file.
	 * @return TempFileData<T> - The data object retrieved from the temporary file.
	 */
	public <T> TempFileData<T> getDataFromTempFile(Path file) {
		// The cast is unchecked. If the file holds an object of another class, ClassCastException
		// is thrown here and is not caught.
		TempFileData<T> tempFileData = (TempFileData<T>) tempFileStorageService.readTempFile(file);
		if (tempFileData == null) {
			// Null here covers a missing, empty or unreadable file. The new list is a mutable
			// ArrayList, so callers can add to it directly.
			tempFileData = TempFileData.<T>builder().data(new ArrayList<T>()).build();
		}
		return tempFileData;
	}
}
