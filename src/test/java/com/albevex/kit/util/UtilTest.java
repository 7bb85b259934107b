/*
 * Checks Util's static helpers (elapsed time, expiry, dates, colours, MD5, durations, hashtable
 * merging, file and stream copies, bitmap saving) and MemoryCache by calling them directly and
 * comparing with fixed values. The default time zone is pinned before each test and restored after
 * it, so results read in local calendar fields match on any machine.
 */
package com.albevex.kit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.albevex.kit.service.MemoryCache;
import com.pelvolix.ppk.app08.AppTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Util's helpers (K8) and MemoryCache (K9). */
public class UtilTest extends AppTestBase {
	private TimeZone zone;

	@Before
	public void chinaTime() {
		zone = TimeZone.getDefault();
		// Asia/Shanghai is UTC+8, the offset the "+0800" strings carry, so parsed dates fall on
		// the same day whatever zone the machine uses.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void elapsedTimeKeepsTheLargestUnitInChineseOrEnglish() {
		Date from = new Date(1339000000000L);
		assertEquals("刚刚", Util.timeElapsedApprox(from, new Date(from.getTime() + 500)));
		assertEquals("45秒", Util.timeElapsedApprox(from, new Date(from.getTime() + 45000)));
		// Only the largest unit is kept, and it is cut down rather than rounded: 90 minutes gives
		// 1 hour, and 2 days 17 hours gives 2 days.
		assertEquals("1小时", Util.timeElapsedApprox(from, new Date(from.getTime() + 90 * 60000)));
		assertEquals("20小时", Util.timeElapsedApprox(from, new Date(from.getTime() + 20 * 3600000L)));
		assertEquals("2天", Util.timeElapsedApprox(from, new Date(from.getTime() + (2 * 24 + 17) * 3600000L)));
		assertEquals("3天", Util.timeElapsedApprox(from, new Date(from.getTime() + 3 * 86400000L + 5000)));
		assertEquals("1月", Util.timeElapsedApprox(from, new Date(from.getTime() + 40 * 86400000L)));
		assertEquals("1年", Util.timeElapsedApprox(from, new Date(from.getTime() + 400 * 86400000L)));
		assertEquals("2mins", Util.timeElapsedApprox(from, new Date(from.getTime() + 150000), false));
		assertEquals("just now", Util.timeElapsedApprox(from, from, false));
		assertEquals("刚刚", Util.timeElapsedApprox(from, new Date(from.getTime() - 5000)));
	}

	@Test
	public void expiryCountsFromTheLastFetchAndNeverFetchedIsExpired() {
		long now = System.currentTimeMillis();
		// A last fetch time of 0 means never fetched and counts as expired; a fetch time in the
		// future is not expired.
		assertTrue(Util.isNowExpired(0, 60000));
		assertFalse(Util.isNowExpired(now - 1000, 60000));
		assertTrue(Util.isNowExpired(now - 120000, 60000));
		// The one-argument form has its own window: one minute ago is still fresh and 31 minutes
		// ago is expired.
		assertFalse(Util.isNowExpired(now - 60000));
		assertTrue(Util.isNowExpired(now - 31 * 60000));
		assertFalse(Util.isNowExpired(now + 60000));
	}

