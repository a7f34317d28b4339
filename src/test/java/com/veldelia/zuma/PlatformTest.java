/*
 * Exercises the engine bridge that the game activity holds as mNativeInterface, on a game that
 * TestApp starts anew for each test. The tests cover text rasterized into ARGB pixel arrays,
 * string re-encoding, file deletion, zip packing and unpacking, device and app facts, URL opening
 * and clock reads. Results come back as return values and through int arrays that the caller owns
 * and the engine fills, such as the width and height pair the font calls write.
 */
package com.veldelia.zuma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	@Test
	public void textBecomesArgbPixelsInASystemOrAFileFont() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		int[] wh = new int[2];
		// The last argument is filled with the item's width and height. The result holds one ARGB
		// int per pixel, row after row, which is the layout ink() below relies on when it indexes
		// y * width + x.
		int[] pixels = engine.GEFontManagerCreateFontItem(engine.GEFontManagerCreateSystemFont("sans-serif"), "弹珠 Marble", 24, 0, wh);
		assertEquals(wh[0] * wh[1], pixels.length);
		// Both opaque white and fully transparent pixels must appear, so the text is drawn in
		// white on a clear field.
		assertTrue(contains(pixels, 0xffffffff));
		assertTrue(contains(pixels, 0));

		File font = new File(game.getCacheDir(), "font.ttf");
		Files.copy(getClass().getClassLoader().getResourceAsStream("fonts/Roboto-Regular.ttf"), font.toPath());
		// Loading a font from a path uses up the file: the engine deletes it after it builds the
		// Typeface, so a caller cannot load the same path twice.
		Typeface typeface = engine.GEFontManagerCreateMyFont(font.getPath());
		assertFalse("the font file is deleted", font.exists());
		// More than one int means real pixels, since the measure-only and empty-text calls below
		// return a one-element array.
		assertTrue(engine.GEFontManagerCreateFontItem(typeface, "Marble", 24, 0, wh).length > 1);
	}

	@Test
	public void fontItemsMeasureWrapAndAlign() throws Exception {
		GTNativeInterface engine = TestApp.game().mNativeInterface;
		Typeface face = Typeface.DEFAULT;
		int[] line = new int[2];
		// With flag 0x200 the call returns a single int but still fills line with the size of the
		// unwrapped text, which the later cases use as their reference.
		assertEquals("measure only", 1, engine.GEFontManagerCreateFontItem(face, "WWWW", 24, 0x200, line).length);
		// Sixty percent of one line's width holds some but not all of the four glyphs, so the text
		// must break exactly once.
		int[] wrapped = { line[0] * 6 / 10, 0 };
		// Adding 0x80 makes the width passed in a wrap limit, and on return the pair holds the
		// wrapped size. Each extra line adds the 24-pixel size to the height, so two lines give
		// line[1] + 24.
		engine.GEFontManagerCreateFontItem(face, "WWWW", 24, 0x80 | 0x200, wrapped);
		assertEquals("two lines", line[1] + 24, wrapped[1]);
		assertTrue(wrapped[0] < line[0]);
		// A 1-pixel limit is narrower than any glyph, yet layout still ends: each W takes a line
		// of its own, four lines in all, which is three extra 24-pixel steps.
		int[] narrow = { 1, 0 };
		engine.GEFontManagerCreateFontItem(face, "WWWW", 24, 0x80 | 0x200, narrow);
		assertEquals("a glyph wider than the wrap width has a line of its own", line[1] + 3 * 24, narrow[1]);
		// Empty text gives the same one-element array as a measure-only call, so a caller must
		// check the length before using the result as a bitmap.
		assertEquals("nothing to draw", 1, engine.GEFontManagerCreateFontItem(face, "", 24, 0, line).length);

		int[] wh = new int[2];
		// The short first line makes alignment visible. The item is as wide as WWWW, and
		// alignments 0, 2 and 4 put the i at the left edge, the right edge or the middle, each
		// within a few pixels.
		int[] left = ink(engine.GEFontManagerCreateFontItem(face, "i\nWWWW", 24, 0, wh), wh);
		assertTrue(left[0] <= 2);
		int[] right = ink(engine.GEFontManagerCreateFontItem(face, "i\nWWWW", 24, 2, wh), wh);
		assertTrue(right[1] >= wh[0] - 3);
		int[] centre = ink(engine.GEFontManagerCreateFontItem(face, "i\nWWWW", 24, 4, wh), wh);
		assertEquals(wh[0] / 2f, (centre[0] + centre[1]) / 2f, 2);
	}

	@Test
	public void stringsConvertBetweenGb2312Utf8AndUtf16() throws Exception {
		GTNativeInterface engine = TestApp.game().mNativeInterface;
		// Together these calls fix the encoding indexes: the second argument is the source and the
		// third the target, with 0 for GB2312, 1 for UTF-8 and 2 for UTF-16.
		byte[] gb = engine.GEStringStringConvert("弹珠".getBytes("utf-8"), 1, 0);
		assertArrayEquals("弹珠".getBytes("gb2312"), gb);
		assertEquals("弹珠", new String(engine.GEStringStringConvert(gb, 0, 2), "utf-16"));
		try {
			// Index 3 falls outside the encoding table, and the call throws
			// ArrayIndexOutOfBoundsException instead of returning.
			engine.GEStringStringConvert(gb, 0, 3);
			fail("an unknown encoding index");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void deleteFileRemovesIt() throws Exception {
		GameActivity game = TestApp.game();
		File file = new File(game.getCacheDir(), "old.dat");
		assertTrue(file.createNewFile());
		game.mNativeInterface.GEFileDeleteFile(file.getPath());
		assertFalse(file.exists());
	}

	@Test
	public void zipCompressesWithSizesAndDigestsAndDecompresses() throws Exception {
		File dir = TestApp.game().getCacheDir();
		File save = new File(dir, "save/sub");
		save.mkdirs();
		write(new File(save, "b.txt"), "defg");
		// compress is given the folder save and names each entry relative to that folder's parent,
		// so the folder's own name leads every entry. Only files are listed, not the sub folder,
		// hence one entry.
		Vector<GTZip.FileInfo> infos = GTZip.compress(save.getParent(), dir + "/save.zip");
		assertEquals(1, infos.size());
		assertEquals("save/sub/b.txt", infos.get(0).name);
		assertEquals(4, infos.get(0).size);
		// Each FileInfo carries the raw 16-byte MD5 of the file's content, not a hex string.
		assertArrayEquals(MessageDigest.getInstance("MD5").digest("defg".getBytes()), infos.get(0).md5);

		// Decompressing rebuilds the folder path from the entry name under out.
		assertTrue(GTZip.decompress(dir + "/save.zip", dir + "/out"));
		assertEquals("defg", new String(Files.readAllBytes(new File(dir, "out/save/sub/b.txt").toPath())));

		// This archive has no entry for the folder deep, and its one entry is empty, so decompress
		// must create parent folders itself and still write a zero-byte file.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "files.zip")));
		zip.putNextEntry(new ZipEntry("deep/c.txt"));
		zip.close();
		assertTrue("no folder entries", GTZip.decompress(dir + "/files.zip", dir + "/out"));
		assertTrue(new File(dir, "out/deep/c.txt").isFile());
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheFolder() throws Exception {
		File dir = TestApp.game().getCacheDir();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "evil.zip")));
		zip.putNextEntry(new ZipEntry("../evil.txt"));
		zip.write(1);
		zip.close();
		// The output folder exists beforehand, so the false result can only come from the entry
		// that climbs out of it with ../.
		new File(dir, "out").mkdirs();
		assertFalse(GTZip.decompress(dir + "/evil.zip", dir + "/out"));
		// Nothing is written next to out, where ../evil.txt would have landed.
		assertFalse(new File(dir, "evil.txt").exists());
	}

	@Test
	public void platformFactsAndOpeningAUrl() throws Exception {
		GameActivity game = TestApp.game();
		GTNativeInterface engine = game.mNativeInterface;
		// The shadow Wi-Fi info holds the MAC in lower case with colons; the engine returns it
		// with the colons removed and the letters upper-cased.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("0A1B2C3D4E5F", engine.PlatformAPIGetWifiMacAddress());
		assertEquals("4.0", engine.PlatformAPIGetAppVersion());
		assertEquals("com.veldelia.zuma", engine.PlatformAPIGetBundleID());
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", engine.Device_Id());
		assertEquals(10088, engine.Download_Way());
		// The platform name ends in the same number that Download_Way returns.
		assertEquals("teamtop3@10088", engine.OurPlantformName());
		// GenerateUUID returns 32 lower-case hex digits with no dashes and keeps the value, which
		// GetUUID then returns.
		String uuid = engine.GenerateUUID();
		assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
		assertEquals(uuid, engine.GetUUID());

		// The check is true with Robolectric's default networks and false once both mobile and
		// Wi-Fi report DISCONNECTED.
		assertTrue(GTNativeInterface.isNetworkAvailable(game));
		ShadowConnectivityManager networks = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			networks.setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		assertFalse(GTNativeInterface.isNetworkAvailable(game));

		engine.PlatformAPIOpenURL("http://res.example/news");
		// With activity checks off, Robolectric records the started intent even though no such
		// package is installed, which exposes the explicit target com.android.browser.
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://res.example/news", browser.getDataString());
		assertEquals("com.android.browser", browser.getComponent().getPackageName());

		// With checks on, an explicit intent to an absent activity cannot start, and only
		// other.browser is registered for this URL.
		shadowOf(game.getApplication()).checkActivities(true);
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = other.activityInfo.name = "other.browser";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://res.example/news")), other);
		engine.PlatformAPIOpenURL("http://res.example/news");
		// So the second call started the view intent with no component and left the choice to
		// whatever handles the URL.
		assertEquals("without the stock browser, any", null, shadowOf(game).getNextStartedActivity().getComponent());
	}

	@Test
	public void timeGettersReadOneSnapshotOfNow() throws Exception {
		GTNativeInterface engine = TestApp.game().mNativeInterface;
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(2026, Calendar.DECEMBER, 15);
		// Moves the shadow clock to 37,230,000 ms past that day's midnight, which is 10:20:30
		// (36,000 + 1,200 + 30 seconds).
		ShadowSystemClock.advanceBy(day.getTimeInMillis() + 37230000 - ShadowSystem.currentTimeMillis(), TimeUnit.MILLISECONDS);
		assertEquals(2026, engine.GetTimeYear());
		// The clock moves an hour after GetTimeYear has taken its snapshot, and the later getters
		// still report hour 10, not 11, so they read the snapshot and not the clock.
		ShadowSystemClock.advanceBy(1, TimeUnit.HOURS);
		assertEquals("0-based", 11, engine.GetTimeMonth());
		assertEquals(15, engine.GetTimeDay());
		assertEquals(10, engine.GetTimeHour());
		assertEquals(20, engine.GetTimeMin());
		assertEquals(30, engine.GetTimeSec());
		// GetTimeTotalSec may read the snapshot (37,230 seconds into the day) or the advanced
		// clock (40,830). The range accepts either, as long as the time falls within that day.
		long seconds = engine.GetTimeTotalSec() - day.getTimeInMillis() / 1000;
		assertTrue("that day, at the time of day now", seconds >= 0 && seconds < 86400);
	}

	private static boolean contains(int[] pixels, int colour) {
		for (int pixel : pixels) {
			if (pixel == colour) {
				return true;
			}
		}
		return false;
	}

	/** The first and last column with ink in the top rows, where only the first line is drawn. */
	private static int[] ink(int[] pixels, int[] wh) {
		// Starts as an empty range, with the first column past the end and the last at -1, so a
		// bitmap with no ink in the top rows yields width and -1.
		int[] range = { wh[0], -1 };
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < wh[0]; x++) {
				// The unsigned shift extracts the alpha byte. Only pixels more than half opaque
				// count, which leaves out faint anti-aliased edges.
				if ((pixels[y * wh[0] + x] >>> 24) > 0x80) {
					range[0] = Math.min(range[0], x);
					range[1] = Math.max(range[1], x);
				}
			}
		}
		return range;
	}

	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
	}
}
