/*
 * Page callback for the flow-statistics config download, with all of the work done in
 * onPageFailed. On a zero error code it reads the downloaded file and deletes it, then scans its
 * XML for a "flow" element. When that element's text is "1" it clears the flowstat config rows,
 * records the current time as the manager's lastUploadTime and stores it under
 * flowstat/_LastUploadTime. Each call with a task resets configVersion to -1, and onPageLoaded
 * ignores progress.
 */
package com.braranor.read;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;

final class FlowStatConfigListener implements PageCallback2 {
	private FlowStatManager manager;
	
	FlowStatConfigListener(FlowStatManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onPageFailed(DownloadTask2 r1, String url,
			String localPath, int errCode, String s) {
		try {
			if (r1 == null) {
				Log.e("FlowStatMgr", "Invalid param: r1=null");
			} else {
				this.manager.configVersion = -1;
				if (r1.getErrorCode() != 0) {
					Log.e("FlowStatMgr",
							"Failed err: " + r1.getErrorDescription());
				} else {
					Uri fromFile = Uri.parse(localPath);
					byte[] configContent = BookFileUtils.readUriBytes(
							this.manager.context, fromFile);
					// The file is deleted right after reading and before parsing, so a parse error
					// still removes it.
					BookFileUtils.deleteUri(this.manager.context, fromFile);
					String status = null;
					if ((configContent != null) && (configContent.length > 0)) {
						KXmlParser parser = new KXmlParser();
						ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(
								configContent);
						parser.setInput(localByteArrayInputStream, null);
						// Value 2 is XmlPullParser.START_TAG. Unknown elements are skipped with
						// skipSubTree, and the loop ends at "flow" or at the first tag that is not
						// a start tag.
						while (2 == parser.nextTag()) {
							String configName = parser.getName();
							if ((configName != null)
									&& (configName.length() > 0)) {
								if ("flow".equals(configName)) {
									status = parser.nextText();
									break;
								}
								parser.skipSubTree();
								Log.e("FlowStatMgr", "Unsupported value: "
										+ configName);
							}
						}
					}
					// Any value other than "1", or no "flow" element, leaves the stored upload
					// time unchanged.
					if ((status != null) && (("1").equals(status))) {

						try {
							// Old flowstat rows are removed before the new time is written. A
							// failure here is logged and does not stop the update.
							manager.context.getContentResolver().delete(
									AccountProvider.confUri, 
									"confgroup=\"flowstat\"", 
									null);
						} catch (Exception e) {
							Log.e("FlowStatMgr", "Exception", e);
						}

						this.manager.lastUploadTime = System
								.currentTimeMillis();
						AccountProvider
								.setConfig(
										this.manager.context
												.getContentResolver(),
										"flowstat",
										"_LastUploadTime",
										this.manager.lastUploadTime + "");
						Log.i("FlowStatMgr", "update last upload tm: "
								+ this.manager.lastUploadTime);
					}
				}
			}
		} catch (Exception e) {
			Log.e("FlowStatMgr", "Exception", e);
		}
	}

	@Override
	public final void onPageLoaded(DownloadTask2 r1, String url,
			String localPath, int size, int progress) {
	}
}
