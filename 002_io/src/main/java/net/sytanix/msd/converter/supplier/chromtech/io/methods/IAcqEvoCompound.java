/*
 * Read-only view of one compound entry: a name, a start and stop retention time held as ints, and
 * the transitions listed for it.
 */
package net.sytanix.msd.converter.supplier.chromtech.io.methods;

import java.util.List;

public interface IAcqEvoCompound {

	List<IAcqEvoTransition> getEvoTransitions();

	String getCompoundName();

	int getStartRetentionTime();

	int getStopRetentionTime();
}
