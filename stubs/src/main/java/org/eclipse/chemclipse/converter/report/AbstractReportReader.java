/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.report;

public abstract class AbstractReportReader implements IReportReader {
}
