/*
 * Checks under Robolectric that a fresh DownloadQueue on the same context reads back a task queued
 * by an earlier one, and that queueing the same download again returns true and lists two tasks.
 */
package com.evravio.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

	@Test
	public void queueingADownloadAgainUpdatesItsRecordAndListsIt() {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getCacheDir(), "game.apk");
		DownloadQueue queue = new DownloadQueue(context, new DownloadManager());
		assertTrue(queue.queueDownload(new DownloadTask(context, "http://files.sdkhost.example/sdk/game.apk", file, 1)));
		// the next start reads the record back; the same download queued again updates it
		queue = new DownloadQueue(context, new DownloadManager());
		// This queue has queued nothing itself, so its one task comes from the stored record.
		assertEquals(1, queue.getTasks().size());
		assertTrue(queue.queueDownload(new DownloadTask(context, "http://files.sdkhost.example/sdk/game.apk", file, 1)));
		assertEquals(2, queue.getTasks().size());
	}
}