	@Test
	public void datesParseAndFormatOrGiveNullAndEmpty() {
		Calendar c = Calendar.getInstance();
		c.setTime(Util.getDateFromString("June 5, 2012"));
		assertEquals(2012, c.get(Calendar.YEAR));
		assertEquals(Calendar.JUNE, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals("2012-6-5", Util.getNaturalDateFormat("2012-06-05 08:09:10 +0800"));
		// The expected millis are the instant of 08:09:10 at the string's own +0800, so this holds
		// in any default zone.
		assertEquals(1338854950000L, Util.getDateTimeFromString("2012-06-05 08:09:10 +0800").getTime());

		// Other shapes give null from both parsers and an empty string from the natural format; a
		// date without time and offset is refused.
		assertNull(Util.getDateFromString("5/6/2012"));
		assertEquals("", Util.getNaturalDateFormat("yesterday"));
		assertNull(Util.getDateTimeFromString("2012-06-05"));
	}

	@Test
	public void coloursParseAndFormatBothWays() {
		// Six digits get an opaque FF alpha, eight digits keep their own alpha, and text that does
		// not parse gives opaque black.
		assertEquals(0xFFFF8800, Util.colorInt("#FF8800"));
		assertEquals(0x80102030, Util.colorInt("#80102030"));
		assertEquals(0xFF000000, Util.colorInt("orange-ish"));
		// The string form is lowercase #aarrggbb with leading zeros kept, so a low alpha like 05
		// survives the round trip.
		assertEquals("#ff0a0b0c", Util.colorString(0xFF0A0B0C));
		assertEquals(0x05060708, Util.colorInt(Util.colorString(0x05060708)));
	}

	@Test
	public void md5DurationsAndHashtableUpdate() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Util.get_MD5(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.get_MD5("abc"));
		// Minutes are not folded into hours, so 3725 seconds is 62:05; 59.6 rounds to 60 seconds
		// and carries into the minutes.
		assertEquals("02:05", Util.numberToDurationStr(125));
		assertEquals("62:05", Util.numberToDurationStr(3725));
		assertEquals("01:00", Util.numberToDurationStr(59.6f));

		Hashtable<String, String> dest = new Hashtable<String, String>();
		dest.put("a", "1");
		Hashtable<String, String> src = new Hashtable<String, String>();
		src.put("a", "2");
		src.put("b", "3");
		src.put("c", "4");
		// With false, only keys already in dest are updated: a becomes 2 while b and c stay out.
		// With a key given, as below, missing keys are added except that one: b is copied, c is
		// not, and the count is 2.
		assertEquals(1, Util.updateHashtable(dest, src, false));
		assertEquals(1, dest.size());
		assertEquals("2", dest.get("a"));
		assertEquals(2, Util.updateHashtable(dest, src, "c"));
		assertEquals("3", dest.get("b"));
		assertFalse(dest.containsKey("c"));
	}

	@Test
	public void filesStreamsAndBitmapsAreCopied() throws Exception {
		File dir = Files.createTempDirectory("util").toFile();
		File src = new File(dir, "src.txt");
		Files.write(src.toPath(), "a\r\nb".getBytes("UTF-8"));
		File dst = new File(dir, "dst.txt");
		assertTrue(Util.copyFile(src, dst));
		// stringFromStream ends each line it reads with \n, so the copied CRLF text reads back as
		// "a\nb\n"; streamToString returns the UTF-8 text as it is, with no newline added.
		assertEquals("a\nb\n", Util.stringFromStream(Files.newInputStream(dst.toPath())));
		assertEquals("货品 42\n第二行", Util.streamToString(new ByteArrayInputStream("货品 42\n第二行".getBytes("UTF-8"))));
		try {
			Util.copyFile(new File(dir, "missing"), dst);
			throw new AssertionError("copied a missing file");
		} catch (FileNotFoundException expected) {
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] data = new byte[3000];
		data[2999] = 7;
		Util.CopyStream(new ByteArrayInputStream(data), out);
		assertArrayEquals(data, out.toByteArray());

		Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		File jpg = new File(dir, "new/sub/pic.jpg");
		// The parent folders new/sub do not exist beforehand, so saving creates them; decoding the
		// file back shows a readable image was written.
		assertTrue(Util.saveBitmapToLocal(bmp, jpg));
		assertEquals(8, BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(jpg.toPath()))).getWidth());
	}

	@Test
	public void memoryCacheKeepsDrawablesByIdUntilCleared() {
		MemoryCache cache = new MemoryCache();
		Drawable d = new ColorDrawable(0xFF336699);
		cache.put("pic-1", d);
		assertSame(d, cache.get("pic-1"));
		assertNull(cache.get("pic-2"));
		cache.clear();
		assertNull(cache.get("pic-1"));
	}
}
