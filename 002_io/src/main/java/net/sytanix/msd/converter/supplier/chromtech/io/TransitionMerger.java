package net.sytanix.msd.converter.supplier.chromtech.io;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import net.sytanix.msd.converter.supplier.chromtech.io.methods.ComponentKey;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.ComponentValue;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.ICvtCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoDynCompound;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoDynTransition;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IEvoMethod;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IScanGroup;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.IScanGroupIon;
import net.sytanix.msd.converter.supplier.chromtech.io.methods.TransitionData;

import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.implementation.IonTransition;

/**
 * Maps each transition key (q1, q3, collision energy as ints) to the component values that use it.
 * One of the extract overloads fills the map, and find then queries it.
 */
public class TransitionMerger
{

	/**
	 * Several values may share one key; find tells them apart by their retention time ranges.
	 */
	private Map<ComponentKey, Set<ComponentValue>> transitions;

	public TransitionMerger()
	{
		transitions = new HashMap<>();
	}

	/**
	 * The steps run in a fixed order: keys and values first, then dwell times, then ranges. The
	 * later steps only walk keys that already exist.
	 */
	public void extract(List<IEvoDynCompound> evoDynCompounds, List<ICvtCompound> cvtCompounds, List<IScanGroup> scanGroups)
	{

		create(evoDynCompounds, cvtCompounds, scanGroups);
	}

	public void extract(IEvoMethod evoMethod)
	{

		/*
		 * evoMethod has been provided, create the value object list.
		 */
		create(evoMethod);
	}

