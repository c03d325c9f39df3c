/*
 * Reads a directory of instrument method files into model objects and lists. Each public parse
 * method takes the directory, opens one file inside it by a fixed name or by a name built from the
 * directory's own name, reads it line by line and returns what it could build. A missing directory
 * or file gives the empty default object or list. Bad lines are logged as warnings and skipped
 * rather than thrown, so callers may get partial results. Times given in minutes become integer
 * milliseconds (×60000), scan times in seconds become milliseconds (×1000), and the methods share
 * only the logger and one compiled line pattern.
 */
package net.sytanix.msd.converter.supplier.chromtech.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytanix.msd.converter.supplier.chromtech.io.methods.AcqEvoCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.AcqEvoTransition;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.CvtCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.EvoCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.EvoDynCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.EvoDynTransition;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.EvoInfo;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.EvoMethod;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IAcqEvoCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.ICvtCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoDynCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoDynTransition;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoInfo;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoMethod;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IScanGroup;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IScanGroupIon;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.ScanGroup;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.ScanGroupIon;

import org.eclipse.chemclipse.logging.core.Logger;
import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;

/**
 * Holds no mutable state between calls: besides constants its one field is the compiled pattern
 * for .txt ion lines, and each parse creates its own matcher, so the parse methods can be called
 * in any order.
 */
public class MethodReader {

	private static final Logger logger = Logger.getLogger(MethodReader.class);
	//
	private static final String FILE_EVO_INF = "evo.inf";
	/**
	 * These names are looked up directly inside the method directory, while the .cvt and .txt
	 * files are instead found through getMethodFile.
	 */
	private static final String FILE_EVO_MTH = "Evo.mth";
	private static final String FILE_EVODYN_MTH = "EvoDyn.mth";
	private static final String FILE_ACQEVO_TXT = "acqevo.txt";
	//
	private Pattern methodTextLinePattern = Pattern.compile("(.*)(:)(\\s*)([0-9]*\\.?[0-9]*)(\\s*)([0-9]*)( > )([0-9]*)(\\s*)(@-)([0-9]*)(\\s*)([0-9]*)( ms)");

	/**
	 * Reads eight single-value lines in fixed order: version, dynamic MRM flag, solvent delay in
	 * minutes, detector voltage, relative-voltage flag, total detector voltage, ionization mode
	 * and acquisition time in whole minutes. A missing directory or file returns a default
	 * EvoInfo.
	 */
	public IEvoInfo parseEvoInfo(File methodDirectory) {

		/*
		 * Parse the evo.inf file.
		 */
		IEvoInfo evoInfo = new EvoInfo();
		if(methodDirectory.exists() && methodDirectory.isDirectory()) {
			File file = new File(methodDirectory.getAbsolutePath() + File.separator + FILE_EVO_INF);
			if(file.exists()) {
				BufferedReader bufferedReader = null;
				try {
					/*
					 * Parse the single values in the specified order.
					 */
					bufferedReader = new BufferedReader(new FileReader(file));
					// The values are read line by line in fixed order. The first bad or missing value
					// stops parsing: earlier settings stay set, and later ones stay as the new
					// EvoInfo has them.
					evoInfo.setVersion(Integer.parseInt(bufferedReader.readLine().trim()));
					//
					int dynamicMRM = Integer.parseInt(bufferedReader.readLine().trim());
					// The flag is true only for exactly 1, so 0, 2 or -1 all give false. The next
					// line truncates the solvent delay to milliseconds: "2.5" gives 150000.
					evoInfo.setDynamicMRM(dynamicMRM == 1);
					//
					evoInfo.setSolventDelay((int)(Double.parseDouble(bufferedReader.readLine().trim()) * 60000));
					evoInfo.setDetectorVoltage(Integer.parseInt(bufferedReader.readLine().trim()));
					//
					int relativeDetectorVoltage = Integer.parseInt(bufferedReader.readLine().trim());
					evoInfo.setRelativeDetectorVoltage(relativeDetectorVoltage == 1);
					//
					evoInfo.setDetectorVoltageTotal(Integer.parseInt(bufferedReader.readLine().trim()));
					evoInfo.setIonizationMode(Integer.parseInt(bufferedReader.readLine().trim()));
					// The acquisition time must be an integer: "30" gives 1800000 ms, while "30.5"
					// throws NumberFormatException and leaves it unset.
					evoInfo.setAcquisitionTime((int)(Integer.parseInt(bufferedReader.readLine().trim()) * 60000.0d));
				} catch(IOException | NumberFormatException | NullPointerException e) {
					// NullPointerException is caught because readLine returns null once a file has
					// fewer than eight lines, and trim is then called on null.
					logger.warn(e);
				} finally {
					// The reader is closed here whether parsing ended normally or through one of
					// the caught exceptions.
					if(bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch(IOException e) {
							logger.warn(e);
						}
					}
				}
			}
		}
		return evoInfo;
	}

