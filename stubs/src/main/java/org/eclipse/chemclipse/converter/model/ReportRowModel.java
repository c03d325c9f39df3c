/*
 * Stand-in for the host framework: a plain replacement of the host API that the plug-ins call.
 */
package org.eclipse.chemclipse.converter.model;

import java.util.ArrayList;
import java.util.List;

public class ReportRowModel implements IReportRowModel {

	private final List<List<String>> rows = new ArrayList<List<String>>();

	@Override
	public void add(List<String> row) {

		rows.add(row);
	}

	@Override
	public List<List<String>> getRows() {

		return rows;
	}
}
