/*
 * Reports an invite code to the server and checks the status in the reply. run builds the URL with
 * buildReportContactIdUrl and hands an InviteReportCallback to the observer, and that callback
 * feeds the body to parseStatusResponse.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class InviteReportTask extends AbstractTask {
	static final Logger logger = LoggerFactory.getLogger();
	// 邀请码
	private String inviteCode = null;

	public InviteReportTask(Context c, TaskResultSender o, final String inviteCode) {
		super(c, o);
		this.inviteCode = inviteCode;
	}

	@Override
	public final void run() {
		AbstractHttpHandler callback = new InviteReportCallback(this);

		if (App.debugMode) {
			logger.verbose("m_inviteCode: " + inviteCode);
		}

		String requestParam = FunUrlBuilder.buildReportContactIdUrl(inviteCode);
		final String url = FunUrlBuilder.getBaseUrl(context) + requestParam;

		callback.disableReport(false);
		this.observer.executeRequest("",
				url, null, null, callback, false, this.getTag());
	}

	/**
	 * 服务器回复数据解析
	 * @param in            服务器回复数据输入流
	 * @param contentEncoding 数据编码
	 * @return 服务器返回状态为0时返回<code>true</code>，否则返回<code>false</code>
	 */
	protected final boolean parseStatusResponse(InputStream in, String contentEncoding) {
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(in, null);
			// Moves onto the root element; the loop then visits its direct children, each of which
			// must hold only text, since nextText fails on nested elements and the exception ends
			// parsing with false.
			parser.nextTag();
			while (XmlPullParser.START_TAG == parser.nextTag()) {
				String elementName = parser.getName();
				if (elementName == null || elementName.length() <= 0) {
					continue;
				}
				final String innerName = elementName.toLowerCase();
				String txt = parser.nextText();
				logger.infoIfEnabled(innerName + ":" + txt);
				// The first status element decides: for <r><msg>ok</msg><status>0</status></r> the
				// msg is skipped and true is returned, while a status of 7 sets error -5 with
				// "(7)" appended. The comparison is exact, so " 0" counts as failure.
				if("status".equals(innerName)) {
					if(!"0".equals(txt)) {
						this.setError(-5, context.getResources().getString(R.string.server_error)+"(" +txt+")");
						return false;
					} else {
						logger.infoIfEnabled("server return ok");
						return true;
					}
				} else if("msg".equals(innerName)) {
				} else {
					logger.errorIfEnabled("[ReportContactIdTask] Unsupported value: " + innerName+ "=" + txt);
				}
			}
		} catch (Exception e) {
			logger.errorIfEnabled("[ReportContactIdTask]"+e.getMessage());
		}
		return false;
	}

	@Override
	protected final void recycle() {
		if (!this.isCancelled()) {
			super.recycle();
		}
	}
}