	/**
	 * Stays false until an extract call has added at least one key.
	 */
	public boolean hasTransitionData()
	{

		if(transitions.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null when the transition is null, the key is unknown or no widened range contains
	 * the time. Values sit in a HashSet, so where widened ranges overlap, iteration order decides
	 * which value wins.
	 */
	public TransitionData find(IIonTransition ionTransition, int retentionTime, int deltaRetentionTime)
	{

		TransitionData transitionData = null;
		//
		if(ionTransition != null) {
			/*
			 * Get the ion transition values.
			 */
			int q1 = ionTransition.getQ1Ion();
			// Truncated to int the same way the keys were built, so 85.7 and 85.2 both look up 85.
			int q3 = (int)ionTransition.getQ3Ion();
			int collisionEnergy = (int)ionTransition.getCollisionEnergy();
			//
			ComponentKey key = new ComponentKey(q1, q3, collisionEnergy);
			Set<ComponentValue> values = transitions.get(key);
			if(values != null) {
				/*
				 * Take the first value whose retention time range, widened by the delta,
				 * contains the given retention time.
				 */
				for(ComponentValue value : values) {
					int leftBorder = value.getStartRetentionTime();
					// A start of 0 or below is not widened. An unset start (Integer.MIN_VALUE)
					// would wrap around if the delta were subtracted.
					if(leftBorder > 0) {
						leftBorder = leftBorder - deltaRetentionTime;
					}
					//
					int rightBorder = value.getStopRetentionTime();
					// MAX_VALUE marks an open end; adding the delta to it would overflow to a
					// negative number. Example: range 1000..2000 with delta 50 accepts 950..2050.
					if(rightBorder != Integer.MAX_VALUE) {
						rightBorder = rightBorder + deltaRetentionTime;
					}
					//
					if(retentionTime >= leftBorder && retentionTime <= rightBorder) {
						transitionData = new TransitionData(value.getComponentName(), value.getDwell());
						break;
					}
				}
			}
		}
		//
		return transitionData;
	}

	/**
	 * Two passes over the compounds are needed because each range ends at the next later start
	 * time. Example: starts 0, 300 and 600 give 0-300, 300-600 and 600-MAX_VALUE.
	 */
	private void create(IEvoMethod evoMethod)
	{

		TreeSet<Integer> sortedRetentionTimes = new TreeSet<>();
		for(IEvoCompound evoCompound : evoMethod.getEvoCompounds()) {
			/*
			 * The value is the start retention time.
			 */
			sortedRetentionTimes.add(evoCompound.getStartTime());
		}
		/*
		 * Now set the component keys, values, assign the start and stop retention time.
		 */
		for(IEvoCompound evoCompound : evoMethod.getEvoCompounds()) {
			/*
			 * IIonTransition.
			 */
			double q1TargetIon = evoCompound.getQ1FirstMass();
			double q3TargetIon = evoCompound.getQ3FirstMass();
			double collisionEnergy = evoCompound.getCollisionEnergy();
			double q1Resolution = evoCompound.getQ1Resolution();
			double q3Resolution = evoCompound.getQ3Resolution();
			// The key takes q3 and energy from this transition truncated to int, so compounds
			// differing only in decimals share a key.
			IIonTransition ionTransition = new IonTransition(q1TargetIon, q3TargetIon, collisionEnergy, q1Resolution, q3Resolution, 0);
			//
			ComponentKey key = new ComponentKey(ionTransition.getQ1Ion(), (int)ionTransition.getQ3Ion(), (int)ionTransition.getCollisionEnergy());
			/*
			 * ComponentValue
			 */
			ComponentValue componentValue = new ComponentValue(evoCompound.getGroupName(), evoCompound.getGroupName());
			/*
			 * The dwell time
			 */
			componentValue.setDwell(100);
			/*
			 * The range starts at the compound start time and ends at the next higher start time.
			 */
			setRetentionTimeRange(evoCompound, sortedRetentionTimes, componentValue);
			/*
			 * Add the component key with its associated value.
			 */
			if(transitions.containsKey(key)) {
				/*
				 * If the key is already in the map, add the additional value entry.
				 */
				Set<ComponentValue> values = transitions.get(key);
				values.add(componentValue);
			} else {
				/*
				 * The key does not exist in the map yet. Create the component value
				 * set and add it to the map.
				 */
				Set<ComponentValue> values = new HashSet<>();
				values.add(componentValue);
				transitions.put(key, values);
			}
		}
	}

	/**
	 * Dwell times must be set before ranges are added. Both steps work on the values created by
	 * extractComponents.
	 */
	private void create(List<IEvoDynCompound> evoDynCompounds, List<ICvtCompound> cvtCompounds, List<IScanGroup> scanGroups)
	{

		/*
		 * Extract the compounds and transitions.
		 */
		extractComponents(evoDynCompounds);
		/*
		 * Enhance the dwell time.
		 */
		extractDwellTimes(scanGroups);
		/*
		 * Put start and stop retention time intervals.
		 */
		extractRetentionTimes(cvtCompounds);
	}

	/**
	 * One ComponentValue instance is shared by every used transition of a compound. A dwell or
	 * range set through one key is therefore seen under all its keys.
	 */
	private void extractComponents(List<IEvoDynCompound> evoDynCompounds)
	{

		for(IEvoDynCompound evoDynCompound : evoDynCompounds) {
			String id = evoDynCompound.getId();
			String componentName = evoDynCompound.getComponentName();
			ComponentValue componentValue = new ComponentValue(id, componentName);
			/*
			 * Get the transition parameters.
			 */
			for(IEvoDynTransition evoDynTransition : evoDynCompound.getEvoDynTransitions()) {
				/*
				 * Only transitions marked as used (-1) are taken.
				 */
				if(evoDynTransition.getUsed() == -1) {
					// Fractions are dropped; 85.9 becomes 85.
					int q1 = (int)evoDynTransition.getQ1();
					int q3 = (int)evoDynTransition.getQ3();
					int collisionEnergy = (int)evoDynTransition.getCollisionEnergy();
					//
					ComponentKey key = new ComponentKey(q1, q3, collisionEnergy);
					if(transitions.containsKey(key)) {
						/*
						 * If the key is already in the map, add the additional value entry.
						 */
						Set<ComponentValue> values = transitions.get(key);
						values.add(componentValue);
					} else {
						/*
						 * The key does not exist in the map yet. Create the component value
						 * set and add it to the map.
						 */
						Set<ComponentValue> values = new HashSet<>();
						values.add(componentValue);
						transitions.put(key, values);
					}
				}
			}
		}
	}

	/**
	 * Dwell is only ever raised to the largest matching scan group dwell. A value with no match
	 * keeps the dwell it had.
	 */
	private void extractDwellTimes(List<IScanGroup> scanGroups)
	{

		/*
		 * Connect the dwell time.
		 */
		for(Entry<ComponentKey, Set<ComponentValue>> entryKey : transitions.entrySet()) {
			/*
			 * Map<>
			 */
			ComponentKey key = entryKey.getKey();
			/*
			 * Set<ComponentValue>
			 */
			for(ComponentValue value : entryKey.getValue()) {
				/*
				 * Now get the highest dwell time from the scan groups.
				 */
				for(IScanGroup scanGroup : scanGroups) {
					for(IScanGroupIon scanGroupIon : scanGroup.getScanGroupIons()) {
						if(isTransitionMatch(scanGroupIon, value, key)) {
							int dwell = scanGroupIon.getDwellTime();
							if(dwell > value.getDwell()) {
								value.setDwell(dwell);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Equal retention times collapse into one entry, so higher() always returns a strictly later
	 * marker.
	 */
	private TreeSet<Integer> extractSortedRetentionTimes(List<ICvtCompound> cvtCompounds)
	{

		TreeSet<Integer> sortedRetentionTimes = new TreeSet<>();
		for(ICvtCompound cvtCompound : cvtCompounds) {
			/*
			 * The value is the retentionTime.
			 */
			sortedRetentionTimes.add(cvtCompound.getRetentionTime());
		}
		return sortedRetentionTimes;
	}

	/**
	 * Start becomes the lowest matching CVT time. Stop is the next later CVT time, or MAX_VALUE
	 * for the last one. Example: times 100, 400 and 900 with a match at 400 give 400-900.
	 */
	private void extractRetentionTimes(List<ICvtCompound> cvtCompounds)
	{

		TreeSet<Integer> sortedRetentionTimes = extractSortedRetentionTimes(cvtCompounds);
		/*
		 * Determine the first and last retention time for each set of q1/q3 ion transition and energy.
		 */
		for(Entry<ComponentKey, Set<ComponentValue>> entryKey : transitions.entrySet()) {
			/*
			 * Map<>
			 */
			ComponentKey key = entryKey.getKey();
			Set<ComponentValue> componentValues = entryKey.getValue();
			//
			if(componentValues != null) {
				/*
				 * Set<ComponentValue>
				 */
				for(ComponentValue componentValue : entryKey.getValue()) {
					/*
					 * Now make a comparison with the compound from the CVT file.
					 */
					for(ICvtCompound cvtCompound : cvtCompounds) {
						/*
						 * The components and id need to match in order to get the matching retention time range.
						 */
						if(isComponentMatch(cvtCompound, componentValue, key)) {
							/*
							 * Set the retention time range to which the dwell time will be applied.
							 */
							int retentionTime = cvtCompound.getRetentionTime();
							//
							Integer nextMarker = sortedRetentionTimes.higher(retentionTime);
							int stop;
							if(nextMarker == null) {
								/*
								 * If it's the last entry, use MAX_VALUE.
								 */
								stop = Integer.MAX_VALUE;
							} else {
								/*
								 * The next later/higher is used.
								 */
								stop = nextMarker.intValue();
							}
							//
							if(componentValue.getStartRetentionTime() == Integer.MIN_VALUE) {
								// Integer.MIN_VALUE marks a start that has not been set yet.
								componentValue.setStartRetentionTime(retentionTime);
							} else {
								if(retentionTime < componentValue.getStartRetentionTime()) {
									/*
									 * The lowest retention time is used as the start time.
									 */
									componentValue.setStartRetentionTime(retentionTime);
								}
							}
							// Stop is overwritten on each match, so it belongs to the last
							// matching CVT entry visited.
							componentValue.setStopRetentionTime(stop);
						}
					}
				}
			}
		}
	}

	/**
	 * Matches on component name plus the ions and energy truncated to int. A null scan group
	 * component name throws NullPointerException.
	 */
	private boolean isTransitionMatch(IScanGroupIon scanGroupIon, ComponentValue value, ComponentKey key)
	{

		if((scanGroupIon.getComponentName().equals(value.getComponentName())) && ((int)scanGroupIon.getQ1() == key.getQ1()) && ((int)scanGroupIon.getQ3() == key.getQ3()) && ((int)scanGroupIon.getCollisionEnergy() == key.getCollisionEnergy())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Matches on id rather than component name. A null CVT id throws NullPointerException.
	 */
	private boolean isComponentMatch(ICvtCompound cvtCompound, ComponentValue componentValue, ComponentKey key)
	{

		if((cvtCompound.getId().equals(componentValue.getId())) && ((int)cvtCompound.getQ1() == key.getQ1()) && ((int)cvtCompound.getQ3() == key.getQ3()) && ((int)cvtCompound.getCollisionEnergy() == key.getCollisionEnergy())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same range rule as extractRetentionTimes, with the compound start time as the marker.
	 */
	private void setRetentionTimeRange(IEvoCompound evoCompound, TreeSet<Integer> sortedRetentionTimes, ComponentValue componentValue)
	{

		/*
		 * Set the retention time range to which the dwell time will be applied.
		 */
		int retentionTime = evoCompound.getStartTime();
		//
		Integer nextMarker = sortedRetentionTimes.higher(retentionTime);
		int stop;
		if(nextMarker == null) {
			/*
			 * If it's the last entry, use MAX_VALUE.
			 */
			stop = Integer.MAX_VALUE;
		} else {
			/*
			 * The next later/higher is used.
			 */
			stop = nextMarker.intValue();
		}
		//
		if(componentValue.getStartRetentionTime() == Integer.MIN_VALUE) {
			componentValue.setStartRetentionTime(retentionTime);
		} else {
			if(retentionTime < componentValue.getStartRetentionTime()) {
				/*
				 * The lowest retention time is used as the start time.
				 */
				componentValue.setStartRetentionTime(retentionTime);
			}
		}
		componentValue.setStopRetentionTime(stop);
	}
}
