/*
 * Exercises reading JSON from streams, files and URIs, the plain HTTP helpers, and AppService's
 * GET cache, against a PortalServer that each test starts through startPortal and whose portal
 * field supplies the expected data. Tests that stop the server also set portal to null. The cache
 * test depends on the order of its calls: a first fetch fills the DB, and later fetches with a
 * wrong base URL or a stopped server show which source answers.
 */
package com.albevex.kit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.albevex.kit.cfg_misc.Constants;
import com.albevex.kit.util.Util;
import com.pelvolix.ppk.app08.AppTestBase;
import com.pelvolix.ppk.app08.service.PPK_DBHelper;
import com.pelvolix.ppk.app08.service.PPK_MethodFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import portalstub.PortalServer;

/** JsonParser (K6), the HTTP helpers (K7) and AppService's cache (K2) against the portal stand-in. */
public class WebHelpersTest extends AppTestBase {
	/**
	 * Every request URL is built by appending a path to this host prefix.
	 */
	static final String PORTAL = PortalServer.HOST;

	@Test
	public void jsonFromStreamFileFileUriAndHttpUri() throws Exception {
		startPortal();
		// A null stream gives null, while malformed JSON throws JSONException instead of returning
		// null.
		assertNull(JsonParser.JS_JsonFromStream(null));
		assertEquals(2, JsonParser.JS_JsonFromStream(new ByteArrayInputStream("{\"a\":2}".getBytes())).getInt("a"));
		try {
			JsonParser.JS_JsonFromStream(new ByteArrayInputStream("{a:".getBytes()));
			fail();
		} catch (JSONException expected) {
		}

		File f = File.createTempFile("kit", ".json");
		try (FileWriter w = new FileWriter(f)) {
			w.write("{\"name\":\"居家\"}");
		}
		assertEquals("居家", JsonParser.JS_JsonFromFile(f).getString("name"));
		assertEquals("居家", JsonParser.JS_JsonFromUri(Uri.fromFile(f)).getString("name"));
		// A missing file gives null rather than throwing.
		assertNull(JsonParser.JS_JsonFromFile(new File(f.getPath() + ".missing")));

		JSONObject web = JsonParser.JS_JsonFromUri(Uri.parse(PORTAL + "/json/categories"));
		// The reply must list as many categories as the server holds, with the first name
		// matching.
		assertEquals(portal.categories.size(), web.getJSONArray("categories").length());
		assertEquals(portal.categories.get(0).name, web.getJSONArray("categories").getJSONObject(0).getString("name"));
		// Once the server is stopped, the http URI throws, so a failed web read is not turned into
		// null the way a missing file is.
		portal.stop();
		portal = null;
		try {
			JsonParser.JS_JsonFromUri(Uri.parse(PORTAL + "/json/categories"));
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void fetchSendAndStreamFromTheWebOrFailAsDocumented() throws Exception {
		startPortal();
		// Both helpers return the reply body, and the cid, start and limit query must select the
		// same item as itemsOf(3, 0, 1).
		assertTrue(Util.stringFromStream(WebServiceUtil.fetchWeb(PORTAL + "/xml/productCategory.php"))
				.contains("<name>" + portal.categories.get(1).name + "</name>"));
		assertTrue(Util.stringFromStream(Util.streamFromUrl(PORTAL + "/xml/product.php?cid=3&start=0&limit=1"))
				.contains(portal.itemsOf(3, 0, 1).get(0).name));

		Hashtable<String, String> form = new Hashtable<String, String>();
		form.put("task", "register");
		form.put("devicetoken", "tok-1");
		// A value with a space and non-ASCII characters checks that the form is encoded as UTF-8,
		// which the server's registration record, keyed by devicetoken, confirms.
		form.put("appname", "创意 生活");
		assertEquals("<result>registered</result>\n", Util.stringFromStream(
				WebServiceUtil.sendInfo(PORTAL + "/xml/www.portal.example/message/apns.php", form)));
		assertEquals("创意 生活", portal.registrations.get("tok-1").get("appname"));

		// fetchWeb throws on a malformed URL, while streamFromUrl and sendInfo return null when
		// the request fails.
		try {
			WebServiceUtil.fetchWeb("not a url");
			fail();
		} catch (Exception expected) {
		}
		assertNull(Util.streamFromUrl("http://localhost:9/"));
		assertNull(WebServiceUtil.sendInfo("http://localhost:9/", form));
	}

	@Test
	public void imageFromUrlDecodesThePictureOrGivesNull() throws Exception {
		startPortal();
		// Empty base URLs are enough here because getImageFromUrl takes the full URL as given.
		AppService.initSettings(RuntimeEnvironment.getApplication(), "", "", "", "",
				Constants.TESTLOCAL.RESPONSEFROM_NORMALSERVER);
		Drawable pic = AppService.theAppService().getImageFromUrl(PORTAL + "/pic/" + portal.items.get(0).id + ".png");
		// The decoded picture is 120 pixels wide, and a missing picture gives null because
		// getImgFromUrl_Web only logs the error.
		assertEquals(120, pic.getIntrinsicWidth());
		assertNull(AppService.theAppService().getImageFromUrl(PORTAL + "/pic/none.png"));
	}

	@Test
	public void getRepliesComeFromTheDbWhileFreshAndEachSourceCoversTheOther() throws Exception {
		startPortal();
		// The method's "url" config is appended to this base, and AppDBHelper must be initialised
		// before the first fetch stores a reply.
		AppService.initSettings(RuntimeEnvironment.getApplication(), PORTAL + "/xml/", "", "", "",
				Constants.TESTLOCAL.RESPONSEFROM_NORMALSERVER);
		AppDBHelper.initSettings(RuntimeEnvironment.getApplication(), PPK_DBHelper.class);
		QryMethod mtd = new PPK_MethodFactory().createQryMethod(PPK_MethodFactory.PPK_QryType.CATEGORY);
		mtd.params.put("appid", "8");
		// The first GET reaches the web, and saveLatestFetch stores the reply for later calls.
		String first = Util.stringFromStream(AppService.theAppService().fetch_Send(mtd));
		assertTrue(first.contains(portal.categories.get(2).name));

		QryMethod reg = new PPK_MethodFactory().createQryMethod(PPK_MethodFactory.PPK_QryType.REGUSER);
		reg.params.put("task", "register");
		reg.params.put("devicetoken", "tok-2");
		reg.params.put("devicename", "HTC One X & Co");
		// The & and spaces in the value must reach the server intact.
		AppService.theAppService().fetch_Send(reg, true);
		assertEquals("HTC One X & Co", portal.registrations.get("tok-2").get("devicename"));

		// With this base the server answers with a non-200 status, so fetchInfo_web gives null,
		// and the DB has no copy of the new URL. A second call still gives null, because a failed
		// fetch stores nothing.
		AppService.baseUrl = PORTAL + "/none/";
		assertNull(AppService.theAppService().fetch_Send(mtd));
		assertNull(AppService.theAppService().fetch_Send(mtd));
		AppService.baseUrl = PORTAL + "/xml/";

		portal.stop();
		portal = null;
		// With the server stopped, the normal fetch still returns the stored first reply, either
		// read fresh from the DB or by falling back to it after the web fails.
		assertEquals(first, Util.stringFromStream(AppService.theAppService().fetch_Send(mtd)));
		// Forcing the web skips the DB, so the result is null, and requestAndFetchResponse turns
		// the failed parse of that null stream into an "ERR:" string.
		assertNull(AppService.theAppService().fetch_Send(mtd, true));
		assertTrue(AppService.theAppService().requestAndFetchResponse(mtd, null,
				new com.pelvolix.ppk.app08.model.Catgry.CtgryHandler(), true).toString().startsWith("ERR:"));
	}
}
