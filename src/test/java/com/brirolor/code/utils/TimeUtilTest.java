package com.brirolor.code.utils;

import org.junit.Test;

import java.time.ZonedDateTime;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TimeUtilTest {

    @Test
    public void formatsParseAndDayCounts() {
        Date local = new GregorianCalendar(2024, 1, 29, 7, 5).getTime();
        Date instant = new Date(1798084481123L);
        String utc = TimeUtil.dateToUTC(instant);
        assertEquals("2026-12-24T03:54:41.123Z", utc);
        assertEquals(instant, TimeUtil.utcStringToDate(utc));
        assertEquals(instant.toInstant(), ZonedDateTime.parse(utc).toInstant());
        assertEquals(instant, TimeUtil.utcStringToDate("2026-12-24T11:54:41.123+08:00"));
        assertEquals("2024-02-29 07:05", TimeUtil.dateToyyyy_MM_dd_HH_mm(local));
        assertEquals(local, TimeUtil.stringToyyyy_MM_dd_HH_mm("2024-02-29 07:05"));
        assertNull(TimeUtil.stringToyyyy_MM_dd_HH_mm("29.02.2024"));
        assertEquals("02-29 07:05", TimeUtil.dateToMM_dd_HH_mm(local));
        assertArrayEquals(new String[]{"2024", "02", "29", "07", "05"}, TimeUtil.dateToyyyy_MM_dd_HH_mm2(local).split("-"));
        assertEquals(29, TimeUtil.getDayCount(2024, 2));
        assertEquals(28, TimeUtil.getDayCount(2023, 2));
        assertEquals(30, TimeUtil.getDayCount(2024, 4));
    }
}
