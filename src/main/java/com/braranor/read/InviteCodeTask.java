/*
 * Sends an invite code to the server and caches the raw reply. run puts the code into the URL from
 * buildReportInviteCodeUrl and hands an InviteCodeCallback to the observer, whose onComplete then
 * calls saveToCache with the body.
 */
package com.braranor.read;

import android.content.Context;

import com.braranor.fun.App;

/**
 * 邀请码记录操作类。
 * @see InviteCodeCallback
 */
public final class InviteCodeTask extends AbstractTask {
	static final Logger logger = LoggerFactory.getLogger();
	// 邀请码
	private String inviteCode = null;

	/**
	 * 构造函数
	 * @param c		App级Context对象
	 * @param o		观察者对象
	 * @param inviteCode	邀请码
	 */
	public InviteCodeTask(Context c, TaskResultSender o, final String inviteCode) {
		super(c, o);
		this.inviteCode = inviteCode;
	}
	
	protected static boolean saveToCache(byte[] content) {
		boolean result = false;
		String fileName = FunUrlBuilder.getInviteCodeResultFileName();
		String path = FunUrlBuilder.getOltDirectory();
		FileCache cache = new FileCache();
		// Opens the Olt directory with now minus 604800000 ms (seven days) and returns put2's
		// result for the invite-code result file, or false when the directory can't be opened.
		if (!cache.open(path, true, System.currentTimeMillis() - 604800000L)) {
			logger.errorIfEnabled("error to open " + path);
		} else {
			result = cache.put2(fileName, content, 0);
		}
		return result;
	}

	

	@Override
	public final void run() {
		// 根据服务器返回数据，缓存数据结果
		AbstractHttpHandler callback = new InviteCodeCallback(this);

		if (App.debugMode) {
			logger.verbose("m_inviteCode: " + inviteCode);
		}

		String requestParam = FunUrlBuilder.buildReportInviteCodeUrl(inviteCode);
		final String url = FunUrlBuilder.getBaseUrl(context) + requestParam;

		callback.disableReport(false);
		this.observer.executeRequest("",
				url, null, null, callback, false, this.getTag());
	}

	@Override
	protected final void recycle() {
		// A cancelled task skips the base class recycle.
		if (!this.isCancelled()) {
			super.recycle();
		}
	}
}
