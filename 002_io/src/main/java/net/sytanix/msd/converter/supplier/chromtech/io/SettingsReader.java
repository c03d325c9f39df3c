/*
 * Parses a text file of alternating lines into a key-value map, where each pair of lines gives a
 * key and then its value. A missing file or a read failure is logged and yields an empty or
 * partial map rather than null.
 */
package net.sytanix.msd.converter.supplier.chromtech.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.chemclipse.logging.core.Logger;

public class SettingsReader {

	private static final Logger logger = Logger.getLogger(SettingsReader.class);

	/**
	 * Parses a *.cdi file.
	 * 
	 * @param file
	 * @return Map<String, String>
	 */
	public Map<String, String> parseCdi(File file) {

		Map<String, String> settings = new HashMap<>();
		if(file.exists()) {
			try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
				/*
				 * Parses the file
				 */
				String line;
				// A repeated key keeps its last value (lines A,1,A,2 give A=2), and an odd final
				// line is dropped.
				boolean isKey = true;
				String key = "";
				String value = "";
				while((line = bufferedReader.readLine()) != null) {
					if(isKey) {
						key = line;
						isKey = false;
					} else {
						value = line;
						settings.put(key, value);
						isKey = true;
					}
				}
			} catch(FileNotFoundException e) {
				logger.warn(e);
			} catch(IOException e) {
				logger.warn(e);
			}
		}
		return settings;
	}
}
