/*
 * Reads a tab-separated text report into a row model. Lines before the first one starting with
 * Sample Name are skipped, and that line and every line after it each become a list of cells. An
 * IOException is logged, and the rows gathered up to that point are returned.
 */
package net.sytanix.msd.converter.supplier.absciex.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytanix.msd.converter.supplier.absciex.messages.ABSciexMessages;

import org.eclipse.chemclipse.converter.model.IReportRowModel;
import org.eclipse.chemclipse.converter.model.ReportRowModel;
import org.eclipse.chemclipse.converter.report.AbstractReportReader;
import org.eclipse.chemclipse.converter.report.IReportReader;
import org.eclipse.chemclipse.logging.core.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

public class ReportReader extends AbstractReportReader implements IReportReader {

	private static final Logger logger = Logger.getLogger(ReportReader.class);
	/**
	 * Each match is a run of non-tab text ended by a tab, so a field is kept only if a tab follows
	 * it. E.g. x, tab, y, tab, z yields the cells x and y, and two tabs in a row yield an empty
	 * cell.
	 */
	private static final Pattern pattern = Pattern.compile("([^\t]*)(\t)");

	@Override
	public IReportRowModel read(File file, IProgressMonitor monitor) {

		monitor.subTask(ABSciexMessages.INSTANCE().getMessage("taskParseReport"));
		//
		IReportRowModel reportRowModel = new ReportRowModel();
		//
		try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
			String line;
			//
			boolean parse = false;
			//
			while((line = bufferedReader.readLine()) != null) {
				/*
				 * Don't add values before the keyword.
				 */
				if(!parse) {
					// The Sample Name line itself becomes the first row, since parse is set before
					// the parsing step below.
					if(line.startsWith("Sample Name")) {
						parse = true;
					} else {
						continue;
					}
				}
				/*
				 * Parse
				 */
				if(parse) {
					List<String> row = new ArrayList<String>();
					//
					Matcher matcher = pattern.matcher(line);
					//
					while(matcher.find()) {
						String cell = matcher.group(1);
						row.add(cell);
					}
					/*
					 * Add the parsed row.
					 */
					reportRowModel.add(row);
				}
			}
		} catch(IOException e) {
			logger.warn(e);
		}
		//
		return reportRowModel;
	}
}
