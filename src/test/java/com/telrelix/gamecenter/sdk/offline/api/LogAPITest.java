/*
 * Checks that LogAPI collects the values set after initLogT into one JSON log and posts it to
 * /log/send along with eventId and app_id. A second initLogT starts a fresh log, and sendLogT
 * sends its extra JSON separately in the json field.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import static org.junit.Assert.assertEquals;

import com.telrelix.gamecenter.sdk.offline.GameCenterTestBase;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Event logs as the game sends them through LogAPI. */
public class LogAPITest extends GameCenterTestBase {

	@Test
	public void eventsCarryTheValuesSetForThem() throws Exception {
		LogAPI.setClickId(99); // before initLogT: cleared
		LogAPI.initLogT(3);
		LogAPI.setSnapLevel(5);
		LogAPI.setSnapHeroId("h1");
		LogAPI.setChargeMoney(1.5f);
		LogAPI.setDeathRoadName(2);
		LogAPI.setDeathRevieveCount(1);
		LogAPI.setOutPutItems("a,b");
		LogAPI.setClickId(7);
		// Sends event 3 with the groups set since initLogT.
		LogAPI.sendLog(3);

		Map<String, String> sent = last("/log/send");
		assertEquals("3", sent.get("eventId"));
		assertEquals("1001", sent.get("app_id"));
		JSONObject log = new JSONObject(sent.get("log"));
		assertEquals("{\"level\":5,\"heroId\":\"h1\"}", log.getJSONObject("snap").toString());
		assertEquals(1.5, log.getJSONObject("charge").getDouble("money"), 0);
		assertEquals("{\"roadName\":2,\"reviveCount\":1}", log.getJSONObject("death").toString());
		assertEquals("a,b", log.getJSONObject("output").getString("items"));
		assertEquals("{\"id\":7}", log.getJSONObject("click").toString());
		// Exactly five groups, snap, charge, death, output and click, so no value set before
		// initLogT survives as an extra field.
		assertEquals(5, log.length());

		// Starting event 4 leaves none of event 3's groups: the log holds only page.
		LogAPI.initLogT(4);
		LogAPI.setPageFrom("home");
		LogAPI.setPageRemark("r");
		LogAPI.sendLogT(4, "{\"extra\":1}");
		sent = last("/log/send");
		assertEquals("4", sent.get("eventId"));
		assertEquals("{\"page\":{\"from\":\"home\",\"remark\":\"r\"}}", sent.get("log"));
		// The extra JSON is not merged into the log.
		assertEquals("{\"extra\":1}", sent.get("json"));
	}
}
