/*
 * HTTP handler for PriceReportTask. When a request completes, it lets the task handle errors
 * first, then parses a non-empty body as a status reply. An empty body records error -6 instead.
 */
package com.braranor.read;

import java.io.ByteArrayInputStream;

final class BookDataCallback extends AbstractHttpHandler {
	private PriceReportTask loader = null;
	
	BookDataCallback(PriceReportTask loader) {
		this.loader = loader;
	}
	
	@Override
    protected final void onComplete() {
		if (loader.handleResponse(this)) { // error occurs, no need to read from body
            return;
        }
		// A null body and a zero-length body are treated the same: nothing is parsed, and the
		// empty-data error is set.
		if (this.body != null && this.body.length > 0) {
            ByteArrayInputStream is = new ByteArrayInputStream(this.body);
            // A failed parse is only logged here; setting any error state is left to
            // parseStatusResponse.
            if (!loader.parseStatusResponse(is, null)) {
            	if (com.braranor.fun.App.debugMode) {
                    PriceReportTask.logger.errorIfEnabled("Fail to process data");
                }
            }
		} else {
		    if (com.braranor.fun.App.debugMode) {
		        PriceReportTask.logger.errorIfEnabled("Server return empty data");
		    }
		    loader.setError(-6,
		            loader.context.getString(R.string.err_fail_read_data) + " empty");
		}
    }
}