	/**
	 * Each comma-separated line with exactly nine fields becomes one compound. The fields are
	 * retention time in minutes, Q1, Q1 resolution, Q3, Q3 resolution, collision energy, id,
	 * convert-to-SIM value and SIM number.
	 */
	public List<ICvtCompound> parseMethodCvt(File methodDirectory) {

		/*
		 * Parse the *.cvt method file.
		 */
		List<ICvtCompound> compounds = new ArrayList<ICvtCompound>();
		if(methodDirectory.exists() && methodDirectory.isDirectory()) {
			File file = getMethodFile(methodDirectory, ".cvt");
			if(file.exists()) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(new FileReader(file));
					String line;
					while((line = bufferedReader.readLine()) != null) {
						String[] values = line.split(",");
						// A header line, or an id that contains a comma, gives a different field
						// count and is dropped without any warning.
						if(values.length == 9) {
							try {
								// Minutes to milliseconds, truncated: "1.25" gives 75000.
								int retentionTime = (int)(Double.parseDouble(values[0].trim()) * 60000.0d);
								double q1 = Double.parseDouble(values[1].trim());
								double q1Resolution = Double.parseDouble(values[2].trim());
								double q3 = Double.parseDouble(values[3].trim());
								double q3Resolution = Double.parseDouble(values[4].trim());
								// The sign is flipped, so "15" in the file is stored as -15 and
								// "-15" as 15.
								double collisionEnergy = Double.parseDouble(values[5].trim()) * (-1.0d);
								String id = values[6].trim();
								double convertToSim = Double.parseDouble(values[7].trim());
								int simNumber = Integer.parseInt(values[8].trim());
								//
								ICvtCompound compound = new CvtCompound();
								compound.setRetentionTime(retentionTime);
								compound.setQ1(q1);
								compound.setQ1Resolution(q1Resolution);
								compound.setQ3(q3);
								compound.setQ3Resolution(q3Resolution);
								compound.setCollisionEnergy(collisionEnergy);
								compound.setId(id);
								compound.setConvertToSim(convertToSim);
								compound.setSimNumber(simNumber);
								//
								compounds.add(compound);
							} catch(NumberFormatException e) {
								// Only this line is lost; compounds already added stay in the list
								// and reading goes on with the next line.
								logger.warn(e);
							}
						}
					}
				} catch(IOException e) {
					logger.warn(e);
				} finally {
					if(bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch(IOException e) {
							logger.warn(e);
						}
					}
				}
			}
		}
		return compounds;
	}

	/**
	 * A line starting with "Change ions" opens a new scan group, and each later line that matches
	 * the ion pattern becomes an ion of the most recent group. Lines before the first group are
	 * ignored because scanGroup is still null.
	 */
	public List<IScanGroup> parseMethodTxt(File methodDirectory) {

		/*
		 * Parse the *.txt method file.
		 */
		List<IScanGroup> scanGroups = new ArrayList<IScanGroup>();
		if(methodDirectory.exists() && methodDirectory.isDirectory()) {
			File file = getMethodFile(methodDirectory, ".txt");
			if(file.exists()) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(new FileReader(file));
					String line;
					IScanGroup scanGroup = null;
					while((line = bufferedReader.readLine()) != null) {
						if(line.startsWith("Change ions")) {
							/*
							 * Create an scan group object.
							 */
							scanGroup = new ScanGroup();
							// The group is added before its scan time is parsed, so a group whose
							// scan time fails to parse is kept with its default scan time and
							// still collects ions.
							scanGroups.add(scanGroup);
							try {
								/*
								 * Scan time
								 */
								line = line.trim();
								// The prefix must match exactly, including the tab: "Change
								// ions\tScantime: 0.5 sec" leaves " 0.5 ", which
								// Double.parseDouble accepts with its surrounding whitespace,
								// giving 500 ms.
								line = line.replace("Change ions\tScantime:", "");
								line = line.replace("sec", "");
								scanGroup.setScanTime((int)(Double.parseDouble(line) * 1000.0d));
							} catch(NumberFormatException e) {
								logger.warn(e);
							}
						} else if(!isSkipMethodLine(line) && scanGroup != null) {
							try {
								/*
								 * Parse the individual scanGroupIons.
								 */
								Matcher matcher = methodTextLinePattern.matcher(line);
								// For "Benzene: 5.2 78 > 52 @-15 100 ms" the groups give name
								// "Benzene", retention 5.2 min (312000 ms), Q1 78, Q3 52, energy
								// 15 and dwell 100 ms. Because the number groups allow zero
								// digits, an empty value can match and then throws
								// NumberFormatException below.
								if(matcher.matches()) {
									String componentName = matcher.group(1);
									int retentionTime = (int)(Double.parseDouble(matcher.group(4)) * 60000.0d);
									double q1 = Double.parseDouble(matcher.group(6));
									double q3 = Double.parseDouble(matcher.group(8));
									// The minus sign belongs to the literal "@-", so group 11
									// holds only digits and the energy is stored as a positive
									// number: "@-15" gives 15.
									double collisionEnergy = Double.parseDouble(matcher.group(11));
									int dwellTime = Integer.parseInt(matcher.group(13));
									//
									IScanGroupIon scanGroupIon = new ScanGroupIon();
									scanGroupIon.setComponentName(componentName);
									scanGroupIon.setRetentionTime(retentionTime);
									scanGroupIon.setQ1(q1);
									scanGroupIon.setQ3(q3);
									scanGroupIon.setCollisionEnergy(collisionEnergy);
									scanGroupIon.setDwellTime(dwellTime);
									//
									scanGroup.getScanGroupIons().add(scanGroupIon);
								}
							} catch(NumberFormatException e) {
								logger.warn(e);
							}
						}
					}
				} catch(IOException e) {
					logger.warn(e);
				} finally {
					if(bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch(IOException e) {
							logger.warn(e);
						}
					}
				}
			}
		}
		return scanGroups;
	}

	/**
	 * The first five lines are the method settings: ionization mode, solvent delay in minutes,
	 * detector voltage, voltage calculation and acquisition time in minutes. Every later line with
	 * exactly 13 tab-separated fields becomes one compound in the returned method.
	 */
	public IEvoMethod parseEvoMethod(File methodDirectory) {

		/*
		 * Parse Evo.mth
		 */
		IEvoMethod evoMethod = new EvoMethod();
		if(methodDirectory.exists() && methodDirectory.isDirectory()) {
			File file = new File(methodDirectory.getAbsolutePath() + File.separator + FILE_EVO_MTH);
			if(file.exists()) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(new FileReader(file));
					/*
					 * Method settings
					 */
					try {
						evoMethod.setIonizationMode(bufferedReader.readLine().trim());
						// If a number here fails, the settings lines not yet read fall through to
						// the compound loop, where they are skipped unless they happen to split
						// into 13 tab fields.
						evoMethod.setSolventDelay((int)(Double.valueOf(bufferedReader.readLine().trim()) * 60000.0d));
						evoMethod.setDetectorVoltage(Double.valueOf(bufferedReader.readLine().trim()));
						// Kept as text and not parsed, unlike the voltage read just before it.
						evoMethod.setDetectorVoltageCalculation(bufferedReader.readLine().trim());
						evoMethod.setAcquisitionTime((int)(Double.valueOf(bufferedReader.readLine().trim()) * 60000.0d));
					} catch(NumberFormatException e) {
						logger.warn(e);
					}
					/*
					 * Compounds
					 */
					String line;
					while((line = bufferedReader.readLine()) != null) {
						String[] values = line.split("\t");
						// Lines with any other tab count, such as headers or blank lines, are
						// skipped without a warning.
						if(values.length == 13) {
							try {
								String groupName = values[0].trim();
								int startTime = (int)(Double.parseDouble(values[1].trim()) * 60000.0d);
								double q1FirstMass = Double.parseDouble(values[2].trim());
								double q1LastMass = Double.parseDouble(values[3].trim());
								double q1Resolution = Double.parseDouble(values[4].trim());
								double q3FirstMass = Double.parseDouble(values[5].trim());
								double q3LastMass = Double.parseDouble(values[6].trim());
								double q3Resolution = Double.parseDouble(values[7].trim());
								// The sign is flipped as in the .cvt file: "20" is stored as -20.
								double collisionEnergy = Double.parseDouble(values[8].trim()) * (-1.0d);
								double cycles = Double.parseDouble(values[9].trim());
								double deltaEMV = Double.parseDouble(values[10].trim());
								// The scan time is also treated as minutes: "0.01" gives 600 ms.
								int scantime = (int)(Double.parseDouble(values[11].trim()) * 60000.0d);
								String scanMode = values[12].trim();
								//
								IEvoCompound evoCompound = new EvoCompound();
								evoCompound.setGroupName(groupName);
								evoCompound.setStartTime(startTime);
								evoCompound.setQ1FirstMass(q1FirstMass);
								evoCompound.setQ1LastMass(q1LastMass);
								evoCompound.setQ1Resolution(q1Resolution);
								evoCompound.setQ3FirstMass(q3FirstMass);
								evoCompound.setQ3LastMass(q3LastMass);
								evoCompound.setQ3Resolution(q3Resolution);
								evoCompound.setCollisionEnergy(collisionEnergy);
								evoCompound.setCycles(cycles);
								evoCompound.setDeltaEMV(deltaEMV);
								evoCompound.setScantime(scantime);
								evoCompound.setScanMode(scanMode);
								//
								evoMethod.getEvoCompounds().add(evoCompound);
							} catch(NumberFormatException e) {
								logger.warn(e);
							}
						}
					}
				} catch(IOException e) {
					logger.warn(e);
				} finally {
					if(bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch(IOException e) {
							logger.warn(e);
						}
					}
				}
			}
		}
		return evoMethod;
	}

	/**
	 * Skips three header rows, then reads comma-separated rows through SuperCSV's standard
	 * preference, so quoted fields may contain commas. Each row of 51 columns becomes one compound
	 * with up to six transitions.
	 */
	public List<IEvoDynCompound> parseEvoDynMethod(File methodDirectory) {

		/*
		 * Parse the EvoDyn.mth file.
		 */
		List<IEvoDynCompound> evoDynCompounds = new ArrayList<IEvoDynCompound>();
		if(methodDirectory.exists() && methodDirectory.isDirectory()) {
			File file = new File(methodDirectory.getAbsolutePath() + File.separator + FILE_EVODYN_MTH);
			if(file.exists()) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(new FileReader(file));
					/*
					 * Skip the leading header rows.
					 */
					int removeRows = 3;
					// These rows are consumed from the same BufferedReader that the CSV reader
					// wraps below, so the CSV reader starts at the fourth line.
					for(int row = 0; row < removeRows; row++) {
						bufferedReader.readLine();
					}
					/*
					 * Read the compounds.
					 */
					ICsvListReader listReader = new CsvListReader(bufferedReader, CsvPreference.STANDARD_PREFERENCE);
					List<String> line;
					while((line = listReader.read()) != null) {
						// There are 9 compound columns plus 6 transitions of 7 columns each: 9 +
						// 42 = 51. Any other width is logged and skipped.
						if(line.size() == 51) {
							try {
								/*
								 * Create the compound object.
								 */
								IEvoDynCompound evoDynCompound = new EvoDynCompound();
								// The compound is added before its values are parsed, so a row
								// that fails stays in the list. It stays empty if the failure is
								// in the first four columns, or fully set with only its earlier
								// transitions if the failure is inside the transition loop.
								evoDynCompounds.add(evoDynCompound);
								/*
								 * Read the values.
								 */
								String id = line.get(0).trim();
								int retentionTime = (int)(Double.parseDouble(line.get(1).trim()) * 60000.0d);
								int retentionTimeLeftWindow = (int)(Double.parseDouble(line.get(2).trim()) * 60000.0d);
								int retentionTimeRightWindow = (int)(Double.parseDouble(line.get(3).trim()) * 60000.0d);
								// SuperCSV returns null for an empty column, hence the checks on
								// these text columns; embedded double quotes are removed.
								String componentName = (line.get(4) != null) ? line.get(4).trim().replaceAll("\"", "") : "";
								String synonyms = (line.get(5) != null) ? line.get(5).trim().replaceAll("\"", "") : "";
								String cas = (line.get(6) != null) ? line.get(6).trim().replaceAll("\"", "") : "";
								String comment = (line.get(7) != null) ? line.get(7).trim().replaceAll("\"", "") : "";
								// The value is true only for the text "true" in any letter case,
								// and false for an empty column.
								boolean chemicalIonization = (line.get(8) != null) && Boolean.parseBoolean(line.get(8).trim());
								/*
								 * Set the values here.
								 */
								evoDynCompound.setId(id);
								evoDynCompound.setRetentionTime(retentionTime);
								evoDynCompound.setRetentionTimeLeftWindow(retentionTimeLeftWindow);
								evoDynCompound.setRetentionTimeRightWindow(retentionTimeRightWindow);
								evoDynCompound.setComponentName(componentName);
								evoDynCompound.setSynonyms(synonyms);
								evoDynCompound.setCas(cas);
								evoDynCompound.setComment(comment);
								evoDynCompound.setChemicalIonization(chemicalIonization);
								/*
								 * Read the six transitions.
								 */
								// Each transition has seven columns: Q1, Q3, collision energy, used,
								// Q1 resolution, Q3 resolution, enhanced flag. It is built only when
								// its Q1 is positive.
								for(int i = 0; i < 6; i++) {
									// The index is recomputed for each transition, so a skipped
									// transition does not shift the ones after it: i = 2 reads
									// columns 23 to 29.
									int index = 9 + 7 * i;
									double q1 = Double.parseDouble(line.get(index++));
									// A Q1 of zero or less marks an unused slot, and its other six
									// columns are not parsed.
									if(q1 > 0) {
										double q3 = Double.parseDouble(line.get(index++));
										double collisionEnergy = Double.parseDouble(line.get(index++)) * (-1.0d);
										int used = Integer.parseInt(line.get(index++));
										double q1Resolution = Double.parseDouble(line.get(index++));
										double q3Resolution = Double.parseDouble(line.get(index++));
										boolean enhancedByDwellTime = Boolean.parseBoolean(line.get(index++));
										IEvoDynTransition evoDynTransition = new EvoDynTransition();
										evoDynTransition.setQ1(q1);
										evoDynTransition.setQ3(q3);
										evoDynTransition.setCollisionEnergy(collisionEnergy);
										evoDynTransition.setUsed(used);
										evoDynTransition.setQ1Resolution(q1Resolution);
										evoDynTransition.setQ3Resolution(q3Resolution);
										evoDynTransition.setEnhancedByDwellTime(enhancedByDwellTime);
										evoDynCompound.getEvoDynTransitions().add(evoDynTransition);
									}
								}
							} catch(NumberFormatException e) {
								/*
								 * At least a number field seems to be formated wrong.
								 */
								logger.warn(e);
							}
						} else {
							// Only the column count is logged, not the row content.
							logger.warn("EvoDyn.mth can't parse line: " + line.size());
						}
					}
				} catch(IOException e) {
					logger.warn(e);
				} finally {
					if(bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch(IOException e) {
							logger.warn(e);
						}
					}
				}
			}
		}
		return evoDynCompounds;
	}

	/**
	 * Lines are skipped until one starts with "Name of Compound", and then four more lines are
	 * skipped. After that each compound has a name line, a "start - stop" line in minutes and any
	 * number of transition lines. The first line that is not a transition ends the compound and
	 * gives the next compound's name.
	 */
	public List<IAcqEvoCompound> parseAcqevo(File methodDirectory) {

		/*
		 * Parse the acqevo.txt file.
		 */
		List<IAcqEvoCompound> acqEvoCompounds = new ArrayList<IAcqEvoCompound>();
		if(methodDirectory.exists() && methodDirectory.isDirectory()) {
			File file = new File(methodDirectory.getAbsolutePath() + File.separator + FILE_ACQEVO_TXT);
			if(file.exists()) {
				BufferedReader bufferedReader = null;
				try {
					bufferedReader = new BufferedReader(new FileReader(file));
					/*
					 * Parse the substances and transitions.
					 */
					String line;
					String compoundName = null;
					boolean parseSubstances = false;
					while((line = bufferedReader.readLine()) != null) {
						/*
						 * Parse the transitions.
						 */
						if(parseSubstances) {
							String name = "";
							int startRetentionTime = 0;
							int stopRetentionTime = 0;
							String[] retentionTimes;
							// A null name means the current line is itself the name and the times
							// follow on the next line. Otherwise the name was already taken by the
							// transition loop, and the current line holds the times.
							if(compoundName == null) {
								name = line.trim();
								line = bufferedReader.readLine();
								retentionTimes = line.split("-");
							} else {
								name = compoundName;
								retentionTimes = line.split("-");
							}
							//
							if(retentionTimes.length == 2) {
								try {
									// "1.5 - 3.0" gives 90000 and 180000 ms. If the stop value
									// fails, the start value parsed before it is kept.
									startRetentionTime = (int)(Double.parseDouble(retentionTimes[0].trim()) * 60000);
									stopRetentionTime = (int)(Double.parseDouble(retentionTimes[1].trim()) * 60000);
								} catch(NumberFormatException e) {
									logger.warn(e);
								}
							} else {
								startRetentionTime = 0;
								stopRetentionTime = 0;
							}
							//
							IAcqEvoCompound acqEvoCompound = new AcqEvoCompound(name, startRetentionTime, stopRetentionTime);
							acqEvoCompounds.add(acqEvoCompound);
							//
							boolean parseTransitions = true;
							while(parseTransitions) {
								line = bufferedReader.readLine();
								if(line != null) {
									if(line.contains(">") && line.contains("@")) {
										// For "128 > 102 @-20    1" the parts are Q1 128, Q3 102,
										// energy 20 and trace 1. The right part must be split by
										// exactly four spaces; other spacing fails the length
										// check and the line is skipped silently.
										String[] values = line.trim().split("@-");
										if(values.length == 2) {
											String[] valuesLeft = values[0].trim().split(">");
											String[] valuesRight = values[1].trim().split("    ");
											if(valuesLeft.length == 2 && valuesRight.length == 2) {
												try {
													double q1 = Double.parseDouble(valuesLeft[0].trim());
													double q3 = Double.parseDouble(valuesLeft[1].trim());
													double collisionEnergy = Double.parseDouble(valuesRight[0].trim());
													double traceInChemStation = Double.parseDouble(valuesRight[1].trim());
													//
													acqEvoCompound.getEvoTransitions().add(new AcqEvoTransition(q1, q3, collisionEnergy, traceInChemStation));
												} catch(NumberFormatException e) {
													logger.warn(e);
												}
											}
										}
									} else {
										// A blank line sets the name to null, so the next outer
										// pass reads the name from its own line instead.
										compoundName = line.trim();
										if(compoundName.equals("")) {
											compoundName = null;
										}
										parseTransitions = false;
									}
								} else {
									// End of file inside the transitions; the outer readLine then
									// also returns null and parsing ends.
									break;
								}
							}
						} else {
							/*
							 * Skip the headline and check if parse the substances.
							 */
							if(line.trim().startsWith("Name of Compound")) {
								// The four lines after the heading are discarded unread.
								for(int i = 0; i < 4; i++) {
									bufferedReader.readLine();
								}
								parseSubstances = true;
							}
						}
					}
				} catch(IOException e) {
					logger.warn(e);
				} finally {
					if(bufferedReader != null) {
						try {
							bufferedReader.close();
						} catch(IOException e) {
							logger.warn(e);
						}
					}
				}
			}
		}
		return acqEvoCompounds;
	}

	/**
	 * The method file is named after the directory with its ".M" or ".m" replaced by the
	 * extension: "Test.M" gives "Test.M/Test.cvt". A name without either suffix is used
	 * unchanged.
	 */
	private File getMethodFile(File methodDirectory, String extension) {

		String methodFileName = methodDirectory.getName();
		if(methodFileName.endsWith(".M") || methodFileName.endsWith(".m")) {
			methodFileName = methodFileName.substring(0, methodFileName.length() - 2) + extension;
		}
		// When the name has no ".M" or ".m" suffix, the extension is never added, so the caller
		// finds nothing unless a file named like the directory itself exists inside it.
		return new File(methodDirectory.getAbsolutePath() + File.separator + methodFileName);
	}

	/**
	 * Returns true for null or for a line containing any of four summary phrases. The test is a
	 * case-sensitive substring match, so these phrases are skipped anywhere in the line.
	 */
	private boolean isSkipMethodLine(String line) {

		/*
		 * null ?
		 */
		if(line == null) {
			// The only caller in this class passes lines that the read loop has already checked
			// for null.
			return true;
		}
		/*
		 * Skip the info lines.
		 */
		if(line.contains("Segment with maximum no of SRM")) {
			return true;
		}
		if(line.contains("Number of SRMs in this segment")) {
			return true;
		}
		if(line.contains("Dwell Time per SRM in this segment")) {
			return true;
		}
		if(line.contains("Maximum Scantime used")) {
			return true;
		}
		return false;
	}
}
