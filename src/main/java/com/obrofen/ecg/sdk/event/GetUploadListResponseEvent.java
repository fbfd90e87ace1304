/*
 * Carries one page of UploadEntry items with paging totals, or else an error. The two short
 * constructors pick which one, and both chain to the full constructor.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.UploadEntry;

import java.util.List;

public class GetUploadListResponseEvent extends ResponseEvent {


	public final int pageNo;

	public final int totalPages;

	public final int totalEntries;

	public final List<UploadEntry> entries;

	/**
	 * Error form, where pageNo, totalPages and totalEntries are all -1 and entries is null, so
	 * callers must check errorCode before reading the page data.
	 */
	public GetUploadListResponseEvent(int errorCode, String message) {
		this(errorCode, message, -1, -1, -1, null);
	}

	/**
	 * Success form, which sets errorCode to 0 and message to null; the page values are stored
	 * without checks.
	 */
	public GetUploadListResponseEvent(int pageNo, int totalPages, int totalEntries,
									  List<UploadEntry> entries) {
		this(0, null, pageNo, totalPages, totalEntries, entries);
	}


	public GetUploadListResponseEvent(int errorCode, String message, int pageNo, int totalPages,
									  int totalEntries, List<UploadEntry> entries) {
		super(errorCode, message);
		this.pageNo = pageNo;
		this.totalPages = totalPages;
		this.totalEntries = totalEntries;
		this.entries = entries;
	}


	public List<UploadEntry> getEntries() {
		return entries;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getTotalEntries() {
		return totalEntries;
	}

	public int getTotalPages() {
		return totalPages;
	}

	@Override
	public String toString() {
		return "GetUploadListResponseEvent{" +
				super.toString() +
				", pageNo=" + pageNo +
				", totalPages=" + totalPages +
				", totalEntries=" + totalEntries +
				", entries=" + entries +
				"}";
	}
}
