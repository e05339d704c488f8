/*
 * The rules the top chart, the playlists and playback rest on: durations and counts as rows show
 * them, video ids split 50 to a detail URL, and the videos answer parsed, good or broken.
 */
package com.norrano.player;

import android.net.Uri;

import com.norrano.player.module.MusicBean;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.util.YoutubeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.YoutubeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

    /**
     * Minutes carry no leading zero when present, a seconds-only duration shows as 00:SS, hours
     * add a third field with minutes padded, and null gives 00:00.
     */
    @Test
    public void durationsShowAsMinutesOrHours() {
        assertEquals("4:13", MusicUtil.formatDuration("PT4M13S"));
        assertEquals("4:05", MusicUtil.formatDuration("PT4M5S"));
        assertEquals("4:00", MusicUtil.formatDuration("PT4M"));
        assertEquals("00:07", MusicUtil.formatDuration("PT7S"));
        assertEquals("1:02:05", MusicUtil.formatDuration("PT1H2M5S"));
        assertEquals("1:00:05", MusicUtil.formatDuration("PT1H5S"));
        assertEquals("2:30:00", MusicUtil.formatDuration("PT2H30M"));
        assertEquals("00:00", MusicUtil.formatDuration(null));
    }

    /**
     * Below 1000 the number shows as it is. Under 100 of a unit one decimal is kept and truncated,
     * not rounded, so 1599 gives 1.5k, a zero decimal is dropped so 1000 gives 1k, and from 100 up
     * no decimal shows. Signs are kept, and both ends of the long range format without overflow.
     */
    @Test
    public void countsShowWithSiSuffixAndOneDecimalBelowHundred() {
        assertEquals("0", MusicUtil.formatCount(0));
        assertEquals("999", MusicUtil.formatCount(999));
        assertEquals("1k", MusicUtil.formatCount(1000));
        assertEquals("1.5k", MusicUtil.formatCount(1599));
        assertEquals("12k", MusicUtil.formatCount(12000));
        assertEquals("123k", MusicUtil.formatCount(123456));
        assertEquals("1.2M", MusicUtil.formatCount(1234567));
        assertEquals("1.6G", MusicUtil.formatCount(1647307155L));
        assertEquals("-1.5k", MusicUtil.formatCount(-1500));
        assertEquals("9.2E", MusicUtil.formatCount(Long.MAX_VALUE));
        assertEquals("-9.2E", MusicUtil.formatCount(Long.MIN_VALUE));
    }

    @Test
    public void detailUrlsTakeFiftyIdsEach() {
        AppHost.withApiKey();
        assertTrue(YoutubeApi.buildVideoDetailUrls(new ArrayList<String>()).isEmpty());
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            ids.add("v" + i);
        }
        List<String> urls = YoutubeApi.buildVideoDetailUrls(ids);
        assertEquals(3, urls.size());
        // next walks the ids across all URLs, so order is checked and no id may be lost or
        // repeated: 120 ids give chunks of 50, 50 and 20.
        int next = 0;
        for (String url : urls) {
            Uri uri = Uri.parse(url);
            assertEquals("/youtube/v3/videos", uri.getPath());
            assertEquals(YoutubeStandIn.API_KEY, uri.getQueryParameter("key"));
            assertEquals("snippet,contentDetails,statistics", uri.getQueryParameter("part"));
            for (String id : uri.getQueryParameter("id").split(",")) {
                assertEquals("v" + next++, id);
            }
            // Only after the last URL has next reached 120, so that URL alone must carry the
            // remaining 20 ids.
            assertEquals(next == 120 ? 20 : 50, uri.getQueryParameter("id").split(",").length);
        }
        assertEquals(120, next);
        // Exactly 50 ids still fit in one URL, with no empty second one.
        assertEquals(1, YoutubeApi.buildVideoDetailUrls(ids.subList(0, 50)).size());
    }

    @Test
    public void videoJsonGivesRowsAndSurvivesMissingFieldsAndBrokenInput() {
        // Three items: a full one, one with no id, and one with nothing but an id.
        String json = "{\"items\":[{\"id\":\"a1\",\"snippet\":{\"title\":\"Song\",\"channelTitle\":\"Band\","
                + "\"thumbnails\":{\"medium\":{\"url\":\"http://t/a1.png\"}}},"
                + "\"contentDetails\":{\"duration\":\"PT3M9S\"},\"statistics\":{\"viewCount\":\"2500000\"}},"
                + "{\"snippet\":{\"title\":\"no id\"}},{\"id\":\"b2\"}]}";
        List<MusicBean> rows = MusicUtil.parseVideoJson(json, "PL1");
        // The item with no id is dropped, leaving two rows.
        assertEquals(2, rows.size());
        MusicBean full = rows.get(0);
        // Fields are joined with " --- "; PT3M9S shows as 3:09, 2500000 views as 2.5M, and the
        // playlist id passed in is kept.
        assertEquals("a1 --- Song --- http://t/a1.png --- Band --- 3:09 --- 2.5M --- PL1", full.toString());
        assertEquals("b2 --- Unknown --- Unknown --- Unknown --- 00:00 --- Unknown --- PL1", rows.get(1).toString());

        // Truncated JSON, an error answer with no items, an empty string and a null playlist id
        // each give an empty list rather than an exception.
        List<MusicBean> none = Collections.emptyList();
        assertEquals(none, MusicUtil.parseVideoJson("{\"items\":[", "PL1"));
        assertEquals(none, MusicUtil.parseVideoJson("{\"error\":{\"code\":403}}", "PL1"));
        assertEquals(none, MusicUtil.parseVideoJson("", "PL1"));
        assertEquals(none, MusicUtil.parseVideoJson(json, null));
    }
}
