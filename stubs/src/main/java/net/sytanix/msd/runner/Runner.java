/*
 * Stand-in for the host program: does what the host does when a user opens a file with a plug-in.
 */
package net.sytanix.msd.runner;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.eclipse.chemclipse.converter.chromatogram.IChromatogramExportConverter;
import org.eclipse.chemclipse.converter.chromatogram.IChromatogramImportConverter;
import org.eclipse.chemclipse.converter.core.IMagicNumberMatcher;
import org.eclipse.chemclipse.converter.model.IReportRowModel;
import org.eclipse.chemclipse.converter.processing.chromatogram.IChromatogramOverviewImportConverterProcessingInfo;
import org.eclipse.chemclipse.converter.report.IReportReader;
import org.eclipse.chemclipse.model.core.IChromatogram;
import org.eclipse.chemclipse.model.core.IChromatogramOverview;
import org.eclipse.chemclipse.model.core.IScan;
import org.eclipse.chemclipse.msd.converter.io.IChromatogramMSDReader;
import org.eclipse.chemclipse.msd.converter.io.IChromatogramMSDWriter;
import org.eclipse.chemclipse.msd.converter.io.IMassSpectraReader;
import org.eclipse.chemclipse.msd.converter.io.IMassSpectraWriter;
import org.eclipse.chemclipse.msd.converter.processing.chromatogram.IChromatogramMSDImportConverterProcessingInfo;
import org.eclipse.chemclipse.msd.model.core.IChromatogramMSD;
import org.eclipse.chemclipse.msd.model.core.IIon;
import org.eclipse.chemclipse.msd.model.core.IIonTransition;
import org.eclipse.chemclipse.msd.model.core.IMassSpectra;
import org.eclipse.chemclipse.msd.model.core.IScanMSD;
import org.eclipse.chemclipse.processing.core.IProcessingInfo;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Usage: Runner <plug-in class> <file> [overview]
 * or, for a writer: Runner <writer class> <output file> [<reader class> <input file>]
 * The writer gets what the reader read first.
 */
public class Runner {

	private static final PrintStream out = System.out;
	private static final IProgressMonitor monitor = new NullProgressMonitor();

	public static void main(String[] args) throws Exception {

		if(args.length < 2) {
			out.println("Usage: <plug-in class> <file> [overview] | <writer class> <output file> [<reader class> <input file>]");
			System.exit(2);
		}
		Object plugin = Class.forName(args[0]).getDeclaredConstructor().newInstance();
		File file = new File(args[1]);
		boolean overview = args.length > 2 && "overview".equals(args[2]);
		Object source = (args.length > 3) ? read(Class.forName(args[2]).getDeclaredConstructor().newInstance(), new File(args[3]), false) : null;
		if(plugin instanceof IChromatogramExportConverter) {
			printMessages(((IChromatogramExportConverter)plugin).convert(file, (IChromatogramMSD)source, monitor));
		} else if(plugin instanceof IChromatogramMSDWriter) {
			((IChromatogramMSDWriter)plugin).writeChromatogram(file, (IChromatogramMSD)source, monitor);
			out.println("written: " + file + (file.exists() ? "" : " (no file was made)"));
		} else if(plugin instanceof IMassSpectraWriter) {
			((IMassSpectraWriter)plugin).write(file, (IMassSpectra)source, false, monitor);
			out.println("written: " + file + (file.exists() ? "" : " (no file was made)"));
		} else if(plugin instanceof IMagicNumberMatcher) {
			out.println("file format matches: " + ((IMagicNumberMatcher)plugin).checkFileFormat(file));
		} else {
			print(read(plugin, file, overview));
		}
	}

	private static Object read(Object plugin, File file, boolean overview) throws Exception {

		if(plugin instanceof IChromatogramImportConverter) {
			IChromatogramImportConverter converter = (IChromatogramImportConverter)plugin;
			if(overview) {
				IChromatogramOverviewImportConverterProcessingInfo processingInfo = converter.convertOverview(file, monitor);
				printMessages(processingInfo);
				return processingInfo.getChromatogramOverview();
			}
			IProcessingInfo processingInfo = converter.convert(file, monitor);
			printMessages(processingInfo);
			return ((IChromatogramMSDImportConverterProcessingInfo)processingInfo).getChromatogram();
		} else if(plugin instanceof IChromatogramMSDReader) {
			IChromatogramMSDReader reader = (IChromatogramMSDReader)plugin;
			return overview ? reader.readOverview(file, monitor) : reader.read(file, monitor);
		} else if(plugin instanceof IMassSpectraReader) {
			return ((IMassSpectraReader)plugin).read(file, monitor);
		} else if(plugin instanceof IReportReader) {
			return ((IReportReader)plugin).read(file, monitor);
		}
		throw new IllegalArgumentException(plugin.getClass().getName() + " implements no host interface that the runner knows.");
	}

	private static void printMessages(IProcessingInfo processingInfo) {

		for(String message : processingInfo.getMessages()) {
			out.println(message);
		}
	}

	private static void print(Object result) {

		if(result instanceof IChromatogramOverview) {
			printChromatogram((IChromatogramOverview)result, "");
		} else if(result instanceof IMassSpectra) {
			List<IScanMSD> massSpectra = ((IMassSpectra)result).getList();
			out.println("mass spectra: " + massSpectra.size());
			int scanNumber = 1;
			for(IScanMSD massSpectrum : massSpectra) {
				printScan(massSpectrum, scanNumber++, "");
			}
		} else if(result instanceof IReportRowModel) {
			List<List<String>> rows = ((IReportRowModel)result).getRows();
			out.println("rows: " + rows.size());
			for(List<String> row : rows) {
				out.println(String.join(" | ", row));
			}
		} else {
			out.println("result: " + result);
		}
	}

	private static void printChromatogram(IChromatogramOverview chromatogram, String indent) {

		out.println(indent + "file: " + chromatogram.getFile());
		out.println(indent + "scans: " + chromatogram.getNumberOfScans());
		out.println(indent + "start retention time (ms): " + chromatogram.getStartRetentionTime());
		out.println(indent + "stop retention time (ms): " + chromatogram.getStopRetentionTime());
		out.println(indent + "scan interval (ms): " + chromatogram.getScanInterval());
		out.println(indent + "scan delay (ms): " + chromatogram.getScanDelay());
		out.println(indent + "misc info: " + chromatogram.getMiscInfo());
		out.println(indent + "date: " + chromatogram.getDate());
		out.println(indent + "operator: " + chromatogram.getOperator());
		if(chromatogram instanceof IChromatogram) {
			IChromatogram full = (IChromatogram)chromatogram;
			out.println(indent + "referenced chromatograms: " + full.getReferencedChromatograms().size());
			for(IChromatogram referenced : full.getReferencedChromatograms()) {
				printChromatogram(referenced, indent + "\t");
			}
			int scanNumber = 1;
			for(IScan scan : full.getScans()) {
				printScan(scan, scanNumber++, indent);
			}
		}
	}

	private static void printScan(IScan scan, int scanNumber, String indent) {

		out.println(indent + "scan " + scanNumber + " at " + scan.getRetentionTime() + " ms");
		if(scan instanceof IScanMSD) {
			for(IIon ion : ((IScanMSD)scan).getIons()) {
				IIonTransition transition = ion.getIonTransition();
				out.println(indent + "\tm/z " + ion.getIon() + " abundance " + ion.getAbundance() + ((transition == null) ? "" : " transition " + transition));
			}
		}
	}
}
