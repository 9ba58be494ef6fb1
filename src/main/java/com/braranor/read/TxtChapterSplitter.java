/*
 * Splits a local plain-text book into chapters, storing each chapter's text in a block cache under
 * its number plus .txt and its metadata as a chapter record. splitChapters picks the encoding,
 * reads the file line by line and asks three detectors in turn whether a line begins a chapter: a
 * title on the line before an update-time marker, a short spaced or numbered heading, and, until
 * one of those first two has matched anywhere in the file, any short line without punctuation.
 * Text accumulates until a new title arrives after more than 8000 bytes or the chapter passes
 * 32000 bytes. The book's chapter counts are then set from the number saved.
 */
package com.braranor.read;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class TxtChapterSplitter {
	
	private static final Logger2 logger = LoggerFactory2.getLogger();
	
	/**
	 * Returns null when the file is missing, no encoding is found, reading fails or nothing was
	 * saved. updateIndex is the file path and fileExtension the encoding: a value of at most one
	 * character triggers detection from the file's bytes, a longer one is used as the charset
	 * name, and null leaves no encoding.
	 */
	public static Book splitChapters(final Book bookItem, final Context context) {
		final File f = new File(bookItem.updateIndex);
		if (!f.exists()) {
			logger.fatal("file is not exist!" + bookItem.updateIndex);
			return null;
		}
		String encode = null;
		if (bookItem.fileExtension != null) {
			if (bookItem.fileExtension.length() <= 1) {
				final byte[] contents = FileUtil.readFileBytes(f);
				encode = EncodingDetector.detectEncoding(contents);
				logger.trace(bookItem.updateIndex + " is encoded in:" + encode);
			} else {
				encode = bookItem.fileExtension;
			}
		}
		
		if (encode == null || encode.length() <= 0) {
			logger.fatal("fail to get encode with file " + bookItem.updateIndex);
			return null;
		}
		
		final BlockCache chapterCache = new BlockCache();
		final String indexFilePath = UrlBuilder.getAllChapterIndexPath(bookItem.bookId);
		chapterCache.open(indexFilePath, true, 0);
		
		BufferedReader br = null;
		InputStream is = null;
		
		try {
			is = new FileInputStream(f);
			final InputStream bis = new BufferedInputStream(is);
			br = new BufferedReader(new InputStreamReader(bis, encode));
		} catch (FileNotFoundException e1) {
			logger.fatal("file is not exist!" + bookItem.updateIndex);
			return null;
		} catch (UnsupportedEncodingException e) {
			// The reader was never built here, so only the raw file stream needs closing.
			closeQuietly(is);
			return null;
		}
		
		String chapterString = null;
		
		final String bookName = bookItem.bookName;
		final String filePath = bookItem.updateIndex;
		// Number of the chapter being filled; it rises after each save and so also names the next
		// cache entry.
		Integer chapterId = 1;
		boolean isFileFirstLine = true;
		long oneChapterSize = 0;
		
		// Once either of the first two detectors matches, this stays true for the rest of the file
		// and the punctuation-based detector is no longer used.
		boolean findCapture = false;
		HashMap<String, Integer> hmChapterTitle = new HashMap<String, Integer>();
		
		boolean toSaveChapter = false;
		String lastString = null;
		String newTitle = null;
		String chapterTitle = null;
		String defaultTitle = "第" + 1 + "章";
		
		// Records which detector gave the latest title: 1 for the update-time marker, 2 for the
		// heading pattern, 3 for a line without punctuation. While it is 3, a later detector may
		// replace the current title.
		int chapterTitleFlag = 1;
		try {
			String onelineString;
			while ((onelineString = br.readLine()) != null) {
				// boom remove
				if (isFileFirstLine) {
					logger.trace("first line:" + onelineString);
					// Uses the platform default charset for the byte check, and the remainder is
					// rebuilt with that same charset.
					byte[] bs = onelineString.getBytes();
					// check if contains BOM, 239 - 0xEF, 187 - 0xBB, 191 - 0xBF
					if (bs.length >= 3 && (bs[0] == (byte) 239) && (bs[1] == (byte) 187)
							&& (bs[2] == (byte) 191)) {
						final byte[] contentBytes = new byte[bs.length - 3];
						System.arraycopy(bs, 3, contentBytes, 0, contentBytes.length);
						onelineString = new String(contentBytes);
						logger.debug("remove Bom for file:" + filePath);
					}
				}
				
				// Blank lines, including lines of only full-width spaces, are skipped here and
				// never reach the detectors.
				onelineString = trimIdeographicSpaces(onelineString);
				if (onelineString.equals("") || onelineString.length() <= 0) {
					continue;
				}
				
				// Captured before the detectors can change chapterTitle, so a save triggered by
				// this line files the text under the title in force before it.
				final String prevChapterTitle = chapterTitle;
				newTitle = findChapterTitle(onelineString, lastString);
				if (newTitle != null) {
					findCapture = true;
					// 若已经存在其他的更新章节名
					if (chapterTitle != null && 3 != chapterTitleFlag) {
						toSaveChapter = false;
					} else {
						toSaveChapter = true;
						chapterTitle = newTitle;
						logger.trace("set chapterTitle:" + newTitle);
					}
					chapterTitleFlag = 1;
				} else {
					newTitle = findTitleByPattern(onelineString, bookName);
					if (newTitle != null) {
						findCapture = true;
						if (chapterTitle != null && 3 != chapterTitleFlag) {
							toSaveChapter = false;
						} else {
							toSaveChapter = true;
							chapterTitle = newTitle;
							logger.trace("set chapterTitle:" + newTitle);
						}
						chapterTitleFlag = 2;
					} else {
						toSaveChapter = false;
					}
				}
				
				if (!findCapture) {
					newTitle = parseTitleFromSentence(onelineString);
					if (newTitle != null) {
						if (chapterTitle == null) {
							toSaveChapter = true;
							chapterTitleFlag = 3;
							chapterTitle = newTitle;
							logger.trace("set chapterTitle:" + newTitle);
						} else {
							chapterTitleFlag = 3;
						}
					}
				}
				// 抛弃重复的章节名
				if (toSaveChapter && chapterTitle != null
						&& !(newTitle != null && oneChapterSize > 8000L && chapterString != null)) {
					// Runs only when this line does not also trigger the 8000-byte save below,
					// which handles the title itself. A repeated title is dropped, and one not
					// starting with the ordinal character or a digit gets the current numbered
					// default heading prepended.
					if (hmChapterTitle.containsKey(chapterTitle)) {
						logger.notice("duplicated chapterTitle:" + chapterTitle);
						chapterTitle = null;
					} else {
						hmChapterTitle.put(chapterTitle, 1);
						if (!isChapterHeading(chapterTitle)) {
							logger.trace("No pre tag chapterTitle:" + chapterTitle);
							chapterTitle = defaultTitle + " " + chapterTitle;
						}
					}
				}
				
				// Example: a title found after 9000 bytes saves the accumulated text under the
				// previous title (or the numbered default), raises chapterId and starts the next
				// chapter titled by newTitle. At 8000 bytes or less, text keeps accumulating into
				// the same chapter.
				if (newTitle != null && oneChapterSize > 8000L && chapterString != null) {
					if (prevChapterTitle != null) {
						saveChapter(
								chapterString,
								chapterCache, 
								chapterId, 
								prevChapterTitle, 
								bookItem.bookId, 
								context);
					} else {
						saveChapter(
								chapterString,
								chapterCache, 
								chapterId, 
								defaultTitle, 
								bookItem.bookId, 
								context);
					}
					chapterId++;

					defaultTitle = "第" + chapterId + "章";

					if (hmChapterTitle.containsKey(newTitle)) {
						logger.notice("duplicated chapterTitle:" + newTitle);
						chapterTitle = null;
					} else {
						hmChapterTitle.put(newTitle, 1);
						if (!isChapterHeading(newTitle)) {
							logger.trace("No pre tag chapterTitle:" + newTitle);
							chapterTitle = defaultTitle + " " + newTitle;
						} else {
							chapterTitle = newTitle;
						}
					}
					oneChapterSize = 0;
					chapterString = null;
				}

				// Lines starting with this doctype fragment become the previous line but are added
				// to no chapter.
				if (onelineString.startsWith("3C//DTD XHTML")) {
					logger.notice("have html page tag");
					lastString = onelineString;
					isFileFirstLine = false;
					continue;
				}
				// 下面开始加行,开头需要加全角作为缩进
				if (chapterString == null) {
					// 若章节名称不为空
					if (chapterTitle != null) {
						// Only a title from the update-time detector is written above the first
						// line. Only the default-heading branch indents that first line with a
						// full-width space.
						if (1 == chapterTitleFlag) {
							// 头部加章节名
							chapterString = chapterTitle + "\n" + onelineString + "\n";
						} else {
							//头部不重复加章节名
							chapterString = onelineString + "\n";
						}
					} else {
						// 没发现章节名
						chapterString = defaultTitle + "\n" + "　" + onelineString + "\n";
					}
				} else {
					// 章节名称依然是上一章节名，依然继续添加到上一章内容的结尾
					chapterString = chapterString + "　" + onelineString + "\n";
				}
				// Counts only the line's bytes in the platform default charset, not the heading,
				// indent or newlines.
				oneChapterSize += onelineString.getBytes().length;
				// Cuts an overlong chapter mid-text. The next part starts untitled and gets the
				// next numbered default heading unless its first line is detected as a title.
				if (oneChapterSize > 32000L) {
					if (chapterTitle != null) {
						saveChapter(chapterString, chapterCache, chapterId, chapterTitle, bookItem.bookId, context);
					} else {
						saveChapter(chapterString, chapterCache, chapterId, defaultTitle, bookItem.bookId, context);
					}
					chapterId++;

					defaultTitle = "第" + chapterId + "章";
					chapterString = null;
					oneChapterSize = 0;
					chapterTitle = null;
				}
				// 下面开始真正都是修正过空格的
				lastString = onelineString;
				isFileFirstLine = false;
			}

			// Saves the tail still being filled, under its title or the default heading.
			if (chapterString != null) {
				logger.debug("save last chapter");
				if (chapterTitle != null) {
					saveChapter(chapterString, chapterCache, chapterId, chapterTitle, bookItem.bookId, context);
				} else {
					saveChapter(chapterString, chapterCache, chapterId, defaultTitle, bookItem.bookId, context);
				}
			} else {
				logger.notice("no last chapter!");
			}
			
			br.close();
			
			hmChapterTitle.clear();
		} catch (IOException e) {
			logger.fatal("get IO exception with file:" + bookItem.updateIndex);
			return null;
		} catch (Exception e) {
			logger.fatal("get IO exception with file:" + bookItem.updateIndex);
			return null;
		} finally {
			closeQuietly(br);
		}
		// 将bookItem的章节总数加上
		final int savedCount = chapterString != null ? chapterId : chapterId - 1;
		if (savedCount <= 0) {
			return null;
		}
		bookItem.chapterCount = savedCount;
		bookItem.currentLastChapterIndex = savedCount;
		logger.trace("chapterId:" + chapterId);
		return bookItem;
	}

	/** 当前行含有“更新时间”时，从上一行取出章节名 */
	private static String findChapterTitle(String oneLine, String lastLine) {
		String chapterTitle = null;
		
		// Both this line and the previous one must be at most 60 characters. The file's first
		// line, having no previous line, never yields a title.
		if (oneLine.length() > 60) {
			return chapterTitle;
		}
		
		if (lastLine != null) {
			if (lastLine.length() > 60) {
				return null;
			}
			
			if (oneLine.contains("更新时间")) {
				// Keeps the whole previous line when no cut point is found.
				chapterTitle = cutTitleFromLine(lastLine, false);// 去掉不好的章节名头部
				logger.debug("lastLine:" + lastLine + ",title:" + chapterTitle);
			}
		}
		
		// Turns any &# or ^ into a space; a title left empty after trimming counts as none.
		chapterTitle = cleanTitle(chapterTitle);
		chapterTitle = trimIdeographicSpaces(chapterTitle);
		if (chapterTitle != null && chapterTitle.length() <= 0) {
			chapterTitle = null;
		}
		return chapterTitle;
	}
	
	/**
	 * Keeps the line from its last token that starts with the ordinal character or a digit;
	 * failing that, from the nearest non-empty token before the last one. Example: Book 第3章 Rain
	 * keeps 第3章 Rain, and Vol One Rain keeps One Rain. With removeTitle true, a single-token line
	 * or one with no cut point gives null.
	 */
	private static String cutTitleFromLine(String lastLine, boolean removeTitle) {
		if (lastLine == null) {
			return null;
		}
		String chapterString = null;
		final String[] chapterSplitStrings = lastLine.split(" ");
		final int arrayCount = chapterSplitStrings.length;
		if (arrayCount >= 2) {
			int titleStartIndex = -1;
			String tmpMatch =null;
			// 从后面往前面来
			for (int i = arrayCount - 1; i >= 0; i--) {
				tmpMatch = chapterSplitStrings[i].trim();
				if (isChapterHeading(tmpMatch)) {
					titleStartIndex = lastLine.indexOf(tmpMatch);
					break;
				}
			}
			
			if (titleStartIndex < 0) {
				// 从倒数第二开始
				for (int i = arrayCount - 2; i >= 0; i--) {
					tmpMatch = chapterSplitStrings[i].trim();
					if (tmpMatch.length() > 0) {
						titleStartIndex = lastLine.indexOf(tmpMatch);
						break;
					}
				}
			}
			
			// 找到起始标记位置
			if (titleStartIndex >= 0) {
				chapterString = lastLine.substring(titleStartIndex);
			} else {
				if (!removeTitle) chapterString = lastLine;
			}
		} else {
			if (!removeTitle) {
				chapterString = lastLine.trim();
			}
		}
		return chapterString;
	}

	/**
	 * An empty string is never a heading.
	 */
	private static boolean isChapterHeading(String tmp) {
		if (tmp.length() > 0) {
			final char firstCh = tmp.charAt(0);
			final char[] chapterHead = {'第', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
			for (char c : chapterHead) {
				if (c == firstCh) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 去掉首尾空白及行首的全角空格
	 */
	private static String trimIdeographicSpaces(String oneLine) {
		String str = oneLine;
		if (oneLine != null && oneLine.length() > 0) {
			str = oneLine.trim();
			if (str.length() <= 0) {
				return str;
			}
			char firstCh = str.charAt(0);
			int count = str.length();
			int index = 0;
			// trim removes only characters up to U+0020, so this loop strips leading full-width
			// spaces; trailing ones stay. An all-full-width line ends with index at its length and
			// becomes empty.
			while (firstCh == '　') {
				if (index < count - 1) {
					index++;
				} else {// 全部是空格
					index = count;
					break;
				}
				firstCh = str.charAt(index);
			}
			if (index > 0) {
				str = str.substring(index);
			}
		}
		return str;
	}

	/**
	 * 按空格分隔、全角空格分隔或以“章”结尾的短行判断是否为章节名
	 */
	private static String findTitleByPattern(String oneLine, String bookName) {
		String chapterTitle = null;
		
		if (oneLine.length() > 60) {
			return chapterTitle;
		}
		
		boolean isChapterName = false;
		if (oneLine != null) {
			// Example: Chapter 12 Rain has three space-separated parts and qualifies. A
			// single-part line needs at least two full-width separators, or fewer than 20
			// characters and a final 章.
			if (oneLine.split(" ").length >= 2) {
				isChapterName = true;
			} else if (oneLine.split("　").length > 2) {
				isChapterName = true;
			} else {
				if (oneLine.length() < 20) {
					if (oneLine.endsWith("章")) {
						isChapterName = true;
					}
				}
			}
		}

		if (!isChapterName) {
			return chapterTitle;
		}
		
		// A qualifying line that starts with neither a heading character, the book name nor 正文
		// keeps only its cut part, and gives null when there is no cut point.
		if (isChapterHeading(oneLine)) {
			chapterTitle = cutTitleFromLine(oneLine, false);
		} else if (bookName != null && oneLine.startsWith(bookName)) {
			chapterTitle = cutTitleFromLine(oneLine, false);
		} else if (oneLine.startsWith("正文")) {
			chapterTitle = cutTitleFromLine(oneLine, false);
		} else {
			chapterTitle = cutTitleFromLine(oneLine, true);
		}
		
		chapterTitle = cleanTitle(chapterTitle);
		chapterTitle = trimIdeographicSpaces(chapterTitle);
		if (chapterTitle != null && chapterTitle.length() <= 0) {
			chapterTitle = null;
		}
		return chapterTitle;
	}
	
	private static void closeQuietly(final Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			// ignore
		}
	}
	
	private static String cleanTitle(String chapterTitle) {
		return chapterTitle == null ? null :
			chapterTitle.replace("&#", " ").replace("^", " ");
	}
	
	/**
	 * Accepts a line of at most 38 characters that neither ends with nor contains any listed
	 * punctuation; a line with a comma or slash is rejected. The caller passes only non-empty
	 * lines, which the last-character read needs.
	 */
	private static String parseTitleFromSentence(String oneLine) {
		if (oneLine.length() > 38) {
			return null;
		}
		// 以标点结尾或含有标点的行视为句子，不作为章节名
		boolean isSentence = false;
		final char lastChr = oneLine.charAt(oneLine.length() - 1);
		final char[] sentenceEnders = {'。', '.', '，', ',', '！', '!', '”', '"', ':', '：', '？', '?',
				'…', '》', '】', ')', '）'};
		for (char c : sentenceEnders) {
			if (c == lastChr) {
				isSentence = true;
				break;
			}
		}
		if (!isSentence) {
			final String[] sentenceMarks = {"。", ".", "，", ",", "！", "!", "”", "\"", ":", "：", "？",
					"?", "…", "》", "】", ")", "）", "/"};
			for (String mark : sentenceMarks) {
				if (oneLine.contains(mark)) {
					isSentence = true;
					break;
				}
			}
		}
		
		if (isSentence) return null;
		
		String chapterTitle = cleanTitle(oneLine);
		chapterTitle = trimIdeographicSpaces(chapterTitle);
		if (chapterTitle != null && chapterTitle.length() <= 0) {
			chapterTitle = null;
		}
		
		return chapterTitle;
	}

	/**
	 * Stores the text in the cache using platform-default bytes, then writes the matching chapter
	 * record with file type 2 and an empty source URI.
	 */
	private static void saveChapter(
			final String chapterContent, 
			final BlockCache blockCache, 
			final int mChapterId,
			final String chapterName, 
			final String bookID, 
			final Context context
	) {
		final String chapterFileName = mChapterId + ".txt";
		blockCache.put3(chapterFileName, chapterContent.getBytes(), 0);
		final BookChapterItem item = new BookChapterItem();
		item.bookId = bookID;
		item.chapterIndex = mChapterId;
		item.chapterName = chapterName;
		item.fileType = 2;
		item.fileName = chapterFileName;
		item.sourceUri = "";
		BookDataStore.saveChapterItem(context.getContentResolver(), item);
		logger.trace("chapterId:" + mChapterId + "," + chapterName + "," + chapterFileName);
	}
}
