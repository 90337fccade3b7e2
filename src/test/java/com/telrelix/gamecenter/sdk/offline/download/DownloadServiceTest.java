/*
 * Tests the download-record store reached through the DownloadService singleton, and first checks
 * that this is the database-backed DBDownloadService. Each test saves a record with fixed file
 * fields through create and then works on it by URL. The tests call updateData, getData, getRecord
 * and deleteRecord, and check both the length kept for each thread and the downloaded size that
 * getRecord derives from those lengths. lengths turns a flat list of thread and length pairs into
 * the map those calls use.
 */
package com.telrelix.gamecenter.sdk.offline.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Download records in DBDownloadService's SQLite database, handed out by DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private final DownloadService service = DownloadService.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * A new record starts with a length of zero for each thread from 1 to threads, as the first
	 * test expects for three threads.
	 */
	private void create(String url, int threads) {
		DownloadRecord r = new DownloadRecord();
		r.fileName = "game.apk";
		r.fileSize = 1000;
		r.threadNum = threads;
		r.savePath = "/sdcard/game.apk";
		r.downloadUrl = url;
		r.block = 334;
		r.md5 = "abc";
		service.createRecord(r);
	}

	/**
	 * Arguments are read as thread number then length, so an odd count makes pairs[i + 1] run past
	 * the end and throw.
	 */
	private static Map<Integer, Integer> lengths(int... pairs) {
		Map<Integer, Integer> m = new HashMap<Integer, Integer>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put(pairs[i], pairs[i + 1]);
		}
		return m;
	}

	@Test
	public void recordIsCreatedReadUpdatedAndDeleted() {
		assertTrue(service instanceof DBDownloadService);
		String url = "http://downloads.example/a.apk";
		create(url, 3);
		DownloadRecord r = service.getRecord(url);
		assertEquals("game.apk /sdcard/game.apk 1000 3 334 abc", r.fileName + " " + r.savePath + " " + r.fileSize
				+ " " + r.threadNum + " " + r.block + " " + r.md5);
		assertEquals(lengths(1, 0, 2, 0, 3, 0), r.data);
		// Only threads 1 and 2 are updated, so thread 3 keeps 0 and the downloaded size is 100 +
		// 250 = 350.
		service.updateData(url, lengths(1, 100, 2, 250));
		assertEquals(lengths(1, 100, 2, 250, 3, 0), service.getData(url));
		assertEquals(350, service.getRecord(url).downloadSize);
		service.deleteRecord(url);
		assertNull(service.getRecord(url));
		// Once a record is deleted, getData gives an empty map rather than null.
		assertTrue(service.getData(url).isEmpty());
	}

	@Test
	public void downloadedSizeIsTheSumOfEachUrlsThreadLengths() {
		create("http://downloads.example/b.apk", 2);
		create("http://downloads.example/c.apk", 2);
		assertEquals(0, service.getRecord("http://downloads.example/b.apk").downloadSize);
		service.updateData("http://downloads.example/b.apk", lengths(1, 100, 2, 250));
		// A second update of thread 1 replaces 100 with 400 instead of adding to it, so b totals
		// 400 + 250 = 650.
		service.updateData("http://downloads.example/b.apk", lengths(1, 400));
		// Updates are kept apart by URL: c gets only its own 7, and b is unchanged.
		service.updateData("http://downloads.example/c.apk", lengths(2, 7));
		assertEquals(650, service.getRecord("http://downloads.example/b.apk").downloadSize);
		assertEquals(7, service.getRecord("http://downloads.example/c.apk").downloadSize);
		assertNull(service.getRecord("http://downloads.example/none.apk"));
	}
}
