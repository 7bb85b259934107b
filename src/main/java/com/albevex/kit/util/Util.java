/*
 * Static helpers for reading streams and URL responses into strings, merging string hashtables,
 * writing bitmaps, copying files, hashing text to MD5 hex, converting colors, and parsing or
 * formatting date strings. Elapsed-time logic turns an interval in milliseconds into a Date whose
 * epoch offset equals that interval. It then compares that Date's calendar fields one by one,
 * largest first: against a shelf-life Date to decide expiry, or against the epoch to name the
 * largest nonzero unit. The millisecond overload of isNowExpired skips the Date step and compares
 * raw durations. Errors are mostly logged under one tag and turned into null, empty, false or
 * default return values rather than thrown.
 */
package com.albevex.kit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.albevex.kit.cfg_misc.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Scanner;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Node;

public class Util {
	public static final String TAG = "QWY_KIT";
	private static final String sTAG = Util.class.getName();
	/**
	 * Same pattern that getDateTimeFromString and getNaturalDateFormat use, though they build
	 * their own instances instead of this one.
	 */
	public static final SimpleDateFormat AppDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole stream as
	 * one token; an empty stream makes next() throw NoSuchElementException.
	 */
	public static String streamToString(InputStream is) {
		Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
		return s.next();
	}

	/**
	 * Same as the full overload with addNewValues true, so keys missing from dest are added as
	 * well.
	 */
	public static int updateHashtable(Hashtable<String, String> dest, Hashtable<String, String> src,
			String... excludedKeys) {
		return updateHashtable(dest, src, true, excludedKeys);
	}

	/**
	 * Hashtable update.
	 * 
	 * @param dest
	 *            Table to write into.
	 * @param src
	 *            Table with the new values.
	 * @param addNewValues
	 *            If false, only keys already present in 'dest' are updated.
	 * @param excludedKeys
	 *            Keys that are never copied.
	 * @return Number of entries written into 'dest'.
	 */
	public static int updateHashtable(Hashtable<String, String> dest, Hashtable<String, String> src,
			boolean addNewValues, String... excludedKeys) {
		// Existing values in dest are overwritten. Example: dest {a=1}, src {a=2, b=3},
		// addNewValues false and no exclusions writes only a=2 and returns 1; with addNewValues
		// true it returns 2 and dest gains b=3.
		int count = 0;
		boolean toSkip;
		for (String _key : src.keySet()) {
			if (!addNewValues && !dest.containsKey(_key))
				continue;
			// A null array, as from an explicit null argument, turns exclusion off; matching uses
			// equals, so it is case-sensitive.
			if (excludedKeys != null) {// if in blacklist
				toSkip = false;
				for (int i = 0; i < excludedKeys.length; i++) {
					if (_key.equals(excludedKeys[i])) {
						toSkip = true;
						break;
					}
				}
				if (toSkip)
					continue;
			}
			String val = src.get(_key);
			if (val != null) {
				dest.put(_key, val);
				count++;
			}
		}
		return count;
	}

