package net.sytanix.msd.converter.supplier.waters.io.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytanix.msd.converter.supplier.waters.preferences.PreferenceSupplier;

/**
 * What the companion files of a run folder hold, shared by all its functions.
 */
public class ImportSettings {

	private static final String HEADER_INSTRUMENT = "Instrument";
	//
	private List<InstrumentConfiguration> instrumentConfigurations = new ArrayList<InstrumentConfiguration>();
	private List<RecordHeader> recordHeaders = new ArrayList<RecordHeader>();
	private Map<String, String> headerMap = new HashMap<String, String>();
	private final boolean mergeRecords = PreferenceSupplier.isMergeRecords();

	public void setInstrumentConfigurations(List<InstrumentConfiguration> instrumentConfigurations) {

		this.instrumentConfigurations = instrumentConfigurations;
	}

	public void setRecordHeaders(List<RecordHeader> recordHeaders) {

		this.recordHeaders = recordHeaders;
	}

	public void setHeaderMap(Map<String, String> headerMap) {

		this.headerMap = headerMap;
	}

	/**
	 * One record of _FUNCTNS.INF per _FUNCnnn pair.
	 */
	public int getNumberOfRecords() {

		return recordHeaders.size();
	}

	/**
	 * The record of the function number, counted from 1; null outside.
	 */
	public RecordHeader getRecordHeader(int functionNumber) {

		return (functionNumber >= 1 && functionNumber <= recordHeaders.size()) ? recordHeaders.get(functionNumber - 1) : null;
	}

	/**
	 * The "$$ Instrument:" entry of _HEADER.TXT, empty if there is none.
	 */
	public String getInstrument() {

		return headerMap.getOrDefault(HEADER_INSTRUMENT, "");
	}

	/**
	 * The preference as it was when the settings were made.
	 */
	public boolean isMergeRecords() {

		return mergeRecords;
	}
}
