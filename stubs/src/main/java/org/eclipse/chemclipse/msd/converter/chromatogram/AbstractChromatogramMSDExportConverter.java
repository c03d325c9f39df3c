/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.msd.converter.chromatogram;

import org.eclipse.chemclipse.converter.chromatogram.IChromatogramExportConverter;

public abstract class AbstractChromatogramMSDExportConverter implements IChromatogramExportConverter {
}
