/*
 * Central message dispatcher of the book reader. Each what code maps to calls into
 * BookReaderActivity: building views, opening pages, chapter downloads, full-screen ads or loading
 * dialogs. Unknown codes are ignored, and case 28 posts 17 and 35 back through the activity's
 * mHander. The no-argument constructor binds the handler to the creating thread's looper.
 */
package com.braranor.read;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.braranor.read.activity.BookReaderActivity;

public final class ReaderMessageHandler extends Handler {
	final BookReaderActivity activity;

	public ReaderMessageHandler(BookReaderActivity bookreaderactivity) {
		super();
		activity = bookreaderactivity;
	}

	@Override
	public final void handleMessage(Message message) {

		switch (message.what) {

		case 5:
			activity.splitTipView.setText(R.string.download_network_exception);
			break;

		case 6:
			activity.parsePropertyFile();
			break;

		case 25:
			activity.initialView();
			break;

		case 22:
			activity.showTutorial();
			break;

		case 34:
			// The renderer and navigator are created on first use only and then reused, the
			// renderer taking the page layout current at that moment.
			if (activity.drawBitmapText == null) {
				activity.drawBitmapText = new PageContentRenderer(
						activity.pagePropertyItem);
			}
			if (activity.readBookFactory == null) {
				activity.readBookFactory = new ChapterNavigator(
						new ReaderViewController(activity), activity);
			}

			// While no chapter of the window is loaded, the downloaded chapter (book id in obj,
			// chapter in arg1) is opened; otherwise the window reloads at the current chapter and page.
			if (activity.readBookFactory.noChapterLoaded()) {
				activity.readBookFactory.openChapter((String) message.obj, message.arg1);
			} else {
				activity.readBookFactory.openPage(activity.nCurrentChapterId,
						activity.curPageIndexOfChapter);
			}

			break;

		case 39:
			// A new page layout is built from the current content width and height before colours
			// and background are reset.
			activity.pagePropertyItem = new PageLayout(activity.contentWidth,
					activity.contentHeight, activity.context);
			activity.resetColorAndBackground();
			break;

		case 27:
			activity.showAd();
			break;

		case 40:
			BookReaderActivity.log.debug("to show full adv");

			SharedPreferences config = activity.context.getSharedPreferences(
					"serial_prefs",
					android.content.Context.MODE_PRIVATE);
			String advCfgStr = config.getString("full_adv_cfg_str", null);
			// A stored configuration shorter than five characters is rejected; the shortest usable
			// item, such as "a_0_1", is exactly five long.
			if (advCfgStr == null || advCfgStr.length() < 5) {
				BookReaderActivity.log.warn("invalid fullAdvCfgStr:" + advCfgStr);
				break;
			}

			String[] items = advCfgStr.split(":");
			int itemCnt = items.length;
			if (itemCnt <= 0) {
				BookReaderActivity.log.error("fail to parse full cfg string:" + advCfgStr);
				break;
			}

			// The stored counter rises by one per message. Items take the form
			// name_remainder_divisor, separated by ":", and both numbers must parse with a nonzero
			// divisor. With "sage_1_3:baidu_2_3" and a stored 3, the count becomes 4, and 4 % 3 is
			// 1, so sage matches.
			Integer lastAdvCnt = config.getInt("get_last_fulladv_cnt", 0) + 1;
			BookReaderActivity.log.debug("fullAdvCnt:" + lastAdvCnt);
			for (int i = 0; i < itemCnt; ++i) {
				String tmp = items[i];
				String[] itemAry = tmp.split("_");
				BookReaderActivity.log.debug("Item length:" + itemAry.length + "," + tmp);
				if (itemAry.length != 3) {
					BookReaderActivity.log.error("Invalid item:" + tmp);
					continue;
				}

				String advName = itemAry[0];
				Integer partA = Integer.parseInt(itemAry[1]);
				Integer partB = Integer.parseInt(itemAry[2]);
				// The first matching item wins and stops the loop; a matching name other than
				// sage, ac, im or baidu still saves the count but shows nothing.
				if (partA == lastAdvCnt % partB.intValue()) {
					BookReaderActivity.log.debug(advName + " got," + partA + " == " + lastAdvCnt + "%"
							+ partB);
					if (advName != null && advName.equals("sage")) {
						activity.createAdSagePoster();
					} else if (advName != null && advName.equals("ac")) {
						activity.addAdChinaItstView();
					} else if (advName != null && advName.equals("im")) {
						activity.addInMobiItstView();
					} else if (advName != null && advName.equals("baidu")) {
						activity.createBaiduIstView();
					}
					config.edit().putInt("get_last_fulladv_cnt", lastAdvCnt).commit();
					break;
				} else {
					// The count is also saved for items that do not match.
					SharedPreferences.Editor editor = config.edit();

					editor.putInt("get_last_fulladv_cnt", lastAdvCnt);
					editor.commit();
				}
			}
			break;

		case 17:
			activity.showLoadingDialog(true);
			break;

		case 18:
			activity.showLoadingDialog(false);
			break;

		case 35:
			activity.viewSizeChange();
			break;

		case 32:
			// arg1 is a chapter number from 1 to the book's chapter count; values outside that
			// range are dropped silently.
			if (message.arg1 <= 0 || message.arg1 > activity.bookItem.chapterCount) {

			} else {
				activity.downloadBookChapter(String.valueOf(message.arg1));
			}
			break;

		case 7:
			BookReaderActivity.log.error("download property failed...");
			break;
		case 14:
			activity.setToolbarPageInfo();
			break;

		case 16:
			activity.setToolbarChapterInfo();
			break;

		case 28:
			// viewSizeChange is queued to run about 300 ms after the loading dialog request.
			activity.mHander.sendEmptyMessage(17);
			activity.mHander.sendEmptyMessageDelayed(35, 300L);
			break;
		}
	}
}
