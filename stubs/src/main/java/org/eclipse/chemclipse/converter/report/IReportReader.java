/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.report;

import java.io.File;

import org.eclipse.chemclipse.converter.model.IReportRowModel;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IReportReader {

	IReportRowModel read(File file, IProgressMonitor monitor);
}