	/**
	 * Always returns false, whatever happens to the toast.
	 */
	public static boolean showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		return false;
	}

	public static boolean saveBitmapToLocal(Bitmap b, File saveTo) {
		File parent = saveTo.getParentFile();
		// Missing parent folders are created first so the FileOutputStream can open the path.
		if (!parent.exists())
			parent.mkdirs();
		try {
			// save it
			OutputStream fOut = new FileOutputStream(saveTo);
			// Encodes as JPEG at quality 100 and returns compress's own success flag after the
			// stream is flushed and closed; any exception is logged and yields false.
			boolean saved = b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			return saved;
		} catch (Exception e) {
			Log.e(TAG, sTAG + ":" + e.getMessage());
		}
		return false;
	}

	public static boolean saveBitmapToLocal(Bitmap b, String imgName) {
		// Builds the path external storage/AppAppMe/Image/imgName.png, creating the folder if
		// needed, then hands off to the File overload, which does the encoding.
		File path = new File(Environment.getExternalStorageDirectory(), "AppAppMe/Image");
		if (!path.exists())
			path.mkdirs();
		File fImg = new File(path, imgName + ".png");
		return saveBitmapToLocal(b, fImg);
	}

	public static String numberToDurationStr(int seconds) {
		// Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
		return String.format("%1$02d:%2$02d", seconds / 60, seconds % 60);
	}

	public static String numberToDurationStr(float seconds) {
		// Math.round rounds halves up, so 59.5 seconds becomes 60 and prints "01:00".
		return numberToDurationStr(Math.round(seconds));
	}

	public static String get_MD5(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that charset.
			digest.update(content.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();
		} catch (Exception nsae) {
			Log.e(TAG, sTAG + ":MD5 fails");
		}
		// Reached when anything in the try throws, including a null content.
		return "";
	}

	public static int colorInt(String colorString) {
		// Opaque black is what comes back whenever Color.parseColor rejects the string.
		int color = 0xFF000000;
		try {
			color = Color.parseColor(colorString);
		} catch (Exception e) {
			String msg = " colorInt failed: " + colorString;
			if (e != null)
				msg += ":" + e.getClass().getName();
			Log.e(TAG, sTAG + ":" + msg);
		}
		return color;
	}

	public static Date getDateFromString(String strDate) {
		// Four or more M letters mean a full month name, read in the default locale, then day of
		// month and year; unparseable text returns null.
		SimpleDateFormat formatter = new SimpleDateFormat("MMMMMMMMM d, yyyy");
		Date r = null;
		try {
			r = formatter.parse(strDate);
		} catch (ParseException e) {
			Log.e(TAG, sTAG + ":" + e.getMessage());
		}
		return r;
	}

	public static String getNaturalDateFormat(String strDate) {
		SimpleDateFormat formatter_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		SimpleDateFormat formatter_to = new SimpleDateFormat("yyyy-M-d");
		String r = "";
		try {
			// Parses using the zone offset written in the text, then prints in the default zone as
			// year-month-day without leading zeros, so the calendar day can shift near midnight; a
			// parse failure returns an empty string.
			r = formatter_to.format(formatter_from.parse(strDate));
		} catch (ParseException e) {
			Log.e(TAG, sTAG + ":" + e.getMessage());
		}
		return r;
	}

	public static Date getDateTimeFromString(String strDate) {
		// Expects the same yyyy-MM-dd HH:mm:ss Z text as AppDateFormat; returns null when it does
		// not parse.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		Date r = null;
		try {
			r = formatter.parse(strDate);
		} catch (ParseException e) {
			Log.e(TAG, sTAG + ":" + e.getMessage());
		}
		return r;
	}

	public static String colorString(int color) {
		String A, R, G, B;
		// Each channel is masked, shifted into 0–255 and printed as two lowercase hex digits,
		// giving #AARRGGBB; for example 0xFF336699 gives "#ff336699".
		R = String.format("%02x", (color & 0x00FF0000) >> 16);
		G = String.format("%02x", (color & 0x0000FF00) >> 8);
		B = String.format("%02x", (color & 0x000000FF));
		// Alpha needs >>> because, after masking, the top bit is still set, and >> would
		// sign-extend to -1 and print "ffffffff".
		A = String.format("%02x", (color & 0xFF000000) >>> 24);
		String c = '#' + A + R + G + B;

		return c;

	}

	/**
	 * @param lastFetch
	 *            System time when last written.
	 * @param freshmilisec
	 *            How long does it take (in milisecond) for the content to
	 *            expire.
	 * @return Whether the corresponding content (cache?) is expired.
	 */
	public static boolean isNowExpired(long lastFetch, long freshmilisec) {
		// Zero marks content never fetched, which counts as expired at once.
		if (lastFetch == 0)
			return true;
		// Expiry needs elapsed strictly greater than freshmilisec: fetched 5000 ms ago with
		// freshmilisec 5000 is still fresh. With a non-negative freshmilisec, a lastFetch in the
		// future gives a negative elapsed time and is never expired.
		return isExpired(timeElapsed_milisec(lastFetch, System.currentTimeMillis()), freshmilisec);
	}

	private static boolean isExpired(long timeElapsedMilisec, long freshmilisec) {
		// TODO: protocol different combinations of parameters.
		return timeElapsedMilisec > freshmilisec;
	}

	// TODO: isValid(.., valid_duration)
	public static boolean isNowExpired(long lastFetch) {
		if (lastFetch == 0)
			return true;
		// timeElapsed returns a Date, so overload resolution picks the Date version of isExpired
		// and compares Constants.SHELFLIFE field by field; a lastFetch in the future becomes
		// Date(0) first.
		return isExpired(timeElapsed(lastFetch, System.currentTimeMillis()), Constants.SHELFLIFE);
	}

	/**
	 * Compares year, month, day of month, hour, minute and second in that order, as read in the
	 * default zone. The first field that differs decides, with a larger elapse meaning expired.
	 * The loop body runs once and only serves as a block to break out of.
	 */
	private static boolean isExpired(Date elapse, Date shelflife) {
		int dif = 0;
		while (true) {
			dif = elapse.getYear() - shelflife.getYear();
			if (dif > 0)
				return true;
			if (dif < 0)
				return false;

			dif = elapse.getMonth() - shelflife.getMonth();
			if (dif > 0)
				return true;
			if (dif < 0)
				return false;

			dif = elapse.getDate() - shelflife.getDate();
			if (dif > 0)
				return true;
			if (dif < 0)
				return false;

			dif = elapse.getHours() - shelflife.getHours();
			if (dif > 0)
				return true;
			if (dif < 0)
				return false;

			dif = elapse.getMinutes() - shelflife.getMinutes();
			if (dif > 0)
				return true;
			if (dif < 0)
				return false;

			dif = elapse.getSeconds() - shelflife.getSeconds();
			if (dif > 0)
				return true;
			if (dif < 0)
				return false;
			break;
		}
		// equal durations count as expired
		return true;
	}

	public static String timeElapsedApprox(String pastTimePoint) {
		// A string that fails to parse yields a null Date, and the call then throws
		// NullPointerException inside timeElapsed.
		return timeElapsedApprox(Util.getDateTimeFromString(pastTimePoint), new Date(System.currentTimeMillis()));
	}

	/**
	 * Uses Chinese unit labels, as the two-Date overload below also does.
	 */
	public static String timeElapsedApprox(Date from) {
		return timeElapsedApprox(from, true);
	}

	public static String timeElapsedApprox(Date from, boolean isChinese) {
		Date now = new Date(System.currentTimeMillis());
		return timeElapsedApprox(from, now, isChinese);
	}

	public static String timeElapsedApprox(Date from, Date to) {
		return timeElapsedApprox(from, to, true);
	}

	/**
	 * Names only the largest nonzero unit, truncated rather than rounded and with no "ago" suffix;
	 * the English labels stay plural even for 1.
	 */
	public static String timeElapsedApprox(Date from, Date to, boolean isChinese) {
		String YEAR, MONTH, DAY, HOUR, MINUTE, SECOND, JUSTNOW;
		if (isChinese) {
			YEAR = "年";
			MONTH = "月";
			DAY = "天";
			HOUR = "小时";
			MINUTE = "分钟";
			SECOND = "秒";
			JUSTNOW = "刚刚";
		} else {
			YEAR = "years";
			MONTH = "months";
			DAY = "days";
			HOUR = "hours";
			MINUTE = "mins";
			SECOND = "secs";
			JUSTNOW = "just now";
		}
		// Fields are read in the default zone, so both dates are shifted back by its offset: their
		// fields are then the elapsed time's own (UTC) fields and those of Date(0).
		Date elapse = timeElapsed(from, to);
		TimeZone tz = TimeZone.getDefault();
		elapse = new Date(elapse.getTime() - tz.getOffset(elapse.getTime()));
		Date zero = new Date(-tz.getOffset(0));
		// Example: for 90 minutes, elapse reads 01:30:00 on the epoch's day and zero reads
		// 00:00:00. Years, months and days differ by 0 and hours by 1, giving "1小时" or "1hours".
		// Forty days read as one month, "1月"; anything under a second leaves JUSTNOW.
		String result = JUSTNOW;
		int num = 0;
		// zero sits at the very start of its year, so every field of elapse is at least zero's and
		// no difference is negative; the loop runs once so break can end the search.
		do {
			num = elapse.getYear() - zero.getYear();
			if (num > 0) {
				result = String.valueOf(num) + YEAR;
				break;
			}
			num = elapse.getMonth() - zero.getMonth();
			if (num > 0) {
				result = num + MONTH;
				break;
			}
			num = elapse.getDate() - zero.getDate();
			if (num > 0) {
				result = num + DAY;
				break;
			}
			num = elapse.getHours() - zero.getHours();
			if (num > 0) {
				result = num + HOUR;
				break;
			}
			num = elapse.getMinutes() - zero.getMinutes();
			if (num > 0) {
				result = num + MINUTE;
				break;
			}
			num = elapse.getSeconds() - zero.getSeconds();
			if (num > 0) {
				result = num + SECOND;
				break;
			}
		} while (0 == 1);

		return result;
	}

	@Deprecated
	private static String timeElapsedApprox_INCORRECT(Date from, Date to) {
		String result = "";
		int num = to.getYear() - from.getYear();
		if (num > 0) {
			result = String.valueOf(num) + "年前";
		} else {
			num = to.getMonth() - from.getMonth();
			if (num > 0) {
				result = num + "月前";
			} else {
				num = to.getDate() - from.getDate();
				if (num > 0) {
					result = num + "天前";
				} else {
					num = to.getHours() - from.getHours();
					if (num > 0) {
						result = num + "小时前";
					} else {
						num = to.getMinutes() - from.getMinutes();
						if (num > 0) {
							result = num + "分钟前";
						} else {
							num = to.getSeconds() - from.getSeconds();
							if (num > 0) {
								result = num + "秒前";
							} else {
								result = "刚刚";
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Deprecated
	private static Date timeElapsed_old(Date from, Date to) {
		Date rVal = new Date(to.getYear() - from.getYear(), to.getMonth() - from.getMonth(), to.getDate()
				- from.getDate(), to.getHours() - from.getHours(), to.getMinutes() - from.getMinutes(), to.getSeconds()
				- from.getSeconds());
		Log.d(TAG, sTAG + ":" + "Last fetched " + from.toLocaleString() + ", timeElapsed=" + rVal.toLocaleString());
		return rVal;
	}

	/**
	 * Both dates must be non-null; only their epoch milliseconds are used, so the default zone
	 * plays no part here.
	 */
	private static Date timeElapsed(Date from, Date to) {
		long timeFrom = from.getTime();
		long timeTo = to.getTime();
		return timeElapsed(timeFrom, timeTo);
	}

	@Deprecated
	private static Date timeElapsed_old(long timeFrom, long dateTo) {
		Date from = new Date(timeFrom);
		Date to = new Date(dateTo);
		return timeElapsed(from, to);
	}

	private static long timeElapsed_milisec(long timeFrom, long timeTo) {
		return timeTo - timeFrom;
	}

	/**
	 * The returned Date's epoch offset is the interval itself; its fields only read as the
	 * interval after the zone shift done in timeElapsedApprox.
	 */
	private static Date timeElapsed(long timeFrom, long timeTo) {
		long passed = timeTo - timeFrom;
		// A "to" earlier than "from", as with a clock ahead of this one, counts as no time passed.
		if (passed < 0)
			return new Date(0);
		else
			return new Date(passed);
	}

	/**
	 * Joins the node values of direct children only, so for <a>x<b>y</b>z</a> the result is "xz";
	 * a node with no children gives an empty string.
	 */
	public static String getNodeTextContent(Node N) {
		StringBuffer content = new StringBuffer();
		Node child = N.getFirstChild();
		while (child != null) {
			// Element children have no value of their own and add nothing.
			if (child.getNodeValue() != null)
				content.append(child.getNodeValue());
			child = child.getNextSibling();
		}
		return content.toString();
	}

	public static File getLocalSaveDir() {
		File saveDir = null;
		// Returns null when external storage is not mounted; otherwise it returns the
		// Constants.PATH_CACHE() folder under it, created if absent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			saveDir = new File(Environment.getExternalStorageDirectory(), Constants.PATH_CACHE());
			if (!saveDir.exists())
				saveDir.mkdirs();
		}
		return saveDir;
	}

	public static String stringFromStream(InputStream is) {
		// Defaults to UTF-8 decoding.
		return stringFromStream(is, "UTF-8");

	}

	public static String stringFromStream(InputStream is, String encoding) {
		String rval = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops each line ending and a newline follows every line, so \r\n
				// becomes \n and the result ends with a newline even if the input did not; empty
				// input gives an empty string.
				sb.append(line + "\n");
			}
			rval = sb.toString();
		} catch (Exception e) {
			// Any failure returns null.
			Log.e(TAG, sTAG + ":" + e.getMessage());
		} finally {
			try {
				// The stream is closed in every case, so callers cannot reuse it; a failure while
				// closing is ignored.
				is.close();
			} catch (IOException e) {
			}
		}
		return rval;
	}

	/**
	 * Sends an HTTP POST with no body and returns the response entity's content stream whatever
	 * the status code. Any exception, including a missing entity, gives null. The caller must
	 * close the stream; stringFromStream does so.
	 */
	public static InputStream streamFromUrl(String url) {
		InputStream is = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
		} catch (Exception e) {
			Log.e(TAG, sTAG + ":" + e.getMessage());
		}
		return is;
	}

	public static boolean copyFile(File src, File dst) throws IOException {
		boolean rv = true;
		// Opening src is outside any handler, so a missing source file throws straight to the
		// caller.
		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel;
		try {
			outChannel = new FileOutputStream(dst).getChannel();
		} catch (IOException e) {
			// When the destination cannot be opened, the source channel already open is closed
			// before the exception propagates.
			inChannel.close();
			throw e;
		}
		try {
			// A transfer failure is logged and reported as false instead of thrown; both channels
			// are closed afterwards either way.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Exception e) {
			Log.e(TAG, sTAG + ": copyFile Failed");
			rv = false;
		}
		if (inChannel != null)
			inChannel.close();
		if (outChannel != null)
			outChannel.close();
		return rv;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is flushed or closed here.
	 * An exception is logged and swallowed, leaving whatever was already written in place.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			Log.e(TAG, sTAG + ":" + ex.getMessage());
		}
	}

	private static String makeXmlNode(boolean newLine, String name, String... content) {
		String con = "";
		if (content.length > 1) {
			for (int i = 0; i < content.length; i++) {
				con += content[i];
				if (i < content.length - 1)// if not last
					con += "\n";
			}
			con = String.format("<%1$s>\n%2$s\n</%1$s>", name, con);
		} else {
			con = content[0];
			con = String.format("<%1$s>%3$s%2$s%3$s</%1$s>", name, con, newLine ? "\n" : "");
		}

		return con;
	}

	/**
	 * One randomly chosen channel is set to 200 and the other two fall in 50–149, always opaque;
	 * for example, idx 1 with draws 10 and 70 for the others gives argb(255, 60, 200, 120).
	 */
	public static int getRandomColor() {
		Random rd = new Random();
		int[] color_section = new int[3];
		int idx = rd.nextInt(3);
		for (int i = 0; i < color_section.length; i++) {
			color_section[i] = 50 + rd.nextInt(100);
		}
		color_section[idx] = 200;
		return Color.argb(255, color_section[0], color_section[1], color_section[2]);
	}
}
