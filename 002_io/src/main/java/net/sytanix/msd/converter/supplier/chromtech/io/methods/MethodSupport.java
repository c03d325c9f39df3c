/*
 * Loads the acquisition settings for one chromatogram. parse reads key/value settings from a .cdi
 * file. Unless only an overview is wanted, it also builds the method directory path from two of
 * those settings and reads six parts of that directory with MethodReader. The parts are then
 * merged by a new TransitionMerger: from dynamic compounds, cvt compounds and scan groups when the
 * info marks the method as dynamic, otherwise from the plain method. Every field is initialised
 * where it is declared, so the getters return objects even before parse is called.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytanix.msd.converter.supplier.chromtech.io.MethodReader;
import net.sytanix.msd.converter.supplier.chromtech.io.SettingsReader;
import net.sytanix.msd.converter.supplier.chromtech.io.TransitionMerger;

public class MethodSupport {

	private Map<String, String> settings = new HashMap<>();
	private IEvoInfo evoInfo = new EvoInfo();
	private List<IAcqEvoCompound> acqEvoCompounds = new ArrayList<>();
	private TransitionMerger transitionMerger = new TransitionMerger();

	public MethodSupport() {
	}

	public void parse(File fileCdi, boolean overview) {

		/*
		 * Settings Section
		 * .cdi file
		 */
		SettingsReader settingsReader = new SettingsReader();
		// The settings map is replaced rather than merged, so keys from an earlier parse or
		// setSettings are dropped.
		settings = settingsReader.parseCdi(fileCdi);
		//
		if(!overview) {
			/*
			 * Build the folder name
			 */
			String methodPath = settings.get("/methodpath");
			String methodName = settings.get("/methfile");
			// Without either setting no directory can be built, so evoInfo, acqEvoCompounds and
			// transitionMerger keep their previous values.
			if(methodPath != null && methodName != null) {
				/*
				 * Build the methods directory
				 */
				String directoryPath;
				// Avoids a doubled separator: with methodPath "/data/methods/" and methodName
				// "a.m" the result is "/data/methods/a.m". Without the trailing separator, one is
				// inserted between the two parts.
				if(methodPath.endsWith(File.separator)) {
					directoryPath = methodPath + methodName;
				} else {
					directoryPath = methodPath + File.separator + methodName;
				}
				File methodDirectory = new File(directoryPath);
				/*
				 * Method Section
				 * .m Directory
				 */
				MethodReader methodReader = new MethodReader();
				// evoInfo and acqEvoCompounds go into fields for the getters, while the other four
				// results are local and serve only the merge below.
				evoInfo = methodReader.parseEvoInfo(methodDirectory);
				acqEvoCompounds = methodReader.parseAcqevo(methodDirectory);
				List<ICvtCompound> cvtCompounds = methodReader.parseMethodCvt(methodDirectory);
				List<IScanGroup> scanGroups = methodReader.parseMethodTxt(methodDirectory);
				List<IEvoDynCompound> evoDynCompounds = methodReader.parseEvoDynMethod(methodDirectory);
				IEvoMethod evoMethod = methodReader.parseEvoMethod(methodDirectory);
				/*
				 * Merge the method data.
				 */
				transitionMerger = new TransitionMerger();
				// The dynamic flag read from the method directory picks the input: three lists for
				// dynamic methods, evoMethod alone otherwise.
				if(evoInfo.isDynamicMRM()) {
					transitionMerger.extract(evoDynCompounds, cvtCompounds, scanGroups);
				} else {
					transitionMerger.extract(evoMethod);
				}
			}
		}
	}

	public String getSetting(String key) {

		// A missing key, or a key mapped to null, yields an empty string, so callers need no null
		// check.
		String value = settings.get(key);
		if(value == null) {
			value = "";
		}
		return value;
	}

	public void setSettings(Map<String, String> settings) {

		// The map is kept by reference, so later changes the caller makes to it show up in
		// getSetting.
		this.settings = settings;
	}

	public IEvoInfo getEvoInfo() {

		return evoInfo;
	}

	public void setEvoInfo(IEvoInfo evoInfo) {

		this.evoInfo = evoInfo;
	}

	public List<IAcqEvoCompound> getAcqEvoCompounds() {

		// Returns the stored list itself, so any change the caller makes alters this object's
		// state.
		return acqEvoCompounds;
	}

	public TransitionMerger getTransitionMerger() {

		// Before any parse, in overview mode, or when the path settings are missing, this is the
		// merger made at construction, on which extract has not been called.
		return transitionMerger;
	}
}
