/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.model;

import java.util.List;

public interface IReportRowModel {

	void add(List<String> row);

	List<List<String>> getRows();
}
