/*
 * Synchronized id source that returns increasing ids and wraps back to the service's id base once
 * past the id limit.
 */
package com.braranor.read;

import com.braranor.read.service.UmeService;

public final class CycleCounter implements CountSource {
	public CycleCounter(UmeService serivce) {
	}

	private int counter = UmeService.getIdBase();

	@Override
	public final synchronized int count() {
		// The first call returns base plus one, but after a wrap the base itself is returned.
		this.counter += 1;
		if (this.counter > UmeService.getIdLimit()) {
			this.counter = UmeService.getIdBase();
		}
		return this.counter;
	}
}
