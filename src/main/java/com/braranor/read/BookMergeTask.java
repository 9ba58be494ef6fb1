/*
 * Packs each downloaded book's chapter files into one BlockCache and then deletes the loose files.
 * It walks the storage root; every directory except import is a book. Xml files and all.txt are
 * neither packed nor deleted, and pageIndex.dat is packed but kept. After each entry, that entry's
 * id followed by ';' is removed from the stored list of book ids that still need merging.
 */
package com.braranor.read;

import com.braranor.read.service.DlService;

import java.io.File;

public final class BookMergeTask implements Runnable {

	private DlService service;

	public BookMergeTask(DlService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		File file = null;
		String path = UrlBuilder.getStorageRootPath();
		file = new File(path);
		if (file.exists()) {
			String[] fileNamelist = file.list();

			for (int i = 0; i < fileNamelist.length; i++) {
				// The root path is joined to the entry name with no separator added, so
				// getStorageRootPath must already end with one.
				file = new File(path + fileNamelist[i]);
				String bookId = file.getName();
				if (file.isDirectory() && !file.getName().equalsIgnoreCase("import")) {
					String[] chapterFileList = file.list();

					BlockCache cache = new BlockCache();
					// The cache for the whole book lives at the book's all-chapter index path, and
					// each chapter is stored under its file name as the key.
					cache.open(UrlBuilder.getAllChapterIndexPath(bookId), true,
							0L);

					for (int j = 0; j < chapterFileList.length; j++) {
						// 判断如果是目录索引文件(txt),目录xml文件就不封装为dat文件
						if (chapterFileList[j].contains(".xml")
								|| chapterFileList[j]
										.equalsIgnoreCase("all.txt")) {
							continue;
						}
						File chapterFile = new File(path + fileNamelist[i]
								+ "/" + chapterFileList[j]);
						String fileName = chapterFile.getName();
						cache.put3(fileName,
								FileUtil.readFileBytes(chapterFile), 0);
					}

					// Deletion runs as a second pass, only after every chapter has been put into
					// the cache.
					for (int k = 0; k < chapterFileList.length; k++) {
						if (chapterFileList[k]
								.equalsIgnoreCase("all.txt")
								|| chapterFileList[k].contains(".xml")
								|| chapterFileList[k].contains("pageIndex.dat")) {// pageIndex.dat保留
							continue;
						}
						new File(path + fileNamelist[i] + "/"
								+ chapterFileList[k]).delete();
					}

					DlService.getLogger().fatal(
							"merge book over, BookId = " + fileNamelist[i]);
				}

				// 删除已经存储完的书id
				String id = BookItemMng.getNeedMergeBookId(service
						.getApplicationContext());
				// This runs for every root entry, directories or not. For example, a stored list
				// "12;34;" with bookId "12" becomes "34;".
				id = id.replace(bookId + ";", "");
				BookItemMng.saveNeedMergeBookId(service
						.getApplicationContext(), id);
			}
		}
	
	}
}
